/*
 * A Value describing a highlight: an identifier, a label and two int colors, one for the
 * background and one for the label. It serializes to a Parcel and to JSON, always handing the
 * superclass its part first. It compares by all four fields plus the superclass state.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class HighlightValue extends Value {
    // Construction

    public HighlightValue(String identifier, String label, int backgroundColor, int labelColor, String defIdentifier) {
        super(defIdentifier);

        _identifier = identifier;
        _label = label;
        _backgroundColor = backgroundColor;
        _labelColor = labelColor;
    }

    //--// Parcelable

    public static final JSONableAndParcelable.Creator<HighlightValue> CREATOR = new JSONableAndParcelable.Creator<HighlightValue>() {
        @Override
        public HighlightValue[] newArray(int size) {
            return new HighlightValue[size];
        }

        @Override
        public HighlightValue createFromParcel(Parcel source) {
            return new HighlightValue(source);
        }

        @Override
        public HighlightValue createFromJSON(JSONObject json) throws JSONException {
            return new HighlightValue(json);
        }
    };

    public HighlightValue(Parcel source) {
        super(source);

        // Read in the order writeToParcel writes them, after the superclass data.
        _identifier = source.readString();
        _label = source.readString();
        _backgroundColor = source.readInt();
        _labelColor = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(_identifier);
        dest.writeString(_label);
        dest.writeInt(_backgroundColor);
        dest.writeInt(_labelColor);
    }

    //--// JSON

    public HighlightValue(JSONObject json) {
        super(json);

        // Absent keys fall back to "", so both strings are non-null after JSON parsing, which
        // equals and hashCode rely on when they dereference them.
        _identifier = J.optFString(json, "identifier", "");
        _label = J.optFString(json, "label", "");
        // optInt gives 0 for a missing or non-numeric color.
        _backgroundColor = json.optInt("backgroundColor");
        _labelColor = json.optInt("labelColor");
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException {
        super.writeToJSON(json);

        json.put("identifier", _identifier);
        json.put("label", _label);
        json.put("backgroundColor", _backgroundColor);
        json.put("labelColor", _labelColor);
    }

    // Properties

    private final String _identifier;
    private final String _label;
    private final int _backgroundColor;
    private final int _labelColor;

    public String getLabel() {
        return _label;
    }

    // Value

    @Override
    public boolean equals(Object o) {
        // Only HighlightValue instances reach the typed overload; null and other types are
        // unequal.
        return o == this ? true : (o instanceof HighlightValue) ? equals((HighlightValue)o) : false;
    }

    public boolean equals(HighlightValue value) {
        // Requires _identifier and _label to be non-null on this side, since both are
        // dereferenced.
        return super.equals(value) && _identifier.equals(value._identifier) && _label.equals(value._label)
                && _backgroundColor == value._backgroundColor && _labelColor == value._labelColor;
    }

    @Override
    public int hashCode() {
        // Leaves out the colors. Values that are equal under equals still hash alike, while values
        // that differ only in color share a hash.
        return super.hashCode() * 7 + _identifier.hashCode() * 13 + _label.hashCode() * 17;
    }
}
