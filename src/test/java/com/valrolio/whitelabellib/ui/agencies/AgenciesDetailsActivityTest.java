/*
 * Exercises the agency page screen, which is built from a list of agencies and a starting index.
 * The loaded white label gives two agencies, and the page shows one at a time with a "position /
 * count" label and previous and next buttons that disable at the ends. The page also has
 * per-universe buttons that count and search the agency's announces, and contact buttons that
 * start call, mail chooser and map intents. The last test parses an agency with no phone, no
 * coordinates and an invalid mail, and checks that each action is withheld.
 */
package com.valrolio.whitelabellib.ui.agencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgencyWebClient;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AgenciesDetailsActivityTest extends AppTestCase {

    /**
     * The screen reads its agency list and index only from the intent that createIntent builds, so
     * each test opens it that way, as the list screen would.
     */
    private AgenciesDetailsActivity _openPage(int agencyIndex, List<AgencyModel> agencies) {
        return Robolectric.buildActivity(AgenciesDetailsActivity.class, AgenciesDetailsActivity.createIntent(agencyIndex, agencies, app())).setup().get();
    }

    @Test
    public void pageShowsTheAgencyAndPagesThroughTheListWithinItsBounds() throws Exception {
        // The page opens at index 0 of the white label's agencies. The logo drawable is awaited
        // because it arrives asynchronously, after the text fields are already set.
        final AgenciesDetailsActivity page = _openPage(0, loadWhiteLabel().getAgencies());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) page.findViewById(R.id.agencydetails_logo)).getDrawable() != null;
            }
        });
        assertEquals("CV Finance Immobilier Lyon", textOf(page, R.id.agencydetails_name));
        assertEquals("12 rue de la République", textOf(page, R.id.agencydetails_address));
        assertEquals("Lyon 2e (69002)", textOf(page, R.id.agencydetails_locality));
        assertEquals("04 78 00 00 01", textOf(page, R.id.agencydetails_numbers_phone));
        assertEquals("04 78 00 00 02", textOf(page, R.id.agencydetails_numbers_fax));
        // With 2 agencies and index 0 the label reads 1 / 2, and previous is disabled at the first
        // end.
        assertEquals("1 / 2", textOf(page, R.id.agenciesdetails_position));
        assertFalse(page.findViewById(R.id.agenciesdetails_previous).isEnabled());
        assertTrue(page.findViewById(R.id.agenciesdetails_next).isEnabled());

        // Next changes the agency in place, on the same activity; the second agency has no fax,
        // and its fax text is empty.
        page.findViewById(R.id.agenciesdetails_next).performClick();
        assertEquals("CV Finance Immobilier Villeurbanne", textOf(page, R.id.agencydetails_name));
        assertEquals("", textOf(page, R.id.agencydetails_numbers_fax));
        assertEquals("2 / 2", textOf(page, R.id.agenciesdetails_position));
        assertTrue(page.findViewById(R.id.agenciesdetails_previous).isEnabled());
        // At index 1 of 2, next is disabled and previous enabled: the buttons keep to the bounds
        // rather than wrapping around.
        assertFalse(page.findViewById(R.id.agenciesdetails_next).isEnabled());

        page.findViewById(R.id.agenciesdetails_previous).performClick();
        assertEquals("1 / 2", textOf(page, R.id.agenciesdetails_position));
    }

    @Test
    public void universeButtonsCountTheAgencyAnnouncesAndSearchThem() throws Exception {
        AgenciesDetailsActivity page = _openPage(0, loadWhiteLabel().getAgencies());

        Button sales = (Button) page.findViewById(R.id.agencydetails_sales);
        Button programs = (Button) page.findViewById(R.id.agencydetails_programs);
        // Each universe button shows its title and the agency's announce count from the server,
        // here 22 sales and 3 rents.
        assertEquals("Ventes (22)", sales.getText().toString());
        assertTrue(sales.isEnabled());
        assertEquals("Locations (3)", textOf(page, R.id.agencydetails_rents));
        // the white label has programs, this agency has none
        assertEquals(View.VISIBLE, programs.getVisibility());
        // A count of 0 leaves the button visible but disabled; whether it is shown depends on the
        // white label as a whole having programs.
        assertEquals("Programmes neufs (0)", programs.getText().toString());
        assertFalse(programs.isEnabled());

        sales.performClick();
        // The click starts the results screen, which carries the search as the parcelable extra
        // named search, in the sales universe.
        Intent results = shadowOf(page).getNextStartedActivity();
        assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        SearchModel search = results.getParcelableExtra("search");
        assertEquals(UniverseModel.saleUniverse, search.getUniverse());
        // Filling the request parameters shows that the search holds only the agency's account,
        // under the presto key.
        JSONObject parameters = new JSONObject();
        search.fillParametersJSON(parameters, app());
        assertEquals("{\"presto\":\"P0001\"}", parameters.toString());
    }

    @Test
    public void callMailAndLocalizeOpenTheirApps() throws Exception {
        AgenciesDetailsActivity page = _openPage(0, loadWhiteLabel().getAgencies());

        // The phone number goes into a tel: URI as it is, spaces kept, with ACTION_VIEW.
        page.findViewById(R.id.agencydetails_contacts_call).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:04 78 00 00 01", call.getData().toString());

        // Mail goes through a chooser that wraps an ACTION_SEND intent, with the agency address as
        // first recipient and the app's string as subject.
        page.findViewById(R.id.agencydetails_contacts_mail).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("lyon@cvfi.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app().getString(R.string.agency_contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        page.findViewById(R.id.agencydetails_localize).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        // The geo URI keeps a 0,0 origin and queries the agency's latitude and longitude, followed
        // by its name URL-encoded in parentheses (spaces as %20).
        assertEquals("geo:0,0?q=45.7609,4.8357(CV%20Finance%20Immobilier%20Lyon)", map.getData().toString());
    }

    @Test
    public void anAgencyWithoutNumbersMailOrCoordinatesOffersNoneOfThem() throws Exception {
        loadWhiteLabel();
        // The agency is parsed straight from JSON holding only an id, an account, a name and an
        // email without @, so it has no phone, address or coordinates.
        AgencyModel agency = GetAgencyWebClient.parseAgencyJSON(new JSONObject("{\"id\":\"AG3\",\"account\":\"P0003\",\"name\":\"Sans contact\",\"email\":\"contact\"}"),
                app().getPlatform());
        AgenciesDetailsActivity page = _openPage(0, Collections.singletonList(agency));

        // With no phone the call button is disabled; with no coordinates the localize button is
        // removed entirely.
        assertFalse(page.findViewById(R.id.agencydetails_contacts_call).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.agencydetails_localize).getVisibility());
        // an address without "@" is no mail address
        page.findViewById(R.id.agencydetails_contacts_mail).performClick();
        // The mail button can still be clicked but starts nothing, so the next started activity is
        // null.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
