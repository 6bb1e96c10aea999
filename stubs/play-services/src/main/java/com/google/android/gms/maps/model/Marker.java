/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker placed on a GoogleMap, at the position its MarkerOptions gave when it was added. */
public final class Marker {
    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        this.mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
