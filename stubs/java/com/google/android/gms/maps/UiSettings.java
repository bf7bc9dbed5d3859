/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), which cannot be had in this
 * build. It keeps the settings; the map view draws the compass when it is enabled. There are no
 * zoom controls or indoor maps here, so those two settings are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final Runnable onChange;
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;
    private boolean indoorLevelPickerEnabled = true;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
        onChange.run();
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
        onChange.run();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPickerEnabled;
    }
}
