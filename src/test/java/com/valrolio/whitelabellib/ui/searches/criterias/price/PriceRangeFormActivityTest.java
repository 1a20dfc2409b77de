/*
 * Checks the price range form opened from the search form's price field. A minimum of 300000 with
 * a maximum of 150000 reaches the form as "De 150 000 € à 300 000 €". The reopened form shows
 * 150000 as its minimum. Once that minimum is cleared, only the upper bound is left.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.price;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;
import com.valrolio.whitelabellib.ui.searches.SearchFormTestCase;

import org.junit.Test;

public class PriceRangeFormActivityTest extends SearchFormTestCase {

    @Test
    public void aMinAboveTheMaxIsSwappedAndAnEmptyFieldIsNoBound() throws Exception {
        SearchFormActivity form = openForm();
        PriceRangeFormActivity range = openFrom(form, R.id.searchform_price, PriceRangeFormActivity.class);
        ((EditText) range.findViewById(R.id.pricerangeform_min)).setText("300000");
        ((EditText) range.findViewById(R.id.pricerangeform_max)).setText("150000");
        range.findViewById(R.id.pricerangeform_confirm).performClick();
        handBack(range, form);
        assertEquals("De 150 000 € à 300 000 €", textOf(form, R.id.searchform_price));

        // The reopened form holds 150000 as its minimum, the value that was typed as the maximum,
        // so the swap was stored and not only shown.
        range = openFrom(form, R.id.searchform_price, PriceRangeFormActivity.class);
        assertEquals("150000", ((EditText) range.findViewById(R.id.pricerangeform_min)).getText().toString());
        ((EditText) range.findViewById(R.id.pricerangeform_min)).setText("");
        range.findViewById(R.id.pricerangeform_confirm).performClick();
        handBack(range, form);
        assertEquals("Jusqu'à 300 000 €", textOf(form, R.id.searchform_price));
    }
}
