/*
 * Stand-in for the Google Play services class of the same name (play-services-location), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

/** The fused location provider; LocationServices.FusedLocationApi is the one instance. */
public interface FusedLocationProviderApi {
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
