/*
 * Shows one agency at a time from a list, with previous and next buttons and a position label. The
 * list and current index come from saved state when present and otherwise from the launching
 * intent, and the index is clamped into range before the first display. _updatePosition redraws
 * the label, the details and the button states after each index change. Callbacks from the details
 * helper launch announce search, call, mail or maps intents for the shown agency, each tracked as
 * an event.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.C;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

import java.util.ArrayList;
import java.util.List;

public class AgenciesDetailsActivity extends AppActivity implements View.OnClickListener, AgencyDetailsPartHelper.Listener
{
	/**
	 * Copies the list into an ArrayList because parcelable list extras require one.
	 */
	public static Intent createIntent(int agencyIndex, List<AgencyModel> agencies, Context context)
	{
		return ((new Intent(context, AgenciesDetailsActivity.class)).putExtra(AgenciesDetailsActivity._EXTRA_AGENCY_INDEX, agencyIndex).putParcelableArrayListExtra(AgenciesDetailsActivity._EXTRA_AGENCIES, new ArrayList<>(agencies)));
	}

	/**
	 * Wraps a single agency in a one-item list; onCreate clamps the index into that list, so any
	 * index shows this agency.
	 */
	public static Intent createIntent(int agencyIndex, AgencyModel agency, Context context)
	{
		List<AgencyModel> agencies = new ArrayList<>(1);

		agencies.add(agency);

		return (AgenciesDetailsActivity.createIntent(agencyIndex, agencies, context));
	}

	@Override
	protected void onCreate(Bundle savedStateRef)
	{
		super.onCreate(savedStateRef);

		this.setContentViewWithHeader(R.layout.agenciesdetails_page);

		_positionTV = (TextView) this.findViewById(R.id.agenciesdetails_position);
		_previousV = this.findViewById(R.id.agenciesdetails_previous);
		_nextV = this.findViewById(R.id.agenciesdetails_next);
		_detailsV = this.findViewById(R.id.agenciesdetails_details);

		_previousV.setOnClickListener(this);
		_nextV.setOnClickListener(this);

		// The values -1 and null mark state that was not restored, so the intent extras below are
		// used as the fallback.
		_agencies = null;
		_agencyIndex = -1;

		if (savedStateRef != null) {
			_agencies = savedStateRef.getParcelableArrayList(AgenciesDetailsActivity._SIS_AGENCIES);
			_agencyIndex = savedStateRef.getInt(AgenciesDetailsActivity._SIS_AGENCY_INDEX, -1);
		}

		if (_agencies == null) _agencies = this.getIntent().getParcelableArrayListExtra(AgenciesDetailsActivity._EXTRA_AGENCIES);
		if (_agencyIndex == -1) _agencyIndex = this.getIntent().getIntExtra(AgenciesDetailsActivity._EXTRA_AGENCY_INDEX, 0);

		// Clamps a stale or out-of-range index; for example, index 5 with three agencies becomes
		// 2, and -3 becomes 0.
		_agencyIndex = Math.max(0, Math.min(_agencyIndex, _agencies.size() - 1));

		this._updatePosition();
	}

	/**
	 * Needs _agencies and an in-range _agencyIndex. The label shows a one-based position, so index
	 * 0 of four agencies is passed as 1 and 4, and the buttons are disabled at either end of the
	 * list.
	 */
	private void _updatePosition()
	{
		AgencyDetailsPartHelper detailsHelper = AgencyDetailsPartHelper.getHelperForView(_detailsV);

		_positionTV.setText(this.getString(R.string.agenciesdetails_position, _agencyIndex + 1, _agencies.size()));

		detailsHelper.setListener(this);
		detailsHelper.update(_agencies.get(_agencyIndex));

		_previousV.setEnabled(_agencyIndex - 1 >= 0);
		_nextV.setEnabled(_agencyIndex + 1 < _agencies.size());
	}

	@Override
	protected void onSaveInstanceState(Bundle savedStateRef)
	{
		super.onSaveInstanceState(savedStateRef);

		// Stores the list and index so a recreated activity returns to the agency being viewed
		// instead of the launch index.
		savedStateRef.putParcelableArrayList(AgenciesDetailsActivity._SIS_AGENCIES, new ArrayList<>(_agencies));
		savedStateRef.putInt(AgenciesDetailsActivity._SIS_AGENCY_INDEX, _agencyIndex);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View sourceViewRef)
	{
		// The index moves only if the neighbour exists, but the page is redrawn and a page view is
		// tracked on every click.
		if (sourceViewRef == _previousV) {
			if (_agencyIndex - 1 >= 0) --_agencyIndex;
			this._updatePosition();
			this.trackPageView();
		}
		else if (sourceViewRef == _nextV) {
			if (_agencyIndex + 1 < _agencies.size()) ++_agencyIndex;
			this._updatePosition();
			this.trackPageView();
		}
	}

	@Override
	public void onAnnouncesSearchIntent(UniverseModel universe, AgencyDetailsPartHelper agencyDetailsPartHelperRef)
	{
		// Builds a search for the given universe, filtered on the shown agency's Presto
		// identifier, and opens the results screen. The tracking id is taken from _agencies at the
		// current index, while the criteria use the helper's agency.
		SearchModel searchModel = new SearchModel();

		searchModel.setUniverse(universe);
		searchModel.setCriteria(SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel(agencyDetailsPartHelperRef.getAgency().getPrestoIdentifier()));

		this.setEventData("agencyAnnouncesId", TrackingHelper.getAgencyAnnouncesTrackingId(_agencies.get(_agencyIndex), universe));
		this.trackEvent("agency_opening_announces");

		this.startActivity(AnnounceSearchResultsActivity.createIntent(searchModel, false, this));
	}

	@Override
	public void onCallIntent(AgencyDetailsPartHelper agencyDetailsPartHelperRef)
	{
		String phoneNumber = agencyDetailsPartHelperRef.getAgency().getPhoneNumber();

		// Without a phone number the tap does nothing and no event is tracked.
		if (phoneNumber != null) {
			this.trackEvent("agency_calling");
			this.startActivity(C.createIntentForCalling(phoneNumber));
		}
	}

	@Override
	public void onMailIntent(AgencyDetailsPartHelper agencyDetailsPartHelperRef)
	{
		AgencyModel agency = agencyDetailsPartHelperRef.getAgency();
		String mailToAddress = agency.getEmailAddress();

		// The mail chooser opens only for an address containing @; otherwise nothing happens.
		if (mailToAddress != null && mailToAddress.contains("@")) {
			String[] to = new String[] { mailToAddress };
			String subject = this.getString(R.string.agency_contact_subject);
			String body = this.getString(R.string.agency_contact_body);
			String chooserTitle = this.getString(R.string.agency_contact_title, agency.getName());

			this.trackEvent("agency_mailing");
			this.startActivity(Intent.createChooser(C.createIntentForEmailing(to, subject, body), chooserTitle));
		}
	}

	@Override
	public void onMapsIntent(AgencyDetailsPartHelper agencyDetailsPartHelperRef)
	{
		AgencyModel agency = agencyDetailsPartHelperRef.getAgency();

		// Maps open only when the position reports valid coordinates.
		if (agency.getPosition().hasValidCoordinates()) {
			this.trackEvent("agency_opening_locality");
			this.startActivity(C.createIntentForMaps(agency.getPosition().getLatitude(), agency.getPosition().getLongitude(), agency.getName()));
		}
	}

	@Override
	public String getPageViewKey()
	{
		return ("agency_viewing");
	}

	/**
	 * Answers agencyId with the tracking id of the agency now shown, so events fired while paging
	 * report the current agency; other keys go to the superclass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <Type> Type getEventData(String key, Class<Type> returnClassRef)
	{
		Object result = null;

		if ("agencyId".equals(key)) {
			result = U.get(TrackingHelper.getAgencyTrackingId(_agencies.get(_agencyIndex)), returnClassRef);
		}
		else {
			result = super.getEventData(key, returnClassRef);
		}

		return ((Type) result);
	}

	private static final String _EXTRA_AGENCY_INDEX = "agencyIndex";
	private static final String _EXTRA_AGENCIES = "agencies";

	/**
	 * The saved-state keys reuse the extra names but are stored in the separate state Bundle.
	 */
	private static final String _SIS_AGENCY_INDEX = "agencyIndex";
	private static final String _SIS_AGENCIES = "agencies";

	private List<AgencyModel> _agencies;
	private int _agencyIndex;

	private TextView _positionTV;
	private View _previousV;
	private View _nextV;
	private View _detailsV;
}
