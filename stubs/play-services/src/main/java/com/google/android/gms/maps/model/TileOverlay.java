/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A tile layer over the map. The stand-in draws no tiles, so removing it or its cache does nothing. */
public final class TileOverlay {
    public TileOverlay() {
    }

    public void remove() {
    }

    public void clearTileCache() {
    }
}
