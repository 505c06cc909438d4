/*
 * Stand-in for Google Play services, which needs the Play services app on a phone: only what the
 * app calls, written from its callers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: to a target, or to a zoom level when the target is null.
 */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
