/*
 * Turns locality, date and search criteria values into display strings. Prices, areas and room
 * counts are formatted by integer value definitions fetched from the shared announce property
 * helper singleton. Range methods then choose one of three localized templates, "from X to Y",
 * "from X" or "up to X", depending on which bounds produced text. A null criteria object, a
 * non-positive date or bound, or a missing definition gives null instead of an empty string. The
 * Context supplies string resources and the helper.
 */
package com.valrolio.whitelabellib.common.formatting;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrirex.mobile.data.values.defs.IntegerValueDef;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.announces.values.PropertyTypeValueDef;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.R;

import java.util.List;

/**
 * Common formatting utilities for model data.
 * 
 */
public final class F {
	/*************
	 * LOCALITY *
	 *************/
	public static final String formatLocality(String localityName, String localityCP) {
		// Without a name, the postal code alone is returned:
		if (localityName != null) {
			if (localityCP != null) {
				// The postal code parameter is reused to hold the result, so "Lyon" and "69001"
				// give "Lyon (69001)".
				localityCP = String.format("%s (%s)", localityName, localityCP); //$NON-NLS-1$
			} else {
				localityCP = localityName;
			}
		}
		// With a null name this is the postal code unchanged, which may itself be null.
		return localityCP;
	}

	public static final String formatLocality(LocalityModel locality) {
		return (locality == null ? null : formatLocality(locality.getName(), locality.getPostalCode()));
	}
	
	/*********
	 * DATES *
	 *********/
	public static CharSequence formatDate(long dateInMillis) {
		// A zero or negative timestamp counts as unset and gives null rather than the epoch date.
		// The day/month/year pattern is fixed and does not follow the device locale.
		return (dateInMillis > 0 ? DateFormat.format("dd/MM/yyyy", dateInMillis) : null); //$NON-NLS-1$
	}

	/*****************
	 * CRITERIAMODEL *
	 *****************/
	public static String format(LocalitiesCriteriaModel criteria, Context context) {
		String result = null;
		if (criteria != null) {
			final List<LocalityModel> cities = criteria.getLocalities();
			// Names are copied in list order so the joined text keeps the criteria's order.
			final String[] cityNames = new String[cities.size()];
			for (int i = 0, count = cities.size(); i != count; ++i) {
				cityNames[i] = cities.get(i).getName();
			}
			// The separator comes from resources so each translation controls how list items are
			// joined.
			result = U.formatStrings(context.getString(R.string.separators_comma), cityNames);
		}
		return result;
	}

	public static String format(PropertyTypesCriteriaModel criteria, Context context) {
		String result = null;
		if (criteria != null) {
			final List<PropertyTypeValue> propertyTypes = criteria.getPropertyTypes();
			final String[] propertyTypeStrings = new String[propertyTypes.size()];
			final AnnouncePropertyHelper announcePropertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
			for (int i = 0, count = propertyTypes.size(); i != count; ++i) {
				PropertyTypeValue value = propertyTypes.get(i);
				// Plural style is used because each criteria lists kinds of property to search
				// for, not a single item.
				propertyTypeStrings[i] = announcePropertyHelper.format(value, PropertyTypeValueDef.PluralValueStyle);
			}
			result = U.formatStrings(context.getString(R.string.separators_comma), propertyTypeStrings);
		}
		return result;
	}

	public static String formatPrice(int price, Context context) {
		final AnnouncePropertyHelper announcePropertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
		// The definition is looked up by identifier and expected class. When none is found the
		// method gives null instead of raw digits.
		final IntegerValueDef priceDef = announcePropertyHelper.getClassedDefinition(AnnouncePropertyHelper.PriceDefIdentifier, IntegerValueDef.class);
		return (priceDef != null ? priceDef.format(price, null) : null);
	}

	public static String format(PriceCriteriaModel criteria, Context context) {
		String result = null;
		if (criteria != null) {
			final int priceMin = criteria.getPriceMin(), priceMax = criteria.getPriceMax();
			final String priceMinStr, priceMaxStr;
			// Since the result changes due to priceMin and priceMax we've to check for both of them:
			if (priceMin > 0) {
				priceMinStr = formatPrice(priceMin, context);
			} else {
				priceMinStr = null;
			}
			// Format priceMax value:
			if (priceMax > 0) {
				priceMaxStr = formatPrice(priceMax, context);
			} else {
				priceMaxStr = null;
			}
			// Build the result string:
			if (priceMinStr != null) {
				// Full range or lower bound only?
				if (priceMaxStr != null) {
					// Both bounds were formatted, so the full range template gets both strings in
					// min, max order.
					result = context.getString(R.string.pricerange_from_x_to_x, priceMinStr, priceMaxStr);
				} else {
					result = context.getString(R.string.pricerange_from_x, priceMinStr);
				}
			} else if (priceMaxStr != null) {
				// Only reached without a min string, so this covers the upper-bound-only case.
				result = context.getString(R.string.pricerange_upto_x, priceMaxStr);
			}
		}
		return result;
	}

	public static String formatArea(int area, Context context) {
		final AnnouncePropertyHelper announcePropertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
		final IntegerValueDef areaDef = announcePropertyHelper.getClassedDefinition(AnnouncePropertyHelper.AreaDefIdentifier, IntegerValueDef.class);
		return (areaDef != null ? areaDef.format(area, null) : null);
	}

	public static String formatNumberOfRooms(int numberOfRooms, Context context) {
		final AnnouncePropertyHelper announcePropertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
		final IntegerValueDef numberOfRoomsDef = announcePropertyHelper.getClassedDefinition(AnnouncePropertyHelper.NumberOfRoomsDefIdentifier, IntegerValueDef.class);
		return (numberOfRoomsDef != null ? numberOfRoomsDef.format(numberOfRooms, null) : null);
	}

	public static String format(AreaCriteriaModel criteria, Context context) {
		String result = null;
		if (criteria != null) {
			final int areaMin = criteria.getAreaMin(), areaMax = criteria.getAreaMax();
			final String areaMinStr, areaMaxStr;
			// Since the result changes due to areaMin and areaMax we've to check for both of them:
			if (areaMin > 0) {
				areaMinStr = formatArea(areaMin, context);
			} else {
				areaMinStr = null;
			}
			// Format areaMax value:
			if (areaMax > 0) {
				areaMaxStr = formatArea(areaMax, context);
			} else {
				areaMaxStr = null;
			}
			// Build the result string:
			if (areaMinStr != null) {
				// Full range or lower bound only?
				if (areaMaxStr != null) {
					result = context.getString(R.string.arearange_from_x_to_x, areaMinStr, areaMaxStr);
				} else {
					result = context.getString(R.string.arearange_from_x, areaMinStr);
				}
			} else if (areaMaxStr != null) {
				result = context.getString(R.string.arearange_upto_x, areaMaxStr);
			}
		}
		return result;
	}

	public static String formatNumberOfRoomsRange(int numberOfRoomsMin, int numberOfRoomsMax, Context context) {
		String result = null;
		// Equal bounds collapse to one value, so 3 and 3 gives a single formatted count instead of
		// a range.
		if (numberOfRoomsMin == numberOfRoomsMax) {
			result = formatNumberOfRooms(numberOfRoomsMin, context);
		} else {
			// Format numberOfRoomsMin value:
			final String numberOfRoomsMinStr = formatNumberOfRooms(numberOfRoomsMin, context);
			// Format numberOfRoomsMax value:
			final String numberOfRoomsMaxStr = formatNumberOfRooms(numberOfRoomsMax, context);
			// Build the result string:
			if (numberOfRoomsMinStr != null) {
				// Full range or lower bound only?
				if (numberOfRoomsMaxStr != null) {
					// The area range templates are reused for room counts, so changing their
					// wording affects both displays.
					result = context.getString(R.string.arearange_from_x_to_x, numberOfRoomsMinStr, numberOfRoomsMaxStr);
				} else {
					result = context.getString(R.string.arearange_from_x, numberOfRoomsMinStr);
				}
			} else if (numberOfRoomsMaxStr != null) {
				result = context.getString(R.string.arearange_upto_x, numberOfRoomsMaxStr);
			}
		}
		return result;
	}

	public static String format(NumberOfRoomsCriteriaModel criteria, Context context) {
		// A null criteria gives null. Otherwise both bounds are passed on unchanged to the range
		// formatter.
		return (criteria != null ? formatNumberOfRoomsRange(criteria.getNumberOfRoomsMin(), criteria.getNumberOfRoomsMax(), context) : null);
	}
}
