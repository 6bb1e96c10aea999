/*
 * Stand-in for the Google Play services class of the same name (play-services-places), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * The places picker. IntentBuilder builds the Intent that starts it (action ACTION_AUTOCOMPLETE,
 * the mode as EXTRA_MODE); whoever answers it returns the picked place as EXTRA_LATITUDE and
 * EXTRA_LONGITUDE (doubles) with RESULT_OK, or RESULT_ERROR. getPlace reads the place back.
 */
public class PlaceAutocomplete {
    public static final int RESULT_ERROR = 2;
    public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_LATITUDE = "place_latitude";
    public static final String EXTRA_LONGITUDE = "place_longitude";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0),
                intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0));
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status();
    }

    public static class IntentBuilder {
        private final int mMode;

        public IntentBuilder(int mode) {
            this.mMode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_AUTOCOMPLETE);
            intent.putExtra(EXTRA_MODE, mMode);
            return intent;
        }
    }
}
