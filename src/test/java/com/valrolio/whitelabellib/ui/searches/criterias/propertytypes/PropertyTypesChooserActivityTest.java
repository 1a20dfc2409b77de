/*
 * Checks the property types chooser opened from the search form. Clicks tick rows, and a second
 * click on a row unticks it. Once confirmed, the form lists the ticked groups by their plural
 * names, split on ", " and compared as a set so that their order does not matter.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;
import com.valrolio.whitelabellib.ui.searches.SearchFormTestCase;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PropertyTypesChooserActivityTest extends SearchFormTestCase {

    /**
     * Renders the row afresh from the adapter and reads its summary view's selected state, which
     * is what marks a row as ticked.
     */
    private static boolean _isTicked(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.propertytypeschoice_summary).isSelected();
    }

    @Test
    public void groupsAreTickedAndUntickedAndTheFormShowsTheirPluralNames() throws Exception {
        SearchFormActivity form = openForm();
        PropertyTypesChooserActivity chooser = openFrom(form, R.id.searchform_propertytypes, PropertyTypesChooserActivity.class);
        ListView list = (ListView) chooser.findViewById(R.id.propertytypeschooser_list);
        // Only rows 0 and 1 stay ticked, since row 3 is clicked twice, yet three names are
        // expected, so one of these two groups covers two types.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 3, 3);
        assertTrue(_isTicked(list, 1));
        assertFalse(_isTicked(list, 3));

        chooser.findViewById(R.id.propertytypeschooser_confirm).performClick();
        handBack(chooser, form);
        assertEquals(new HashSet<String>(Arrays.asList("Appartements", "Maisons", "Villas")),
                new HashSet<String>(Arrays.asList(textOf(form, R.id.searchform_propertytypes).split(", "))));
    }
}
