/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory
 * (Maps v2, which no registry serves).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
