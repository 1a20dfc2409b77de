/*
 * Tests the list of saved searches. Searches are written straight to SearchesPreferences with
 * saveSearch, then SearchesActivity is started and its adapter rows are read one by one. The
 * adapter mixes headers with searches: a registered header and the named searches, then a history
 * header and the unnamed ones. Each group is sorted newest first by creation date, so the row
 * positions follow from the dates saved. New-announce counts come in after the screen starts, so
 * the first test polls with waitUntil before it reads them.
 */
package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchesActivityTest extends AppTestCase {

    /** Saves a search as the search form does: under a new identifier, with the white label's master and the given criteria. */
    public static SearchModel saveSearch(String name, UniverseModel universe, long creationDate, long readDate, Object... keysAndCriteria) {
        SearchesPreferences preferences = SearchesPreferences.instance(app());
        SearchModel search = new SearchModel();
        search.setIdentifier(preferences.generateSearchIdentifier());
        search.setUniverse(universe);
        search.setName(name);
        search.setCreationDate(creationDate);
        search.setReadDate(readDate);
        search.setCriteria("master", new AgenciesCriteriaModel(app().getString(R.string.whitelabel_masterid)));
        // keysAndCriteria alternates a String key and a CriteriaModel. An odd length fails on the
        // last key with ArrayIndexOutOfBoundsException, and a value of the wrong type fails with
        // ClassCastException. A null name, as the tests use it, makes a history search.
        for (int i = 0; i < keysAndCriteria.length; i += 2) {
            search.setCriteria((String) keysAndCriteria[i], (CriteriaModel) keysAndCriteria[i + 1]);
        }
        preferences.save(search);
        return search;
    }

    public static LocalitiesCriteriaModel locality(String key, String name) {
        // Builds a localities criterion holding one city with the given key and name; its other
        // fields are fixed.
        return new LocalitiesCriteriaModel(Arrays.asList(new LocalityModel(key, LocalityLevel.CityLevel, name, null, "RHONE", 0)));
    }

    private static SearchesActivity _startSearches() throws Exception {
        loadWhiteLabel();
        // The white label is loaded before the screen starts, as every test here needs it.
        return Robolectric.buildActivity(SearchesActivity.class, SearchesActivity.createIntent(false, app())).setup().get();
    }

    private static View _row(SearchesActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.searches_list);
        // A null convertView gives a freshly inflated row on each call, so rows fetched earlier
        // are not overwritten by later calls.
        return list.getAdapter().getView(position, null, list);
    }

    private static int _icon(View row, int id) {
        // Returns the resource id that the image's drawable was created from, so icons are
        // compared by resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsRegisteredThenHistorySearchesNewestFirstWithTheirNewAnnounces() throws Exception {
        // Creation dates 1000 to 4000 set the order: registered rows are Programmes then Lyon 3e,
        // and history rows are the rent search then the sale search. Read dates set the new
        // counts: the trailing comments give 6, 1, 2 and none.
        saveSearch("Lyon 3e", UniverseModel.saleUniverse, 1000, 0, "loc_keys", locality("lyon-3", "Lyon 3e")); // 6 sales
        saveSearch("Programmes", UniverseModel.programUniverse, 2000, 1789000000000L); // N03 only is newer
        saveSearch(null, UniverseModel.saleUniverse, 3000, 0, "loc_keys", locality("lyon-2", "Lyon 2e"),
                "property_type", new PropertyTypesCriteriaModel(Arrays.asList(new PropertyTypeValue("1", "PropertyTypeDef"))),
                "price", new PriceCriteriaModel(200000, 400000), "area", new AreaCriteriaModel(50, 0)); // V05, V17
        saveSearch(null, UniverseModel.rentUniverse, 4000, System.currentTimeMillis()); // none newer

        final SearchesActivity activity = _startSearches();
        // The test waits for the Lyon 3e row's count of 6, then reads the other counts without
        // waiting again.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textOf(_row(activity, 2), R.id.search_new_count).equals("6");
            }
        });

        ListView list = (ListView) activity.findViewById(R.id.searches_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.searches_empty).getVisibility());
        // Six rows: two section headers and four searches.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(app().getString(R.string.searches_registered), textOf(_row(activity, 0), R.id.section_header_title));
        assertEquals(app().getString(R.string.searches_history), textOf(_row(activity, 3), R.id.section_header_title));
        assertEquals(R.drawable.t_clock30_icn, _icon(_row(activity, 3), R.id.section_header_icon));

        // Programmes has only the master criterion, so it shows all localities and "none" for
        // price and area; its count of 1 is shown selected.
        View programs = _row(activity, 1);
        assertEquals("Programmes", textOf(programs, R.id.search_name_or_propertytypes));
        assertEquals(R.drawable.t_search_program_icn, _icon(programs, R.id.search_universe));
        assertEquals(app().getString(R.string.search_localities_all), textOf(programs, R.id.search_locality));
        assertEquals(app().getString(R.string.search_none), textOf(programs, R.id.search_price_or_area));
        assertEquals("1", textOf(programs, R.id.search_new_count));
        assertTrue(programs.findViewById(R.id.search_new_count).isSelected());
        assertEquals("Lyon 3e", textOf(_row(activity, 2), R.id.search_name_or_propertytypes));

        // The rent search has no property types, so its name slot reads "all property types". Its
        // count shows the ellipsis string and is not selected.
        View rents = _row(activity, 4);
        assertEquals(R.drawable.t_search_rent_icn, _icon(rents, R.id.search_universe));
        assertEquals(app().getString(R.string.search_propertytypes_all), textOf(rents, R.id.search_name_or_propertytypes));
        assertEquals(app().getString(R.string.special_ellipsis_floating), textOf(rents, R.id.search_new_count));
        assertFalse(rents.findViewById(R.id.search_new_count).isSelected());

        // An unnamed search shows its property types in the name slot. Its price and area are
        // joined with a bullet, and an area from 50 to 0 reads "À partir de 50 m²", so a maximum
        // of 0 shows no upper bound.
        View apartments = _row(activity, 5);
        assertEquals("Appartements", textOf(apartments, R.id.search_name_or_propertytypes));
        assertEquals("Lyon 2e", textOf(apartments, R.id.search_locality));
        assertEquals("De 200 000 € à 400 000 € • À partir de 50 m²", textOf(apartments, R.id.search_price_or_area));
        assertEquals("2", textOf(apartments, R.id.search_new_count));
    }

    @Test
    public void withoutSearchesShowsTheTipAndNewSearchOpensTheForm() throws Exception {
        SearchesActivity activity = _startSearches();

        assertEquals(View.GONE, activity.findViewById(R.id.searches_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searches_empty).getVisibility());
        assertEquals(app().getString(R.string.searches_tips_1, 32), ((TextView) activity.findViewById(R.id.searches_tips1)).getText().toString());

        // A new search opens the form with no "search" extra.
        activity.findViewById(R.id.searches_new).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFormActivity.class.getName(), form.getComponent().getClassName());
        assertNull(form.getParcelableExtra("search"));
    }

    @Test
    public void tappingASearchOpensItsResultsAndModifyOpensTheFormOnIt() throws Exception {
        SearchModel search = saveSearch("Lyon 3e", UniverseModel.saleUniverse, 1000, 0, "loc_keys", locality("lyon-3", "Lyon 3e"));
        SearchesActivity activity = _startSearches();
        // Row 1 is the only search, since row 0 is the registered header.
        View row = _row(activity, 1);

        // Open and modify both pass the saved search; the checks compare it by identifier.
        row.findViewById(R.id.search_open).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(search.getIdentifier(), ((SearchModel) results.getParcelableExtra("search")).getIdentifier());

        row.findViewById(R.id.search_modify).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(search.getIdentifier(), ((SearchModel) form.getParcelableExtra("search")).getIdentifier());
    }

    @Test
    public void aLongPressAsksThenDeletesTheSearch() throws Exception {
        saveSearch("Lyon 3e", UniverseModel.saleUniverse, 1000, 0, "loc_keys", locality("lyon-3", "Lyon 3e"));
        SearchesActivity activity = _startSearches();

        // A long press asks with the search's name in the message. The negative button keeps the
        // search and the positive one deletes it. Deleting the last search brings back the empty
        // view.
        _row(activity, 1).findViewById(R.id.search_open).performLongClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Supprimer la recherche « Lyon 3e » ?", shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // where the dialog hands on its clicks
        assertEquals(1, SearchesPreferences.instance(app()).readAllSearches(true, true).size());

        _row(activity, 1).findViewById(R.id.search_open).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SearchesPreferences.instance(app()).readAllSearches(true, true).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searches_empty).getVisibility());
    }

    @Test
    public void historyKeepsTheFiveNewestSearches() throws Exception {
        // One registered search and six history searches dated 1001 to 1006 make the rows header,
        // Lyon 3e, history header, then five history searches. Index 3 is the newest, 1006, and
        // index 7 is 1002, so 1001 is dropped.
        saveSearch("Lyon 3e", UniverseModel.saleUniverse, 1000, 0, "loc_keys", locality("lyon-3", "Lyon 3e"));
        for (int i = 1; i <= 6; i++) {
            saveSearch(null, UniverseModel.saleUniverse, 1000 + i, 0);
        }
        SearchesActivity activity = _startSearches();

        ListView list = (ListView) activity.findViewById(R.id.searches_list);
        assertEquals(1 + 1 + 1 + 5, list.getAdapter().getCount());
        assertEquals(1006, ((SearchModel) list.getAdapter().getItem(3)).getCreationDate());
        assertEquals(1002, ((SearchModel) list.getAdapter().getItem(7)).getCreationDate());
    }
}
