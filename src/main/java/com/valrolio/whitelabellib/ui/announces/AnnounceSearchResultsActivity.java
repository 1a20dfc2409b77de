/*
 * Lists the results of a search, with a sort control, a modal overlay for the loading, retry and
 * empty states, and, for the program universe only, a map that can be switched with the list. The
 * adapter owns the announces holder and reports its loading events back through
 * showModalLoadingView, showModalRetryView, hideModalView and onNewAnnounces. Opening an announce
 * from a row or from a map marker starts the details screen for a result, so the map can focus on
 * the last announce viewed there. The holder and the map/list switch state are saved in the
 * instance state and restored in onCreate.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.google.android.gms.maps.SupportMapFragment;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.ActionHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.ui.announces.maps.AnnounceSearchResultsMapHelper;
import com.valrolio.whitelabellib.ui.announces.sorts.SortsHelper;
import com.valrolio.whitelabellib.ui.announces.sorts.SortsListener;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;

public class AnnounceSearchResultsActivity extends AppActivity implements View.OnClickListener, SortsListener,
		AnnounceSearchResultsMapHelper.OnUserEventListener, AnnounceMapListSwitchHelper.Listener {

	private static final String _EXTRA_FROM_ENGINE = "fromEngine";
	private static final String _EXTRA_SHOWMAP = "showMap";
	private static final String _EXTRA_SEARCH = "search";

	private static final String _SIS_SWITCH = "mapListSwitchHelper";
	private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";

	/**
	 * Masked to the low 16 bits because the support fragment activity rejects request codes above
	 * 0xFFFF; the same code is matched in onActivityResult.
	 */
	private static final int _ANNOUNCES_DETAILS_LAUNCH_CODE = R.id.announcesdetails_root & 0x0000FFFF;

	public static Intent createIntent(final SearchModel pSearch, boolean pFromEngine, final Context pContext) {
		return new Intent(pContext, AnnounceSearchResultsActivity.class).putExtra(_EXTRA_SEARCH, pSearch).putExtra(
				_EXTRA_FROM_ENGINE, pFromEngine);
	}

	/**
	 * The map flag only takes effect when the search's universe gets a map.
	 */
	public static Intent createIntentForMapMode(final SearchModel pSearch, final Context pContext) {
		return createIntent(pSearch, false, pContext).putExtra(_EXTRA_SHOWMAP, true);
	}

	private ListView _announcesLV;
	private View _sortsView;
	private View _modalView;
	private View _modalLoadingView;
	private View _modalRetryView;
	private TextView _modalRetryTextView;
	private Button _modalEditCriteriaButton;
	private Button _modalRetryButton;
	private AnnounceSearchResultsAdapter _adapter;
	private SortsHelper _sortsHelper;
	private boolean _fromEngine;
	private AnnounceSearchResultsMapHelper _mapHelper;
	/**
	 * _mapHelper and _switchHelper stay null outside the program universe, so every use of them
	 * checks for null.
	 */
	private AnnounceMapListSwitchHelper _switchHelper;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.announcesearchresults_page);
		// find views
		_announcesLV = (ListView) findViewById(R.id.announcesearchresults_list);
		_sortsView = findViewById(R.id.announcesearchresults_sorts);
		_modalView = findViewById(R.id.announcesearchresults_modal);
		_modalLoadingView = findViewById(R.id.announcesearchresults_modal_loading);
		_modalRetryView = findViewById(R.id.announcesearchresults_modal_retry);
		_modalRetryButton = (Button) findViewById(R.id.announcesearchresults_modal_retry_button);
		_modalEditCriteriaButton = (Button) findViewById(R.id.announcesearchresults_modal_edit_search_button);
		_modalRetryTextView = (TextView) findViewById(R.id.announcesearchresults_modal_retry_text);
		// set listeners
		_modalRetryButton.setOnClickListener(this);
		_modalEditCriteriaButton.setOnClickListener(this);
		// create adapter
		_adapter = new AnnounceSearchResultsAdapter(this);
		// prepare
		if (savedInstanceState == null) {
			// extract search
			final SearchModel search = getIntent().getParcelableExtra(_EXTRA_SEARCH);
			// On a fresh launch the sort control starts at its own default direction, which is
			// pushed into the holder before the first search, and the loading overlay stays up
			// until the holder reports back.
			_sortsHelper = SortsHelper.getHelperForView(_sortsView, search.getUniverse(), this);
			_adapter.getAnnouncesHolder().setSearchAndOrderDirection(search, _sortsHelper.getOrderDirection(), false);
			showModalLoadingView();
		} else {
			// On recreation the order is reversed: the holder is rebuilt from its saved bundle,
			// and the sort control then takes the holder's saved direction.
			_adapter.getAnnouncesHolder().loadFromBundle(savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER), false);
			_sortsHelper = SortsHelper.getHelperForView(_sortsView, _adapter.getAnnouncesHolder().getSearch()
					.getUniverse(), this);
			_sortsHelper.setOrderDirection(_adapter.getAnnouncesHolder().getOrderDirection());
			hideModalView();
		}
		_announcesLV.setAdapter(_adapter);
		_announcesLV.setOnItemClickListener(_adapter);
		// map
		final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.announcesearchresults_map_fragment);
		// Only the program universe gets the map and the list switcher; the switcher starts in map
		// mode when the intent asked for it and restores its own saved bundle after recreation.
		if (_adapter.getAnnouncesHolder().getSearch().getUniverse() == UniverseModel.programUniverse) {
			_mapHelper = new AnnounceSearchResultsMapHelper(mapFragment.getMap(), _adapter.getAnnouncesHolder(), this,
					this);
			_switchHelper = new AnnounceMapListSwitchHelper(_announcesLV, mapFragment.getView(), getActionHelper(),
					getIntent().getBooleanExtra(_EXTRA_SHOWMAP, false),
					savedInstanceState != null ? savedInstanceState.getBundle(_SIS_SWITCH) : null, this);
		} else {
			mapFragment.getView().setVisibility(View.GONE);
		}
		// params
		_fromEngine = getIntent().getBooleanExtra(_EXTRA_FROM_ENGINE, false);
	}

	@Override
	protected void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
		if (pRequestCode == _ANNOUNCES_DETAILS_LAUNCH_CODE) {
			// A cancelled result, or an index outside the loaded announces, becomes -1 and is
			// still passed to the map helper; for example, index 25 with 20 loaded announces
			// becomes -1.
			int lastIndex = -1;
			if (pResultCode == RESULT_OK) {
				lastIndex = AnnouncesDetailsActivity.getLastAnnounceIndex(pData);
				if (lastIndex < 0 || lastIndex >= _adapter.getAnnouncesHolder().size())
					lastIndex = -1;
			}
			if (_mapHelper != null)
				_mapHelper.focusOnAnnounceAtIndex(lastIndex);
		} else {
			super.onActivityResult(pRequestCode, pResultCode, pData);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when the activity comes back from being stopped, such as after the
		// details screen.
		_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(_SIS_ANNOUNCES_HOLDER, _adapter.getAnnouncesHolder().saveToBundle(new Bundle()));
		if (_switchHelper != null)
			outState.putBundle(_SIS_SWITCH, _switchHelper.saveToBundle(new Bundle()));
	}

	@Override
	public void onActionClick(final ActionHelper pAction) {
		if (_switchHelper != null)
			_switchHelper.onActionClick(pAction);
	}

	@Override
	public void onAnnounceDetailsTap(final AnnounceModel pAnnounce, final AnnounceSearchResultsMapHelper pHelper) {
		// A map announce that is not among the loaded announces gives a negative index, and
		// nothing is opened.
		final int position = _adapter.getAnnouncesHolder().getAnnounceIndex(pAnnounce);
		if (position >= 0) {
			setEventData("announceAgencyId", TrackingHelper.getAnnounceAgencyTrackingId(pAnnounce));
			trackEvent("results_opening_announce_from_map");
			startActivityForResult(AnnouncesDetailsActivity.createIntent(position, _adapter.getAnnouncesHolder(), this),
					_ANNOUNCES_DETAILS_LAUNCH_CODE);
		}
	}

	public void onAnnounceItemClick(int position) {
		setEventData("announceAgencyId",
				TrackingHelper.getAnnounceAgencyTrackingId(_adapter.getAnnouncesHolder().getAnnounce(position)));
		trackEvent("results_opening_announce");
		startActivityForResult(AnnouncesDetailsActivity.createIntent(position, _adapter.getAnnouncesHolder(), this),
				_ANNOUNCES_DETAILS_LAUNCH_CODE);
	}

	/**
	 * Called by the adapter after each load. When rows are present, it scrolls toward the end
	 * while keeping the hinted first new row in view. When there are none, it shows the
	 * empty-results message and offers search editing only for searches that have an identifier.
	 */
	public void onNewAnnounces(int pFirstVisiblePosition) {
		if (_announcesLV.getCount() > 0) {
			_announcesLV.smoothScrollToPosition(_announcesLV.getCount(), pFirstVisiblePosition);
		} else {
			showModalRetryView(getString(R.string.announcesearchresults_none), _adapter.getAnnouncesHolder().getSearch()
					.getIdentifier() != null);
		}
		// The map is updated with true after a load, but with false from onMoreAnnounces.
		if (_mapHelper != null)
			_mapHelper.update(true);
	}

	@Override
	public void onClick(final View pV) {
		if (pV == _modalRetryButton) {
			// Retry asks the holder for more announces, the same request the trailing list row
			// makes.
			_adapter.retry();
		} else if (pV == _modalEditCriteriaButton) {
			_editSearch();
		}
	}

	@Override
	public void onSortsChanged(final SortsHelper pHelper) {
		trackEvent("results_sorting_announces");
		_adapter.changeSort(pHelper.getOrderDirection());
	}

	public void onMoreAnnounces() {
		trackEvent("results_loading_more_announces");
		if (_mapHelper != null)
			_mapHelper.update(false);
	}

	public void showModalLoadingView() {
		_setModalMode(true, false, false, null);
	}

	public void showModalRetryView(final String pMessage, final boolean pShouldEdit) {
		_setModalMode(false, true, pShouldEdit, pMessage);
	}

	public void hideModalView() {
		_setModalMode(false, false, false, null);
	}

	@Override
	public void onMapListSwitch(final AnnounceMapListSwitchHelper pHelper) {
		trackPageView();
	}

	@Override
	public String getPageViewKey() {
		// The page view key follows the switcher, so switching between map and list tracks as a
		// different page.
		return _switchHelper != null ? (_switchHelper.isMapShown() ? "results_viewing_map" : "results_viewing")
				: "results_viewing";
	}

	@Override
	public <Type> Type getEventData(String pKey, Class<Type> pType) {
		return "universeId".equals(pKey) ? U.get(TrackingHelper.getUniverseTrackingId(_adapter.getAnnouncesHolder()
				.getSearch().getUniverse()), pType) : super.getEventData(pKey, pType);
	}

	/**
	 * The loading and retry panes share one overlay, which is visible when either is on; the
	 * message is set even when null, which clears the text.
	 */
	private void _setModalMode(final boolean pLoading, final boolean pRetry, final boolean pEdit, final String pMessage) {
		final boolean visible = pLoading || pRetry;
		_modalView.setVisibility(visible ? View.VISIBLE : View.GONE);
		_modalLoadingView.setVisibility(pLoading ? View.VISIBLE : View.GONE);
		_modalRetryView.setVisibility(pRetry ? View.VISIBLE : View.GONE);
		_modalRetryTextView.setText(pMessage);
		_modalEditCriteriaButton.setVisibility(pEdit ? View.VISIBLE : View.GONE);
	}

	private void _editSearch() {
		// The activity finishes in every case; the search form reopens only for a search that has
		// an identifier and did not come from the engine.
		finish();
		if (_adapter.getAnnouncesHolder().getSearch().getIdentifier() != null && (!_fromEngine))
			startActivity(SearchFormActivity.createIntent(_adapter.getAnnouncesHolder().getSearch(), this));
	}
}
