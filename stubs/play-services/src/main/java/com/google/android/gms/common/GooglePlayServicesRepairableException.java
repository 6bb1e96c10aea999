/*
 * Stand-in for the Google Play services class of the same name (play-services-basement), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.common;

/** Thrown when Play services need an update; the stand-in never does, so nothing throws it. */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
