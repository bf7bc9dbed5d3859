/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which cannot be had
 * in this build: the settings a marker is created with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private boolean flat;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    /** Whether the marker lies flat against the map instead of facing the camera. */
    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isFlat() {
        return flat;
    }
}
