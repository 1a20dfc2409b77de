/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (Maps v2, which no
 * registry serves).
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
