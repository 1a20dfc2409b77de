/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (Maps v2, which no
 * registry serves): the bounds that the camera is to show, with their padding in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
