package com.valrolio.whitelabellib.ui.announces.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Correspondance entre une annonce et son repère sur la carte
 */
public class AnnounceMarkerCollection {

	// CONTRUCTOR
	public AnnounceMarkerCollection(GoogleMap map, float markerHue) {
		_map = map;
		_markerHue = markerHue;
	}
	
	// PUBLIC METHODS
	/**
	 * Remplace les annonces existantes avec les annonces passées
	 * @param announcesHolder
	 */
	public void populateFrom(AnnouncesHolder announcesHolder) {
		/// On retire toutes les annonces existantes
		this._clear();
		
		// Puis on ajoute les nouvelles
		for (int i = 0 ; i < announcesHolder.size() ; i++) {
			// Announces are added in holder order.
			AnnounceModel announce = announcesHolder.getAnnounce(i);
			// An announce without valid coordinates gets no marker. getMarkerForAnnounce then
			// returns null for it, and it never counts toward the camera bounds.
			if (announce.getPosition().hasValidCoordinates()) {
				MarkerOptions options = new MarkerOptions();
				options.icon(BitmapDescriptorFactory.defaultMarker(_markerHue));
				options.position(new LatLng(announce.getPosition().getLatitude(), announce.getPosition().getLongitude()));
				if (announce.getIdentifier() != null)	options.title(announce.getIdentifier());
				if (announce.getPosition().getAddress() != null) options.snippet(announce.getPosition().getAddress());
				
				Marker result = _map.addMarker(options);
				// Both maps are filled together so lookups work in either direction. _clear
				// empties them together as well.
				_markerToAnnounceMap.put(result, announce);
				_announceToMarkerMap.put(announce, result);
			}
		}
	}

	/**
	 * L'annonce pour le repère
	 * @param marker Le repère/épingle
	 * @return L'annonce correspondante
	 */
	public AnnounceModel getAnnounceForMarker(Marker marker) {
		return _markerToAnnounceMap.get(marker);
	}
	
	public Marker getMarkerForAnnounce(AnnounceModel announce) {
		return _announceToMarkerMap.get(announce);
	}
	
	/**
	 * L'ensemble de repères de toutes les annonces
	 * @return
	 */
	public Collection<Marker> getAllMarkers() { 
		// The view is read-only but live, so it reflects later populateFrom calls.
		return Collections.unmodifiableCollection(_markerToAnnounceMap.keySet());
	}
		

	
	// PRIVATE METHODS 
	private void _clear() {
		// Markers are removed from the map before the tables are cleared. Otherwise they would
		// stay drawn with nothing left to reach them.
		for (Marker aMarker : _markerToAnnounceMap.keySet()) aMarker.remove();
		_markerToAnnounceMap.clear();
		_announceToMarkerMap.clear();
	}
	
	// PRIVATE DATA
	private final GoogleMap _map;
	private final float _markerHue;
	private final Map<Marker, AnnounceModel> _markerToAnnounceMap = new HashMap<Marker, AnnounceModel>();
	private final Map<AnnounceModel, Marker> _announceToMarkerMap = new HashMap<AnnounceModel, Marker> ();
	
}
