/*
 * Stand-in for the Google Play services class of the same name (play-services-location), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Entry point of the location API. The fused provider answers from Android's LocationManager: the
 * freshest last known fix of the enabled providers at once (posted to the main thread), then every
 * fix those providers report.
 */
public class LocationServices {

    public static final Api API = new Api();

    /** The platform listener each caller's listener was registered through, so it can be removed. */
    private static final Map<LocationListener, android.location.LocationListener> sPlatformListeners = new HashMap<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            Context context = client.getContext();
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            sPlatformListeners.put(listener, platformListener);
            Location lastKnown = null;
            for (String provider : locationManager.getProviders(true)) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                        lastKnown = location;
                    }
                    locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f,
                            platformListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // The caller checks the location permission first; without it no fix comes.
                    e.printStackTrace();
                }
            }
            if (lastKnown != null) {
                final Location firstFix = lastKnown;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(firstFix);
                    }
                });
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = sPlatformListeners.remove(listener);
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (platformListener != null && locationManager != null) {
                locationManager.removeUpdates(platformListener);
            }
        }
    };

    private LocationServices() {
    }
}
