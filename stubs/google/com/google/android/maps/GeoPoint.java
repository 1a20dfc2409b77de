/*
 * Stand-in for Maps API v1's com.google.android.maps.GeoPoint (the Google APIs add-on maps.jar,
 * which no registry serves). Only MapTools and RenderViewOverlay use Maps v1, and nothing uses them.
 */
package com.google.android.maps;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
