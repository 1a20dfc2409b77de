/*
 * Shows a list of property type choices read from a bundled JSON resource, lets the user toggle
 * them, and returns the selected property type values. The resource is picked from the universe in
 * the launch intent, parsed by PropertyTypesChoicesParser and handed to
 * PropertyTypesChooserAdapter, which holds the selection. That selection starts from saved state
 * or from the launch intent and is saved when the activity may be recreated. Confirming copies the
 * launch intent, overwrites the property types extra with the current selection and finishes with
 * RESULT_OK; createIntent and getPropertyTypesFromIntent use the same key, so the caller reads the
 * result the way it wrote the input.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/** The activity that allows to choose property types. */
public class PropertyTypesChooserActivity extends AppActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * One key names both the preselected types in the launch intent and the chosen types in the
	 * result.
	 */
	private final static String _EXTRA_PROPERTY_TYPES = "propertyTypes";
	private final static String _EXTRA_UNIVERSE = "universe";

	/**
	 * Key for the selection kept in the instance state bundle.
	 */
	private final static String _SIS_PROPERTY_TYPES = "propertyTypes";

	/**
	 * This activity's intent nest extra for string.
	 * 
	 * @param propertyTypes
	 *            The eligible property types.
	 * @param universe
	 * 			  The universe
	 * @param context
	 * @return The intent.
	 */
	public static Intent createIntent(List<PropertyTypeValue> propertyTypes,
			UniverseModel universe, Context context)
	{
		// A null list becomes an empty one, so an intent built here always carries the extra and
		// the adapter never receives null from it.
		propertyTypes = U.defaultValue(propertyTypes,
				Collections.<PropertyTypeValue> emptyList());
		// The values are copied into an ArrayList because putParcelableArrayListExtra takes only
		// that type.
		return new Intent(context, PropertyTypesChooserActivity.class).putParcelableArrayListExtra(
				_EXTRA_PROPERTY_TYPES, new ArrayList<PropertyTypeValue>(propertyTypes))
				.putExtra(_EXTRA_UNIVERSE, universe);
	}

	/**
	 * Gets the property types from this activity's intent.
	 * 
	 * @param intent
	 * @return The property types if any.
	 */
	public static List<PropertyTypeValue> getPropertyTypesFromIntent(Intent intent)
	{
		// Gives null when the extra is absent; PropertyTypesCriteriaHelper checks for that before
		// notifying its observer.
		return intent.<PropertyTypeValue> getParcelableArrayListExtra(_EXTRA_PROPERTY_TYPES);
	}

	private final PropertyTypesChooserAdapter _adapter;
	private ListView _choicesListView;
	private View _confirmView;

	public PropertyTypesChooserActivity()
	{
		// The adapter is built with the activity as its context before onCreate runs, so it exists
		// for the whole activity lifetime and is filled in onCreate.
		_adapter = new PropertyTypesChooserAdapter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentViewWithHeader(R.layout.propertytypeschooser_page);

		_choicesListView = (ListView) this.findViewById(R.id.propertytypeschooser_list);
		_confirmView = this.findViewById(R.id.propertytypeschooser_confirm);

		UniverseModel universe = this.getIntent().getParcelableExtra(_EXTRA_UNIVERSE);
		// TODO not done into the background.
		try {
			// The universe is compared by identity with programUniverse; any other value, null
			// included, selects the other resource.
			int choicesResId = universe == UniverseModel.programUniverse ? R.raw.lineuf_search_propertytypes : R.raw.li_search_propertytypes;
			JSONArray choicesJSON = new JSONArray(FS.readStringFromRawResource(choicesResId,
					"UTF-8", this));
			_adapter.setPropertyTypes(PropertyTypesChoicesParser.parseList(choicesJSON));
		} catch (Exception e) {
			CLog.e("PropertyTypesChooserActivity: Could not get property types", e);
			_adapter.setPropertyTypes(new ArrayList<PropertyTypesChoice>());
		}

		// Saved state wins over the intent, so toggles made before a recreation are kept.
		if (savedInstanceState != null) {
			_adapter.setSelectedPropertyChoices(savedInstanceState.<PropertyTypeValue> getParcelableArrayList(_SIS_PROPERTY_TYPES));
		} else {
			_adapter.setSelectedPropertyChoices(this.getIntent()
					.<PropertyTypeValue> getParcelableArrayListExtra(_EXTRA_PROPERTY_TYPES));
		}

		// The adapter is attached only after its choices and selection are set, so the first
		// layout already shows the right rows.
		_choicesListView.setAdapter(_adapter);

		_choicesListView.setOnItemClickListener(this);
		_confirmView.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The adapter's set is copied into an ArrayList, the type putParcelableArrayList needs.
		outState.putParcelableArrayList(_SIS_PROPERTY_TYPES,
				new ArrayList<PropertyTypeValue>(_adapter.getSelectedPropertyTypes()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tapped position is passed straight to the adapter, which toggles every value of that
		// choice and redraws the rows.
		_adapter.applyChoiceAtIndex(position);
	}

	@Override
	public void onClick(View v)
	{
		if (v == _confirmView) {
			// The launch intent is copied so the universe extra goes back with the selection.
			Intent result = new Intent(this.getIntent());
			result.putParcelableArrayListExtra(_EXTRA_PROPERTY_TYPES,
					new ArrayList<PropertyTypeValue>(_adapter.getSelectedPropertyTypes()));
			this.setResult(RESULT_OK, result);
			this.finish();
		}
	}

	@Override
	public String getPageViewKey()
	{
		return "search_criteria_viewing";
	}
}
