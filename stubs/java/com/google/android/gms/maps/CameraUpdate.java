/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which cannot be had in this
 * build: a camera move made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }
}
