/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), which cannot be had in
 * this build (no map tiles, renderer or map service). It is a support Fragment usable from a layout
 * (<fragment android:name="com.google.android.gms.maps.SupportMapFragment" .../>). Its view is a
 * plain one: a blank background with a grid in place of tiles, the markers drawn at their projected
 * (Web Mercator) places around the camera, a compass mark when enabled, and the camera position as
 * text. getMapAsync hands over the GoogleMap on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The callback runs on the main thread after this call returns, like the real one, which also
     * never calls back from inside getMapAsync.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.setView(null);
        super.onDestroyView();
    }

    /** Draws the map's state without tiles. */
    private static final class MapView extends View {

        /** Size of one Web Mercator tile in dp. */
        private static final float TILE_DP = 256f;

        private final GoogleMap map;
        private final float density;
        private final Paint gridPaint = new Paint();
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final SparseArray<Bitmap> icons = new SparseArray<>();

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            density = context.getResources().getDisplayMetrics().density;
            gridPaint.setColor(Color.rgb(0xD6, 0xD6, 0xD0));
            gridPaint.setStrokeWidth(density);
            markerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(12 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.rgb(0xEE, 0xEC, 0xE6));
            float width = getWidth();
            float height = getHeight();
            double worldSize = TILE_DP * density * Math.pow(2, map.getCameraZoom());
            LatLng target = map.getCameraTarget();
            double centerX = projectX(target.longitude, worldSize);
            double centerY = projectY(target.latitude, worldSize);

            // Tile borders stand in for the missing tiles and move with the camera.
            float tile = TILE_DP * density;
            float startX = (float) (width / 2 - (centerX % tile));
            while (startX > 0) {
                startX -= tile;
            }
            for (float x = startX; x < width; x += tile) {
                canvas.drawLine(x, 0, x, height, gridPaint);
            }
            float startY = (float) (height / 2 - (centerY % tile));
            while (startY > 0) {
                startY -= tile;
            }
            for (float y = startY; y < height; y += tile) {
                canvas.drawLine(0, y, width, y, gridPaint);
            }

            for (Marker marker : map.getMarkers()) {
                float x = (float) (width / 2 + projectX(marker.getPosition().longitude, worldSize) - centerX);
                float y = (float) (height / 2 + projectY(marker.getPosition().latitude, worldSize) - centerY);
                Bitmap icon = loadIcon(marker.getIcon());
                if (icon != null) {
                    // Anchored at the middle of the image's bottom edge, as a marker is by default.
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
                } else {
                    canvas.drawCircle(x, y - 8 * density, 8 * density, markerPaint);
                }
            }

            if (map.getUiSettings().isCompassEnabled()) {
                float cx = width - 24 * density;
                float cy = 24 * density;
                canvas.drawCircle(cx, cy, 14 * density, gridPaint);
                canvas.drawText("N", cx - textPaint.measureText("N") / 2, cy + textPaint.getTextSize() / 3, textPaint);
            }
            String camera = String.format(Locale.US, "%.5f, %.5f  zoom %.1f  (map tiles not available)",
                    target.latitude, target.longitude, map.getCameraZoom());
            canvas.drawText(camera, 8 * density, height - 8 * density, textPaint);
        }

        private Bitmap loadIcon(BitmapDescriptor descriptor) {
            if (descriptor == null) {
                return null;
            }
            int id = descriptor.getResourceId();
            Bitmap icon = icons.get(id);
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), id);
                if (icon != null) {
                    icons.put(id, icon);
                }
            }
            return icon;
        }

        private static double projectX(double longitude, double worldSize) {
            return (longitude + 180.0) / 360.0 * worldSize;
        }

        private static double projectY(double latitude, double worldSize) {
            // Web Mercator stops at about 85.05 degrees.
            double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
            double sin = Math.sin(Math.toRadians(lat));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        }
    }
}
