/*
 * Turns JSON into PropertyTypesChoice objects. parseList walks an array and keeps each element
 * that parseChoice accepts; parseChoice needs a "title" and an "identifiers" array and turns each
 * identifier into a PropertyTypeValue under AnnouncePropertyHelper.PropertyTypeDefIdentifier.
 * Malformed entries are dropped one by one instead of failing the whole list.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Parses the lists of {@link PropertyTypesChoice}s.  */
public final class PropertyTypesChoicesParser
{
	/** Parses a single property types choice from a JSON object. */
	public static PropertyTypesChoice parseChoice(JSONObject json)
	{
		PropertyTypesChoice choice;
		
		if (json != null) {
			String title = J.optFString(json, "title");
			List<String> identifiers = 
					J.deserializeStringList(json.optJSONArray("identifiers"), null);
			// When either lookup yields null, e.g. {"title": "Houses"} with no identifiers, the
			// entry gives null and parseList skips it.
			if (title != null && identifiers != null) {
				Set<PropertyTypeValue> propertyTypes = new HashSet<PropertyTypeValue>();
				for (String identifier : identifiers) {
					// Every identifier gets the same definition identifier, so choices differ only
					// by their identifier strings.
					propertyTypes.add(new PropertyTypeValue(identifier, AnnouncePropertyHelper.PropertyTypeDefIdentifier));
				}
				choice = new PropertyTypesChoice(title, propertyTypes);
			} else {
				choice = null;
			}
		} else {
			choice = null;
		}
		return choice;
	}

	/** Parses a list of property types choices from a JSON array. */
	public static List<PropertyTypesChoice> parseList(JSONArray json)
	{
		List<PropertyTypesChoice> choices;
		
		if (json != null) {
			choices = new ArrayList<PropertyTypesChoice>();
			int iEnd = json.length();
			// optJSONObject returns null for elements that are not objects, which parseChoice maps
			// to null so the loop drops them.
			for (int i = 0 ; i != iEnd ; i++) {
				PropertyTypesChoice choice = PropertyTypesChoicesParser.parseChoice(json.optJSONObject(i));
				if (choice != null) {
					choices.add(choice);
				}
			}
		} else {
			// A null array gives a null list, not an empty one, so callers must check before using
			// it.
			choices = null;
		}
		return choices;
	}
}
