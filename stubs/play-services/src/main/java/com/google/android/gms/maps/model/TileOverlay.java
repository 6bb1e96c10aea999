/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

/**
 * A tile layer over the map. The stand-in draws no tiles, so there is no tile cache to clear;
 * remove() marks the layer taken off.
 */
public final class TileOverlay {
    private boolean mRemoved = false;

    public TileOverlay() {
    }

    public void remove() {
        mRemoved = true;
    }

    public void clearTileCache() {
    }

    public boolean isRemoved() {
        return mRemoved;
    }
}
