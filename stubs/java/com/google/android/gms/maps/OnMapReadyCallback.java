/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps), which cannot be had in
 * this build.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    /** Called on the main thread once the map can be used. */
    void onMapReady(GoogleMap googleMap);
}
