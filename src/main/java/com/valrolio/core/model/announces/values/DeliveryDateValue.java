/*
 * Holds a delivery date code and, on every construction path, derives a type, year, quarter and
 * semester from it against the device clock. The direct, Parcel and JSON constructors each set the
 * raw string and then call the same parser. Only the raw string is written out, so the derived
 * fields are recomputed from the current date whenever a value is rebuilt from a Parcel or JSON.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDateValue extends Value {
    // Types

    public enum Type {
        Unknown,

        AlreadyDelivered,
        OnYear,
        OnSemester,
        OnQuarter
    }

    // Construction

    public DeliveryDateValue(String value, String defIdentifier) {
        super(defIdentifier);

        _value = value;

        _fillAdditionalFields();
    }

    //--// Parcelable

    public static final JSONableAndParcelable.Creator<DeliveryDateValue> CREATOR = new JSONableAndParcelable.Creator<DeliveryDateValue>() {
        @Override
        public DeliveryDateValue[] newArray(int size) {
            return new DeliveryDateValue[size];
        }

        @Override
        public DeliveryDateValue createFromParcel(Parcel source) {
            return new DeliveryDateValue(source);
        }

        @Override
        public DeliveryDateValue createFromJSON(JSONObject json) throws JSONException {
            return new DeliveryDateValue(json);
        }
    };

    public DeliveryDateValue(Parcel source) {
        super(source);

        _value = source.readString();

        _fillAdditionalFields();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(_value);
    }

    //--// JSON

    public DeliveryDateValue(JSONObject json) {
        super(json);

        _value = J.optFString(json, "value");

        _fillAdditionalFields();
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException {
        super.writeToJSON(json);

        json.put("value", _value);
    }

    // Properties

    private final String _value;

    /**
     * These derived fields are set only by _fillAdditionalFields. Quarter and semester stay 0 when
     * the code does not name one, and all three stay 0 for a non-matching code.
     */
    private Type _type;
    private int _year;
    private int _quarter;
    private int _semester;

    public String getValue() {
        return _value;
    }

    public Type getType() {
        return _type;
    }

    public int getYear() {
        return _year;
    }

    public int getSemester() {
        return _semester;
    }

    public int getQuarter() {
        return _quarter;
    }

    // Value

    @Override
    public boolean equals(Object o) {
        return o == this ? true : (o instanceof DeliveryDateValue) ? equals((DeliveryDateValue)o) : false;
    }

    public boolean equals(DeliveryDateValue value) {
        // Equality and the hash look only at the base fields and the raw string, not the derived
        // type. Two values with the same code are therefore equal even if they were built on
        // either side of the delivery deadline.
        return super.equals(value) && (_value != null ? _value.equals(value.getValue()) : value.getValue() == null);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 7 + (_value != null ? _value.hashCode() : 0) * 13;
    }

    // Helpers

    private void _fillAdditionalFields() {
        // A null code takes the final branch and becomes Unknown, as does any string the pattern
        // below does not match.
        if (_value != null) {
            // This literal code maps straight to AlreadyDelivered and leaves year, quarter and
            // semester at 0.
            if ("000001".equals(_value)) {
                _type = Type.AlreadyDelivered;
                return;
            }

            // Expected form: "YYYY-Tn" (quarter), "YYYY-Sn" (semester) or "YYYY-T" (whole year)
            final Matcher matcher = Pattern.compile("(\\d{4})-(?:(T([1234]))|(S([12]))|(T))").matcher(_value);
            // matches() needs the whole string to fit the pattern. For a code ending in a bare
            // "-T", the quarter alternative fails and the last (T) branch matches, leaving groups
            // 3 and 5 null, so the value is treated as a whole year.
            final boolean matches = matcher.matches();

            if (matches) {
                final String yearString = matcher.group(1);
                final String quarterString = matcher.group(3);
                final String semesterString = matcher.group(5);

                _year = Integer.parseInt(yearString);
                _quarter = quarterString != null ? Integer.parseInt(quarterString) : 0;
                _semester = semesterString != null ? Integer.parseInt(semesterString) : 0;

                int maxMonth;

                // maxMonth is the zero-based index, as Calendar.MONTH uses, of the last month of
                // the period. Quarter 2 gives 2*3-1 = 5 (June), semester 1 gives 1*6-1 = 5, and a
                // whole year gives 11 (December).
                if (_quarter > 0)
                    maxMonth = _quarter * 3 - 1;
                else if (_semester > 0)
                    maxMonth = _semester * 6 - 1;
                else
                    maxMonth = 11;

                // The clock is read at construction time in the default time zone, so the same
                // code can parse to a different type later on.
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH);

                // A later current year, or a current month past the period's last month, counts as
                // delivered. For quarter 1 (maxMonth 2), current month index 3 in the same year
                // gives AlreadyDelivered, while index 2 still gives OnQuarter.
                if (currentYear > _year || (currentYear == _year && currentMonth > maxMonth))
                    _type = Type.AlreadyDelivered;
                else if (_quarter > 0 && (_quarter - 1) < 4)
                    _type = Type.OnQuarter;
                else if (_semester > 0 && (_semester - 1) < 2)
                    _type = Type.OnSemester;
                else
                    _type = Type.OnYear;
            }
            else
                _type = Type.Unknown;
        }
        else
            _type = Type.Unknown;
    }
}
