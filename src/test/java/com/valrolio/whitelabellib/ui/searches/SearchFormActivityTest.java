/*
 * Tests the search form as a user fills it in. Criteria screens are started for a result and their
 * results are handed back through SearchFormTestCase. The universe buttons clear the criteria that
 * the new universe cannot keep. Launching starts the results screen and saves the search in
 * SearchesPreferences, as registered or as history. A new search asks for a name in a dialog. A
 * search opened for modification keeps its name and skips the dialog. The programs-on-map command
 * starts the results without saving anything.
 */
package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.area.AreaRangeFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceRangeFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.propertytypes.PropertyTypesChooserActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchFormActivityTest extends SearchFormTestCase {

    @Test
    public void changingTheUniverseClearsTheCriteriaThatItsSearchesCannotHave() throws Exception {
        // A new form starts on the sale universe with the universe buttons and the program button
        // showing. The price is empty and shows the "all" hint.
        SearchFormActivity form = openForm();
        assertEquals(View.VISIBLE, form.findViewById(R.id.searchform_universes).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.searchform_program).getVisibility());
        assertTrue(form.findViewById(R.id.searchform_sale).isSelected());
        assertEquals("", textOf(form, R.id.searchform_price));
        assertEquals(app().getString(R.string.search_price_all), ((Button) form.findViewById(R.id.searchform_price)).getHint());

        // Each criteria screen is opened for a result; confirming finishes it, and handBack
        // delivers its result to the form, which then summarises it. Only minimums are set here,
        // so the price and area summaries have no upper bound.
        PriceRangeFormActivity price = openFrom(form, R.id.searchform_price, PriceRangeFormActivity.class);
        ((EditText) price.findViewById(R.id.pricerangeform_min)).setText("200000");
        price.findViewById(R.id.pricerangeform_confirm).performClick();
        handBack(price, form);
        AreaRangeFormActivity area = openFrom(form, R.id.searchform_area, AreaRangeFormActivity.class);
        ((EditText) area.findViewById(R.id.arearangeform_min)).setText("50");
        area.findViewById(R.id.arearangeform_confirm).performClick();
        handBack(area, form);
        // performItemClick with a null view at position 0 picks the first property type, which the
        // form then summarises as "Appartements".
        PropertyTypesChooserActivity types = openFrom(form, R.id.searchform_propertytypes, PropertyTypesChooserActivity.class);
        ((ListView) types.findViewById(R.id.propertytypeschooser_list)).performItemClick(null, 0, 0);
        types.findViewById(R.id.propertytypeschooser_confirm).performClick();
        handBack(types, form);
        assertEquals("À partir de 200 000 €", textOf(form, R.id.searchform_price));
        assertEquals("À partir de 50 m²", textOf(form, R.id.searchform_area));
        assertEquals("Appartements", textOf(form, R.id.searchform_propertytypes));

        // Switching to rent drops the price set under sale but keeps the area and the property
        // types.
        form.findViewById(R.id.searchform_rent).performClick();
        assertTrue(form.findViewById(R.id.searchform_rent).isSelected());
        assertEquals("", textOf(form, R.id.searchform_price));
        assertEquals("À partir de 50 m²", textOf(form, R.id.searchform_area));
        assertEquals("Appartements", textOf(form, R.id.searchform_propertytypes));

        // Switching to program hides the price field, shows the program localities field, and also
        // clears the area and property types.
        form.findViewById(R.id.searchform_program).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.searchform_price).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.searchform_localities_program).getVisibility());
        assertEquals("", textOf(form, R.id.searchform_area));
        assertEquals("", textOf(form, R.id.searchform_propertytypes));
    }

    @Test
    public void aNamedSearchIsModifiedInItsUniverseAndLaunchedWithoutAskingItsName() throws Exception {
        loadWhiteLabel();
        // The search is built by hand with an identifier, a name, the rent universe and a price
        // from 0 to 900. createIntent(search, app()) opens the form on it. A minimum of 0 is
        // summarised as "Jusqu'à 900 €", with no lower bound.
        SearchModel search = new SearchModel();
        search.setIdentifier("s1");
        search.setName("Mon loyer");
        search.setUniverse(UniverseModel.rentUniverse);
        search.setCriteria("price", new PriceCriteriaModel(0, 900));
        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class, SearchFormActivity.createIntent(search, app())).setup().get();

        // For an existing search, the universe buttons are hidden, a label names the universe, and
        // the programs-on-map frame stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.searchform_universes).getVisibility());
        assertEquals("Votre recherche : Location", textOf(form, R.id.searchform_universe));
        assertEquals(View.GONE, form.findViewById(R.id.searchform_programs_on_map_frame).getVisibility());
        assertEquals("Jusqu'à 900 €", textOf(form, R.id.searchform_price));

        // No dialog was shown in this test, the results screen gets the search under its own name,
        // and exactly one registered search is stored.
        form.findViewById(R.id.searchform_launch).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Mon loyer", _launchedSearch(form).getName());
        assertEquals(1, SearchesPreferences.instance(app()).readAllSearches(true, false).size());
    }

    @Test
    public void anUnnamedSearchIsRegisteredUnderTheNameGiven() throws Exception {
        SearchFormActivity form = openForm();
        form.findViewById(R.id.searchform_launch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.register_name);
        Button confirm = (Button) dialog.findViewById(R.id.register_confirm);
        // A name of blanks leaves confirm disabled and starts nothing. "Mon T3 " with its trailing
        // space is launched and registered trimmed, as "Mon T3".
        name.setText("  ");
        assertFalse(confirm.isEnabled());
        assertNull(shadowOf(form).getNextStartedActivity());

        name.setText("Mon T3 ");
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Mon T3", _launchedSearch(form).getName());
        List<SearchModel> registered = SearchesPreferences.instance(app()).readAllSearches(true, false);
        assertEquals(1, registered.size());
        assertEquals("Mon T3", registered.get(0).getName());
    }

    @Test
    public void anUnnamedSearchThatIsNotRegisteredIsKeptAsHistory() throws Exception {
        SearchFormActivity form = openForm();
        form.findViewById(R.id.searchform_launch).performClick();
        // Cancelling the name dialog still launches the search, unnamed. readAllSearches(true,
        // false) returns the registered searches and (false, true) the history, so the search is
        // kept as history only.
        ShadowDialog.getLatestDialog().findViewById(R.id.register_cancel).performClick();

        assertNull(_launchedSearch(form).getName());
        assertEquals(0, SearchesPreferences.instance(app()).readAllSearches(true, false).size());
        assertEquals(1, SearchesPreferences.instance(app()).readAllSearches(false, true).size());
    }

    @Test
    public void allProgramsOnAMapOpenTheResultsInMapModeWithoutSavingASearch() throws Exception {
        SearchFormActivity form = openForm();
        // The programs-on-map frame appears only after the program universe is chosen.
        assertEquals(View.GONE, form.findViewById(R.id.searchform_programs_on_map_frame).getVisibility());
        form.findViewById(R.id.searchform_program).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.searchform_programs_on_map_frame).getVisibility());

        // The command opens the results in map mode with a program search holding a single
        // criterion. readAllSearches(true, true) is then empty, so neither a registered nor a
        // history search was saved.
        form.findViewById(R.id.searchform_programs_on_map).performClick();
        Intent results = shadowOf(form).getNextStartedActivity();
        assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getBooleanExtra("showMap", false));
        SearchModel search = results.getParcelableExtra("search");
        assertEquals(UniverseModel.programUniverse, search.getUniverse());
        assertEquals(1, search.getCriteriaByKeyMap().size());
        assertTrue(SearchesPreferences.instance(app()).readAllSearches(true, true).isEmpty());
    }

    /**
     * Takes the next started intent, so each call uses it up. It checks that the results screen
     * was started with "fromEngine" set, and returns the search passed under "search".
     */
    private static SearchModel _launchedSearch(SearchFormActivity form) {
        Intent results = shadowOf(form).getNextStartedActivity();
        assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getBooleanExtra("fromEngine", false));
        return results.getParcelableExtra("search");
    }
}
