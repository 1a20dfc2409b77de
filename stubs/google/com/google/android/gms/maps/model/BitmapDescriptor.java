/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (Maps v2,
 * which no registry serves): a marker icon, here only its hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
