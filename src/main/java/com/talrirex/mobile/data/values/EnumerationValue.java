/*
 * Holds one enumeration key tied to a definition identifier and carries it through Android parcels
 * and JSON objects. The Value base class handles the identifier first, then this class adds the
 * key. A matching EnumerationValueDef maps the key to display text. Two instances are equal when
 * both the identifier and the key match.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class EnumerationValue extends Value {

    /**
     * Each factory method delegates to the constructor for that source.
     */
    public static final JSONableAndParcelable.Creator<EnumerationValue> CREATOR = new JSONableAndParcelable.Creator<EnumerationValue>() {
        @Override
        public EnumerationValue[] newArray(int size) {
            return new EnumerationValue[size];
        }

        @Override
        public EnumerationValue createFromParcel(Parcel source) {
            return new EnumerationValue(source);
        }

        @Override
        public EnumerationValue createFromJSON(JSONObject source) throws JSONException {
            return new EnumerationValue(source);
        }
    };

    private final String _value;

    public EnumerationValue(String value, String definitionIdentifier) {
        super(definitionIdentifier);
        _value = value;
    }

    /**
     * Reads the identifier through the superclass first, because writeToParcel writes it before
     * the key; swapping either order would misread both fields.
     */
    public EnumerationValue(Parcel source) {
        super(source);
        _value = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_value);
    }

    /**
     * The key is stored under the JSON name value, the same name writeToJSON uses.
     */
    public EnumerationValue(JSONObject source) {
        super(source);
        _value = J.optFString(source, "value", "");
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
                : (obj instanceof EnumerationValue) ? equals((EnumerationValue)obj) : false;
    }

    public boolean equals(EnumerationValue other) {
        return super.equals(other) && _value.equals(other.getValue());
    }

    @Override
    public int hashCode() {
        // Example: base hash h and key hash k give 7h + 13k; equal objects share both parts, so
        // the hash agrees with equals.
        return (super.hashCode() * 7) + (_value.hashCode() * 13);
    }
}
