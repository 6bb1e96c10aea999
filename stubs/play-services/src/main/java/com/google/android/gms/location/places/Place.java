/*
 * Stand-in for the Google Play services class of the same name (play-services-places), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place picked in the places picker. */
public interface Place {
    LatLng getLatLng();
}
