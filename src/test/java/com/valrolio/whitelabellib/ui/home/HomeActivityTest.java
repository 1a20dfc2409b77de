/*
 * Tests the home screen once startPlatform has run. It checks the commands after the agencies
 * arrive, then that the white label is kept for a later start while the platform server is
 * stopped. Last, it checks the tracking lines that the tracker writes to the log.
 */
package com.valrolio.whitelabellib.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.valrolio.platform.PlatformServer;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void startShowsTheCommandsOnceTheAgenciesAreIn() throws Exception {
        startPlatform();
        HomeActivity home = startHome();

        // The white-label command is expected to show its "more" label and be enabled once the
        // holder has two agencies. Favourites stay disabled because none were saved.
        Button agencies = (Button) home.findViewById(R.id.home_commands_whitelabel);
        assertEquals(app().getString(R.string.home_whitelabel_more), agencies.getText().toString());
        assertTrue(agencies.isEnabled());
        assertEquals(2, app().getWhiteLabelHolder().get().getAgencies().size());
        assertFalse(home.findViewById(R.id.home_commands_favorites).isEnabled());
        // just retrieved, they are not asked again before they expire
        assertFalse(app().getWhiteLabelHolder().requestUpdate());
    }

    @Test
    public void agenciesAreKeptForTheNextStartWithoutThePlatform() throws Exception {
        startPlatform();
        startHome();
        // The server is stopped before restartApp, so the second start can rely only on what the
        // first one kept. The finally block starts the platform again, so later tests find it
        // running even if an assertion fails.
        PlatformServer.stop();
        try {
            restartApp(); // its white label comes from its file
            HomeActivity home = startHome();

            Button agencies = (Button) home.findViewById(R.id.home_commands_whitelabel);
            assertEquals(app().getString(R.string.home_whitelabel_more), agencies.getText().toString());
            assertTrue(agencies.isEnabled());
        } finally {
            startPlatform();
        }
    }

    @Test
    public void pageViewsAndEventsGoThroughTheTrackingPlanToTheTracker() throws Exception {
        startPlatform();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Window focus is given explicitly, since setup does not deliver it; the home page-view
        // event is expected in the log next to the action event from the click.
        controller.windowFocusChanged(true);
        controller.get().findViewById(R.id.home_commands_searches).performClick();

        List<String> tracked = new ArrayList<String>();
        // The tracker is read through the lines it logs under its tag. Both page views and actions
        // appear as event lines; they differ only in their Page or Action category and their
        // action name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            tracked.add(item.msg);
        }
        // The collected list is passed as the message, so a failing check prints every tracked
        // line.
        assertTrue(tracked.toString(), tracked.contains("event Page/home_viewing/21_000000CVFI/0"));
        assertTrue(tracked.toString(), tracked.contains("event Action/home_opening_searches/21_000000CVFI/0"));
    }
}
