/*
 * Stand-in for the Google Play services class of the same name (play-services-basement), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.common;

/** Thrown when Play services are missing; the stand-in never lacks them, so nothing throws it. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
