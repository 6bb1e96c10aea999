/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps;

/** The map's controls. */
public final class UiSettings {
    private boolean mZoomControlsEnabled = false;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.mZoomControlsEnabled = enabled;
    }
}
