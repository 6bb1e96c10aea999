/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker image, made by BitmapDescriptorFactory; the stand-in draws none. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
