/*
 * Base of all typed values: it holds only the identifier of the ValueDefinition that can read and
 * format the value, and writes that identifier to a parcel or a JSON object. Subclasses first call
 * each constructor and write method of this class and then append their own field, so the
 * identifier always comes first in a parcel. Here, equality and hashing rest on the identifier
 * alone.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class Value implements JSONableAndParcelable {

    public static final JSONableAndParcelable.Creator<Value> CREATOR = new JSONableAndParcelable.Creator<Value>() {
        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }

        @Override
        public Value createFromParcel(Parcel source) {
            return new Value(source);
        }

        @Override
        public Value createFromJSON(JSONObject source) throws JSONException {
            return new Value(source);
        }
    };

    /**
     * Key into the definition map of ValueDefinitionPack, which uses it to pick the definition
     * that formats this value.
     */
    private final String _definitionIdentifier;

    public Value(String definitionIdentifier) {
        _definitionIdentifier = definitionIdentifier;
    }

    public Value(Parcel source) {
        _definitionIdentifier = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_definitionIdentifier);
    }

    public Value(JSONObject source) {
        _definitionIdentifier = J.optFString(source, "definitionIdentifier");
    }

    @Override
    public void writeToJSON(JSONObject destination) throws JSONException {
        destination.put("definitionIdentifier", _definitionIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getDefinitionIdentifier() {
        return _definitionIdentifier;
    }

    @Override
    public boolean equals(Object obj) {
        // Dispatches to the typed overload only for Value instances; anything else, including
        // null, is unequal.
        return (obj == this) ? true
                : (obj instanceof Value) ? equals((Value)obj) : false;
    }

    public boolean equals(Value other) {
        return _definitionIdentifier.equals(other.getDefinitionIdentifier());
    }

    @Override
    public int hashCode() {
        // Example: an identifier whose hash is 2 gives 86.
        return _definitionIdentifier.hashCode() * 43;
    }
}
