/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), which cannot be
 * had in this build. It names the image of a marker; the map view loads it when it draws.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id of the image. */
    public int getResourceId() {
        return resourceId;
    }
}
