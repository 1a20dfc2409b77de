/*
 * This screen edits or creates an announce search and launches its results. onCreate takes the
 * search from saved state or the intent extra, or else builds a new one with a fresh identifier
 * and the default universe. It then stamps the creation date and the master-identifier agencies
 * criteria. SearchFormHelper drives the criteria buttons and reports edits through
 * onUpdatedCriteria. UniverseCriteriaHelper reports universe switches, which clear incompatible
 * criteria and turn the search into a new unnamed one. Launching an unnamed search first goes
 * through the register dialog, whose callbacks save the search and open the results. When the
 * intent carries a search, the screen shows a universe label and hides the programs-on-map entry.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.universe.UniverseCriteriaHelper;

import java.util.Arrays;

/**
 * Serves as the click listener, the register dialog observer, the universe observer and the
 * criteria listener for the helpers it creates.
 */
public class SearchFormActivity
    extends AppActivity
    implements View.OnClickListener, SearchFormRegisterDialogHelper.Observer, UniverseCriteriaHelper.Observer, SearchFormHelper.Listener
{

    /**
     * Both keys share one string, but one is used in the saved-state bundle and the other in the
     * intent extras, so they never meet.
     */
    private static final String _SIS_SEARCH = "search";
    private static final String _EXTRA_SEARCH = "search";

    private View _launchSearchButton;
    
    private SearchFormHelper _formHelper;
    
    private View _programsOnMapFrameView;
    private View _programsOnMapButton;
    private View _programsChoiceView;
    private SearchFormRegisterDialogHelper _registerDialogHelper;
    private UniverseCriteriaHelper _universeHelper;

    /**
     * The search being edited. It is handed to _formHelper by reference, so criteria edits made
     * there land directly in this object.
     */
    private SearchModel _search;

    private TextView _universeView;

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchFormActivity.class);
    }
    public static Intent createIntent(SearchModel search, Context context) {
        return new Intent(context, SearchFormActivity.class).putExtra(_EXTRA_SEARCH, search);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithHeader(R.layout.searchform_page);

        _launchSearchButton = findViewById(R.id.searchform_launch);

        _programsOnMapFrameView = findViewById(R.id.searchform_programs_on_map_frame);
        _programsOnMapButton = findViewById(R.id.searchform_programs_on_map);

        _programsChoiceView = findViewById(R.id.searchform_programs_choice);

        _universeView = (TextView)findViewById(R.id.searchform_universe);

        _formHelper = new SearchFormHelper(findViewById(R.id.searchform_root), this, this);

        _universeHelper = new UniverseCriteriaHelper(this, findViewById(R.id.searchform_universes), (Button) findViewById(R.id.searchform_sale), (Button) findViewById(R.id.searchform_rent), (Button) findViewById(R.id.searchform_program));

        _launchSearchButton.setOnClickListener(this);
	    _programsOnMapButton.setOnClickListener(this);

        _registerDialogHelper = new SearchFormRegisterDialogHelper(this, this);

        Intent intent = getIntent();
        
        _search = intent.getParcelableExtra(_EXTRA_SEARCH);
        
        // An incoming search enables only its own universe, so it cannot be switched. Otherwise
        // every universe in the white label count map is enabled, and this branch expects the
        // holder to already hold a model.
        if (_search != null) {
            _universeHelper.setEnabledUniverses(Arrays.asList(_search.getUniverse()));
        } else {
        		_universeHelper.setEnabledUniverses(getWhiteLabelApp().getWhiteLabelHolder().get().getCountByUniverseMap().keySet());
        }

        // Saved state replaces the intent search so edits survive recreation. Enabled universes
        // were already set from the intent extra above, so restoring does not change them.
        if (savedInstanceState != null) {
            _search = savedInstanceState.getParcelable(_SIS_SEARCH);
        }

        if (_search == null) {
            _search = new SearchModel();
            _search.setIdentifier(SearchesPreferences.instance(this).generateSearchIdentifier());
            _search.setUniverse(_universeHelper.getDefaultUniverse());
        }

        // Runs on every onCreate, including after recreation, so the creation date and the
        // agencies criteria are always refreshed.
        _search.setCreationDate(System.currentTimeMillis());
        _search.setCriteria(SearchModel.AnnouncesMasterIdentifiersKey, new AgenciesCriteriaModel(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()));       

        _updateUniverse();

    }
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(_SIS_SEARCH, _search);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form helper sees the result first; super runs only when that call returns false.
        if (!_formHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(View view) {
    	
    	// An unnamed search opens the register dialog, which ends in onNoRegistrationIntent or
    	// onRegistrationIntent; both launch the search. A named search launches directly.
    	if (view == _launchSearchButton) {
            
            // first, registering at all?
            if (_search.getName() == null) {
                _registerDialogHelper.show(null);
            } else {
                _launchSearch();
            }
            
        } else if (view == _programsOnMapButton) {

            // Builds a separate program-universe search holding only the agencies criteria,
            // leaving _search untouched.
            SearchModel search = new SearchModel();
            search.setIdentifier(SearchesPreferences.instance(this).generateSearchIdentifier());
            search.setUniverse(UniverseModel.programUniverse);
            search.setCriteria(SearchModel.AnnouncesMasterIdentifiersKey, new AgenciesCriteriaModel(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()));
            
            startActivity(AnnounceSearchResultsActivity.createIntentForMapMode(search, this));
            trackEvent("search_engine_launching_all_map");
        
        } 
    }

    /**
     * Examples: sale to rent keeps property types and area but clears price. Sale to program
     * clears property types, price and area. Program to sale clears property types and price but
     * keeps area.
     */
    public void onUniverseCriteriaChange(UniverseModel newUniverse, UniverseCriteriaHelper helper) {

		boolean propertyTypeShouldBeRemoved = false;
		
		if (_search.getUniverse() == UniverseModel.programUniverse) {
			propertyTypeShouldBeRemoved = true;
		} else {
			propertyTypeShouldBeRemoved = newUniverse == UniverseModel.programUniverse;
		}
		
		if (propertyTypeShouldBeRemoved) {
        		_search.setCriteria(SearchModel.AnnouncesPropertyTypesKey, null);
		}
		
		_search.setUniverse(newUniverse);
		_search.setCriteria(SearchModel.AnnouncesPriceKey, null);
		
		if (newUniverse == UniverseModel.programUniverse) {
			_search.setCriteria(SearchModel.AnnouncesAreaKey, null);
		}
		
        // Pushes the new universe to the form and universe helpers before the name and identifier
        // are reset below.
        _updateUniverse();
        trackEvent("search_engine_modified_universe");
	            
        // the changed universe makes it a new, unnamed search
        _search.setName(null);
        _search.setIdentifier(SearchesPreferences.instance(this).generateSearchIdentifier());

    }

    private void _updateUniverse() {
        // The program universe uses the Programs layout; any other universe uses SalesAndRents.
        SearchFormHelper.Style style = _search.getUniverse() == UniverseModel.programUniverse ? SearchFormHelper.Style.Programs : SearchFormHelper.Style.SalesAndRents;
        // Derived from the original intent extra, not from _search, so a restored or
        // universe-changed search keeps the same mode.
        boolean classicEdition = getIntent().getParcelableExtra(_EXTRA_SEARCH) != null;
        // The programs-on-map entry appears only for a fresh search in the program universe.
        boolean showsProgramsOnMap = ! classicEdition && style == SearchFormHelper.Style.Programs;

        _formHelper.setStyle(style);
        _formHelper.setCurrentSearch(_search);
        
        _universeHelper.update(_search.getUniverse());

        _programsOnMapFrameView.setVisibility(showsProgramsOnMap ? View.VISIBLE : View.GONE);
        _programsChoiceView.setVisibility(showsProgramsOnMap ? View.VISIBLE : View.GONE);

       _universeView.setVisibility(classicEdition ? View.VISIBLE : View.GONE);

        if (classicEdition) {
            // Zero means no matching label; an unrecognized universe then hides the label view.
            int universeLabelResourceId = 0;

            if (_search.getUniverse() == UniverseModel.saleUniverse) {
                universeLabelResourceId = R.string.searchform_sale;
            } else if (_search.getUniverse() == UniverseModel.rentUniverse) {
                universeLabelResourceId = R.string.searchform_rent;
            } else if (_search.getUniverse() == UniverseModel.programUniverse) {
                universeLabelResourceId = R.string.searchform_program;
            }

            if (universeLabelResourceId != 0) {
                _universeView.setText(getString(R.string.searchform_your_search_x, getString(universeLabelResourceId)));
            } else {
                _universeView.setVisibility(View.GONE);
            }
        }


    }

    private void _launchSearch() {
        // Every launch saves the search, named or not, before opening the results.
        SearchesPreferences.instance(this).save(_search);
        startActivity(AnnounceSearchResultsActivity.createIntent(_search, true, this));
        trackEvent("search_engine_launching_search");
    }

    public void onNoRegistrationIntent(SearchFormRegisterDialogHelper helper) {
        _launchSearch();
    }
    public void onRegistrationIntent(String name, SearchFormRegisterDialogHelper helper) {
        // The name is set before _launchSearch so the saved search carries it.
        _search.setName(name);
        _launchSearch();
        trackEvent("search_engine_named_search");
    }
    
    public String getPageViewKey() {
        return "search_engine_viewing";
    }

    @SuppressWarnings("unchecked")
	public<Type> Type getEventData(String key, Class<Type> klass) {
    	    	// Answers "universeId" from the current search's universe, converted to the
    	    	// requested class; other keys go to the superclass.
    	    	if ("universeId".equals(key)) {
    			return U.get(TrackingHelper.getUniverseTrackingId(_search.getUniverse()), klass);
    		} else {
	            return super.getEventData(key, klass);
    		}
    }

    /**
     * Criteria edits made in the form helper only trigger tracking here, because they were already
     * written into the shared search.
     */
    public void onUpdatedCriteria(SearchFormHelper helper) {
        trackEvent("search_engine_modified_criteria");
    }

}
