/*
 * Stand-in for the Google Play services class of the same name (play-services-base), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with (LocationServices.API). */
public final class Api {
}
