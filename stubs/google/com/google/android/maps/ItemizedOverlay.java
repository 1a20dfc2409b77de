/*
 * Stand-in for Maps API v1's com.google.android.maps.ItemizedOverlay (maps.jar, which no registry
 * serves): it keeps the items that its subclass creates; nothing draws them.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> {
    private final List<Item> items = new ArrayList<Item>();

    protected ItemizedOverlay(Drawable defaultMarker) {
    }

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public abstract int size();

    protected boolean onTap(int index) {
        return false;
    }

    protected abstract Item createItem(int i);

    public final Item getItem(int position) {
        return items.get(position);
    }
}
