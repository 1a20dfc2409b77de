/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory (Maps v2,
 * which no registry serves).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
