/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on a GoogleMap, as its PolylineOptions described it when added. */
public final class Polyline {
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;
    private final boolean mGeodesic;

    public Polyline(PolylineOptions options) {
        this.mPoints = new ArrayList<>(options.getPoints());
        this.mWidth = options.getWidth();
        this.mColor = options.getColor();
        this.mGeodesic = options.isGeodesic();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isGeodesic() {
        return mGeodesic;
    }
}
