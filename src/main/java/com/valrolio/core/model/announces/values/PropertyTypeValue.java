/*
 * An EnumerationValue subtype for a property type whose own CREATOR makes Parcel and JSON data
 * rebuild this type rather than the base one. Every constructor simply forwards to the superclass.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.EnumerationValue;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyTypeValue extends EnumerationValue {

    /**
     * Delegates to the constructors below, which pass their arguments unchanged to
     * EnumerationValue.
     */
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

    public PropertyTypeValue(String identifier, String definitionIdentifier) {
        super(identifier, definitionIdentifier);
    }

    public PropertyTypeValue(Parcel source) {
        super(source);
    }

    public PropertyTypeValue(JSONObject source) {
        super(source);
    }

    /** @return The property type code. */
    public String getIdentifier() {
        // Exposes the inherited getValue under this name.
        return getValue();
    }
}
