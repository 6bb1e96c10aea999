/*
 * Stand-in for the Google Play services class of the same name (play-services-maps), holding only
 * the members KaroLocationUpdateActivity and KaroTrackRouteMapFragment call. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: either a target with a zoom, or a box to fit in width x height pixels with a
 * padding. Kept by GoogleMap as its camera.
 */
public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.mTarget = target;
        this.mZoom = zoom;
        this.mBounds = bounds;
        this.mWidth = width;
        this.mHeight = height;
        this.mPadding = padding;
    }

    /** The target; for a bounds move, the centre of the box. */
    public LatLng getTarget() {
        if (mTarget == null && mBounds != null) {
            return new LatLng((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
                    (mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
        }
        return mTarget;
    }

    public float getZoom() {
        return mZoom;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPadding() {
        return mPadding;
    }
}
