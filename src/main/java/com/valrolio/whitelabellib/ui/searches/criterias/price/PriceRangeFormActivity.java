/*
 * Edits a minimum and a maximum price in two text fields and returns them to the caller. Callers
 * build the launch intent with createIntent and read the result with the two static getters, which
 * use the same extra keys the activity writes on confirm. The current values live in _priceMin and
 * _priceMax: seeded from saved state or from the intent, updated by afterTextChanged on every
 * edit, and saved when the activity may be recreated. Zero is shown as an empty field, and an
 * empty or unparseable field reads back as zero.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

public class PriceRangeFormActivity extends AppActivity 
					implements View.OnClickListener, TextWatcher {
	/**
	 * These keys serve both the launch intent and the result intent, so the getters read confirmed
	 * values with the same names createIntent writes.
	 */
	private static final String _EXTRA_PRICE_MIN = "priceMin";
	private static final String _EXTRA_PRICE_MAX = "priceMax";
	private static final String _EXTRA_UNIVERSE = "universe";
	
	/**
	 * Keys for the instance state bundle, kept apart from the intent extras even though their text
	 * matches.
	 */
	private static final String _SIS_PRICE_MIN = "priceMin";
	private static final String _SIS_PRICE_MAX = "priceMax";
	
	/**
	 * This activity's intent nest extra for string.
	 * @param priceMin The minimal price value.
	 * @param priceMax The maximal price value.
	 * @param universe The UniverseModel.
	 * @param context
	 * @return The intent.
	 */
	public static Intent createIntent(int priceMin, int priceMax, UniverseModel universe, Context context)
	{
		return new Intent(context, PriceRangeFormActivity.class)
			.putExtra(_EXTRA_PRICE_MIN, priceMin)
			.putExtra(_EXTRA_PRICE_MAX, priceMax)
			.putExtra(_EXTRA_UNIVERSE, universe);
	}

	/**
	 * Gets the priceMin from this activity's intent.
	 * @param intent
	 * @return The priceMin if any.
	 */
	public static int getPriceMinFromIntent(Intent intent)
	{
		// Returns 0 when the extra is absent, which the rest of the code treats as no bound.
		return intent.getIntExtra(_EXTRA_PRICE_MIN, 0);
	}

	/**
	 * Gets the priceMax from this activity's intent.
	 * @param intent
	 * @return The priceMax if any.
	 */
	public static int getPriceMaxFromIntent(Intent intent)
	{
		return intent.getIntExtra(_EXTRA_PRICE_MAX, 0);
	}

	private EditText _priceMinView, _priceMaxView;
	private View _confirmView;
	/**
	 * Parsed values of the two fields, kept in step with the text so confirm and state saving need
	 * no parsing.
	 */
	private int _priceMin, _priceMax;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentViewWithHeader(R.layout.pricerangeform_page);
		
		_priceMinView = (EditText)this.findViewById(R.id.pricerangeform_min);
		_priceMaxView = (EditText)this.findViewById(R.id.pricerangeform_max);
		_confirmView = this.findViewById(R.id.pricerangeform_confirm);
		
		// Saved state wins over the intent, so edits made before a recreation are not replaced by
		// the original values.
		if (savedInstanceState != null) {
			_priceMin = savedInstanceState.getInt(_SIS_PRICE_MIN);
			_priceMax = savedInstanceState.getInt(_SIS_PRICE_MAX);
		} else {
			_priceMin = this.getIntent().getIntExtra(_EXTRA_PRICE_MIN, 0);
			_priceMax = this.getIntent().getIntExtra(_EXTRA_PRICE_MAX, 0);
		}
		
		// The fields are filled before the text listeners are added below, so these initial
		// setText calls do not run afterTextChanged.
		_priceMinView.setText(_stringFromPrice(_priceMin));
		_priceMaxView.setText(_stringFromPrice(_priceMax));
		
		_confirmView.setOnClickListener(this);
		_priceMinView.addTextChangedListener(this);
		_priceMaxView.addTextChangedListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putInt(_SIS_PRICE_MIN, _priceMin);
		outState.putInt(_SIS_PRICE_MAX, _priceMax);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == _confirmView) {
			// The result starts as a copy of the launch intent, so the universe extra goes back
			// too, while min and max are overwritten with the edited values.
			Intent result = new Intent(this.getIntent());
			result.putExtra(_EXTRA_PRICE_MIN, _priceMin);
			result.putExtra(_EXTRA_PRICE_MAX, _priceMax);
			this.setResult(RESULT_OK, result);
			this.finish();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// Both fields share this watcher; comparing the Editable by identity with each field's
		// current text tells which bound changed.
		if (s == _priceMinView.getText()) {
			_priceMin = _priceFromString(s.toString());
		} else if (s == _priceMaxView.getText()) {
			_priceMax = _priceFromString(s.toString());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public String getPageViewKey()
	{
		return "search_criteria_viewing";
	}
	
	private static String _stringFromPrice(int price)
	{
		// For example 0 gives "" and 1500 gives "1500".
		return price == 0 ? "" : String.valueOf(price);
	}
	private static int _priceFromString(String string)
	{
		int result;
		
		try {
			// An empty string, non-digits or a number beyond int range throws
			// NumberFormatException and yields 0; a leading minus sign parses to a negative value.
			result = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			result = 0;
		}
		return result;
	}
}
