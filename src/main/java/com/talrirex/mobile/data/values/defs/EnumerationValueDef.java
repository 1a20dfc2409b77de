/*
 * Defines an enumeration whose values are keys mapped to display text. The map comes either from
 * the items object of a JSON definition or from a caller's map, and format looks up an
 * EnumerationValue's key in it. readValue builds an EnumerationValue, tagged with this
 * definition's identifier, from a JSON field.
 */
package com.talrirex.mobile.data.values.defs;

import android.content.Context;

import com.talrirex.mobile.data.values.EnumerationValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EnumerationValueDef extends BaseValueDefinition {

    /**
     * Maps each key to its display text; read-only after construction.
     */
    private final Map<String, String> _items;

    public EnumerationValueDef(String identifier, JSONObject source) throws Exception {
        super(identifier, source);
        JSONObject items = source.optJSONObject("items");
        Map<String, String> immutableItemMap = new HashMap<String, String>();
        if (items != null) {
            Iterator<String> itemIt = items.keys();
            while (itemIt.hasNext()) {
                String itemKey = itemIt.next();
                String itemValue = J.optFString(items, itemKey);
                // Entries whose text lookup yields null are left out, so format returns null for
                // those keys just as for unknown ones.
                if (itemValue != null) {
                    immutableItemMap.put(itemKey, itemValue);
                }
            }
        }
        _items = Collections.unmodifiableMap(immutableItemMap);
    }

    public EnumerationValueDef(String identifier,
                               String title,
                               String shortTitle,
                               Map<String, String> items) {
        super(identifier, title, shortTitle);
        // Wraps the caller's map without copying, so later changes to that map still show through
        // this view.
        _items = Collections.unmodifiableMap(items);
    }

    @Override
    public String format(Value value, Object style) {
        String formattedValue = null;
        // A value of another type, or null, fails instanceof and gives null; the style is ignored.
        if (value instanceof EnumerationValue) {
            EnumerationValue enumValue = (EnumerationValue)value;
            formattedValue = _items.get(enumValue.getValue());
        }
        return formattedValue;
    }

    @Override
    public EnumerationValue readValue(JSONObject object, String field, Context context) {
        String readValue = J.optFString(object, field);
        EnumerationValue value = readValue != null
                ? new EnumerationValue(readValue, getIdentifier())
                : null;
        return value;
    }
}
