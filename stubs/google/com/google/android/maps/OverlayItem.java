/*
 * Stand-in for Maps API v1's com.google.android.maps.OverlayItem (maps.jar, which no registry serves).
 */
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
