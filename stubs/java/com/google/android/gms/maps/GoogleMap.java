/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which cannot be had in this
 * build (no map renderer or map service). It keeps the markers, the camera and the UI settings it
 * is given, and has its SupportMapFragment's view redraw them. Like the real one it is handed out
 * by SupportMapFragment.getMapAsync and is used on the main thread.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    /** Camera zoom before any move: the whole world fits a small screen. */
    private static final float DEFAULT_ZOOM = 2f;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings;
    private final Marker.ChangeListener markerChangeListener;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = DEFAULT_ZOOM;
    private View view;

    GoogleMap() {
        uiSettings = new UiSettings(new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
        markerChangeListener = new Marker.ChangeListener() {
            @Override
            public void onMarkerChanged(Marker marker) {
                redraw();
            }
        };
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerChangeListener);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Applies the update at once, without animation. Zoom is kept within 2..21. */
    public void moveCamera(CameraUpdate update) {
        if (update.getTarget() != null) {
            cameraTarget = update.getTarget();
        }
        if (!Float.isNaN(update.getZoom())) {
            cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.getZoom()));
        }
        redraw();
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    LatLng getCameraTarget() {
        return cameraTarget;
    }

    float getCameraZoom() {
        return cameraZoom;
    }

    /** The view that draws this map, or null while the fragment has no view. */
    void setView(View view) {
        this.view = view;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}
