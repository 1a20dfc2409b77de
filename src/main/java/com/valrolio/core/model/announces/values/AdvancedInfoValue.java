/*
 * A Value holding an ordered list of option strings, with Parcel and JSON round trips and value
 * equality. In every constructor and writer, the superclass handles its own data before the
 * options are read or written. Equality and hashing combine the superclass result with the list's.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedInfoValue extends Value {
    public AdvancedInfoValue(List<String> options, String defIdentifier) {
        super(defIdentifier);

        // Stores an unmodifiable view of the caller's list, so callers of getOptions cannot change
        // it.
        _options = Collections.unmodifiableList(options);
    }

    // Parcelable

    public static final JSONableAndParcelable.Creator<AdvancedInfoValue> CREATOR = new JSONableAndParcelable.Creator<AdvancedInfoValue>() {
        @Override
        public AdvancedInfoValue[] newArray(int size) {
            return new AdvancedInfoValue[size];
        }

        @Override
        public AdvancedInfoValue createFromParcel(Parcel source) {
            return new AdvancedInfoValue(source);
        }

        @Override
        public AdvancedInfoValue createFromJSON(JSONObject json) throws JSONException {
            return new AdvancedInfoValue(json);
        }
    };

    public AdvancedInfoValue(Parcel source) {
        super(source);

        // createStringArrayList reads the list that writeStringList wrote after the superclass
        // data.
        _options = Collections.unmodifiableList(source.createStringArrayList());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeStringList(_options);
    }

    // JSON

    public AdvancedInfoValue(JSONObject json) {
        super(json);

        // A missing "options" array gives an empty list.
        _options = Collections.unmodifiableList(
                J.deserializeStringList(json.optJSONArray("options"), Collections.<String>emptyList())
        );
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException {
        super.writeToJSON(json);

        json.put("options", J.serializeStringList(_options));
    }

    // Properties

    private final List<String> _options;

    public List<String> getOptions() {
        return _options;
    }

    // Value

    @Override
    public boolean equals(Object o) {
        // Only AdvancedInfoValue instances reach the typed overload; anything else, null included,
        // is unequal.
        return o == this ? true : (o instanceof AdvancedInfoValue) ? equals((AdvancedInfoValue)o) : false;
    }

    public boolean equals(AdvancedInfoValue value) {
        // Options must match element by element, in the same order.
        return super.equals(value) && _options.equals(value._options);
    }

    @Override
    public int hashCode() {
        // Combines only state that equals compares, so equal values share a hash.
        return super.hashCode() * 7 + _options.hashCode() * 11;
    }
}
