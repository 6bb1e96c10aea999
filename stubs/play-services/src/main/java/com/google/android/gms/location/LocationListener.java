/*
 * Stand-in for the Google Play services class of the same name (play-services-location), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes requested through FusedLocationProviderApi.requestLocationUpdates. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
