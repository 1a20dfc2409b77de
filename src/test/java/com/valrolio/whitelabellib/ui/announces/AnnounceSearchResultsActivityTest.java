/*
 * Drives the announce results screen against the local PlatformServer. Each test builds a
 * SearchModel, starts the screen with the intent built by createIntent or createIntentForMapMode,
 * and waits for the loading modal to hide. Only then does it read the list, the AnnouncesHolder
 * behind the adapter, the sort buttons or the map. Results come 20 at a time, and a trailing more
 * row asks for the next page. The tests cover row content and read marks, sort toggling, program
 * rows and sorts, paging, the empty and failure modals with retry, marking a saved search read,
 * and the map's markers, camera and info window, including across a recreate.
 */
package com.valrolio.whitelabellib.ui.announces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.announces.values.DeliveryDateValue;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.platform.PlatformServer;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnnounceSearchResultsActivityTest extends AppTestCase {

    /**
     * Builds a search in the given universe that holds a single criteria under the given key.
     */
    private static SearchModel _search(UniverseModel universe, String key, CriteriaModel criteria) {
        SearchModel search = new SearchModel();
        search.setUniverse(universe);
        search.setCriteria(key, criteria);
        return search;
    }

    /**
     * Searches by the white label's account under the key master, rather than by one agency's
     * account as the agency page does.
     */
    private static SearchModel _whiteLabelSearch(UniverseModel universe) {
        return _search(universe, "master", new AgenciesCriteriaModel("CVFI"));
    }

    /**
     * setup takes the screen through its lifecycle to resumed, which sends the request; the wait
     * returns once the first answer has hidden the loading modal.
     */
    private static ActivityController<AnnounceSearchResultsActivity> _start(Intent intent) throws Exception {
        ActivityController<AnnounceSearchResultsActivity> controller = Robolectric.buildActivity(
                AnnounceSearchResultsActivity.class, intent).setup();
        _waitForResults(controller.get());
        return controller;
    }

    private static void _waitForResults(final AnnounceSearchResultsActivity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading modal hides whether the request ends in results, in none or in an
                // error, which is why the empty and failure tests can use this wait too.
                return activity.findViewById(R.id.announcesearchresults_modal_loading).getVisibility() == View.GONE;
            }
        });
    }

    private static AnnouncesHolder _holder(AnnounceSearchResultsActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.announcesearchresults_list);
        // The holder is read instead of the rows because the list only builds rows for its visible
        // positions.
        return ((AnnounceSearchResultsAdapter) list.getAdapter()).getAnnouncesHolder();
    }

    private static List<String> _identifiers(AnnounceSearchResultsActivity activity) {
        List<String> identifiers = new ArrayList<String>();
        for (int i = 0; i < _holder(activity).size(); i++) {
            identifiers.add(_holder(activity).getAnnounce(i).getIdentifier());
        }
        return identifiers;
    }

    /** The list's row at the position, as the list shows it. */
    private static View _row(AnnounceSearchResultsActivity activity, int position) {
        // The list's children are only its visible rows, so the position is shifted by the first
        // visible one; a row that is off screen gives null.
        ListView list = (ListView) activity.findViewById(R.id.announcesearchresults_list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The last adapter position is the more row, one past the loaded announces (21 rows for 20).
     * Clicking it with a view built by the adapter fetches the next page, and the loading wait
     * covers that request.
     */
    private static void _loadMore(AnnounceSearchResultsActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.announcesearchresults_list);
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        _waitForResults(activity);
    }

    private static List<String> _titles(LinearLayout sorts) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < sorts.getChildCount(); i++) {
            titles.add(((Button) sorts.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The arrow drawn on each sort button, 0 when none. */
    private static List<Integer> _arrows(LinearLayout sorts) {
        List<Integer> arrows = new ArrayList<Integer>();
        for (int i = 0; i < sorts.getChildCount(); i++) {
            // Index 2 of the compound drawables is the right-hand one, where the sort arrow is
            // drawn; the shadow gives the resource it was created from.
            Drawable arrow = ((Button) sorts.getChildAt(i)).getCompoundDrawables()[2];
            arrows.add(arrow == null ? 0 : shadowOf(arrow).getCreatedFromResId());
        }
        return arrows;
    }

    private static SupportMapFragment _mapFragment(AnnounceSearchResultsActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(
                R.id.announcesearchresults_map_fragment);
    }

    private static GoogleMap _map(AnnounceSearchResultsActivity activity) {
        return _mapFragment(activity).getMap();
    }
    @Test
    public void listShowsEachAnnounceAndOpensItsDetails() throws Exception {
        loadWhiteLabel();
        ActivityController<AnnounceSearchResultsActivity> controller = _start(
                AnnounceSearchResultsActivity.createIntent(_whiteLabelSearch(UniverseModel.saleUniverse), false, app()));
        AnnounceSearchResultsActivity activity = controller.get();

        // the newest first: W02, then W01
        final View row = _row(activity, 0);
        // The default order is by date with the newest first, so W02 comes before W01. The first
        // row is a sale priced 349 000 €, with no minimum-price line.
        assertEquals(Arrays.asList("W02", "W01"), _identifiers(activity).subList(0, 2));
        assertEquals("349 000 €", textOf(row, R.id.announce_item_main));
        assertEquals(View.GONE, row.findViewById(R.id.announce_item_price_min).getVisibility());
        assertEquals("Appartement • 83 m² • 3 pièces", textOf(row, R.id.announce_item_others));
        assertEquals("Villeurbanne (69100)", textOf(row, R.id.announce_item_locality));
        // A new announce shows its unread mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.announce_unread).getVisibility());
        // The logo loads asynchronously, after the text fields.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) row.findViewById(R.id.announce_item_logo)).getDrawable() != null;
            }
        });

        ListView list = (ListView) activity.findViewById(R.id.announcesearchresults_list);
        // Tapping row 1 starts the details screen with announceIndex 1, the row's position in the
        // holder.
        list.performItemClick(_row(activity, 1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("announceIndex", -1));

        // back from the details of W01, it is read
        AnnouncesPreferences.instance(app()).markAsRead(_holder(activity).getAnnounce(1));
        // Going through stop and restart makes the screen refresh its rows, and the idle lets the
        // list redraw them with the mark that preferences now hold.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, _row(activity, 0).findViewById(R.id.announce_unread).getVisibility());
        // The mark of a read announce is set to INVISIBLE rather than GONE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, _row(activity, 1).findViewById(R.id.announce_unread).getVisibility());
    }

    @Test
    public void sortsApplyReverseAndReloadFromTheStart() throws Exception {
        loadWhiteLabel();
        AnnounceSearchResultsActivity activity = _start(AnnounceSearchResultsActivity.createIntent(
                _whiteLabelSearch(UniverseModel.saleUniverse), false, app())).get();
        LinearLayout sorts = (LinearLayout) activity.findViewById(R.id.announcesearchresults_sorts);
        // The sale sorts are price, surface and date. Only the active sort, date, shows an arrow,
        // pointing down for descending.
        assertEquals(Arrays.asList("Prix", "Surface", "Date"), _titles(sorts));
        assertEquals(Arrays.asList(0, 0, R.drawable.c_arrow_down_grey_icn), _arrows(sorts));
        // A second page is loaded first, so the size check below shows that changing the sort
        // drops it and reloads only 20.
        _loadMore(activity);

        // Clicking an inactive sort makes it active and ascending (up arrow) and clears the arrows
        // of the others.
        sorts.getChildAt(0).performClick();
        _waitForResults(activity);
        assertEquals(Arrays.asList(R.drawable.c_arrow_up_grey_icn, 0, 0), _arrows(sorts));
        assertEquals(20, _holder(activity).size());
        assertEquals(Arrays.asList("V01", "W01", "V16"), _identifiers(activity).subList(0, 3));

        // Clicking the active sort again reverses it to descending.
        sorts.getChildAt(0).performClick();
        _waitForResults(activity);
        assertEquals(Arrays.asList(R.drawable.c_arrow_down_grey_icn, 0, 0), _arrows(sorts));
        assertEquals(Arrays.asList("V18", "V03", "V09"), _identifiers(activity).subList(0, 3));
    }

    @Test
    public void programsShowTheirNameFromPriceLotsAndDeliveryAndSortOnThem() throws Exception {
        loadWhiteLabel();
        AnnounceSearchResultsActivity activity = _start(AnnounceSearchResultsActivity.createIntent(
                _whiteLabelSearch(UniverseModel.programUniverse), false, app())).get();

        // Programs too come newest first.
        assertEquals(Arrays.asList("N03", "N02", "N01"), _identifiers(activity));
        View row = _row(activity, 2);
        assertEquals("Les Jardins du Parc", textOf(row, R.id.announce_item_main));
        // For a program the main text is its name, and the price moves to a "from" line.
        assertEquals("à partir de 189 000 €", textOf(row, R.id.announce_item_price_min));
        // The lot count is joined with the delivery date, which shows the quarter when known and
        // only the year otherwise, as in row 1.
        assertEquals("12 lots • Livraison 3e trim. 2027", textOf(row, R.id.announce_item_others));
        assertEquals("Villeurbanne (69100)", textOf(row, R.id.announce_item_locality));
        assertEquals("5 lots • Livraison 2027", textOf(_row(activity, 1), R.id.announce_item_others)); // the year only
        // a program without delivery date
        DeliveryDateValue undated = new DeliveryDateValue(null, "DeliveryDateDef");
        // Two undated values built alike are equal and hash alike, so a null date does not break
        // equality.
        assertEquals(undated, new DeliveryDateValue(null, "DeliveryDateDef"));
        assertEquals(undated.hashCode(), new DeliveryDateValue(null, "DeliveryDateDef").hashCode());

        LinearLayout sorts = (LinearLayout) activity.findViewById(R.id.announcesearchresults_sorts);
        // Programs get four sorts, lots and delivery among them.
        assertEquals(Arrays.asList("Prix", "Lots", "Date", "Livraison"), _titles(sorts));
        // Index 1 sorts by lots, giving N02, N03, N01; index 3 sorts by delivery and gives back
        // N03, N02, N01.
        sorts.getChildAt(1).performClick();
        _waitForResults(activity);
        assertEquals(Arrays.asList("N02", "N03", "N01"), _identifiers(activity));
        sorts.getChildAt(3).performClick();
        _waitForResults(activity);
        assertEquals(Arrays.asList("N03", "N02", "N01"), _identifiers(activity));
    }

    @Test
    public void moreRowLoadsTheNextAnnounces() throws Exception {
        loadWhiteLabel();
        AnnounceSearchResultsActivity activity = _start(AnnounceSearchResultsActivity.createIntent(
                _whiteLabelSearch(UniverseModel.saleUniverse), false, app())).get();
        ListView list = (ListView) activity.findViewById(R.id.announcesearchresults_list);
        // 20 announces plus the more row.
        assertEquals(21, list.getAdapter().getCount());
        List<String> first = _identifiers(activity);

        _loadMore(activity);
        // The next page brings the last 4 sale announces. With all 24 in, the adapter count is 24
        // and no more row is left, while the first 20 stay in place.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals(first, _identifiers(activity).subList(0, 20));
        assertEquals(Arrays.asList("V04", "V03", "V02", "V01"), _identifiers(activity).subList(20, 24));
    }

    @Test
    public void noneMessageOffersRetryAndEditingTheSavedSearch() throws Exception {
        loadWhiteLabel();
        // A search on one Paris locality gets no white label results. Its identifier makes it a
        // saved search, the case in which the edit button is checked.
        SearchModel search = _search(UniverseModel.saleUniverse, "loc_keys", new LocalitiesCriteriaModel(Arrays.asList(
                new LocalityModel("paris-1", LocalityLevel.CityLevel, "Paris 1er", "75001", "PARIS", 0))));
        search.setIdentifier("paris");
        AnnounceSearchResultsActivity activity = _start(
                AnnounceSearchResultsActivity.createIntent(search, false, app())).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.announcesearchresults_modal_retry).getVisibility());
        assertEquals(app().getString(R.string.announcesearchresults_none),
                textOf(activity, R.id.announcesearchresults_modal_retry_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.announcesearchresults_modal_retry_button).getVisibility());

        // Editing finishes the results screen and starts the search form.
        activity.findViewById(R.id.announcesearchresults_modal_edit_search_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SearchFormActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverFailureShowsAnErrorWithRetry() throws Exception {
        loadWhiteLabel();
        // The server is stopped before the screen starts, so the request fails; the finally block
        // restarts it for the retry below and for later tests.
        PlatformServer.stop();
        AnnounceSearchResultsActivity activity;
        try {
            activity = _start(AnnounceSearchResultsActivity.createIntent(_whiteLabelSearch(UniverseModel.saleUniverse),
                    false, app())).get();
        } finally {
            startPlatform();
        }
        assertEquals(app().getString(R.string.announcesearchresults_modal_retry_error),
                textOf(activity, R.id.announcesearchresults_modal_retry_text));
        // The edit button stays hidden on error, unlike in the empty case.
        assertEquals(View.GONE, activity.findViewById(R.id.announcesearchresults_modal_edit_search_button).getVisibility());

        // Retry sends the first request again; on success the whole modal hides and 20 announces
        // are in.
        activity.findViewById(R.id.announcesearchresults_modal_retry_button).performClick();
        _waitForResults(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.announcesearchresults_modal).getVisibility());
        assertEquals(20, _holder(activity).size());
    }

    @Test
    public void loadingASavedSearchMarksItRead() throws Exception {
        loadWhiteLabel();
        // The saved search has 2 new announces; loading its results must reset that count to 0 and
        // set a read date.
        SearchModel search = _whiteLabelSearch(UniverseModel.rentUniverse);
        search.setIdentifier("rents");
        search.setName("Locations");
        search.setNewCount(2);
        SearchesPreferences.instance(app()).save(search);

        _start(AnnounceSearchResultsActivity.createIntent(search, false, app()));

        // The one saved search is read back from preferences to see what the screen stored.
        SearchModel saved = SearchesPreferences.instance(app()).readAllSearches(true, false).get(0);
        assertEquals(0, saved.getNewCount());
        assertTrue(saved.getReadDate() > 0);
    }

    @Test
    public void mapShowsTheProgramsAndOpensTheirDetails() throws Exception {
        loadWhiteLabel();
        // In map mode the list is hidden, and the header action then offers to switch back to it.
        AnnounceSearchResultsActivity activity = _start(AnnounceSearchResultsActivity.createIntentForMapMode(
                _whiteLabelSearch(UniverseModel.programUniverse), app())).get();
        GoogleMap map = _map(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.announcesearchresults_list).getVisibility());
        assertEquals(app().getString(R.string.announcesearchresults_list), textOf(activity, R.id.header_action));

        // N02 and N01: N03 has no coordinates
        List<Marker> markers = map.getMarkers();
        // Only programs with coordinates get markers; N03 has none, which leaves 2.
        assertEquals(2, markers.size());
        // The camera bounds the two markers' box from south-west to north-east, with the padding
        // taken from the dimensions.
        CameraUpdate camera = map.getCamera();
        assertEquals(45.739, camera.bounds.southwest.latitude, 1e-9);
        assertEquals(4.885, camera.bounds.southwest.longitude, 1e-9);
        assertEquals(45.771, camera.bounds.northeast.latitude, 1e-9);
        assertEquals(4.915, camera.bounds.northeast.longitude, 1e-9);
        assertEquals(app().getResources().getDimensionPixelOffset(R.dimen.announcesearchresults_camera_padding),
                camera.padding);

        // Marker 1 is N01, at holder position 2. Its info window shows the name, and the lots
        // joined with the address, and clicking it opens details at announceIndex 2.
        markers.get(1).showInfoWindow();
        assertEquals("Les Jardins du Parc", textOf(map.getInfoWindow(), R.id.announce_name));
        assertEquals("12 lots, 20 rue du Parc, Villeurbanne (69100)", textOf(map.getInfoWindow(), R.id.announce_address));
        map.clickInfoWindow();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("announceIndex", -1));
    }

    @Test
    public void mapOrListStaysShownWhenTheScreenIsRecreated() throws Exception {
        loadWhiteLabel();
        ActivityController<AnnounceSearchResultsActivity> controller = _start(
                AnnounceSearchResultsActivity.createIntent(_whiteLabelSearch(UniverseModel.programUniverse), false, app()));
        Button action = (Button) controller.get().findViewById(R.id.header_action);
        assertEquals(app().getString(R.string.announcesearchresults_map), action.getText().toString());
        // The header action switches the list screen to the map.
        action.performClick();
        assertEquals(View.GONE, controller.get().findViewById(R.id.announcesearchresults_list).getVisibility());

        // recreate rebuilds the activity; map mode must survive it, with the list hidden, the map
        // shown and the 2 markers drawn again.
        controller.recreate();
        AnnounceSearchResultsActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.announcesearchresults_list).getVisibility());
        assertEquals(View.VISIBLE, _mapFragment(activity).getView().getVisibility());
        assertEquals(app().getString(R.string.announcesearchresults_list), textOf(activity, R.id.header_action));
        assertEquals(2, _map(activity).getMarkers().size());
    }
}
