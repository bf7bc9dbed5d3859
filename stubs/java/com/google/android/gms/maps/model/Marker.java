/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which cannot be had in this
 * build. It keeps its position, icon and flat setting, and asks the map to redraw on a change.
 * Like the real one it is made only by GoogleMap.addMarker and is used on the main thread.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** Told when a marker changes, so that the map view can redraw. */
    public interface ChangeListener {
        void onMarkerChanged(Marker marker);
    }

    private final ChangeListener changeListener;
    private final boolean flat;
    private LatLng position;
    private BitmapDescriptor icon;

    /**
     * Used by GoogleMap.addMarker. The options must have a position.
     */
    public Marker(MarkerOptions options, ChangeListener changeListener) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.position = options.getPosition();
        this.flat = options.isFlat();
        this.changeListener = changeListener;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null");
        }
        this.position = latLng;
        changeListener.onMarkerChanged(this);
    }

    /** A null icon draws the default marker. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changeListener.onMarkerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isFlat() {
        return flat;
    }
}
