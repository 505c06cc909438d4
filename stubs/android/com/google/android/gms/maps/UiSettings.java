/*
 * Stand-in for Google Play services, which needs the Play services app on a phone: only what the
 * app calls, written from its callers.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean compassEnabled;

    /**
     * Stored only; Google Maps would show the controls.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
