/*
 * Binds a button to the price range form: the button shows the current price criteria, a click
 * opens PriceRangeFormActivity for a result with the current minimum and maximum, and the host
 * activity must forward onActivityResult here so the returned range reaches the observer as a new
 * PriceCriteriaModel. update() supplies the criteria and universe that a click passes on; until it
 * is called both are null and the form opens with 0 for both bounds.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.price;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;

/** Helper mapping a button to a {@link PriceRangeFormActivity}. */
public class PriceCriteriaHelper implements View.OnClickListener
{
	/** Observer for the helper events. */
	public static interface Observer
	{
		/** Called whenever the user changes the price criteria choosed. */
		void onPriceCriteriaChange(PriceCriteriaModel priceCriteria, PriceCriteriaHelper source);
	}
	
	private final Observer _observer;
	private final AppActivity _activity;
	private final Button _priceButton;
	private final int _requestCode;
	private PriceCriteriaModel _priceCriteria;
	private UniverseModel _universe;
	
	public PriceCriteriaHelper(Observer observer, AppActivity activity, Button priceButton, int requestCode)
	{
		_observer = observer;
		_activity = activity;
		_priceButton = priceButton;
		_requestCode = requestCode;
		
		// The helper registers itself on the button at construction, so clicks reach onClick
		// without further wiring by the host.
		_priceButton.setOnClickListener(this);
	}
	
	public void update(PriceCriteriaModel priceCriteria, UniverseModel universe)
	{
		_priceCriteria = priceCriteria;
		_priceButton.setText(F.format(priceCriteria, _activity));
		_universe = universe;
	}
	
	public void hide()
	{
		_priceButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v)
	{
		// Zero is the value for a missing bound; the form shows 0 as an empty field.
		int priceMin = 0;
		int priceMax = 0;
		
		if (_priceCriteria != null) {
			priceMin = _priceCriteria.getPriceMin();
		}
		if (_priceCriteria != null){
			priceMax = _priceCriteria.getPriceMax();
		}
		// The request code given at construction is reused here so onActivityResult can recognise
		// its own result among the host's other requests.
		_activity.startActivityForResult(
				PriceRangeFormActivity.createIntent(priceMin, priceMax, _universe, _activity), _requestCode);
		_activity.trackEvent("search_engine_modifying_criteria");
	}
	
	/**
	 * Invoked from the host activity's onActivityResult().
	 * @return Whether the method handled the result (so corresponding to its request code).
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean handled;
		
		// Only results carrying this helper's request code are handled; a null intent, as when the
		// form is left without confirming, is reported as not handled.
		if (requestCode == _requestCode && data != null) {
			int priceMin = PriceRangeFormActivity.getPriceMinFromIntent(data);
			int priceMax = PriceRangeFormActivity.getPriceMaxFromIntent(data);
			// if min > max, then swap
			if (priceMax > 0 && priceMin > priceMax) {
				_observer.onPriceCriteriaChange(new PriceCriteriaModel(priceMax, priceMin), this);
			} else {
				_observer.onPriceCriteriaChange(new PriceCriteriaModel(priceMin, priceMax), this);
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
