/*
 * Lists the user's searches, or shows an empty view when there are none, and turns open, modify
 * and delete gestures on rows into tracking events and navigation. The adapter and the delete
 * dialog helper are created with the activity as their observer. Deletion waits for the dialog,
 * and only a confirmation removes the search from SearchesPreferences. While started, the activity
 * listens to SearchesPreferences and asks it to update counts. A count update, a restart or a
 * deletion all rebuild the list through _reload.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

public class SearchesActivity extends AppActivity implements View.OnClickListener, SearchesAdapter.Observer, DeleteSearchDialogHelper.Observer, SearchesPreferencesObserver
{
    //region Constants
    private static final String _EXTRA_FROM_NOTIFICATION = "fromNotification";
    //endregion

    //region Statics
    public static Intent createIntent(boolean fromNotification, Context context)
    {
        // The flag lets onCreate tell a notification launch apart from other launches.
        return new Intent(context, SearchesActivity.class)
                .putExtra(_EXTRA_FROM_NOTIFICATION, fromNotification);
    }
    //endregion

    //region Private fields
    private final DeleteSearchDialogHelper _deleteDialogHelper = new DeleteSearchDialogHelper(this, this);
    /**
     * Like the delete helper above, the adapter is built in a field initializer with this activity
     * as observer and context, before onCreate runs.
     */
    private final SearchesAdapter _searchesAdapter = new SearchesAdapter(this, this);
    private Button _newSearchButton;
    private ListView _listView;
    private View _emptyView;
    //endregion

    //region Overriding of Activity / Protected methods
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.searches_page);

        _newSearchButton = (Button)findViewById(R.id.searches_new);
        _listView = (ListView)findViewById(R.id.searches_list);
        _emptyView = findViewById(R.id.searches_empty);
        // The announce count from the white-label holder is formatted into the first tip text.
        final int count=getWhiteLabelApp().getWhiteLabelHolder().get().getAnnouncesCount();
        ((TextView)findViewById(R.id.searches_tips1)).setText(getString(R.string.searches_tips_1,count));

        _listView.setAdapter(_searchesAdapter);
        _newSearchButton.setOnClickListener(this);

        // This is the first load. Later loads come from onRestart, confirmed deletions and count
        // updates.
        _reload();

        // Checking savedInstanceState for null means that recreating an activity opened from a
        // notification does not log the opening a second time.
        if (getIntent().getBooleanExtra(_EXTRA_FROM_NOTIFICATION, false) && (savedInstanceState == null))
        {
            trackEvent("notification_opening_searches");
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Searches may have changed while the activity was stopped, for example after the search
        // form was used. onCreate already loaded them on first start, and onRestart does not run
        // then.
        _reload();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The observer is added before updateCounts, so the count-update callback can reach this
        // activity and reload the list.
        SearchesPreferences.instance(this).addObserver(this);
        SearchesPreferences.instance(this).updateCounts(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Balances onStart, so a stopped activity gets no count callbacks.
        SearchesPreferences.instance(this).removeObserver(this);
    }
    //endregion

    //region Implementation of AppActivity
    @Override
    public String getPageViewKey()
    {
        return "searches_viewing";
    }
    //endregion

    //region Implementation of View.OnClickListener
    @Override
    public void onClick(View view)
    {
        if (view == _newSearchButton)
        {
            trackEvent("searches_opening_engine");
            startActivity(SearchFormActivity.createIntent(this));
        }
    }
    //endregion

    //region Implementation of SearchesAdapter.Observer
    @Override
    public void onOpenSearchIntent(SearchModel search)
    {
        // The universe id is set before trackEvent so the event carries it. Named and unnamed
        // searches are logged under different event keys. The same pattern repeats in the modify,
        // delete and deletion-confirmed handlers.
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(search.getUniverse()));

        if (search.getName() != null)
            trackEvent("searches_opening_user_search");
        else
            trackEvent("searches_opening_history_search");

        startActivity(AnnounceSearchResultsActivity.createIntent(search, false, this));
    }

    @Override
    public void onModifySearchIntent(SearchModel search)
    {
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(search.getUniverse()));

        if (search.getName() != null)
            trackEvent("searches_modifying_user_search");
        else
            trackEvent("searches_modifying_history_search");

        startActivity(SearchFormActivity.createIntent(search, this));
    }

    @Override
    public void onDeleteSearchIntent(SearchModel search)
    {
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(search.getUniverse()));

        if (search.getName() != null)
            trackEvent("searches_deleting_user_search");
        else
            trackEvent("searches_deleting_history_search");

        // Nothing is deleted yet. The helper holds the search and hands it back through getSearch
        // in its confirm or cancel callback.
        _deleteDialogHelper.showDialogFor(search);
    }
    //endregion

    //region Implementation of DeleteSearchDialogHelper.Observer
    @Override
    public void onConfirmedDeletion(DeleteSearchDialogHelper sender)
    {
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(sender.getSearch().getUniverse()));

        if (sender.getSearch().getName() != null)
            trackEvent("searches_deleted_user_search");
        else
            trackEvent("searches_deleted_history_search");

        // The list is reloaded right after deleting; otherwise the deleted row would stay visible.
        SearchesPreferences.instance(this).deleteSearch(sender.getSearch());
        _reload();
    }

    /**
     * Cancelling changes no stored data, so the list is left as it is.
     */
    @Override
    public void onCancelledDeletion(DeleteSearchDialogHelper sender)
    {
    }
    //endregion

    //region Implementation of SearchesPreferencesObserver
    @Override
    public void onUpdatedSearchesCounts()
    {
        // New counts are shown by rebuilding all rows from preferences.
        _reload();
    }
    //endregion

    //region Private methods
    private void _reload()
    {
        _searchesAdapter.reload();
        // Exactly one of the list and the empty view is visible after each reload.
        boolean thereIsSearches = !_searchesAdapter.isEmpty();

        _listView.setVisibility(thereIsSearches ? View.VISIBLE : View.GONE);
        _emptyView.setVisibility(!thereIsSearches ? View.VISIBLE : View.GONE);
    }
    //endregion
}
