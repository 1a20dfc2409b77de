/*
 * Pairs a display title with a read-only set of property type values that the chooser list shows,
 * selects and toggles as a single entry.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.Collections;
import java.util.Set;

/** A choice for property types. */
public class PropertyTypesChoice
{
	private final String _title;
	private final Set<PropertyTypeValue> _propertyTypes;
	
	public PropertyTypesChoice(String title, Set<PropertyTypeValue> propertyTypes)
	{
		_title = title;
		// The set is wrapped, not copied: callers get a read-only view, but later changes the
		// creator makes to the passed set still show through, and a null set throws
		// NullPointerException here.
		_propertyTypes = Collections.unmodifiableSet(propertyTypes);
	}
	
	/** Gets the title. */
	public String getTitle()
	{
		return _title;
	}
	
	/** The property types. */
	public Set<PropertyTypeValue> getPropertyTypes()
	{
		return _propertyTypes;
	}
}
