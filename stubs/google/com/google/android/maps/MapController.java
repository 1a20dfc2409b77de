/*
 * Stand-in for Maps API v1's com.google.android.maps.MapController (maps.jar, which no registry
 * serves): nothing renders a map, so moving it does nothing.
 */
package com.google.android.maps;

public class MapController {

    /**
     * Does nothing here, unlike Maps v1, which pans the map to the point.
     */
    public void animateTo(GeoPoint point) {
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    }
}
