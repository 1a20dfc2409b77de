/*
 * Turns DeliveryDateValue instances into display text, using format strings taken from the
 * definition JSON's "formats" object. readValue wraps whatever string is stored under the given
 * name. format picks a template by the value's derived type and fills in the year for the dated
 * types.
 */
package com.valrolio.core.model.announces.values;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryDateValueDef extends BaseValueDefinition {
    public static final String DefaultValueStyle = DeliveryDateValueDef.class.getSimpleName() + "DefaultValueStyle";

    public DeliveryDateValueDef(String identifier, JSONObject json) throws Exception {
        super(identifier, json);

        JSONObject formatsJSON = json.getJSONObject("formats");
        // Both arrays are required. getString throws JSONException when an index is out of range,
        // so "OnQuarter" needs at least four entries and "OnSemester" at least two, or
        // construction fails. Extra entries are ignored.
        JSONArray onQuarterJSON = formatsJSON.getJSONArray("OnQuarter");
        JSONArray onSemesterJSON = formatsJSON.getJSONArray("OnSemester");

        _alreadyDeliveredFormat = J.optFString(formatsJSON, "AlreadyDelivered");
        _unknownFormat = J.optFString(formatsJSON, "Unknown");
        _onQuarterFormats = new String[] {
            onQuarterJSON.getString(0),
            onQuarterJSON.getString(1),
            onQuarterJSON.getString(2),
            onQuarterJSON.getString(3),
        };
        _onSemesterFormats = new String[] {
            onSemesterJSON.getString(0),
            onSemesterJSON.getString(1),
        };
        _onYearFormat = J.optFString(formatsJSON, "OnYear");
    }

    // Properties

    private final String _alreadyDeliveredFormat;
    private final String _unknownFormat;
    private final String _onYearFormat;
    private final String[] _onSemesterFormats;
    private final String[] _onQuarterFormats;

    // Value Def API

    @Override
    public String format(Value value, Object style) {
        // The style argument is not consulted, and any value of another class formats to null.
        if (value instanceof DeliveryDateValue) {
            DeliveryDateValue dValue = (DeliveryDateValue)value;

            switch (dValue.getType()) {
                case Unknown :
                    return _unknownFormat;

                case AlreadyDelivered:
                    return _alreadyDeliveredFormat;

                case OnYear:
                    return String.format(_onYearFormat, dValue.getYear());

                case OnSemester :
                    // The one-based period number becomes a zero-based index. Semester 2 uses
                    // _onSemesterFormats[1] and quarter 4 uses _onQuarterFormats[3], each
                    // formatted with the year as its single argument.
                    return String.format(_onSemesterFormats[dValue.getSemester() - 1], dValue.getYear());

                case OnQuarter :
                    return String.format(_onQuarterFormats[dValue.getQuarter() - 1], dValue.getYear());

                default :
                    return null;
            }
        }

        return null;
    }

    @Override
    public Value readValue(JSONObject jsonObject, String name, Context context) {
        final String dateValue = J.optFString(jsonObject, name);

        // A value is always returned, even when the field is missing. A null or unmatched code
        // yields type Unknown, which format maps to the "Unknown" text.
        return new DeliveryDateValue(dateValue, getIdentifier());
    }
}
