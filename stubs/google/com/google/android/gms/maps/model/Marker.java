/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (Maps v2, which no
 * registry serves): a marker of a GoogleMap stand-in. Showing its info window asks the map's
 * InfoWindowAdapter for the window's view, as the real map does before drawing it.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
