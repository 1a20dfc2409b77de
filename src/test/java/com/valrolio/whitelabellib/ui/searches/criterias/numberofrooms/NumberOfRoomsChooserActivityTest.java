/*
 * Checks the number-of-rooms chooser opened from the search form. Its list starts with row 0,
 * which reads "Tous les nombres de pièces", as the selected row. After clicks on rows 1 and 5,
 * neither row 0 nor row 1 is selected. Once confirmed, the form's rooms field shows row 5's text.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;
import com.valrolio.whitelabellib.ui.searches.SearchFormTestCase;

import org.junit.Test;

public class NumberOfRoomsChooserActivityTest extends SearchFormTestCase {

    /**
     * Builds a fresh view for the row from the adapter, with no view to recycle, and returns its
     * summary text view, whose selected state marks a chosen row.
     */
    private static TextView _row(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.numberofroomschoice_summary);
    }

    @Test
    public void oneRangeOfTheFileIsChosen() throws Exception {
        SearchFormActivity form = openForm();
        NumberOfRoomsChooserActivity chooser = openFrom(form, R.id.searchform_number_of_rooms, NumberOfRoomsChooserActivity.class);
        ListView list = (ListView) chooser.findViewById(R.id.numberofroomschooser_list);
        assertEquals("Tous les nombres de pièces", _row(list, 0).getText().toString());
        assertTrue(_row(list, 0).isSelected());
        assertEquals("À partir de 5 pièces", _row(list, 5).getText().toString());

        // The click on row 5 must replace the one on row 1, so both row 0 and row 1 are checked as
        // unselected below.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 5, 5);
        assertFalse(_row(list, 0).isSelected());
        assertFalse(_row(list, 1).isSelected());
        chooser.findViewById(R.id.numberofroomschooser_confirm).performClick();
        handBack(chooser, form);
        assertEquals("À partir de 5 pièces", textOf(form, R.id.searchform_number_of_rooms));
    }
}
