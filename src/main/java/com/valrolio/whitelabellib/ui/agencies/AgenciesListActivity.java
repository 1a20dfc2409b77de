/*
 * Lists the agencies passed in the launching intent and shows an empty-state view when there are
 * none. Tapping a row tracks that agency and opens the details screen with the whole list and the
 * tapped index, so the user can page through its neighbours there.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.List;

public class AgenciesListActivity extends AppActivity implements AdapterView.OnItemClickListener
{
	public static Intent createIntent(List<AgencyModel> agencies, Context context)
	{
		return ((new Intent(context, AgenciesListActivity.class)).putParcelableArrayListExtra(AgenciesListActivity._EXTRA_AGENCIES, new ArrayList<>(agencies)));
	}

	@Override
	protected void onCreate(Bundle savedStateRef)
	{
		super.onCreate(savedStateRef);

		this.setContentViewWithHeader(R.layout.agencieslist_page);

		_agenciesLV = (ListView) this.findViewById(R.id.agencieslist_list);
		_noneView = this.findViewById(R.id.agencieslist_none);

		Intent launchIntent = this.getIntent();

		// Reads the list from the intent extra on every creation, since the activity's intent is
		// kept when it is recreated.
		_agenciesAdapter = new AgenciesListAdapter(launchIntent.getParcelableArrayListExtra(AgenciesListActivity._EXTRA_AGENCIES));

		_agenciesLV.setAdapter(_agenciesAdapter);
		_agenciesLV.setOnItemClickListener(this);

		_noneView.setVisibility(_agenciesAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterViewRef, View viewRef, int agencyIndex, long identifier)
	{
		// Ignores positions outside the adapter's range.
		if (agencyIndex >= 0 && agencyIndex < _agenciesAdapter.getCount()) {
			AgencyModel agency  = _agenciesAdapter.getItem(agencyIndex);

			this.setEventData("agencyId", TrackingHelper.getAgencyTrackingId(agency));
			this.trackEvent("agencies_opening_agency");

			// Passes the unmodifiable view; createIntent copies it into a new ArrayList, so the
			// details screen gets its own list.
			Intent detailsIntent = AgenciesDetailsActivity.createIntent(agencyIndex, _agenciesAdapter.getItems(), this);

			this.startActivity(detailsIntent);
		}
	}

	@Override
	public String getPageViewKey()
	{
		return ("agencies_viewing");
	}

	private static final String _EXTRA_AGENCIES = "agencies";

	private ListView _agenciesLV;
	private View _noneView;

	private AgenciesListAdapter _agenciesAdapter;
}
