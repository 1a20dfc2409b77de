/*
 * Stand-in for Maps API v1's com.google.android.maps.MapView (maps.jar, which no registry serves):
 * not a view, only its controller.
 */
package com.google.android.maps;

public class MapView {
    private final MapController controller = new MapController();

    public MapController getController() {
        return controller;
    }
}
