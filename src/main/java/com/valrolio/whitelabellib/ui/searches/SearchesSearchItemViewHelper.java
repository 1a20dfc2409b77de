/*
 * Binds one search row. It shows the search's universe icon, its name or property types, its
 * localities, price and area, and its count of new results, and it turns gestures on two areas
 * into open, modify and delete requests to an Observer. getHelper keeps one helper per row view in
 * the view's tag, so recycled rows reuse the child views already looked up. update() both redraws
 * the row and records which search the row now shows, and observers read that search back through
 * getSearch.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class SearchesSearchItemViewHelper implements View.OnClickListener, View.OnLongClickListener
{
    //region Embedded types
    public static interface Observer
    {
        public void onOpenSearchIntent(SearchesSearchItemViewHelper sender);
        public void onModifySearchIntent(SearchesSearchItemViewHelper sender);
        public void onDeleteSearchIntent(SearchesSearchItemViewHelper sender);
    }
    //endregion

    //region Private fields
    private final Context _context;
    private final View _openView;
    private final View _modifyView;
    private final ImageView _universeView;
    private final TextView _nameOrPropertyTypesView;
    private final TextView _localityView;
    private final TextView _priceOrAreaView;
    private final TextView _newCountView;
    private Observer _observer;
    private SearchModel _search;
    //endregion

    //region Initialization
    public static SearchesSearchItemViewHelper getHelper(View view)
    {
        // The tag is keyed by R.id.search_item. The first call for a view creates the helper and
        // stores it there, and later calls return the stored one.
        SearchesSearchItemViewHelper helper = (SearchesSearchItemViewHelper)view.getTag(R.id.search_item);
        if (helper == null)
        {
            helper = new SearchesSearchItemViewHelper(view);
            view.setTag(R.id.search_item, helper);
        }
        return helper;
    }

    public SearchesSearchItemViewHelper(View view)
    {
        _context = view.getContext();
        _openView = view.findViewById(R.id.search_open);
        _modifyView = view.findViewById(R.id.search_modify);
        _universeView = (ImageView)view.findViewById(R.id.search_universe);
        _nameOrPropertyTypesView = (TextView)view.findViewById(R.id.search_name_or_propertytypes);
        _localityView = (TextView)view.findViewById(R.id.search_locality);
        _priceOrAreaView = (TextView)view.findViewById(R.id.search_price_or_area);
        _newCountView = (TextView)view.findViewById(R.id.search_new_count);

        // The open area takes both clicks and long clicks. The modify area takes only clicks.
        _openView.setOnClickListener(this);
        _openView.setOnLongClickListener(this);
        _modifyView.setOnClickListener(this);
    }
    //endregion

    //region Public methods
    public void update(SearchModel search)
    {
        // The universe is compared by reference against the shared UniverseModel instances. Any
        // other universe clears the icon with resource 0.
        if (search.getUniverse() == UniverseModel.saleUniverse)
            _universeView.setImageResource(R.drawable.t_search_sale_icn);

        else if (search.getUniverse() == UniverseModel.rentUniverse)
            _universeView.setImageResource(R.drawable.t_search_rent_icn);

        else if (search.getUniverse() == UniverseModel.programUniverse)
            _universeView.setImageResource(R.drawable.t_search_program_icn);

        else
            _universeView.setImageResource(0);

        // A named search shows its name. An unnamed one shows its property-types criterion, with
        // R.string.search_propertytypes_all passed as the alternative text.
        if (search.getName() != null)
        {
            _nameOrPropertyTypesView.setText(search.getName());
        }
        else
        {
            _nameOrPropertyTypesView.setText(U.defaultValue(
                    F.format(
                            search.getClassedCriteria(SearchModel.AnnouncesPropertyTypesKey, PropertyTypesCriteriaModel.class)
                            , _context)
                    , _context.getString(R.string.search_propertytypes_all)));
        }
        // The localities criterion is shown, with R.string.search_localities_all passed as the
        // alternative text.
        _localityView.setText(U.defaultValue(
                F.format(
                        search.getClassedCriteria(SearchModel.AnnouncesLocalitiesKey, LocalitiesCriteriaModel.class)
                        , _context)
                , _context.getString(R.string.search_localities_all)));
        // The price and area criteria are passed together with the bullet separator string, and
        // R.string.search_none is passed as the alternative text.
        _priceOrAreaView.setText(U.defaultValue(
                     U.formatStrings(_context.getString(R.string.separators_bullet)
                     , F.format(search.getClassedCriteria(SearchModel.AnnouncesPriceKey, PriceCriteriaModel.class), _context)
                     , F.format(search.getClassedCriteria(SearchModel.AnnouncesAreaKey, AreaCriteriaModel.class), _context)
                     )
                , _context.getString(R.string.search_none)));

        // The selected state marks rows that have new results, so the layout can style them
        // differently.
        int newCount = search.getNewCount();
        _newCountView.setSelected(newCount > 0);

        // Zero or negative counts show the ellipsis string resource instead of a number.
        if (newCount > 0)
            _newCountView.setText(String.valueOf(newCount));
        else
            _newCountView.setText(R.string.special_ellipsis_floating);

        // The search is stored only after the views are filled. Before the first update, getSearch
        // returns null.
        _search = search;
    }

    public SearchModel getSearch()
    {
        return _search;
    }

    public void setObserver(Observer observer)
    {
        _observer = observer;
    }
    //endregion

    //region Implementation of View.OnClickListener
    @Override
    public void onClick(View view)
    {
        // Clicks are ignored while no observer is set.
        if (_observer != null)
        {
            if (view == _openView)
                _observer.onOpenSearchIntent(this);

            else if (view == _modifyView)
                _observer.onModifySearchIntent(this);
        }
    }
    //endregion

    //region Implementation of View.OnLongClickListener
    @Override
    public boolean onLongClick(View view)
    {
        // Returning true consumes the long press, so no click follows it. Without an observer it
        // returns false and the system handles the press as usual.
        boolean ret = false;
        if (_observer != null)
        {
            if (view == _openView)
            {
                _observer.onDeleteSearchIntent(this);
                ret = true;
            }
        }
        return ret;
    }
    //endregion
}
