package com.valrolio.whitelabellib.ui.announces.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talrirex.mobile.misc.U;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;

import java.util.Collection;

/**
 * La carte pour les résultats de recherche
 */
public class AnnounceSearchResultsMapHelper implements GoogleMap.OnCameraChangeListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

	// PUBLIC CONTRACTS
	public interface OnUserEventListener {
		/**
		 * L'utilisateur a cliqué sur une fenêtre d'information d'une annonce apparaissant sur la carte
		 * @param announce L'annonce
		 * @param sender Celui qui a envoyé l'évènement
		 */
		void onAnnounceDetailsTap(AnnounceModel announce, AnnounceSearchResultsMapHelper sender);
	}
	
	// CONSTRUCTOR
	public AnnounceSearchResultsMapHelper(GoogleMap map, AnnouncesHolder announces, AnnounceSearchResultsMapHelper.OnUserEventListener listener, Context context) {
		_listener = listener;
		_announcesHolder = announces;
		// Markers take a hue derived from the theme's dark color.
		_markerCollection = new AnnounceMarkerCollection(map, U.hueForColor(context.getResources().getColor(R.color.t_dark_color), 240F));
		_map = map;
		_context = context;

		// Clears anything already drawn, because the marker collection only tracks and removes
		// markers it created itself.
		map.clear();
		
		// Runs before the map is known to be ready, so the camera update is stored in
		// _futureCameraUpdate rather than applied.
		this.update(false);

		_map.setOnCameraChangeListener(this);
		_map.setInfoWindowAdapter(this);
		_map.setOnInfoWindowClickListener(this);
	}
	
	// PUBLIC METHODS
	@Override 
	public void onInfoWindowClick(Marker marker) {
		AnnounceModel announce = _markerCollection.getAnnounceForMarker(marker);
		// Taps on info windows of markers outside the collection are ignored.
		if (announce != null) _listener.onAnnounceDetailsTap(announce, this);
	}

	/**
	 * Rebuilds every marker from the holder and refits the camera. Call this after the holder's
	 * contents change.
	 */
	public void update(boolean animated) {
        _markerCollection.populateFrom(_announcesHolder);
		this._centerOnAllAnnounces(animated);
	}

	/**
	 * Met le focus sur une annonce de la liste
	 * @param index L'index de l'annonce
	 */
	public void focusOnAnnounceAtIndex(int index) {
        // The index must be valid in the holder. An announce without a marker, because its
        // coordinates are invalid, shows no window.
        AnnounceModel announce = _announcesHolder.getAnnounce(index);
    	Marker marker = _markerCollection.getMarkerForAnnounce(announce);
    	if (marker != null) marker.showInfoWindow();
	}
	
	// OnCameraChangeListener methods
	@Override
	public void onCameraChange(CameraPosition newPosition) {
		// La carte est prête...
		if (!_mapIsReady) {
			// The first camera change is taken as the sign that the map has been laid out. A
			// bounds update stored before then is applied once, without animation.
			_mapIsReady = true;
			
			// La position de la carte est initialisée
			if (_futureCameraUpdate != null) {
				_map.moveCamera(_futureCameraUpdate);
				_futureCameraUpdate = null;
			}
		}
	}

	/**
	 * Les fenêtres d'information pour chaque annonce sur la carte (onglet)
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// A fresh view is inflated on every call. If the marker is not in the collection, the
		// layout is returned unfilled.
		View infoView = LayoutInflater.from(_context).inflate(R.layout.announce_popover, null);
		AnnounceModel announce = _markerCollection.getAnnounceForMarker(marker);
		if (announce != null) {
			AnnounceOverlayViewHelper helper = new AnnounceOverlayViewHelper(infoView);
			helper.update(announce);
		}

		return infoView;
	}
	
	
	/**
	 * La fenêtre d'information de l'annonce (fenêtre contextuelle)
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// uniquement pour gérer la fenêtre contextuelle : renvoyer null = laisser l'implémentation par défaut gérer (encadré blanc). 
		return null; 
	}
	
	// PRIVATE METHODS
	/**
	 * Recentre la carte pour afficher toutes les annonces
	 * @param animated
	 */
	private void _centerOnAllAnnounces(boolean animated) {
		Collection<Marker> markers = _markerCollection.getAllMarkers();
		// With no markers the camera is left where it is.
		if (!markers.isEmpty()) {
			// On calcule le zoom et la latitude/longitude pour englober toutes les annonces trouvées
			double minimumLatitude = Double.MAX_VALUE;
			// Starts from the extremes so the first marker sets all four bounds. Use
			// -Double.MAX_VALUE here, not Double.MIN_VALUE, which is the smallest positive value.
			// Example: markers at (48.8, 2.3) and (45.7, 4.8) give a south-west corner of (45.7,
			// 2.3) and a north-east corner of (48.8, 4.8).
			double maximumLatitude = -Double.MAX_VALUE;
			double minimumLongitude = Double.MAX_VALUE;
			double maximumLongitude = -Double.MAX_VALUE;
			for (Marker aMarker : markers) {
				minimumLatitude = Math.min(minimumLatitude, aMarker.getPosition().latitude);
				maximumLatitude = Math.max(maximumLatitude, aMarker.getPosition().latitude);
				minimumLongitude = Math.min(minimumLongitude, aMarker.getPosition().longitude);
				maximumLongitude = Math.max(maximumLongitude, aMarker.getPosition().longitude);
			}
			LatLngBounds bounds = new LatLngBounds(
					new LatLng(minimumLatitude, minimumLongitude),
					new LatLng(maximumLatitude, maximumLongitude));
			
			// On lance ensuite l'animation vers la position
			int padding = _context.getResources().getDimensionPixelOffset(R.dimen.announcesearchresults_camera_padding);
			// newLatLngBounds with only a padding needs the map to have been laid out. That is why
			// the update is deferred until the first camera change.
			CameraUpdate future = CameraUpdateFactory.newLatLngBounds(bounds, padding); 
			if (_mapIsReady) {
				if (animated) _map.animateCamera(future);
				else _map.moveCamera(future);
			}
			else {
				// Only the latest pending update is kept, so an earlier one is overwritten.
				_futureCameraUpdate = future;
			}
		}
	}
	
	// PRIVATE DATA
	private boolean _mapIsReady;
	private CameraUpdate _futureCameraUpdate;
	
	private final OnUserEventListener _listener;
	
	private final AnnouncesHolder _announcesHolder;
	private final AnnounceMarkerCollection _markerCollection;
	private final GoogleMap _map;
	private final Context _context;
}
