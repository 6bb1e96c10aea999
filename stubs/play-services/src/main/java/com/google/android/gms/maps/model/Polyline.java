/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on a GoogleMap, through the points its PolylineOptions gave when it was added. */
public final class Polyline {
    private final List<LatLng> mPoints;

    public Polyline(PolylineOptions options) {
        this.mPoints = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
