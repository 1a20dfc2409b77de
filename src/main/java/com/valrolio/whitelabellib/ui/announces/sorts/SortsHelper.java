/*
 * Builds a row of sort buttons inside a LinearLayout and tracks which sort direction is current.
 * Each button is wrapped in a SortHelper that reports clicks back here. The clicked helper's next
 * direction becomes current, every button redraws from it, and only then is the outer listener
 * told, so it reads the new value. The helper is cached on its view's tag, so one bar is built per
 * view.
 */
package com.valrolio.whitelabellib.ui.announces.sorts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.List;

public class SortsHelper implements SortListener {

	/**
	 * Creates a sorts helper from a view
	 *
	 * @param view View instance that will contain sorting buttons.
	 * @param universe Used to get sort by string list
	 * @param listener Listener to notify when sort selection has changed
	 * @return SortsHelper instance bound to view.
	 */
	public static SortsHelper getHelperForView(View view, UniverseModel universe, SortsListener listener) {

		// Cached under R.id.sorts, so a later call on the same view returns the existing helper,
		// ignoring the universe and listener passed, and no second set of buttons is added.
		SortsHelper helper = (SortsHelper) view.getTag(R.id.sorts);

		if(helper == null) {
			helper = new SortsHelper(view, universe, listener);
			view.setTag(R.id.sorts, helper);
		}

		return helper;
	}

	public SortsHelper(View view, UniverseModel universe, SortsListener listener) {

		_context = view.getContext();
		_listener = listener;
		// The view must be a LinearLayout, or this cast throws.
		_containerView = (LinearLayout) view;
		_universe = universe;

		// Programs get price, lots, date and delivery-date buttons; any other universe gets price,
		// area and date.
		if (_universe != UniverseModel.programUniverse) {
			_addSort(SearchAnnounceOrders.StandardPriceOrder, true);
			_addSort(SearchAnnounceOrders.StandardAreaOrder, true);
			// Date is the only sort created descending, so its first next direction is descending
			// and becomes the initial sort; the update below then shows a down arrow on it and
			// flips its next press to ascending.
			_orderDirection = _addSort(SearchAnnounceOrders.StandardDateOrder, false).getNextOrderDirection();
		}
		else {
			_addSort(SearchAnnounceOrders.StandardPriceOrder, true);
			_addSort(SearchAnnounceOrders.ProgramsLotsOrder, true);
			_orderDirection = _addSort(SearchAnnounceOrders.StandardDateOrder, false).getNextOrderDirection();
			_addSort(SearchAnnounceOrders.ProgramsDeliveryDateOrder, true);
		}

		_updateSortButtons();
	}

	/**
	 * Sets the sort order to use.
	 *
	 * @param orderDirection Sort to be applied.
	 */
	public void setOrderDirection(SearchOrderDirectionModel orderDirection) {
		// Unlike a button press, this does not notify the listener.
		_orderDirection = orderDirection;
		_updateSortButtons();
	}

	/**
	 * Returns sort to be applied.
	 *
	 * @return Sort to be applied.
	 */
	public SearchOrderDirectionModel getOrderDirection() {
		return _orderDirection;
	}

	@Override
	public void onSortSelected(SortHelper sort) {

		// Example: a first press on price gives ascending; the update then flips price's next
		// direction, so a second press gives descending.
		_orderDirection = sort.getNextOrderDirection();
		_updateSortButtons();

		_listener.onSortsChanged(this);
	}

	/*---------------------------------------------------------------------------------------------*/

	private final Context _context;
	private final UniverseModel _universe;
	private final SortsListener _listener;
	private final LinearLayout _containerView;
	private final List<SortHelper> _sortHelpers = new ArrayList<SortHelper>();
	private SearchOrderDirectionModel _orderDirection;

	private SortHelper _addSort(String orderIdentifier, boolean ascendingByDefault) {

		final Button sortView = (Button) LayoutInflater.from(_context).inflate(R.layout.announcesearchresults_sorts_sort_part, null);
		// Zero width with weight 1 makes the buttons share the container's width equally.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		final SortHelper sortHelper = new SortHelper(_universe, sortView, orderIdentifier, ascendingByDefault, this);

		_containerView.addView(sortView, params);
		_sortHelpers.add(sortHelper);

		return sortHelper;
	}

	private void _updateSortButtons() {
		for(SortHelper sortHelper : _sortHelpers) {
			sortHelper.updateState(_orderDirection);
		}
	}
}
