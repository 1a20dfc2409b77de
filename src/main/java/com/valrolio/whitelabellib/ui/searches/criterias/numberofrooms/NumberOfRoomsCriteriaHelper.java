package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;

/**
 * This is a helper class for en/decoding number of rooms related fields in a SearchActivity
 */
public class NumberOfRoomsCriteriaHelper
		implements
			View.OnClickListener
{
	/**
	 * Connects a button to NumberOfRoomsChooserActivity and reports the picked range to the
	 * Observer.
	 */
	private final Observer		_observer;
	private final AppActivity	_activity;
	private final Button		_numberOfRoomsButton;
	private UniverseModel		_universe;
	private NumberOfRoomsCriteriaModel _numberOfRoomsCriteria;
	private final int _requestCode;

	public NumberOfRoomsCriteriaHelper(final Observer observer, final AppActivity activity, final Button numberOfRoomsButton, final int requestCode)
	{
		_observer = observer;
		_activity = activity;
		_numberOfRoomsButton = numberOfRoomsButton;
		_requestCode = requestCode;
		_numberOfRoomsButton.setOnClickListener(this);
	}

	public void update(final NumberOfRoomsCriteriaModel numberOfRoomsCriteria, final UniverseModel universe)
	{
		// Must run before a click so the chooser gets the current range and universe.
		_numberOfRoomsCriteria = numberOfRoomsCriteria;
		_numberOfRoomsButton.setText(F.format(numberOfRoomsCriteria, _activity));
		_universe = universe;
	}

	public void hide()
	{
		_numberOfRoomsButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(final View v)
	{
		// With no criteria yet, 0/0 is sent. The chooser then selects a 0/0 entry or falls back to
		// its first choice.
		final int numberOfRoomsMin = _numberOfRoomsCriteria != null ? _numberOfRoomsCriteria.getNumberOfRoomsMin() : 0;
		final int numberOfRoomsMax = _numberOfRoomsCriteria != null ? _numberOfRoomsCriteria.getNumberOfRoomsMax() : 0;
		_activity.startActivityForResult(NumberOfRoomsChooserActivity.createIntent(numberOfRoomsMin, numberOfRoomsMax, _universe, _activity), _requestCode);
		_activity.trackEvent("search_engine_modifying_criteria");
	}

	/**
	 * This method lets the {@link NumberOfRoomsCriteriaHelper} handle a returning result from another activity.
	 *
	 * @param requestCode is the code transmitted when starting that other activity.
	 * @param resultCode is the code that the other activity gave as a return.
	 * @param data is contains all required content sent by that other activity.
	 * @return <code>true</code> when the activity result has been handled (and not needed to be handled anymore).
	 */
	public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		boolean handled;
		// resultCode is not examined. Any non-null data returned for this request code produces a
		// change callback.
		if (requestCode == _requestCode && data != null)
		{
			final int numberOfRoomsMin = NumberOfRoomsChooserActivity.getNumberOfRoomsMinFromIntent(data);
			final int numberOfRoomsMax = NumberOfRoomsChooserActivity.getNumberOfRoomsMaxFromIntent(data);
			// A new criteria object is built each time; absent extras read as 0.
			_observer.onNumberOfRoomsCriteriaChange(new NumberOfRoomsCriteriaModel(numberOfRoomsMin, numberOfRoomsMax), this);
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	public interface Observer
	{
		void onNumberOfRoomsCriteriaChange(final NumberOfRoomsCriteriaModel criteria, final NumberOfRoomsCriteriaHelper helper);
	}
}
