/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition (Maps v2,
 * which no registry serves): where the camera looks.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
