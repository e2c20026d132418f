/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
 * Moves and zooms the MapView it belongs to.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(point);
    }
}
