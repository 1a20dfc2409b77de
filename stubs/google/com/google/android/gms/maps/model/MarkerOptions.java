/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (Maps v2,
 * which no registry serves).
 */
package com.google.android.gms.maps.model;

/**
 * Unlike the Play services class, this stub has no getters, and the Marker stub reads these fields
 * directly.
 */
public final class MarkerOptions {
    BitmapDescriptor icon;
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
