/*
 * Centers and zooms a map so that every overlay item fits, using the bounding box of the items'
 * microdegree coordinates.
 */
package com.talrirex.mobile.ui.maps;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class MapTools {
	public static void showAllItemsFromOverlay(ItemizedOverlay<? extends OverlayItem> overlay,
			MapView mapView) {
		int minLatitude = 0, maxLatitude = 0;
		int minLongitude = 0, maxLongitude = 0;
		int iEnd = overlay.size();
		for (int i = 0; i < iEnd; i++) {
			GeoPoint point = overlay.getItem(i).getPoint();
			// The first point seeds the bounds; with an empty overlay the map animates to (0,0)
			// with a zero span.
			if (i == 0) {
				minLatitude = maxLatitude = point.getLatitudeE6();
				minLongitude = maxLongitude = point.getLongitudeE6();
			} else {
				minLatitude = Math.min(minLatitude, point.getLatitudeE6());
				maxLatitude = Math.max(maxLatitude, point.getLatitudeE6());
				minLongitude = Math.min(minLongitude, point.getLongitudeE6());
				maxLongitude = Math.max(maxLongitude, point.getLongitudeE6());
			}
		}
		// For example, latitudes 10,000,000 and 20,000,000 give a center of 15,000,000 and a span
		// of 10,000,000.
		mapView.getController().animateTo(
				new GeoPoint((minLatitude + maxLatitude) / 2,
						(minLongitude + maxLongitude) / 2));
		mapView.getController().zoomToSpan(maxLatitude - minLatitude,
				maxLongitude - minLongitude);
	}
}
