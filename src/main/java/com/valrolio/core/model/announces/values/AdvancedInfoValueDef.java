/*
 * Defines an option-list value type. The constructor builds a table from item identifier to item
 * out of the "items" object. readValue turns a separated string of identifiers into an
 * AdvancedInfoValue that keeps only identifiers found in that table. format maps those identifiers
 * back to full or short titles and joins them with the list separator. The table is built once,
 * wrapped read-only and shared by both methods without being changed.
 */
package com.valrolio.core.model.announces.values;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvancedInfoValueDef extends BaseValueDefinition {
    /**
     * format compares style keys by reference, and this string is built at class load rather than
     * being a compile-time constant. So only this exact object selects short titles, and an equal
     * string from elsewhere still yields full titles.
     */
    public static final Object DefaultValueStyle = AdvancedInfoValueDef.class.getSimpleName() + "DefaultValueStyle";
    public static final Object ShortValueStyle = AdvancedInfoValueDef.class.getSimpleName() + "ShortValueStyle";

    private final String _valueSeparator;
    private final String _listSeparator;

    public AdvancedInfoValueDef(String identifier, JSONObject json) throws Exception {
        super(identifier, json);

        // getJSONObject throws JSONException when "items" is missing, so the definition cannot be
        // built without it.
        JSONObject itemsJSON = json.getJSONObject("items");
        JSONArray itemsIdentifiersJSON = itemsJSON.names();
        Map<String, AdvancedInfoValueDefItem> itemByIdentifierMap = new HashMap<String, AdvancedInfoValueDefItem>();

        // "," and ", " are passed as fallbacks for when the definition JSON lacks "valueSeparator"
        // or "listSeparator".
        _valueSeparator = J.optString(json, "valueSeparator", ",");
        _listSeparator = J.optString(json, "listSeparator", ", ");

        for (int i = 0, iEnd = itemsIdentifiersJSON.length(); i != iEnd; i += 1) {
            String itemIdentifier = itemsIdentifiersJSON.getString(i);
            JSONObject itemJSON = itemsJSON.getJSONObject(itemIdentifier);
            String itemTitle = J.optFString(itemJSON, "title");
            // The full title is passed as the fallback for the short title, so an item needs at
            // least one of the two. When both are missing, the check below rejects the whole
            // definition.
            String itemShortTitle = J.optFString(itemJSON, "shortTitle", itemTitle);

            if (itemShortTitle == null)
                throw new Exception("Invalid Item for identifier " + itemIdentifier);

            itemByIdentifierMap.put(itemIdentifier, new AdvancedInfoValueDefItem(itemIdentifier, itemTitle, itemShortTitle));
        }

        _itemByIdentifierMap = Collections.unmodifiableMap(itemByIdentifierMap);
    }

    // Properties

    private final Map<String, AdvancedInfoValueDefItem> _itemByIdentifierMap;

    // Value Def API

    @Override
    public String format(Value value, Object style) {
        String result;

        if (value instanceof AdvancedInfoValue) {
            AdvancedInfoValue advancedValue = (AdvancedInfoValue)value;
            List<String> optionTitles = new ArrayList<String>();

            // Identifiers with no item in the table are skipped, and so are items whose chosen
            // title is null. Duplicate identifiers in the value produce duplicate titles.
            for (String optionIdentifier : advancedValue.getOptions()) {
                AdvancedInfoValueDefItem optionItem = _itemByIdentifierMap.get(optionIdentifier);

                if (optionItem != null) {
                    String optionTitle;

                    if (style == ShortValueStyle)
                        optionTitle = optionItem.getShortTitle();
                    else
                        optionTitle = optionItem.getTitle();

                    if (optionTitle != null)
                        optionTitles.add(optionTitle);
                }
            }

            // If no title was found, the raw identifier list is shown instead through
            // List.toString. For example, options a and x with no matching items give the text
            // "[a, x]".
            if (!optionTitles.isEmpty())
                result = U.formatStrings(_listSeparator, optionTitles.toArray(new String[optionTitles.size()]));
            else
                result = advancedValue.getOptions().toString();
        }
        else
            result = null;

        return result;
    }

    @Override
    public Value readValue(JSONObject jsonObject, String name, Context context) {
        String optionsString = J.optFString(jsonObject, name);
        Value result;

        if (optionsString != null) {
            List<String> optionIdentifiers = new ArrayList<String>();

            // String.split treats the separator as a regular expression and drops trailing empty
            // pieces. For example, "a,x,b" with items a and b defined yields [a, b], while a
            // string with no known identifier gives a null value.
            for (String optionIdentifier : optionsString.split(_valueSeparator)) {
                if (_itemByIdentifierMap.containsKey(optionIdentifier))
                    optionIdentifiers.add(optionIdentifier);
            }

            if (!optionIdentifiers.isEmpty())
                result = new AdvancedInfoValue(optionIdentifiers, getIdentifier());
            else
                result = null;
        }
        else
            result = null;

        return result;
    }
}
