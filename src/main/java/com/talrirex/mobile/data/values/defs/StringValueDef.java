/*
 * Defines a plain string value: format returns a StringValue's text unchanged, ignoring style, and
 * readValue wraps a JSON field's text in a StringValue tagged with this definition's identifier.
 */
package com.talrirex.mobile.data.values.defs;

import android.content.Context;

import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

public class StringValueDef extends BaseValueDefinition {

    public StringValueDef(String identifier, JSONObject source) throws Exception {
        super(identifier, source);
    }

    public StringValueDef(String identifier, String title, String shortTitle) {
        super(identifier, title, shortTitle);
    }

    @Override
    public String format(Value value, Object style) {
        String formattedValue = null;
        // Anything that is not a StringValue, including null, formats to null.
        if (value instanceof StringValue) {
            StringValue stringValue = StringValue.class.cast(value);
            formattedValue = stringValue.getValue();
        }
        return formattedValue;
    }

    @Override
    public StringValue readValue(JSONObject object, String field, Context context) {
        String readValue = J.optFString(object, field);
        // No value is created when the field lookup gives null, so callers get null rather than an
        // empty value.
        StringValue value = readValue != null
                ? new StringValue(readValue, getIdentifier())
                : null;
        return value;
    }
}
