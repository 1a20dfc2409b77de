/*
 * Maps a property-type identifier to a singular and a plural display name. Items come either from
 * a ready map or from the definition JSON's "items" object, keyed by identifier. An optional
 * default item is used when an identifier has no entry. readValue stores only the identifier, and
 * names are looked up when format runs.
 */
package com.valrolio.core.model.announces.values;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PropertyTypeValueDef extends BaseValueDefinition {
    public static final String DefaultValueStyle = PropertyTypeValueDef.class.getSimpleName() + "DefaultValueStyle";
    /**
     * Both style keys are built at class load, not as compile-time constants, and format compares
     * them by reference. So only this exact object selects plural names.
     */
    public static final String PluralValueStyle = PropertyTypeValueDef.class.getSimpleName() + "PluralValueStyle";

    public PropertyTypeValueDef(
        String identifier, String title, String shortTitle,
        Map<String, ? extends PropertyTypeValueDefItem> itemByValueMap, PropertyTypeValueDefItem defaultItem)
    {
        super(identifier, title, shortTitle);

        // The caller's map is wrapped as a read-only view, not copied, and the default item may be
        // null.
        _itemByValueMap = Collections.unmodifiableMap(itemByValueMap);
        _defaultItem = defaultItem;
    }

    /**
     * Neither name is validated, so an item may lack either one, and format then returns null for
     * that style.
     */
    private static PropertyTypeValueDefItem _readItem(JSONObject json) {
        String name = J.optFString(json, "name");
        String pluralName = J.optFString(json, "pluralName");

        return new PropertyTypeValueDefItem(name, pluralName);
    }

    public PropertyTypeValueDef(String identifier, JSONObject json) throws Exception {
        super(identifier, json);

        // Both "items" and "defaultItem" are optional. Without "items" the map is empty, and every
        // value falls back to the default item.
        JSONObject typesJSON = json.optJSONObject("items");
        Map<String, PropertyTypeValueDefItem> itemByValueMap = new HashMap<String, PropertyTypeValueDefItem>();
        final JSONObject defaultItemJSON = json.optJSONObject("defaultItem");
        final PropertyTypeValueDefItem defaultItem;

        if (defaultItemJSON != null)
            defaultItem = _readItem(defaultItemJSON);
        else
            defaultItem = null;

        if (typesJSON != null) {
            Iterator<String> valueI = typesJSON.keys();

            while (valueI.hasNext()) {
                final String value = valueI.next();
                final JSONObject valueJSON = typesJSON.optJSONObject(value);

                // Keys whose entry is not a JSON object are skipped.
                if (valueJSON != null)
                    itemByValueMap.put(value, _readItem(valueJSON));
            }
        }

        _itemByValueMap = Collections.unmodifiableMap(itemByValueMap);
        _defaultItem = defaultItem;
    }

    // Properties

    private final Map<String, PropertyTypeValueDefItem> _itemByValueMap;
    private final PropertyTypeValueDefItem _defaultItem;

    // Helpers

    private PropertyTypeValueDefItem _getItemForValue(PropertyTypeValue value) {
        // For example, with an item for "flat" and a default item, "flat" gets its own item and
        // any other identifier gets the default. Without a default, unknown identifiers format to
        // null.
        PropertyTypeValueDefItem item = _itemByValueMap.get(value.getIdentifier());

        if (item == null)
            item = _defaultItem;

        return item;
    }

    // Value Def API

    @Override
    public String format(Value value, Object style) {
        if (value instanceof PropertyTypeValue) {
            PropertyTypeValue pTValue = (PropertyTypeValue)value;
            PropertyTypeValueDefItem item = _getItemForValue(pTValue);

            if (item != null) {
                return style == PluralValueStyle ? item.getPluralName() : item.getName();
            }
        }

        return null;
    }

    @Override
    public Value readValue(JSONObject jsonObject, String name, Context context) {
        // optString returns an empty string when the key is missing, and that result goes through
        // U.filterString. A null identifier produces no value.
        final String identifier = U.filterString(jsonObject.optString(name));

        return identifier != null ? new PropertyTypeValue(identifier, getIdentifier()) : null;
    }
}
