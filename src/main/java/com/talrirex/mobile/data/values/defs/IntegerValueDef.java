/*
 * Defines an integer value and how it reads as text. The format is chosen by how the number
 * compares with zero, one and a maximum, as held in IntegerValueDefFormats. A default set of
 * formats is used unless the style passed to format names a set from the styles object of the JSON
 * definition. readValue turns a numeric JSON field into an IntegerValue, or falls back to a
 * default value when one was configured.
 */
package com.talrirex.mobile.data.values.defs;

import android.content.Context;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegerValueDef extends BaseValueDefinition {

    public static final String DefaultValueStyle = BaseValueDefinition.class.getSimpleName() + "DefaultValueStyle";

    /**
     * Integer.MIN_VALUE means no default was configured, and readValue then returns null for a
     * missing number, so MIN_VALUE itself cannot serve as a default.
     */
    private final int _defaultValue;
    private final IntegerValueDefFormats _defaultFormats;
    /**
     * Maps a style name to its own formats; any style not in the map uses _defaultFormats.
     */
    private final Map<String, IntegerValueDefFormats> _formatsByStyleNameMap;

    public IntegerValueDef(String identifier,
                           String title,
                           String shortTitle,
                           int defaultValue,
                           IntegerValueDefFormats defaultFormats,
                           Map<String, IntegerValueDefFormats> formatsByStyleName) {
        super(identifier, title, shortTitle);
        _defaultValue = defaultValue;
        _defaultFormats = defaultFormats;
        _formatsByStyleNameMap = Collections.unmodifiableMap(formatsByStyleName);
    }

    /**
     * Each key's lookup gets an earlier result as its fallback argument: <0, >0 and =0 fall back
     * to default; >1 and =1 fall back to >0; and >max falls back to >1. Example: with only default
     * set to %s items and =1 set to one item, every number except 1 uses %s items.
     */
    private static IntegerValueDefFormats _readFormats(JSONObject source, int maxValue) {
        final String defaultFormat = J.optString(source, "default");
        final String lowerThanZero = J.optString(source, "<0", defaultFormat);
        final String higherThanZero = J.optString(source, ">0", defaultFormat);
        final String higherThanOne = J.optString(source, ">1", higherThanZero);
        final String higherThanMax = J.optString(source, ">max", higherThanOne);
        final String atOne = J.optString(source, "=1", higherThanZero);
        final String atZero = J.optString(source, "=0", defaultFormat);
        return new IntegerValueDefFormats(maxValue, lowerThanZero, atZero,
                atOne, higherThanOne, higherThanMax);
    }

    public IntegerValueDef(String identifier, JSONObject source) throws Exception {
        super(identifier, source);
        _defaultValue = J.optInt(source, "defaultValue", Integer.MIN_VALUE);
        // Without a max key the maximum is Integer.MAX_VALUE, which no int exceeds, so the >max
        // format then never applies.
        _defaultFormats = _readFormats(source.optJSONObject("formats"),
                J.optInt(source, "max", Integer.MAX_VALUE));
        JSONObject stylesJSON = source.optJSONObject("styles");
        Map<String, IntegerValueDefFormats> formatsByStyleNameMap =
                new HashMap<String, IntegerValueDefFormats>((stylesJSON != null)
                        ? stylesJSON.length()
                        : 0);
        if (stylesJSON != null && stylesJSON.length() > 0) {
            JSONArray styleNames = stylesJSON.names();
            for (int i = 0, len = styleNames.length(); i != len; ++i) {
                String styleName = styleNames.optString(i);
                JSONObject formats = stylesJSON.optJSONObject(styleName);
                if (formats != null) {
                    // Each style entry carries its own formats object and max; entries that are
                    // not JSON objects are skipped.
                    formatsByStyleNameMap.put(styleName, _readFormats(formats.optJSONObject("formats"), J.optInt(formats, "max", Integer.MAX_VALUE)));
                }
            }
        }
        _formatsByStyleNameMap = Collections.unmodifiableMap(formatsByStyleNameMap);
    }

    @Override
    public String format(Value value, Object style) {
        String formattedValue = null;
        if (value instanceof IntegerValue) {
            IntegerValue integerValue = IntegerValue.class.cast(value);
            formattedValue = format(integerValue.getValue(), style);
        }
        return formattedValue;
    }

    public String format(int value, Object style) {
        IntegerValueDefFormats formats =
                _formatsByStyleNameMap.get(style);
        return (formats != null)
                ? formats.format(value)
                : _defaultFormats.format(value);
    }

    @Override
    public Value readValue(JSONObject object, String field, Context context) {
        // Falls back to the configured default value when the field holds no number
        Number valueObj = U.get(object.opt(field), Number.class, null);
        // Example: a field holding 7 gives 7; with no number and a configured defaultValue of 1 it
        // gives 1; with no number and no configured default it gives null.
        IntegerValue value = (valueObj != null)
                ? new IntegerValue(valueObj.intValue(), getIdentifier())
                : (_defaultValue != Integer.MIN_VALUE)
                    ? new IntegerValue(_defaultValue, getIdentifier())
                    : null;
        return value;
    }
}
