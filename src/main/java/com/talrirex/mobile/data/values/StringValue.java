/*
 * Holds one string tied to a definition identifier and carries it through Android parcels and JSON
 * objects in two steps: the Value base class writes or reads the identifier, then this class adds
 * the text. StringValueDef formats such a value by returning the text itself.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class StringValue extends Value {

    public static final JSONableAndParcelable.Creator<StringValue> CREATOR = new JSONableAndParcelable.Creator<StringValue>() {
        @Override
        public StringValue[] newArray(int size) {
            return new StringValue[size];
        }

        @Override
        public StringValue createFromParcel(Parcel source) {
            return new StringValue(source);
        }

        @Override
        public StringValue createFromJSON(JSONObject source) throws JSONException {
            return new StringValue(source);
        }
    };

    private final String _value;

    public StringValue(String value, String definitionIdentifier) {
        super(definitionIdentifier);
        _value = value;
    }

    /**
     * Reads after the superclass so that it picks up the string that writeToParcel writes second.
     */
    public StringValue(Parcel source) {
        super(source);
        _value = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_value);
    }

    public StringValue(JSONObject source) {
        super(source);
        // Unlike EnumerationValue, no explicit fallback is passed for a missing value key.
        _value = J.optFString(source, "value");
    }

    @Override
    public void writeToJSON(JSONObject destination) throws JSONException {
        super.writeToJSON(destination);
        destination.put("value", _value);
    }

    public String getValue() {
        return _value;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this) ? true
                : (obj instanceof StringValue) ? equals((StringValue)obj) : false;
    }

    /**
     * Equality needs the same definition identifier and the same text; String.equals makes the
     * text comparison case-sensitive.
     */
    public boolean equals(StringValue other) {
        return super.equals(other) && _value.equals(other.getValue());
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 7) + (_value.hashCode() * 13);
    }
}
