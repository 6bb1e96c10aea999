/*
 * Stand-in for the Google Play services class of the same name (play-services-base), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.common.api;

/** The status of a failed places search, as PlaceAutocomplete.getStatus answers it. */
public final class Status {
}
