/*
 * Holds one int tied to a definition identifier and carries it through Android parcels and JSON
 * objects. The Value base class handles the identifier before this class adds the number.
 * IntegerValueDef reads such values and turns them into text.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerValue extends Value {

    public static final JSONableAndParcelable.Creator<IntegerValue> CREATOR = new JSONableAndParcelable.Creator<IntegerValue>() {
        @Override
        public IntegerValue[] newArray(int size) {
            return new IntegerValue[size];
        }

        @Override
        public IntegerValue createFromParcel(Parcel source) {
            return new IntegerValue(source);
        }

        @Override
        public IntegerValue createFromJSON(JSONObject source) throws JSONException {
            return new IntegerValue(source);
        }
    };

    private final int _value;

    public IntegerValue(int value, String definitionIdentifier) {
        super(definitionIdentifier);
        _value = value;
    }

    /**
     * Must read in the same order writeToParcel writes: the identifier from the superclass first,
     * then the int.
     */
    public IntegerValue(Parcel source) {
        super(source);
        _value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(_value);
    }

    public IntegerValue(JSONObject source) {
        super(source);
        // The number comes from the JSON key value, with 0 passed as the fallback argument.
        _value = J.optInt(source, "value", 0);
    }

    @Override
    public void writeToJSON(JSONObject destination) throws JSONException {
        super.writeToJSON(destination);
        destination.put("value", _value);
    }

    public int getValue() {
        return _value;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this) ? true
                : (obj instanceof IntegerValue) ? equals((IntegerValue)obj) : false;
    }

    public boolean equals(IntegerValue other) {
        return super.equals(other) && _value == other.getValue();
    }

    @Override
    public int hashCode() {
        // Example: base hash 100 and value 3 give 700 + 39 = 739; the int serves directly as its
        // own hash.
        return (super.hashCode() * 7) + (_value * 13);
    }
}
