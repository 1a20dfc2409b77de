/*
 * Binds one locality row: it shows the formatted locality and an ad-count text chosen by plural
 * form, and keeps the bound locality so the row can be asked which item it shows.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

/**
 * This helper class is responsible for managing locality items in LocalityChooserActivity
 */
public class LocalityChooserItemViewHelper
{
	/**
	 * The helper is cached in the view's tag under locality_item, so a recycled row view runs its
	 * findViewById lookups only once.
	 */
	public static LocalityChooserItemViewHelper getHelper(final View view)
	{
		LocalityChooserItemViewHelper helper = (LocalityChooserItemViewHelper) view.getTag(R.id.locality_item);
		if (helper == null)
		{
			helper = new LocalityChooserItemViewHelper(view);
			view.setTag(R.id.locality_item, helper);
		}
		return helper;
	}

	private final Context	_context;
	private final TextView	_summaryView;
	private final TextView	_countView;
	private LocalityModel	_locality;

	public LocalityChooserItemViewHelper(final View view)
	{
		_context = view.getContext();
		_summaryView = (TextView) view.findViewById(R.id.locality_summary);
		_countView = (TextView) view.findViewById(R.id.locality_count);
	}

	public void update(final LocalityModel locality)
	{
		_locality = locality;
		_summaryView.setText(F.formatLocality(_locality));
		final int count = locality.getCount();
		int countResId;
		// A count of 1 uses the singular string, counts above 1 use the plural one, and 0 or a
		// negative count uses the zero string; for example, 12 gives the plural string formatted
		// with 12.
		if (count == 1)
		{
			countResId = R.string.localitychooser_item_count_x_announce;
		}
		else if (count > 1)
		{
			countResId = R.string.localitychooser_item_count_x_announces;
		}
		else
		{
			countResId = R.string.localitychooser_item_count_0_announce;
		}
		if (countResId != 0)
		{
			_countView.setText(_context.getString(countResId, count));
		}
		else
		{
			_countView.setText(null);
		}
	}

	public LocalityModel getLocality()
	{
		return _locality;
	}
}
