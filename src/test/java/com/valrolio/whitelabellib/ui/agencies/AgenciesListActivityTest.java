/*
 * Tests where the home screen's agencies command leads. With two agencies it starts the list
 * screen, whose rows open the page screen at the tapped position, carrying the whole list. With
 * one agency, written as the stored white label before a restart with the server stopped, it goes
 * straight to that agency's page.
 */
package com.valrolio.whitelabellib.ui.agencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.platform.PlatformServer;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.WhiteLabelHolder;
import com.valrolio.whitelabellib.ui.home.HomeActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgenciesListActivityTest extends AppTestCase {

    /**
     * startHome waits until the home commands are shown; the click's intent is returned without
     * being run, so each test can check its target and start it itself.
     */
    private Intent _clickHomeAgenciesButton() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.home_commands_whitelabel).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listShowsEachAgencyAndOpensItsPageAtItsPosition() throws Exception {
        loadWhiteLabel();
        Intent listIntent = _clickHomeAgenciesButton();
        assertEquals(AgenciesListActivity.class.getName(), listIntent.getComponent().getClassName());

        AgenciesListActivity list = Robolectric.buildActivity(AgenciesListActivity.class, listIntent).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.agencieslist_list);
        // The test waits for both rows and for the second row's logo, the last part to load
        // asynchronously, before it reads the row's texts.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getChildCount() == 2 && ((ImageView) listView.getChildAt(1).findViewById(R.id.agency_logo)).getDrawable() != null;
            }
        });
        View row = listView.getChildAt(1);
        assertEquals("CV Finance Immobilier Villeurbanne", ((TextView) row.findViewById(R.id.agency_name)).getText().toString());
        assertEquals("5 cours Émile Zola", ((TextView) row.findViewById(R.id.agency_address)).getText().toString());
        assertEquals("Villeurbanne (69100)", ((TextView) row.findViewById(R.id.agency_locality)).getText().toString());
        // The empty-list message stays hidden while there are agencies.
        assertEquals(View.GONE, list.findViewById(R.id.agencieslist_none).getVisibility());

        // Tapping position 1 passes that index as agencyIndex and all 2 agencies as a parcelable
        // list, so the page can step through them.
        shadowOf(listView).performItemClick(1);
        Intent pageIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AgenciesDetailsActivity.class.getName(), pageIntent.getComponent().getClassName());
        assertEquals(1, pageIntent.getIntExtra("agencyIndex", -1));
        assertEquals(2, pageIntent.getParcelableArrayListExtra("agencies").size());
    }

    @Test
    public void aWhiteLabelOfOneAgencyOpensItsPageDirectly() throws Exception {
        List<AgencyModel> agencies = loadWhiteLabel().getAgencies();
        // With the server stopped, the restarted app cannot download the white label again and
        // keeps the one-agency model written below.
        PlatformServer.stop();
        try {
            WhiteLabelModel oneAgency = new WhiteLabelModel("CVFI", agencies.subList(0, 1));
            // The file is the private file named after the holder class plus .json, and the
            // serialized model keeps only the first agency.
            FS.writeStringIntoPrivateFile(J.serialize(oneAgency).toString(), WhiteLabelHolder.class.getName() + ".json", app());
            // restartApp drops the static state and reruns onCreate, so the holder starts from
            // that file, as a new process would.
            restartApp();

            Intent pageIntent = _clickHomeAgenciesButton();
            assertEquals(AgenciesDetailsActivity.class.getName(), pageIntent.getComponent().getClassName());
            AgenciesDetailsActivity page = Robolectric.buildActivity(AgenciesDetailsActivity.class, pageIntent).setup().get();
            // A single agency gives the label 1 / 1.
            assertEquals("1 / 1", ((TextView) page.findViewById(R.id.agenciesdetails_position)).getText().toString());
            // the white label has no programs: their button is not shown
            assertEquals(View.GONE, page.findViewById(R.id.agencydetails_programs).getVisibility());
            assertTrue(page.findViewById(R.id.agencydetails_sales).isEnabled());
        } finally {
            // The finally block restarts the server, so later tests find it running even when an
            // assertion here fails.
            startPlatform();
        }
    }
}
