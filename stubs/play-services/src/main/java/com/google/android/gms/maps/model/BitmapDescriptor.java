/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker image; the stand-in keeps the hue of the default marker it stands for. */
public final class BitmapDescriptor {
    private final float mHue;

    BitmapDescriptor(float hue) {
        this.mHue = hue;
    }

    public float getHue() {
        return mHue;
    }
}
