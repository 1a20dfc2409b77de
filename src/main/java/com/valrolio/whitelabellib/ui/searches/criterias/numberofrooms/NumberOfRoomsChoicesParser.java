package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This parser can extract number of rooms choices from JSONObjects and JSONArrays
 */
public final class NumberOfRoomsChoicesParser
{
	/**
	 * This method returns a number of rooms choice from a JSONObject
	 *
	 * @param choiceJSON
	 *            The JSONObject
	 * @return A number of rooms choice
	 */
	public static NumberOfRoomsChoice parseChoice(final JSONObject choiceJSON)
	{
		NumberOfRoomsChoice choice;
		// A null object yields null, which parseList drops.
		if (choiceJSON != null)
		{
			final int numberOfRoomsMin = J.optInt(choiceJSON, "min", 0);
			final int numberOfRoomsMax = J.optInt(choiceJSON, "max", 0);
			choice = new NumberOfRoomsChoice(numberOfRoomsMin, numberOfRoomsMax);
		}
		else
		{
			choice = null;
		}
		return choice;
	}

	/**
	 * This method parses a JSONArray containing number of rooms choices
	 *
	 * @param choicesJSON
	 *            The JSONArray
	 * @return A list of number of rooms choice
	 */
	public static List<NumberOfRoomsChoice> parseList(final JSONArray choicesJSON)
	{
		List<NumberOfRoomsChoice> list;
		if (choicesJSON != null)
		{
			list = new ArrayList<NumberOfRoomsChoice>();
			// optJSONObject returns null for entries that are not objects, so those are skipped.
			// The list can be shorter than the array.
			for (int i = 0, iEnd = choicesJSON.length(); i != iEnd; ++i)
			{
				final NumberOfRoomsChoice choice = parseChoice(choicesJSON.optJSONObject(i));
				if (choice != null)
				{
					list.add(choice);
				}
			}
		}
		else
		{
			// A null array gives null, not an empty list.
			list = null;
		}
		return list;
	}
}
