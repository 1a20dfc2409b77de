/*
 * Checks the favourites screen from end to end. Each test marks the announces of one universe as
 * read and favourite through AnnouncesPreferences, then opens FavoritesActivity, either from the
 * home command or directly. The tests then assert the list rows, the announce details that a row
 * opens, and removal by long press. Favourites from several universes share one list sorted by
 * identifier, so each row position below follows from the identifiers loaded. Every test calls
 * loadWhiteLabel before it touches the preferences or starts a screen.
 */
package com.valrolio.whitelabellib.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnouncesDetailsActivity;
import com.valrolio.whitelabellib.ui.home.HomeActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoritesActivityTest extends AppTestCase {

    /** Favourites the announces, as the details screen does once they are read. */
    private static void _favorite(AnnouncesHolder holder) {
        // Each announce is marked read before it is favourited, so a favourite row has a read date
        // to show; the first test expects that date in the row.
        for (int i = 0; i < holder.size(); i++) {
            AnnounceModel announce = holder.getAnnounce(i);
            AnnouncesPreferences.instance(app()).markAsRead(announce);
            AnnouncesPreferences.instance(app()).setFavorited(announce);
        }
    }

    @Test
    public void homeOpensTheFavoritesWhichOpenTheirAnnounces() throws Exception {
        loadWhiteLabel();
        _favorite(loadAnnounces(UniverseModel.saleUniverse, "P0002")); // W02, W01
        HomeActivity home = startHome();
        // With two favourites saved, the home favourites command is expected to be enabled;
        // HomeActivityTest expects it disabled when none were saved.
        assertTrue(home.findViewById(R.id.home_commands_favorites).isEnabled());
        home.findViewById(R.id.home_commands_favorites).performClick();

        // Under Robolectric the click only records the intent. That intent is taken from the home
        // shadow and built into the activity, so the favourites screen gets whatever extras home
        // put in it.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) favorites.findViewById(R.id.favorites_list);
        assertEquals(View.GONE, favorites.findViewById(R.id.favorites_none).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, whatever the ListView has laid
        // out.
        View first = list.getAdapter().getView(0, null, list); // sorted by identifier: W01 first
        assertEquals("168 000 €", ((TextView) first.findViewById(R.id.consultation_announce_main)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.consultation_announce_readdate)).getText().toString()
                .matches("Lu le \\d\\d/\\d\\d/\\d{4} "));

        // The view passed is row 0's, but the position passed is 1. The details are therefore
        // expected on the second favourite, W02, shown as "2 / 2" with W02's price, which means
        // the listener goes by position and pages through all the favourites.
        list.performItemClick(first, 1, 1);
        Intent started = shadowOf(favorites).getNextStartedActivity();
        AnnouncesDetailsActivity details = Robolectric.buildActivity(AnnouncesDetailsActivity.class, started).setup().get();
        assertEquals("2 / 2", ((TextView) details.findViewById(R.id.announcesdetails_position)).getText().toString());
        assertEquals("349 000 €", ((TextView) details.findViewById(R.id.announcedetails_header_main)).getText().toString());
    }

    @Test
    public void aProgramInARowThatShowedASaleShowsItsOwnLocality() throws Exception {
        loadWhiteLabel();
        _favorite(loadAnnounces(UniverseModel.saleUniverse, "P0002")); // W02, W01
        _favorite(loadAnnounces(UniverseModel.programUniverse, "P0002")); // N03, N02, N01
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = (ListView) favorites.findViewById(R.id.favorites_list);
        // Favourites from two universes sort together, so index 3 is the sale W01 and index 1 is
        // the program N02.
        View row = list.getAdapter().getView(3, null, list); // sorted by identifier: N01, N02, N03, W01, W02
        assertEquals("Villeurbanne (69100)", textOf(row, R.id.consultation_announce_locality));
        // Row 3's view is passed back as convertView, as a ListView recycles rows. The program row
        // must overwrite the locality the sale wrote, so it reads Bron rather than Villeurbanne.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Bron (69500)", textOf(row, R.id.consultation_announce_locality));
    }

    @Test
    public void removingTheLastFavoriteAfterConfirmationLeavesTheEmptyMessage() throws Exception {
        loadWhiteLabel();
        _favorite(loadAnnounces(UniverseModel.rentUniverse, "P0002")); // M02, M01
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = (ListView) favorites.findViewById(R.id.favorites_list);

        // Each pass long-presses position 0 and confirms with the positive button. It then idles
        // the main looper so the dialog's click and the list refresh run before the next check.
        // The count goes from 2 to 1, and the loop ends after the second removal.
        for (int count = 2; count > 0; count--) {
            assertEquals(count, list.getAdapter().getCount());
            assertEquals(View.GONE, favorites.findViewById(R.id.favorites_none).getVisibility());
            // The listener is called directly with a null view, so the removal is expected to use
            // only the position.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After both removals, the list is empty and the empty message shows. The favourites count
        // in the preferences is also 0, so the removal is expected to reach the stored favourites,
        // not just the adapter.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorites_none).getVisibility());
        assertEquals(0, AnnouncesPreferences.instance(app()).getFavoritesCount());
    }
}
