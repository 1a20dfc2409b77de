/*
 * Feeds a list of agencies to a ListView with one row per agency, reusing recycled rows and
 * filling each one through AgencyListItemViewHelper.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;

import java.util.Collections;
import java.util.List;

public class AgenciesListAdapter extends BaseAdapter
{
	public AgenciesListAdapter(List<AgencyModel> agenciesRef)
	{
		super();

		// Keeps the caller's list by reference, so later changes to that list show up here.
		_agencies = agenciesRef;
	}

	@Override
	public int getCount()
	{
		return (_agencies.size());
	}

	@Override
	public AgencyModel getItem(int agencyIndex)
	{
		return (_agencies.get(agencyIndex));
	}

	public List<AgencyModel> getItems()
	{
		return (Collections.unmodifiableList(_agencies));
	}

	@Override
	public long getItemId(int agencyIndex)
	{
		// The position doubles as the row id.
		return (agencyIndex);
	}

	@Override
	public View getView(int agencyIndex, View convertView, ViewGroup parentView)
	{
		View view = convertView;
		AgencyListItemViewHelper helper = null;
		
		// Inflates only when no recycled row is given; in either case the helper then refills the
		// row for this position.
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
			view = inflater.inflate(R.layout.agencieslist_agency_item, null);
		}

		helper = AgencyListItemViewHelper.getHelperForView(view);
		helper.update(this.getItem(agencyIndex));

		return (view);
	}

	private final List<AgencyModel> _agencies;
}
