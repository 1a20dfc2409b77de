/*
 * Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (Maps v2, which
 * no registry serves): a support fragment whose view is a blank frame, nothing being rendered, and
 * whose map is a GoogleMap stand-in.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
