/*
 * Lets the user pick one locality from a server-side list that is queried again whenever the
 * search text or the ads-only checkbox changes, and returns the tapped locality as the activity
 * result. createIntent packs the current locality, the banned localities and the universe.
 * onCreate turns them into the initial text, the adapter's banned list and a reusable SearchModel.
 * _reloadData rebuilds the full-text criterion and launches GetLocalitiesWebClient, whose
 * callbacks replace the adapter contents. The fetched list and the typed text survive recreation
 * through the saved-instance bundle, so a restored screen only queries again when its restored
 * list is empty.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetLocalitiesWebClient;
import com.valrolio.core.webclients.GetLocalitiesWebClientListener;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalityChooserActivity extends AppActivity
		implements
			TextWatcher,
			AdapterView.OnItemClickListener,
			GetLocalitiesWebClientListener,
			CompoundButton.OnCheckedChangeListener
{
	/**
	 * A null banned list becomes an empty one. The list is copied into an ArrayList because the
	 * parcelable-list extra requires that type.
	 */
	public static Intent createIntent(final LocalityModel locality, final List<LocalityModel> bannedLocalities, final UniverseModel universe, final Context context)
	{
		final List<LocalityModel> actualBannedLocalities = U.defaultValue(bannedLocalities, Collections.<LocalityModel>emptyList());
		return new Intent(context, LocalityChooserActivity.class)
		.putExtra(_EXTRA_LOCALITY, locality)
		.putParcelableArrayListExtra(_EXTRA_BANNED_LOCALITIES, new ArrayList<LocalityModel>(actualBannedLocalities))
		.putExtra(_EXTRA_UNIVERSE, universe);
	}

	/**
	 * The locality key holds both the locality handed in and the one returned, so this getter
	 * works on the result intent built in onItemClick.
	 */
	public static LocalityModel getLocalityFromIntent(final Intent intent)
	{
		return intent.getParcelableExtra(_EXTRA_LOCALITY);
	}

	private static final String			_EXTRA_LOCALITY						= "locality";
	private static final String			_EXTRA_BANNED_LOCALITIES			= "bannedLocalities";
	private static final String			_EXTRA_UNIVERSE						= "universe";
	private static final String			_SIS_FULLTEXT						= "fullText";
	private static final String			_SIS_LOCALITIES						= "localities";
	private ListView					_listView;
	private EditText					_searchText;
	private CheckBox					_withAdsOnlyLocalitiesView;
	/**
	 * Reused for every request: the universe and master-identifier criteria are set once in
	 * onCreate, and only the full-text criterion is replaced on each reload.
	 */
	private final SearchModel			_localitiesSearch					= new SearchModel();
	private final GetLocalitiesWebClient _localitiesClient					= new GetLocalitiesWebClient(this, this);
	private final LocalitiesAdapter		_localitiesAdapter					= new LocalitiesAdapter(this);
	private List<LocalityModel>			_bannedLocalities;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.localitychooser_page);
		_listView = (ListView) findViewById(R.id.localitychooser_list);
		_searchText = (EditText) findViewById(R.id.localitychooser_search);
		_withAdsOnlyLocalitiesView = (CheckBox) findViewById(R.id.localitychooser_with_ads_only);
		_withAdsOnlyLocalitiesView.setOnCheckedChangeListener(this);
		String initialText = null;
		if (savedInstanceState != null)
		{
			initialText = savedInstanceState.getString(_SIS_FULLTEXT);
			// Restores the list fetched before recreation, so the empty check at the end of
			// onCreate skips a new request.
			_localitiesAdapter.setLocalities(savedInstanceState.getParcelableArrayList(_SIS_LOCALITIES));
		}
		else
		{
			final LocalityModel editedLocality = getIntent().getParcelableExtra(_EXTRA_LOCALITY);
			if (editedLocality != null)
			{
				initialText = editedLocality.getName();
			}
		}
		_bannedLocalities = getIntent().getParcelableArrayListExtra(_EXTRA_BANNED_LOCALITIES);
		_localitiesAdapter.setBannedLocalities(_bannedLocalities);
		_localitiesSearch.setUniverse(getIntent().getParcelableExtra(_EXTRA_UNIVERSE));
		_localitiesSearch.setCriteria(SearchModel.LocalitiesMasterIdentifiersKey, new AgenciesCriteriaModel(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()));
		// The text is set before the text watcher is registered, so filling it here does not fire
		// afterTextChanged; the first query, if any, comes from the explicit reload below.
		_searchText.setText(initialText);
		_listView.setAdapter(_localitiesAdapter);
		_listView.setOnItemClickListener(this);
		_searchText.addTextChangedListener(this);
		if (_localitiesAdapter.isEmpty())
		{
			_reloadData();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(_SIS_FULLTEXT, _searchText.getText().toString());
		outState.putParcelableArrayList(_SIS_LOCALITIES, new ArrayList<LocalityModel>(_localitiesAdapter.getLocalities()));
	}

	@Override
	public void afterTextChanged(final Editable s)
	{
		_reloadData();
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		// Nothing to do
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		// Nothing to do
	}

	@Override
	public void onItemClick(final AdapterView<?> parentView, final View view, final int position, final long id)
	{
		// Copying the launch intent keeps its banned-localities and universe extras and overwrites
		// only the locality extra with the tapped item.
		final Intent resultIntent = new Intent(getIntent());
		final LocalityModel locality = _localitiesAdapter.getItem(position);
		resultIntent.putExtra(_EXTRA_LOCALITY, locality);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onRetrievedLocalities(final List<LocalityModel> localities, final GetLocalitiesWebClient webClient)
	{
		_localitiesAdapter.setLocalities(localities);
	}

	@Override
	public void onWebClientException(final Exception exception, final WebClient< ? , ? > client)
	{
		// A failed request shows an empty list rather than the previous results.
		_localitiesAdapter.setLocalities(Collections.<LocalityModel>emptyList());
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		_reloadData();
	}

	@Override
	public String getPageViewKey()
	{
		return "search_criteria_viewing";
	}

	private void _reloadData()
	{
		// Text that U.filterString maps to null produces a null full-text criterion, which
		// replaces any previous one in the reused search.
		final String fullText = U.filterString(_searchText.getText().toString());
		FullTextCriteriaModel fullTextCriteria;
		if (fullText != null)
		{
			fullTextCriteria = new FullTextCriteriaModel(fullText);
		}
		else
		{
			fullTextCriteria = null;
		}
		final GetLocalitiesWebClient.Mode localitiesMode;
		if (_withAdsOnlyLocalitiesView.isChecked())
		{
			localitiesMode = GetLocalitiesWebClient.Mode.WithAdsOnly;
		}
		else
		{
			localitiesMode = GetLocalitiesWebClient.Mode.WithAdsCount;
		}
		_localitiesSearch.setCriteria(SearchModel.LocalitiesFullTextKey, fullTextCriteria);
		// A launch failure is only logged, and the adapter is left unchanged here.
		try
		{
			_localitiesClient.launch(_localitiesSearch, localitiesMode, getWhiteLabelApp().getPlatform());
		}
		catch (final Exception e)
		{
			CLog.e("LocalityChooserActivity: Cannot search for locality", e);
		}
	}
}
