/*
 * Drives the localities form from the search form. Each locality is added through a chooser that
 * is started for a result, typed into, picked from its list and handed back. Rows are then edited
 * through the chooser and deleted. The confirmed choice is summarised on the search form.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;
import com.valrolio.whitelabellib.ui.searches.SearchFormTestCase;

import java.util.concurrent.Callable;

import org.junit.Test;

public class LocalitiesFormActivityTest extends SearchFormTestCase {

    /** Types the text in the chooser, waits for as many localities from the stand-in, and picks the first. */
    private static void _pick(final LocalityChooserActivity chooser, String text, final int expectedCount) throws Exception {
        ((EditText) chooser.findViewById(R.id.localitychooser_search)).setText(text);
        final ListView list = (ListView) chooser.findViewById(R.id.localitychooser_list);
        // The chooser's list fills after the text changes, so the test polls for the expected
        // count before it clicks the first row with a null view.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == expectedCount;
            }
        });
        list.performItemClick(null, 0, 0);
    }

    private static View _row(LocalitiesFormActivity form, int position, int viewId) {
        // The main looper is idled first so the list has laid out its children. getChildAt counts
        // on-screen children, not adapter positions; the two match while every row is on screen,
        // as with these three.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) form.findViewById(R.id.localitiesform_list)).getChildAt(position).findViewById(viewId);
    }

    @Test
    public void upToThreeLocalitiesAreAddedEditedAndDeleted() throws Exception {
        SearchFormActivity search = openForm();
        LocalitiesFormActivity form = openFrom(search, R.id.searchform_localities, LocalitiesFormActivity.class);
        // Each pass is offered one locality fewer for "lyon": 3, then 2, then 1.
        for (int chosen = 0; chosen < 3; chosen++) {
            LocalityChooserActivity chooser = openFrom(form, R.id.localitiesform_add, LocalityChooserActivity.class);
            _pick(chooser, "lyon", 3 - chosen); // the ones already chosen are not offered again
            handBack(chooser, form);
        }
        // After the third pick, the add frame becomes invisible, so no fourth locality can be
        // added.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.localitiesform_add_frame).getVisibility());
        assertEquals("Lyon 3e (69003)", ((TextView) _row(form, 1, R.id.locality_summary)).getText().toString());

        // Edit starts the chooser filled with the row's name, and picking Bron replaces Lyon 3e.
        _row(form, 1, R.id.locality_edit).performClick();
        LocalityChooserActivity chooser = openStarted(form, LocalityChooserActivity.class);
        assertEquals("Lyon 3e", textOf(chooser, R.id.localitychooser_search));
        _pick(chooser, "bron", 1);
        handBack(chooser, form);
        // Deleting row 0 leaves two localities, so the add frame shows again.
        _row(form, 0, R.id.locality_delete).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.localitiesform_add_frame).getVisibility());

        // The summary "Bron, Lyon 6e" shows that Bron replaced Lyon 3e and that row 0, Lyon 2e,
        // was deleted.
        form.findViewById(R.id.localitiesform_confirm).performClick();
        handBack(form, search);
        assertEquals("Bron, Lyon 6e", textOf(search, R.id.searchform_localities));
    }
}
