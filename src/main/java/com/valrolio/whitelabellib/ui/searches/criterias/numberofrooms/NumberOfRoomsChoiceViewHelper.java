/*
 * Renders one room-count option as a text row, falls back to a generic label, and reflects the
 * adapter's selection through the view's selected state.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

/**
 * This helper class is responsible for managing number of rooms choice views in NumberOfRoomsChooserActivity
 */
public class NumberOfRoomsChoiceViewHelper
{
	/**
	 * Cached in the view's tag under numberofroomschoice_item so recycled rows reuse the TextView
	 * they already looked up.
	 */
	public static NumberOfRoomsChoiceViewHelper getHelper(final View view)
	{
		NumberOfRoomsChoiceViewHelper helper = (NumberOfRoomsChoiceViewHelper) view.getTag(R.id.numberofroomschoice_item);
		if (helper == null)
		{
			helper = new NumberOfRoomsChoiceViewHelper(view);
			view.setTag(R.id.numberofroomschoice_item, helper);
		}
		return helper;
	}

	private final Context	_context;
	private final TextView	_summaryView;

	public NumberOfRoomsChoiceViewHelper(final View view)
	{
		_context = view.getContext();
		_summaryView = (TextView) view.findViewById(R.id.numberofroomschoice_summary);
	}

	public void update(final NumberOfRoomsChoice choice, final boolean selected)
	{
		final String normalSummary = F.formatNumberOfRoomsRange(choice.getNumberOfRoomsMin(), choice.getNumberOfRoomsMax(), _context);
		// When the range formatter returns null, the row shows the all-rooms label instead of
		// empty text.
		_summaryView.setText(U.defaultValue(normalSummary, _context.getString(R.string.search_number_of_pieces_all)));
		// Selected is true only for the adapter's current choice.
		_summaryView.setSelected(selected);
	}
}
