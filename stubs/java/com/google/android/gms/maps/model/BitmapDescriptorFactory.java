/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), which
 * cannot be had in this build.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** An image taken from a drawable resource of the app. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
