/*
 * Holds a minimum and a maximum number of rooms as a search criterion. The pair is carried through
 * Android Parcels, through JSON under "numberOfRoomsMin" and "numberOfRoomsMax", and into a search
 * request as a two-element array. The bounds are kept as given, and nothing checks that the
 * minimum does not exceed the maximum.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberOfRoomsCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<NumberOfRoomsCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<NumberOfRoomsCriteriaModel>() {

        @Override
        public NumberOfRoomsCriteriaModel[] newArray( int size )
        {
            return new NumberOfRoomsCriteriaModel[ size ];
        }

        @Override
        public NumberOfRoomsCriteriaModel createFromParcel( Parcel source )
        {
            return new NumberOfRoomsCriteriaModel( source );
        }

        @Override
        public NumberOfRoomsCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new NumberOfRoomsCriteriaModel ( json );
        }
    };

    /**
     * Lower and upper bounds, fixed after construction.
     */
    private final int _numberOfRoomsMin;
    private final int _numberOfRoomsMax;

    public NumberOfRoomsCriteriaModel( int numberOfRoomsMin, int numberOfRoomsMax )
    {
        _numberOfRoomsMin = numberOfRoomsMin;
        _numberOfRoomsMax = numberOfRoomsMax;
    }


    // Parcelable implementation
    // -------------------------

    public NumberOfRoomsCriteriaModel( Parcel source )
    {
        // Reads the two ints in the order writeToParcel writes them, minimum first; any other
        // order would swap the bounds.
        _numberOfRoomsMin = source.readInt();
        _numberOfRoomsMax = source.readInt();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( _numberOfRoomsMin );
        dest.writeInt( _numberOfRoomsMax );
    }


    // JSONable implementation
    // -----------------------

    public NumberOfRoomsCriteriaModel( JSONObject json )
    {
        // Uses the same keys that writeToJSON writes, so a JSON round trip keeps both bounds.
        _numberOfRoomsMin = J.optInt( json, "numberOfRoomsMin", 0 );
        _numberOfRoomsMax = J.optInt( json, "numberOfRoomsMax", 0 );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "numberOfRoomsMin", _numberOfRoomsMin );
        json.put( "numberOfRoomsMax", _numberOfRoomsMax );
    }

    @Override
    public int describeContents()
    {
        // Returns zero because only two ints are parcelled.
        return 0;
    }

    // Getters
    // -------

    public int getNumberOfRoomsMin()
    {
        // Returns the lower bound, which is also index 0 of the request array.
        return _numberOfRoomsMin;
    }

    public int getNumberOfRoomsMax()
    {
        return _numberOfRoomsMax;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        final JSONArray range = new JSONArray();
        // Minimum first, then maximum, so 1 and 3 rooms give key: [1, 3].
        range.put( _numberOfRoomsMin );
        range.put( _numberOfRoomsMax );
        jsonObject.put( key, range );
    }

    @Override
    public String toString()
    {
        // Prints both bounds, minimum first, for logging.
        return String.format( "[NumberOfRoomsCriteriaModel: %s %s]", _numberOfRoomsMin, _numberOfRoomsMax );
    }
}
