/*
 * Stand-in for Maps API v1's com.google.android.maps.MapController (maps.jar, which no registry
 * serves): it keeps the center and span that it is given; nothing renders a map.
 */
package com.google.android.maps;

public class MapController {
    private GeoPoint center;
    private int latitudeSpanE6;
    private int longitudeSpanE6;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        latitudeSpanE6 = latSpanE6;
        longitudeSpanE6 = lonSpanE6;
    }
}
