/*
 * Checks that the area range form ignores a maximum that is not a number: with 40 as minimum and
 * "abc" as maximum, the search form summary shows only the minimum, as if the maximum were empty.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.area;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;
import com.valrolio.whitelabellib.ui.searches.SearchFormTestCase;

import org.junit.Test;

public class AreaRangeFormActivityTest extends SearchFormTestCase {

    @Test
    public void aNonNumericFieldIsNoBound() throws Exception {
        SearchFormActivity form = openForm();
        AreaRangeFormActivity range = openFrom(form, R.id.searchform_area, AreaRangeFormActivity.class);
        ((EditText) range.findViewById(R.id.arearangeform_min)).setText("40");
        ((EditText) range.findViewById(R.id.arearangeform_max)).setText("abc");
        // Confirming finishes the range screen, and handBack delivers its result to the search
        // form.
        range.findViewById(R.id.arearangeform_confirm).performClick();
        handBack(range, form);
        assertEquals("À partir de 40 m²", textOf(form, R.id.searchform_area));
    }
}
