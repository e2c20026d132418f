/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
 * The device's own position on the map; here it only keeps whether it is switched on.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    private boolean enabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        enabled = true;
        return true;
    }

    public void disableMyLocation() {
        enabled = false;
    }

    public boolean isMyLocationEnabled() {
        return enabled;
    }
}
