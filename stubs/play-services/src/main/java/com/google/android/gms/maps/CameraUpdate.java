/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps;

/** A camera move, made by CameraUpdateFactory. The stand-in map draws nothing, so it keeps none. */
public final class CameraUpdate {
    CameraUpdate() {
    }
}
