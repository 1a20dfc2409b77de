/*
 * Contract every definition meets: an identifier, a title per style, text for a value, and reading
 * a value from JSON.
 */
package com.talrirex.mobile.data.values.defs;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;

import org.json.JSONObject;

public interface ValueDefinition {
    String getIdentifier();
    String getTitle(Object style);
    String format(Value value, Object style);
    Value readValue(JSONObject object, String field, Context context);
}
