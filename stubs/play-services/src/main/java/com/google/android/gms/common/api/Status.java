/*
 * Stand-in for the Google Play services class of the same name (play-services-base), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.common.api;

/** The status of a places result; read back from the result Intent by PlaceAutocomplete.getStatus. */
public final class Status {
    private final String mStatusMessage;

    public Status(String statusMessage) {
        this.mStatusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }
}
