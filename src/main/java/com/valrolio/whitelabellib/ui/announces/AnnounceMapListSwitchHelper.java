/*
 * Toggles a search-results screen between a list view and a map view, with one action button
 * labelled with the side not shown. The shown side comes from saved state when present, otherwise
 * from baseIsMap, and saveToBundle writes it back. A click on the matching action flips the state,
 * refreshes the views, then notifies the listener.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.os.Bundle;
import android.view.View;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.ActionHelper;

public class AnnounceMapListSwitchHelper
{
	public AnnounceMapListSwitchHelper(View					listView,
											   View					mapView,
											   ActionHelper			actionHelper,
											   boolean				baseIsMap,
											   Bundle				savedInstanceState,
											   Listener				listener)
	{
		_listener = listener;
		_actionHelper = actionHelper;
		// A saved bundle wins over baseIsMap, so a restored screen reopens on the side the user
		// last chose.
		_mapIsShown = savedInstanceState != null ? savedInstanceState.getBoolean(_SIS_MAP_IS_SHOWN) : baseIsMap;
		_listView = listView;
		_mapView = mapView;

		_update();
	}

	public Bundle saveToBundle(Bundle				bundle)
	{
		bundle.putBoolean(_SIS_MAP_IS_SHOWN, _mapIsShown);

		return bundle;
	}

	// Public methods

	public void onActionClick(ActionHelper			actionHelper)
	{
		// Clicks from any other action helper are ignored, so one handler can receive several
		// actions.
		if (actionHelper == _actionHelper)
		{
			_mapIsShown = !_mapIsShown;

			_update();

			_listener.onMapListSwitch(this);
		}
	}

	public boolean isMapShown() {
		return _mapIsShown;
	}

	// Privates

	private void _update()
	{
		// The label names the target, so while the map is shown the button offers the list.
		_actionHelper.showWithText(_mapIsShown ? R.string.announcesearchresults_list : R.string.announcesearchresults_map);

		_listView.setVisibility(_mapIsShown ? View.GONE : View.VISIBLE);
		_mapView.setVisibility(_mapIsShown ? View.VISIBLE : View.GONE);
	}

	// Fields

	private final ActionHelper _actionHelper;
	private final View _listView;
	private final View _mapView;

	private final Listener _listener;
	private boolean _mapIsShown;

	private final String _SIS_MAP_IS_SHOWN = "mapIsShown";

	// Subtypes

	public interface Listener
	{
		void onMapListSwitch(AnnounceMapListSwitchHelper	announceMapListSwitchHelper);
	}
}
