/*
 * Shows room-count ranges loaded from a raw JSON resource and lets the user move a single
 * selection among them. The selected min and max are returned only when the confirm view is
 * tapped. NumberOfRoomsChoicesParser parses the JSON into the adapter before the initial choice is
 * applied, because the adapter matches that choice against the loaded list. The selection survives
 * recreation as a min and max pair in the saved-instance bundle, and NumberOfRoomsCriteriaHelper
 * reads the result through the static getters.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class NumberOfRoomsChooserActivity extends AppActivity
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener
{
	public static Intent createIntent(final int numberOfRoomsMin, final int numberOfRoomsMax, final UniverseModel universe, final Context context)
	{
		return new Intent(context, NumberOfRoomsChooserActivity.class)
		.putExtra(_EXTRA_NUMBEROFROOMS_MIN, numberOfRoomsMin)
		.putExtra(_EXTRA_NUMBEROFROOMS_MAX, numberOfRoomsMax)
		.putExtra(_EXTRA_UNIVERSE, universe);
	}

	/**
	 * A missing extra reads as 0, the same value the parser uses for a missing bound.
	 */
	public static int getNumberOfRoomsMinFromIntent(final Intent data)
	{
		return data.getIntExtra(_EXTRA_NUMBEROFROOMS_MIN, 0);
	}

	public static int getNumberOfRoomsMaxFromIntent(final Intent data)
	{
		return data.getIntExtra(_EXTRA_NUMBEROFROOMS_MAX, 0);
	}

	private static final String				_EXTRA_NUMBEROFROOMS_MIN	= "numberOfRoomsMin";
	private static final String				_EXTRA_NUMBEROFROOMS_MAX	= "numberOfRoomsMax";
	private static final String				_EXTRA_UNIVERSE				= "universe";
	private static final String				_SIS_NUMBEROFROOMS_MIN		= "numberOfRoomsMin";
	private static final String				_SIS_NUMBEROFROOMS_MAX		= "numberOfRoomsMax";
	private ListView						_choicesListView;
	private View							_confirmView;
	private final NumberOfRoomsChooserAdapter _adapter						= new NumberOfRoomsChooserAdapter(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.numberofroomschooser_page);
		_choicesListView = (ListView) findViewById(R.id.numberofroomschooser_list);
		_confirmView = findViewById(R.id.numberofroomschooser_confirm);
		try
		{
			final JSONArray choicesJSON = new JSONArray(FS.readStringFromRawResource(R.raw.li_search_numberofrooms, "UTF-8", this));
			_adapter.setNumberOfRooms(NumberOfRoomsChoicesParser.parseList(choicesJSON));
		}
		catch (final Exception exception)
		{
			CLog.e("PropertyTypesChooserActivity: Could not get property types", exception);
			_adapter.setNumberOfRooms(new ArrayList<NumberOfRoomsChoice>());
		}
		// Saved state takes precedence over the launch extras, so a recreated screen keeps the
		// user's unconfirmed selection.
		if (savedInstanceState != null)
		{
			_adapter.setCurrentChoices(savedInstanceState.getInt(_SIS_NUMBEROFROOMS_MIN, 0), savedInstanceState.getInt(_SIS_NUMBEROFROOMS_MAX, 0));
		}
		else
		{
			_adapter.setCurrentChoices(getIntent().getIntExtra(_EXTRA_NUMBEROFROOMS_MIN, 0), getIntent().getIntExtra(_EXTRA_NUMBEROFROOMS_MAX, 0));
		}
		_choicesListView.setAdapter(_adapter);
		_choicesListView.setOnItemClickListener(this);
		_confirmView.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		final NumberOfRoomsChoice choice = _adapter.getCurrentChoice();
		if (choice != null)
		{
			outState.putInt(_SIS_NUMBEROFROOMS_MIN, choice.getNumberOfRoomsMin());
			outState.putInt(_SIS_NUMBEROFROOMS_MAX, choice.getNumberOfRoomsMax());
		}
	}

	@Override
	public void onItemClick(final AdapterView< ? > parentView, final View view, final int position, final long id)
	{
		// A tap only moves the highlight; nothing is returned until confirm.
		_adapter.applyChoiceAtIndex(position);
	}

	@Override
	public void onClick(final View v)
	{
		if (v == _confirmView)
		{
			final Intent resultData = new Intent(getIntent());
			final NumberOfRoomsChoice choice = _adapter.getCurrentChoice();
			// With no current choice, the copied launch intent still carries the original min and
			// max extras because the keys are shared, so the caller gets back what it passed in.
			if (choice != null)
			{
				resultData.putExtra(_EXTRA_NUMBEROFROOMS_MIN, choice.getNumberOfRoomsMin());
				resultData.putExtra(_EXTRA_NUMBEROFROOMS_MAX, choice.getNumberOfRoomsMax());
			}
			setResult(RESULT_OK, resultData);
			finish();
		}
	}

	@Override
	public String getPageViewKey()
	{
		return "search_criteria_viewing";
	}
}
