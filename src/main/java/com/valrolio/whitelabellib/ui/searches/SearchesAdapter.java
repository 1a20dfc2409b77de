/*
 * Supplies a ListView with up to two sections, registered searches and history. Each section is a
 * header row followed by its searches, newest first, and is left out entirely when it has no
 * searches. reload() reads both lists from SearchesPreferences and computes each section's header
 * position, first-search position and the total row count. getItemViewType, getItem and getView
 * all map a list position through these values. Until reload runs the count is zero, so the list
 * shows nothing. Row gestures come back from SearchesSearchItemViewHelper and are passed to the
 * Observer as the row's SearchModel.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchesAdapter extends BaseAdapter implements SearchesSearchItemViewHelper.Observer
{
    //region Embedded types
    public static interface Observer
    {
        /**
         * Each method receives the search that the row's helper was last bound to.
         */
        public void onOpenSearchIntent(SearchModel sender);
        public void onModifySearchIntent(SearchModel sender);
        public void onDeleteSearchIntent(SearchModel sender);
    }
    //endregion

    //region Constants
    private static final int _TYPE_REGISTERED_HEADER = 0;
    /**
     * The type values run from 0 to 3 to match getViewTypeCount, which returns _TYPE_MAX. ListView
     * uses these values to keep header and search views in separate recycle pools.
     */
    private static final int _TYPE_REGISTERED_SEARCH = 1;
    private static final int _TYPE_HISTORICAL_HEADER = 2;
    private static final int _TYPE_HISTORICAL_SEARCH = 3;
    private static final int _TYPE_MAX = 4;
    //endregion

    //region Private fields
    public Comparator<SearchModel> YoungestSearchModelFirstComparator = new Comparator<SearchModel>()
    {
        public int compare(SearchModel lhs, SearchModel rhs)
        {
            // The arguments are swapped (rhs before lhs) so that larger creation dates sort first.
            // Long.compare avoids the overflow that subtracting two long values could cause.
            return Long.compare(rhs.getCreationDate(), lhs.getCreationDate());
        }
    };
    private final Observer _observer;
    private final Context _context;
    /**
     * The total is one header plus that section's searches, for each non-empty section.
     */
    private int _count;
    private final List<SearchModel> _registeredSearches;
    private final List<SearchModel> _historicalSearches;
    /**
     * Each of these positions is -1 when its section is empty, so no real position matches it.
     */
    private int _registeredHeaderPosition;
    private int _registeredSearchesStart;
    private int _historicalHeaderPosition;
    private int _historicalSearchesStart;
    //endregion

    //region Initialization
    public SearchesAdapter(Observer observer, Context context)
    {
        _registeredSearches = new ArrayList<>();
        _historicalSearches = new ArrayList<>();

        _observer = observer;
        _context = context;
        _count = 0;
    }
    //endregion

    //region Public methods
    public List<SearchModel> getSearches()
    {
        // Returns the adapter's own list of registered searches, which reload clears and refills.
        return _registeredSearches;
    }
    //endregion

    //region Implementation of BaseAdapter
    @Override
    public int getCount()
    {
        return _count;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Header rows are disabled so they cannot be selected or clicked.
        int itemType = getItemViewType(position);
        return (itemType == _TYPE_REGISTERED_SEARCH) || (itemType == _TYPE_HISTORICAL_SEARCH);
    }

    @Override
    public Object getItem(int position)
    {
        // Headers return fixed strings. A position outside every range returns null.
        Object item = null;
        switch (getItemViewType(position))
        {
            case _TYPE_REGISTERED_HEADER:
                item = "Registered";
                break;
            case _TYPE_REGISTERED_SEARCH:
                item = _registeredSearches.get(position - _registeredSearchesStart);
                break;
            case _TYPE_HISTORICAL_HEADER:
                item = "History";
                break;
            case _TYPE_HISTORICAL_SEARCH:
                item = _historicalSearches.get(position - _historicalSearchesStart);
                break;
        }
        return item;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Headers are checked first, then the search ranges. Example with 2 registered and 3
        // historical searches: header 0, searches 1–2, history header 3, searches 4–6, count 7.
        // Position 5 is a historical search at index 5 − 4 = 1. For an empty section the start is
        // -1 and the size 0, so its range is empty.
        return (position == _registeredHeaderPosition) ? _TYPE_REGISTERED_HEADER
                : (position == _historicalHeaderPosition) ? _TYPE_HISTORICAL_HEADER
                : ((position >= _registeredSearchesStart) && (position < _registeredSearchesStart + _registeredSearches.size())) ? _TYPE_REGISTERED_SEARCH
                : ((position >= _historicalSearchesStart) && (position < _historicalSearchesStart + _historicalSearches.size())) ? _TYPE_HISTORICAL_SEARCH : -1;
    }

    @Override
    public int getViewTypeCount()
    {
        return _TYPE_MAX;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they change whenever reload reorders or resizes the
        // sections.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);

        // Reusing convertView works because ListView passes back only views of the same type.
        // Header and search layouts never mix.
        if ((viewType == _TYPE_REGISTERED_HEADER) || (viewType == _TYPE_HISTORICAL_HEADER))
            convertView = _prepareHeaderView(convertView, viewType);

        else if ((viewType == _TYPE_REGISTERED_SEARCH) || (viewType == _TYPE_HISTORICAL_SEARCH))
            convertView = _prepareSearchView(convertView, position);

        return convertView;
    }
    //endregion

    //region Implementation of SearchesSearchItemViewHelper.Observer
    @Override
    public void onOpenSearchIntent(SearchesSearchItemViewHelper sender)
    {
        if (_observer != null)
            _observer.onOpenSearchIntent(sender.getSearch());
    }

    @Override
    public void onModifySearchIntent(SearchesSearchItemViewHelper sender)
    {
        if (_observer != null)
            _observer.onModifySearchIntent(sender.getSearch());
    }

    @Override
    public void onDeleteSearchIntent(SearchesSearchItemViewHelper sender)
    {
        if (_observer != null)
            _observer.onDeleteSearchIntent(sender.getSearch());
    }
    //endregion

    //region Internal methods
    public void reload()
    {
        // Each call replaces both lists completely; nothing from the earlier read is kept.
        SearchesPreferences preferences = SearchesPreferences.instance(_context);

        _registeredSearches.clear();
        // The first read fills the registered section and the second fills the history section.
        // Each is then sorted newest first.
        _registeredSearches.addAll(preferences.readAllSearches(true, false));
        Collections.sort(_registeredSearches, YoungestSearchModelFirstComparator);

        _historicalSearches.clear();
        _historicalSearches.addAll(preferences.readAllSearches(false, true));
        Collections.sort(_historicalSearches, YoungestSearchModelFirstComparator);

        // Fill indexes and count.
        _count = 0;
        // Positions are assigned in order: registered header, registered searches, then history.
        // With no registered searches, the history header lands at 0.
        if (_registeredSearches.size() > 0)
        {
            _registeredHeaderPosition = _count;
            _count += 1;

            _registeredSearchesStart = _count;
            _count += _registeredSearches.size();
        }
        else
            _registeredHeaderPosition = _registeredSearchesStart = -1;

        if (_historicalSearches.size() > 0)
        {
            _historicalHeaderPosition = _count;
            _count += 1;

            _historicalSearchesStart = _count;
            _count += _historicalSearches.size();
        }
        else
            _historicalHeaderPosition = _historicalSearchesStart = -1;

        // Makes the ListView query the count and the rows again, using the new positions.
        notifyDataSetChanged();
    }

    private View _prepareHeaderView(View convertView, int viewType)
    {
        // A new row is inflated only when there is no recycled view to fill.
        if (convertView == null)
            convertView = LayoutInflater.from(_context).inflate(R.layout.searches_header_item, null);

        // The zero defaults stay only for a non-header type, which getView never passes in.
        int iconResId = 0;
        int titleResId = 0;

        if (viewType == _TYPE_REGISTERED_HEADER)
        {
            iconResId = R.drawable.t_magnifier22_icn;
            titleResId = R.string.searches_registered;
        }
        else if (viewType == _TYPE_HISTORICAL_HEADER)
        {
            iconResId = R.drawable.t_clock30_icn;
            titleResId = R.string.searches_history;
        }

        // The helper is cached in the view's tag, so child lookups happen once per inflated view.
        SearchesSectionHeaderPartHelper helper = SearchesSectionHeaderPartHelper.getHelper(convertView);
        helper.update(iconResId, titleResId);

        return convertView;
    }

    private View _prepareSearchView(View convertView, int position)
    {
        SearchModel search = null;
        if (convertView == null)
            convertView = LayoutInflater.from(_context).inflate(R.layout.searches_search_item, null);

        // The search index is the position minus the section start, as in getItem.
        if (_isRegisteredSearchPosition(position))
            search = _registeredSearches.get(position - _registeredSearchesStart);
        else if (_isHistoricalSearchPosition(position))
            search = _historicalSearches.get(position - _historicalSearchesStart);

        // If the position matches no section, the view is returned without being bound.
        if (search != null)
        {
            SearchesSearchItemViewHelper helper = SearchesSearchItemViewHelper.getHelper(convertView);
            // The observer is set on every bind, so recycled rows always report to this adapter.
            helper.setObserver(this);
            helper.update(search);
        }

        return convertView;
    }

    private boolean _isRegisteredSearchPosition(int position)
    {
        return ((position >= _registeredSearchesStart) && (position < _registeredSearchesStart + _registeredSearches.size()));
    }

    private boolean _isHistoricalSearchPosition(int position)
    {
        return ((position >= _historicalSearchesStart) && (position < _historicalSearchesStart + _historicalSearches.size()));
    }
    //endregion
}
