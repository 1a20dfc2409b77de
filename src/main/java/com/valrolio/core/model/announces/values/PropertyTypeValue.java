package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyTypeValue extends Value {

    public static final JSONableAndParcelable.Creator<PropertyTypeValue> CREATOR = new JSONableAndParcelable.Creator<PropertyTypeValue>() {
        @Override
        public PropertyTypeValue[] newArray(int size) {
            return new PropertyTypeValue[size];
        }

        @Override
        public PropertyTypeValue createFromParcel(Parcel source) {
            return new PropertyTypeValue(source);
        }

        @Override
        public PropertyTypeValue createFromJSON(JSONObject source) throws JSONException {
            return new PropertyTypeValue(source);
        }
    };

    private final String _identifier;

    public PropertyTypeValue(String identifier, String definitionIdentifier) {
        super(definitionIdentifier);
        _identifier = identifier;
    }

    public PropertyTypeValue(Parcel source) {
        super(source);
        _identifier = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_identifier);
    }

    public PropertyTypeValue(JSONObject source) {
        super(source);
        _identifier = J.optFString(source, "identifier", "");
    }

    @Override
    public void writeToJSON(JSONObject destination) throws JSONException {
        super.writeToJSON(destination);
        destination.put("identifier", _identifier);
    }

    /** @return The property type code. */
    public String getIdentifier() {
        return _identifier;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this) ? true
                : (obj instanceof PropertyTypeValue) ? equals((PropertyTypeValue)obj) : false;
    }

    public boolean equals(PropertyTypeValue other) {
        return super.equals(other) && _identifier.equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 7) + (_identifier.hashCode() * 13);
    }
}
