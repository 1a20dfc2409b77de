/*
 * Binds a button to the property types chooser: the button shows the current property types
 * criteria, a click opens PropertyTypesChooserActivity for a result with the current types, and
 * the host activity must forward onActivityResult here so the chosen types reach the observer as a
 * new PropertyTypesCriteriaModel. update() supplies the criteria and universe that a click passes
 * on; until it is called both are null, and the chooser opens with nothing selected.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.List;

/** Helper mapping a button to a {@link PropertyTypesChooserActivity}. */
public class PropertyTypesCriteriaHelper implements View.OnClickListener
{
	/** Observer for the helper events. */
	public static interface Observer
	{
		/** Called whenever the user changes the property types choosed. */
		void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel propertyTypesCriteria,
				PropertyTypesCriteriaHelper source);
	}
	
	private final Observer _observer;
	private final AppActivity _activity;
	private final Button _propertyTypesButton;
	private final int _requestCode;
	private PropertyTypesCriteriaModel _propertyTypesCriteria;
	private UniverseModel _universe;
	
	public PropertyTypesCriteriaHelper(Observer observer, AppActivity activity, Button propertyTypesButton,
			int requestCode)
	{
		_observer = observer;
		_activity = activity;
		_propertyTypesButton = propertyTypesButton;
		_requestCode = requestCode;
		
		// The helper registers itself on the button at construction, so clicks reach onClick
		// without further wiring by the host.
		_propertyTypesButton.setOnClickListener(this);
	}
	
	public void update(PropertyTypesCriteriaModel propertyTypesCriteria, UniverseModel universe)
	{
		_propertyTypesCriteria = propertyTypesCriteria;
		_propertyTypesButton.setText(F.format(propertyTypesCriteria, _activity));
		_universe = universe;
	}
	
	public void hide()
	{
		_propertyTypesButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v)
	{
        List<PropertyTypeValue> list;
		// With no criteria yet the list stays null, which createIntent turns into an empty
		// preselection.
		if (_propertyTypesCriteria != null){
			list = _propertyTypesCriteria.getPropertyTypes();
		} else {
			list = null;
		}
		
		// The request code given at construction lets onActivityResult recognise the chooser's
		// result among the host's other requests.
		_activity.startActivityForResult(
				PropertyTypesChooserActivity.createIntent(list, _universe, _activity), _requestCode);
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
		// chooser is left without confirming, is reported as not handled.
		if (requestCode == _requestCode && data != null) {
			List<PropertyTypeValue> propertyTypes = PropertyTypesChooserActivity.getPropertyTypesFromIntent(data);
			// An intent without the property types extra is still reported as handled, but the
			// observer is not called, so the current criteria stay as they were.
			if (propertyTypes != null) {
				_observer.onPropertyTypesCriteriaChange(new PropertyTypesCriteriaModel(propertyTypes), this);
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
