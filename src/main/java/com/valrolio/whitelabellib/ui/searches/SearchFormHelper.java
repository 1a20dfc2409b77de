/*
 * SearchFormHelper binds one SearchModel to a set of per-criterion helpers, each owning a form
 * button and a request code. setCurrentSearch must run before any change callback, since those
 * write into _search. When a criterion helper reports a new value, the matching key is written
 * into the search, that helper is refreshed, and the listener is notified. setStyle only toggles
 * visibility between the sales and rents layout and the program layout. The two localities helpers
 * share one key, so either one can edit it.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.area.AreaCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalitiesCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms.NumberOfRoomsCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.propertytypes.PropertyTypesCriteriaHelper;

/**
 * Observes all five kinds of criterion helper, so each one reports its changes here.
 */
public class SearchFormHelper implements LocalitiesCriteriaHelper.Observer, PropertyTypesCriteriaHelper.Observer, PriceCriteriaHelper.Observer, AreaCriteriaHelper.Observer, NumberOfRoomsCriteriaHelper.Observer {

    public static interface Listener {
        void onUpdatedCriteria(SearchFormHelper helper);
    }
    public static enum Style {
        SalesAndRents,
        Programs
    }
    /**
     * Shared with the caller rather than copied, and null until setCurrentSearch is called.
     */
    private SearchModel _search;

    private final View _localitiesProgramView, _localitiesProgramSeparatorView, _localitiesFrameView;
    /**
     * One localities helper serves each layout, and both read and write AnnouncesLocalitiesKey.
     */
    private final LocalitiesCriteriaHelper _localitiesHelper, _localitiesProgramHelper;

    private final PropertyTypesCriteriaHelper _propertyTypesHelper;

    private final View _priceView, _priceSeparatorView;
    private final PriceCriteriaHelper _priceHelper;

    private final View _areaView, _areaSeparatorView;
    private final AreaCriteriaHelper _areaHelper;

    private final NumberOfRoomsCriteriaHelper _numberOfRoomsHelper;

    private final Listener _listener;

    public SearchFormHelper(View root, AppActivity activity, Listener listener) {
        _localitiesProgramView = root.findViewById(R.id.searchform_localities_program);
        _localitiesProgramSeparatorView = root.findViewById(R.id.searchform_localities_program_separator);
        
        _localitiesFrameView = root.findViewById(R.id.searchform_localities_frame);
        // Each helper's request code is its button id masked to the low 16 bits. For example, an
        // id of 0x7f0a0012 gives 0x0012, which is 18.
        _localitiesHelper = new LocalitiesCriteriaHelper(this, activity, (Button)root.findViewById(R.id.searchform_localities), R.id.searchform_localities & 0xffff);
        _localitiesProgramHelper = new LocalitiesCriteriaHelper(this, activity,(Button) _localitiesProgramView, R.id.searchform_localities_program & 0xffff);
        
        _propertyTypesHelper = new PropertyTypesCriteriaHelper(this, activity,(Button)root.findViewById(R.id.searchform_propertytypes), R.id.searchform_propertytypes & 0xffff);

        _priceView = root.findViewById(R.id.searchform_price);
        _priceSeparatorView = root.findViewById(R.id.searchform_price_separator);
        _priceHelper = new PriceCriteriaHelper(this, activity, (Button) _priceView, R.id.searchform_price & 0xffff);

        _areaView = root.findViewById(R.id.searchform_area);
        _areaSeparatorView = root.findViewById(R.id.searchform_area_separator);
        _areaHelper =   new AreaCriteriaHelper(this, activity, (Button) _areaView, R.id.searchform_area & 0xffff);

        _numberOfRoomsHelper = new NumberOfRoomsCriteriaHelper(this, activity, (Button) root.findViewById(R.id.searchform_number_of_rooms), R.id.searchform_number_of_rooms & 0xffff);

        _listener = listener;
        
    }
    
    
    /**
     * Offers the result to each helper in order and stops at the first one that returns true. The
     * method returns true only when every helper returned false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return !_localitiesHelper.onActivityResult(requestCode, resultCode, data)
             && !_localitiesProgramHelper.onActivityResult(requestCode, resultCode, data)
             && !_propertyTypesHelper.onActivityResult(requestCode, resultCode, data) 
             && !_priceHelper.onActivityResult(requestCode, resultCode, data)
             && !_areaHelper.onActivityResult(requestCode, resultCode, data)
             && !_numberOfRoomsHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: Programs shows the program localities button and its separator, and hides the
     * localities frame, price, area and their separators. Property types and number of rooms are
     * shown in both styles.
     */
    public void setStyle(Style style) {
        _localitiesFrameView.setVisibility(style == Style.SalesAndRents ? View.VISIBLE : View.GONE);
        _localitiesProgramSeparatorView.setVisibility(style == Style.Programs ? View.VISIBLE : View.GONE);
        _localitiesProgramView.setVisibility(style == Style.Programs ? View.VISIBLE : View.GONE);
        _priceView.setVisibility(style == Style.SalesAndRents ? View.VISIBLE : View.GONE);
        _priceSeparatorView.setVisibility(style == Style.SalesAndRents ? View.VISIBLE : View.GONE);
        _areaView.setVisibility(style == Style.SalesAndRents ? View.VISIBLE : View.GONE);
        _areaSeparatorView.setVisibility(style == Style.SalesAndRents ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes all five criteria from the new search, including its universe. A universe change
     * therefore needs another call, which the activity makes through _updateUniverse.
     */
    public void setCurrentSearch(SearchModel search) {

        _search = search;

        _updateLocalitiesCriteria();
        _updatePropertyTypesCriteria();
        _updatePriceCriteria();
        _updateAreaCriteria();
        _updateNumberOfRoomsCriteria();
    }


    /**
     * Each change callback writes the key, refreshes that button and then notifies the listener,
     * so the button shows the new value before the listener runs.
     */
    public void onLocalitiesCriteriaChange(LocalitiesCriteriaModel newCriteria, LocalitiesCriteriaHelper helper) {
        _search.setCriteria(SearchModel.AnnouncesLocalitiesKey, newCriteria);
        _updateLocalitiesCriteria();
        _listener.onUpdatedCriteria(this);
    }
    public void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel newCriteria, PropertyTypesCriteriaHelper helper) {
        _search.setCriteria(SearchModel.AnnouncesPropertyTypesKey, newCriteria);
        _updatePropertyTypesCriteria();
        _listener.onUpdatedCriteria(this);
    }
    public void onPriceCriteriaChange(PriceCriteriaModel newCriteria, PriceCriteriaHelper helper) {
        _search.setCriteria(SearchModel.AnnouncesPriceKey, newCriteria);
        _updatePriceCriteria();
        _listener.onUpdatedCriteria(this);
    }
    public void onAreaCriteriaChange(AreaCriteriaModel newCriteria, AreaCriteriaHelper helper) {
        _search.setCriteria(SearchModel.AnnouncesAreaKey, newCriteria);
        _updateAreaCriteria();
        _listener.onUpdatedCriteria(this);
    }

    public void onNumberOfRoomsCriteriaChange(NumberOfRoomsCriteriaModel newCriteria, NumberOfRoomsCriteriaHelper helper) {
        _search.setCriteria(SearchModel.AnnouncesNumberOfRoomsKey, newCriteria);
        _updateNumberOfRoomsCriteria();
        _listener.onUpdatedCriteria(this);
    }


    private void _updateLocalitiesCriteria() {
        // Both localities helpers get the same criteria, so they stay in sync whichever one is
        // visible.
        _localitiesHelper.update(_search.getClassedCriteria(SearchModel.AnnouncesLocalitiesKey, LocalitiesCriteriaModel.class), _search.getUniverse());
        _localitiesProgramHelper.update(_search.getClassedCriteria(SearchModel.AnnouncesLocalitiesKey, LocalitiesCriteriaModel.class), _search.getUniverse());
    }
    private void _updatePropertyTypesCriteria() {
        // Reads the criteria under its key as the given class and passes the current universe with
        // it; the other update methods follow the same pattern.
        _propertyTypesHelper.update(_search.getClassedCriteria(SearchModel.AnnouncesPropertyTypesKey, PropertyTypesCriteriaModel.class), _search.getUniverse());
    }
    private void _updatePriceCriteria() {
        _priceHelper.update(_search.getClassedCriteria(SearchModel.AnnouncesPriceKey, PriceCriteriaModel.class), _search.getUniverse());
    }
    private void _updateAreaCriteria() {
        _areaHelper.update(_search.getClassedCriteria(SearchModel.AnnouncesAreaKey, AreaCriteriaModel.class), _search.getUniverse());
    }
    private void _updateNumberOfRoomsCriteria() {
        _numberOfRoomsHelper.update(_search.getClassedCriteria(SearchModel.AnnouncesNumberOfRoomsKey, NumberOfRoomsCriteriaModel.class), _search.getUniverse());
    }
}
