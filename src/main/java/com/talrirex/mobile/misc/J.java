package com.talrirex.mobile.misc;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.talrirex.mobile.data.serializers.JSONable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class J {

	// Bare JSONObject accessors.

	public static String optString(JSONObject src, String key) { return optString(src, key, null); }

	/**
	 * Obtains a filtered JSON string.
	 * @param src The source object.
	 * @param key The key of the string.
	 * @return The filtered JSON string value or null.
	 */
	public static String optFString(JSONObject src, String key) { return optFString(src, key, null); }
	/**
	 * Obtains a JSON string, or returns a default string if no JSON string is found.
	 */
	public static String optString(JSONObject src, String key, String defaultString) {
		if(src != null) {
			final Object srcValue = src.opt(key);
			// Only real strings are returned as they are. Numbers, booleans and other non-string
			// values give the default with no coercion and no trimming.
			if(srcValue instanceof String) return srcValue.toString(); else {
				return defaultString;
			}
		} else {
			return defaultString;
		}
	}

	/**
	 * Obtains a filtered JSON string, or returns a default string if no JSON string is found.
	 * @param src The source object.
	 * @param key The key of the string.
	 * @param defaultString The string returned if key didn't match a string.
	 * @return The filtered JSON string value or corresponding default string.
	 */
	public static String optFString(JSONObject src, String key, String defaultString) {
		// Filtered means trimmed: "  a " gives "a", while a blank or whitespace-only string gives
		// the default.
		if(src != null) {
			final Object srcValue = src.opt(key);
			if(srcValue instanceof String) return U.filterString(srcValue.toString(), defaultString); else {
				return defaultString;
			}
		} else {
			return defaultString;
		}
	}

	/**
	 * Obtains a JSON double.
	 * @param src The source object.
	 * @param key To obtain the double value from.
	 * @param defaultValue Returned in case of an error, for example if the value wasn't found or wasn't a number.
	 * @return The JSON double value or default value.
	 */
	public static double optDouble(JSONObject src, String key, double defaultValue) {
		if(src != null) {
			final Object srcValue = src.opt(key);
			// Any Number is accepted, including ints. A numeric string such as "1.5" gives the
			// default.
			if(srcValue instanceof Number) {
				return Number.class.cast(srcValue).doubleValue();
			} else {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Obtains a JSON double, treating zero as missing.
	 * @param src The source object.
	 * @param key To obtain the double value from.
	 * @param defaultValue Returned in case of an error, for example if the value wasn't found, wasn't a number or was zero.
	 * @return The JSON double value or default value.
	 */
	public static double optDoubleZero(JSONObject src, String key, double defaultValue) {
		final double value = optDouble(src, key, defaultValue);
		// A stored 0 counts as missing and gives the default.
		return value != 0.0 ? value : defaultValue;
	}

	/**
	 * Puts a JSON double to the destination if it's not {@link Double#isNaN(double) NaN}.
	 * @param dst The destination object.
	 * @param key The key to put the value to.
	 * @param value The value to add.
	 */
	public static void putDouble(JSONObject dst, String key, double value) throws JSONException {
		// NaN is skipped, so the key stays absent instead of making JSONObject.put throw.
		if(!Double.isNaN(value)) dst.put(key, value);
	}

	/**
	 * Obtains a JSON int.
	 * @param src The source object.
	 * @param key To obtain the int value from.
	 * @param defaultValue Returned in case of an error, for example if the value wasn't found or wasn't a number.
	 * @return The JSON int value or default value.
	 */
	public static int optInt(JSONObject src, String key, int defaultValue) {
		// intValue truncates: 3.9 gives 3. A long outside int range keeps only its low 32 bits.
		Number result = U.get(src != null ? src.opt(key) : null, Number.class);
		return result != null ? result.intValue() : defaultValue;
	}

	public static long optLong(JSONObject src, String key, long defaultValue) {
		Number result = U.get(src != null ? src.opt(key) : null, Number.class);
		return result != null ? result.longValue() : defaultValue;
	}

	/**
	 * Obtains a JSON boolean.
	 * @param src The source object.
	 * @param key To obtain the boolean value from.
	 * @param defaultValue Returned in case of an error, for example if the value wasn't found or wasn't a boolean.
	 * @return The JSON boolean value or default value.
	 */
	public static boolean optBoolean(JSONObject src, String key, boolean defaultValue) {
		// Only real booleans count; the string "true" gives the default.
		final Boolean result = U.get(src != null ? src.opt(key) : null, Boolean.class);
		return result != null ? result : defaultValue;
	}

	/**
	 * Obtains a JSON object.
	 * @param src The source object.
	 * @param key To obtain the object value from.
	 * @param defaultObject Returned in case of an error, for example if the value wasn't found or wasn't an object.
	 * @return The JSON object value or given default value.
	 */
	public static JSONObject optJSONObject(JSONObject src, String key, JSONObject defaultObject) {
		final JSONObject result;
		if(src != null) {
			// A value that exists but is not an object also gives the default.
			result = src.optJSONObject(key);
			return result != null ? result : defaultObject;
		} else {
			return defaultObject;
		}
	}

	public static JSONObject optJSONObject(JSONObject src, String key) { return optJSONObject(src, key, null); }

	/**
	 * Obtains a JSON array, or returns a default array if no JSON array is found.
	 * @param src The source object.
	 * @param key The key of the array.
	 * @param defaultObject Returned in case of an error, for example if the value wasn't found or wasn't an array.
	 * @return The JSON array value or given default value.
	 */
	public static JSONArray optJSONArray(JSONObject src, String key, JSONArray defaultObject) {
		final JSONArray result;
		if(src != null) {
			result = src.optJSONArray(key);
			return result != null ? result : defaultObject;
		} else {
			return defaultObject;
		}
	}

	public static JSONArray optJSONArray(JSONObject src, String key) { return optJSONArray(src, key, null); }

	// Bare JSONArray accessors.

	/**
	 * Obtains a JSON string, or returns a default string if no JSON string is found.
	 * @param src The source array.
	 * @param index The index in the array to find the string.
	 * @param defaultString The string returned if index didn't match a string.
	 * @return The JSON string value or corresponding default string.
	 */
	private static String optFString(JSONArray src, int index, String defaultString) {
		// Unlike the object accessor, this one does not trim, so blank strings are returned as
		// they are.
		if(src != null) {
			final Object srcValue = src.opt(index);
			if(srcValue instanceof String) {
				return String.class.cast(srcValue);
			} else {
				return defaultString;
			}
		} else {
			return defaultString;
		}
	}

	// Serializer shortcuts.

	public static <SerializableObjectClass extends JSONable> JSONObject serialize(SerializableObjectClass src) throws JSONException {
		return JSONSerializer.serialize(src);
	}

	public static <JSONSerializableObject extends JSONable> JSONArray serializeList(List<JSONSerializableObject> src) throws JSONException {
		return JSONSerializer.serializeList(src);
	}

	/**
	 * Every element is put as it is, and a null list throws NullPointerException.
	 */
	public static JSONArray serializeStringList(List<String> src) {
		final JSONArray dst = new JSONArray();
		for(String str : src) dst.put(str);
		return dst;
	}

	public static <JSONSerializableObject extends JSONable> JSONObject serializeMap(Map<String, JSONSerializableObject> src) throws JSONException {
		return JSONSerializer.serializeMap(src);
	}

	public static <SerializableObjectClass extends JSONable> SerializableObjectClass deserialize(JSONObject src, SerializableObjectClass defaultObject) throws JSONException {
		final SerializableObjectClass result = JSONSerializer.deserialize(src);
		// The default replaces only a null result from JSONSerializer.
		return U.defaultValue(result, defaultObject);
	}

	public static <SerializableObjectClass extends JSONable> SerializableObjectClass deserialize(JSONObject src) throws JSONException {
		return deserialize(src, null);
	}

	/**
	 * Deserialize a list of JSON objects to the corresponding object list.
	 * @param src The source JSONArray.
	 * @param defaultList This default list will be returned instead of null, if src or its contents are null.
	 * @return The deserialized list or defaultList if said list was not present or had no elements.
	 * @throws JSONException If the objects could not be deserialized.
	 */
	public static <SerializableObjectClass extends JSONable> List<SerializableObjectClass> deserializeList(JSONArray src, List<SerializableObjectClass> defaultList) throws JSONException {
		final List<SerializableObjectClass> result = JSONSerializer.deserializeList(src);
		// The default replaces only a null result from JSONSerializer; any other list is returned
		// as is.
		return U.defaultValue(result, defaultList);
	}

	public static List<String> deserializeStringList(JSONArray src, List<String> defaultList) {
		if(src != null) {
			List<String> dst = new ArrayList<String>();
			// Non-string elements are dropped, and blank strings are kept. An empty array yields
			// an empty list, not the default.
			for(int i = 0, iEnd = src.length(); i != iEnd; ++i) {
				final String str = optFString(src, i, null);
				if(str != null) dst.add(str);
			}
			return dst;
		} else {
			return defaultList;
		}
	}

	public static <SerializableObjectClass extends JSONable> List<SerializableObjectClass> deserializeList(JSONArray src) throws JSONException { return deserializeList(src, null); }

	/**
	 * Deserialize a map of JSON objects to the corresponding object maps.
	 * @param src The source JSONObject.
	 * @return The deserialized map or null if said map was not present or had no elements.
	 * @throws JSONException If the objects could not be deserialized.
	 */
	public static <SerializableObjectClass extends JSONable> Map<String, SerializableObjectClass> deserializeMap(JSONObject src) throws JSONException { return deserializeMap(src, null); }

	/**
	 * Deserialize a map of JSON objects to the corresponding object maps.
	 * @param src The source JSONObject.
	 * @param defaultMap This default map will be returned instead of null, if src or its contents are null.
	 * @return The deserialized map or defaultMap if said map was not present or had no elements.
	 * @throws JSONException If the objects could not be deserialized.
	 */
	public static <SerializableObjectClass extends JSONable> Map<String, SerializableObjectClass> deserializeMap(JSONObject src, Map<String, SerializableObjectClass> defaultMap) throws JSONException {
		final Map<String, SerializableObjectClass> result = JSONSerializer.deserializeMap(src);
		return U.defaultValue(result, defaultMap);
	}
}
