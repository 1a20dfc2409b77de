/*
 * Backs the chooser list: each row is a PropertyTypesChoice, while the selection is kept as one
 * flat set of property type values rather than as selected rows. A row shows as selected when all
 * of its values are in the set, and tapping it removes all of them if so or adds them all
 * otherwise, so choices that share values affect each other's state. Each change calls
 * notifyDataSetChanged so visible rows redraw.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyTypesChooserAdapter extends BaseAdapter
{
	private final Context _context;
	private final List<PropertyTypesChoice> _propertyTypesChoices;
	/**
	 * This live set is returned by getSelectedPropertyTypes; the activity copies it before storing
	 * it in a bundle or intent.
	 */
	private final Set<PropertyTypeValue> _selectedPropertyTypes;

	public PropertyTypesChooserAdapter(Context context)
	{
		_propertyTypesChoices = new ArrayList<PropertyTypesChoice>();
		_selectedPropertyTypes = new HashSet<PropertyTypeValue>();
		_context = context;
	}

	public void setPropertyTypes(List<PropertyTypesChoice> propertyTypesChoices)
	{
		// The list is replaced as a whole; a null argument throws NullPointerException from
		// addAll.
		_propertyTypesChoices.clear();
		_propertyTypesChoices.addAll(propertyTypesChoices);
		this.notifyDataSetChanged();
	}

	public void setSelectedPropertyChoices(List<PropertyTypeValue> propertyTypes)
	{
		_selectedPropertyTypes.clear();
		// A null list throws NullPointerException from addAll, so callers must pass an empty list
		// for no selection.
		_selectedPropertyTypes.addAll(propertyTypes);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return _propertyTypesChoices.size();
	}

	@Override
	public PropertyTypesChoice getItem(int position)
	{
		return _propertyTypesChoices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are just positions, since choices carry no identifier of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		PropertyTypesChoiceViewHelper helper;

		view = convertView;
		// Recycled rows are reused, and getHelper caches the row's helper in a view tag so the
		// summary view is looked up only once per row.
		if (view == null) {
			view = LayoutInflater.from(_context)
					.inflate(R.layout.propertytypeschooser_item, null);
		}

		helper = PropertyTypesChoiceViewHelper.getHelper(view);

		PropertyTypesChoice choice = _propertyTypesChoices.get(position);
		// A choice counts as selected only when all of its values are in the set; e.g. for a
		// choice {house, villa} and a selection {house} the row is not selected, and a choice with
		// no values always is.
		helper.update(choice, _selectedPropertyTypes.containsAll(choice.getPropertyTypes()));
		return view;
	}

	public Set<PropertyTypeValue> getSelectedPropertyTypes()
	{
		return _selectedPropertyTypes;
	}

	/** Applies the choice at the specified index. */
	public void applyChoiceAtIndex(int position)
	{
		PropertyTypesChoice choice = this.getItem(position);
		// With the choice {house, villa}: a selection {house, villa, flat} becomes {flat}, while
		// {house} becomes {house, villa}, so a partly selected choice is completed rather than
		// cleared.
		if (_selectedPropertyTypes.containsAll(choice.getPropertyTypes())) {
			_selectedPropertyTypes.removeAll(choice.getPropertyTypes());
		} else {
			_selectedPropertyTypes.addAll(choice.getPropertyTypes());
		}
		this.notifyDataSetChanged();
	}
}
