package com.talrirex.mobile.misc;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;

/**
 * Miscellaneous utilities for Java and Android.
 */
public final class U {
	public static final Converter<String, String> stringConverter = new Converter<String, String>() {
		@Override
		public String convert(String source) {
			return source;
		}
	};

	/**
	 * Returns dest when source is null or of another type, so no ClassCastException is thrown.
	 */
	public static <ObjectType> ObjectType get(Object source, Class<ObjectType> destClass, ObjectType dest) {
		return destClass.isInstance(source) ? destClass.cast(source) : dest;
	}

	public static <ObjectType> ObjectType get(Object source, Class<ObjectType> destClass) { return U.get(source, destClass, null); }

	/**
	 * Trims both sides; null or a string empty after trimming gives null. For example, "  x "
	 * gives "x".
	 */
	public static String filterString(String src) {
		final String filtered;
		if(src != null) {
			filtered = src.trim();
			if(filtered.length() == 0) return null;
		} else {
			filtered = null;
		}
		return filtered;
	}

	public static String filterString(String src, String defaultString) {
		String filtered = filterString(src);
		return filtered != null ? filtered : defaultString;
	}

	/**
	 * Formats a list of strings into a single one, ignoring list elements that turn empty
	 * after two sides trimming, where elements are split using given separator.
	 * @param separator The string separator to use when formatting.
	 * @param srcs The elements to format, each of which will be added as a whole unless empty after two sides trimming.
	 * @return The formatted string, or null if given elements where empty or have been removed due to trimming being empty.
	 */
	public static String formatStrings(String separator, String... srcs) {
		return formatStrings(separator, stringConverter, srcs);
	}

	/**
	 * Formats a list of items into a single string, ignoring list elements that turn empty
	 * after two sides trimming, where elements are split using given separator.
	 * @param separator The string separator to use when formatting.
	 * @param converter The converter to convert source into String for formatting purposes.
	 * @param srcs The elements to format, each of which will be added as a whole unless empty after two sides trimming.
	 * @return The formatted string, or null if given elements where empty or have been removed due to trimming being empty.
	 */
	public static <Source> String formatStrings(String separator, Converter<Source, String> converter, Source... srcs) {
		// With ", " as separator, ("a", "  ", "b") gives "a, b". When nothing survives filtering
		// the result is null, not "".
		final StringBuilder out = new StringBuilder();
		for(Source element : srcs) {
			final String filteredElement = filterString(converter.convert(element));
			if(filteredElement != null) {
				// The separator goes only between kept elements, never leading or trailing.
				if(out.length() > 0) {
					out.append(separator);
				}
				out.append(filteredElement);
			}
		}
		return out.length() > 0 ? out.toString() : null;
	}

	public static String formatValues(String separator, ValueDefinitionPack definitionPack, Value... values) {
		final String[] formatted = new String[values.length];
		for(int i = 0, iEnd = values.length; i < iEnd; ++i) {
			formatted[i] = definitionPack.format(values[i]);
		}
		return U.formatStrings(separator, formatted);
	}

	/**
	 * Returns the given value, or the default value if the given value is null.
	 * @param value The value to check for null.
	 * @param defaultValue The value returned when value is null.
	 * @return The value if non-null, otherwise the default value.
	 */
	public static <Type> Type defaultValue(Type value, Type defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * HSV hue in degrees, 0 up to 360. Each branch handles one ordering of the channels. For
	 * example, r=1, g=0.5, b=0 gives 60 * 0.5 / 1 = 30.
	 */
	public static float hueForColor(final int color, float hue) {
		float r = Color.red(color) / 255.0f;
		float g = Color.green(color) / 255.0f;
		float b = Color.blue(color) / 255.0f;
		// Black, grey and white give the passed-in hue unchanged.
		if(r == g && g == b) { // These values of black, grey, and white, correspond to "undefined" hue, so the given hue is returned.
		} else if(r >= g && g >= b) {
			hue =  60 *     (g - b) / (r - b);
		} else if(g > r && r >= b) {
			hue =  60 * (2 - (r - b) / (g - b));
		} else if(g >= b && b > r) {
			hue =  60 * (2 + (b - r) / (g - r));
		} else if(b > g && g > r) {
			hue =  60 * (4 - (g - r) / (b - r));
		} else if(b > r && r >= g) {
			hue =  60 * (4 + (r - g) / (b - g));
		} else if(r >= b && b > g) {
			hue =  60 * (6 - (b - g) / (r - g));
		}
		return hue; // In case of being unable to calculate hue, this is returned.
	}

	private static final Format numberFormat;
	static {
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
		formatSymbols.setGroupingSeparator(' ');
		// Groups thousands with a space: 1234567 gives "1 234 567".
		numberFormat = new DecimalFormat("#,###", formatSymbols);
	}

	public static final String formatNumber(int number) {
		return numberFormat.format(number);
	}

	@SuppressLint("DefaultLocale")
	public static String upFirstChar(String dayOfWeek) {
		// Only the first char is upper-cased, using the default locale. An empty string is
		// returned as is, and null throws.
		return dayOfWeek.length() >= 1 ? dayOfWeek.substring(0, 1).toUpperCase() + dayOfWeek.substring(1) : dayOfWeek;
	}
}
