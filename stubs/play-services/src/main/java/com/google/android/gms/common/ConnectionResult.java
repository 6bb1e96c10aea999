/*
 * Stand-in for the Google Play services class of the same name (play-services-basement), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.common;

/** The result of a failed connection attempt; handed to OnConnectionFailedListener. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
