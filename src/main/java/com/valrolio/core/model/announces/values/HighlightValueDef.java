/*
 * Reads a highlight object, made of an identifier, a label and two colour strings, into a
 * HighlightValue, and formats such a value as its label.
 */
package com.valrolio.core.model.announces.values;

import android.content.Context;
import android.graphics.Color;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

public class HighlightValueDef extends BaseValueDefinition {
    public static final String DefaultValueStyle = HighlightValueDef.class.getSimpleName() + "DefaultValueStyle";

    public HighlightValueDef(String identifier, JSONObject json) throws Exception {
        super(identifier, json);
    }

    // Value Def API

    @Override
    public String format(Value value, Object style) {
        // The style is ignored, and any value that is not a HighlightValue formats to null.
        final String res;

        if (value instanceof HighlightValue) {
            HighlightValue highlightValue = (HighlightValue)value;

            res = highlightValue.getLabel();
        }
        else
            res = null;

        return res;
    }

    @Override
    public Value readValue(JSONObject jsonObject, String name, Context context) {
        Value res;
        // optJSONObject returns null for a missing or non-object field, which yields no value.
        // Both identifier and label must also be present.
        final JSONObject highlightJSON = jsonObject.optJSONObject(name);

        if (highlightJSON != null) {
            final String identifier = J.optFString(highlightJSON, "identifier");
            final String label = J.optFString(highlightJSON, "label");

            if (identifier != null && label != null) {
                int backgroundColor = 0, labelColor = 0;

                // Color.parseColor throws on a colour string it cannot parse. Any exception from
                // either colour turns the whole highlight into null, so both colours are required
                // in practice.
                try {
                    backgroundColor = Color.parseColor(J.optFString(highlightJSON, "background_color"));
                    labelColor = Color.parseColor(J.optFString(highlightJSON, "label_color"));

                    res = new HighlightValue(identifier, label, backgroundColor, labelColor, getIdentifier());
                } catch (Exception e) {
                    res = null;
                }
            }
            else
                res = null;
        }
        else
            res = null;

        return res;
    }
}
