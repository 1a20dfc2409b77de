package com.valrolio.whitelabellib.ui.announces.sorts;

import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;
import com.valrolio.whitelabellib.R;

/**
 * Drives one sort button. It shows the order's short title, shows an arrow while its order is
 * applied, and knows which direction a press requests next.
 */
public class SortHelper implements View.OnClickListener {

	/**
	 * Creates a sort helper instance.
	 *
	 * @param universe The selected universe. Used to get the sort by string
	 * @param button The sort button.
	 * @param orderIdentifier Identifier of the search order.
	 * @param ascendingByDefault true if search results should be sorted in ascending order by default. false for descending order
	 * @param listener Listener to notify when search results should be sorted differently.
	 */
	public SortHelper(UniverseModel universe, Button button, String orderIdentifier, boolean ascendingByDefault, SortListener listener) {

		_listener = listener;
		_button = button;
		_button.setOnClickListener (this);

		// The identifier must be a key of the universe's order map. Otherwise _order is null and
		// setText below throws.
		_order = universe.getAnnounceOrders(_button.getContext()).getOrderByIdentifierMap().get(orderIdentifier);
		_orderIsAscendingByDefault = ascendingByDefault;
		// Until updateState runs, a press requests the default direction.
		_nextDirectionIsAscending = ascendingByDefault;
		_button.setText(_order.getShortTitle());
	}

	/**
	 * Returns sort to apply if this sort button is pressed
	 * @return Sort.
	 */
	public SearchOrderDirectionModel getNextOrderDirection() {
		return _order.getDirection(_nextDirectionIsAscending);
	}

	/**
	 * Update sort button state with sort to apply
	 * @param orderDirection Sort to be applied. If sort is the sort handled by this object, the sort button will be in a
	 *                       "sort applied" state (see drawable assets).
	 */
	public void updateState(SearchOrderDirectionModel orderDirection) {

		// If this button's order is applied, a press flips the direction: ascending shown means
		// descending next. If another order is applied, the arrow is cleared and the default
		// direction is restored.
		if(orderDirection.getOrderIdentifier() == _order.getIdentifier()) {
			int arrowIcon = orderDirection.isOrderAscending() ? R.drawable.c_arrow_up_grey_icn : R.drawable.c_arrow_down_grey_icn;
			_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowIcon, 0);
			_nextDirectionIsAscending = !orderDirection.isOrderAscending();
		}
		else {
			_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			_nextDirectionIsAscending = _orderIsAscendingByDefault;
		}
	}

	@Override
	public void onClick(View v) {
		_listener.onSortSelected (this);
	}

	/*---------------------------------------------------------------------------------------------*/

	private final SearchOrderModel _order;
	private final SortListener _listener;
	private final Button _button;
	private final boolean _orderIsAscendingByDefault;
	private boolean _nextDirectionIsAscending;
}
