/*
 * Wraps a read-only list of lots as a Value that can travel through a Parcel or JSON. Each writer
 * emits the base fields first and then the lot list. The matching constructor reads them back in
 * that same order, which the Parcel format depends on.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.AnnounceLotModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotsValue extends Value {
    /**
     * unmodifiableList returns a view, not a copy, so later changes to the caller's list remain
     * visible through getLots.
     */
    public LotsValue(List<AnnounceLotModel> lots, String defIdentifier) {
        super(defIdentifier);

        _lots = Collections.unmodifiableList(lots);
    }

    // Parcelable

    public static final JSONableAndParcelable.Creator<LotsValue> CREATOR = new JSONableAndParcelable.Creator<LotsValue>() {
        @Override
        public LotsValue[] newArray(int size) {
            return new LotsValue[size];
        }

        @Override
        public LotsValue createFromParcel(Parcel source) {
            return new LotsValue(source);
        }

        @Override
        public LotsValue createFromJSON(JSONObject json) throws JSONException {
            return new LotsValue(json);
        }
    };

    public LotsValue(Parcel source) {
        super(source);

        ArrayList<AnnounceLotModel> lots = new ArrayList<AnnounceLotModel>();

        // AnnounceLotModel.CREATOR rebuilds each element, so the data must have been written by
        // writeTypedList in writeToParcel.
        source.readTypedList(lots, AnnounceLotModel.CREATOR);

        _lots = Collections.unmodifiableList(lots);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(_lots);
    }

    // JSON

    public LotsValue(JSONObject json) throws JSONException {
        super(json);

        // A missing "lots" array is handed to J.deserializeList together with an empty list as the
        // fallback.
        _lots = Collections.unmodifiableList(
                J.deserializeList(json.optJSONArray("lots"), Collections.<AnnounceLotModel>emptyList())
        );
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException {
        super.writeToJSON(json);

        json.put("lots", J.serializeList(_lots));
    }

    // Properties

    private final List<AnnounceLotModel> _lots;

    public List<AnnounceLotModel> getLots() {
        return _lots;
    }

    // Value

    @Override
    public boolean equals(Object o) {
        return o == this ? true : (o instanceof LotsValue) ? equals((LotsValue)o) : false;
    }

    public boolean equals(LotsValue value) {
        // List equality compares the lots pairwise, in order, with AnnounceLotModel.equals.
        // Together with hashCode it covers both the base fields and the list.
        return super.equals(value) && _lots.equals(value._lots);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 7 + _lots.hashCode() * 11;
    }
}
