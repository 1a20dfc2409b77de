/*
 * Checks the locality chooser in the sale universe. With no text it lists seven localities, typing
 * filters them, and the announces-only box drops those without announces. Each row is read as its
 * summary and its announce count joined by a space.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocalityChooserActivityTest extends AppTestCase {

    /** Waits for the localities that the stand-in returns, each as its row shows it. */
    private static List<String> _rows(final ListView list, final int expectedCount) throws Exception {
        // The list fills after the text or the box changes, so the test polls until the count
        // matches.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == expectedCount;
            }
        });
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each position is rendered with a fresh view from the adapter rather than read from
            // the on-screen children.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.locality_summary)).getText() + " " + ((TextView) row.findViewById(R.id.locality_count)).getText());
        }
        return rows;
    }

    @Test
    public void theLocalitiesOfTheTypedTextComeWithTheirCountsOrOnlyWithAnnounces() throws Exception {
        loadWhiteLabel();
        LocalityChooserActivity chooser = Robolectric.buildActivity(LocalityChooserActivity.class,
                LocalityChooserActivity.createIntent(null, null, UniverseModel.saleUniverse, app())).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.localitychooser_list);
        // With no text, row 6 is Paris 1er with "Aucune annonce", so localities without announces
        // are listed until the box is checked.
        assertEquals("Paris 1er (75001) Aucune annonce", _rows(list, 7).get(6));

        ((EditText) chooser.findViewById(R.id.localitychooser_search)).setText("ly");
        assertEquals("[Lyon 2e (69002) 6 annonces, Lyon 3e (69003) 6 annonces, Lyon 6e (69006) 5 annonces]", _rows(list, 3).toString());

        ((EditText) chooser.findViewById(R.id.localitychooser_search)).setText("");
        ((CheckBox) chooser.findViewById(R.id.localitychooser_with_ads_only)).setChecked(true);
        // Once the text is cleared and the box checked, five of the seven remain, each with a
        // count of announces.
        List<String> withAnnounces = _rows(list, 5);
        assertEquals("Villeurbanne (69100) 2 annonces", withAnnounces.get(3));
        assertEquals("Caluire-et-Cuire (69300) 5 annonces", withAnnounces.get(4));
    }
}
