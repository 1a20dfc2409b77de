/*
 * Holds a minimum and a maximum number of bedrooms as a search criterion. The pair is carried
 * through Android Parcels, through JSON under "numberOfBedroomsMin" and "numberOfBedroomsMax", and
 * into a search request as a two-element array. The bounds are stored as given, and nothing checks
 * their order or sign.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberOfBedroomsCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<NumberOfBedroomsCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<NumberOfBedroomsCriteriaModel>() {

        @Override
        public NumberOfBedroomsCriteriaModel[] newArray( int size )
        {
            return new NumberOfBedroomsCriteriaModel[ size ];
        }

        @Override
        public NumberOfBedroomsCriteriaModel createFromParcel( Parcel source )
        {
            return new NumberOfBedroomsCriteriaModel( source );
        }

        @Override
        public NumberOfBedroomsCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new NumberOfBedroomsCriteriaModel ( json );
        }
    };

    /**
     * Lower and upper bounds, fixed after construction.
     */
    private final int _numberOfBedroomsMin;
    private final int _numberOfBedroomsMax;

    public NumberOfBedroomsCriteriaModel( int numberOfBedroomsMin, int numberOfBedroomsMax )
    {
        _numberOfBedroomsMin = numberOfBedroomsMin;
        _numberOfBedroomsMax = numberOfBedroomsMax;
    }


    // Parcelable implementation
    // -------------------------

    public NumberOfBedroomsCriteriaModel( Parcel source )
    {
        // Must read the bounds in the same order writeToParcel writes them, minimum first;
        // reversing one side swaps the bounds.
        _numberOfBedroomsMin = source.readInt();
        _numberOfBedroomsMax = source.readInt();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( _numberOfBedroomsMin );
        dest.writeInt( _numberOfBedroomsMax );
    }


    // JSONable implementation
    // -----------------------

    public NumberOfBedroomsCriteriaModel( JSONObject json )
    {
        // Reads the same keys that writeToJSON writes, so a JSON round trip keeps both bounds.
        _numberOfBedroomsMin = J.optInt( json, "numberOfBedroomsMin", 0 );
        _numberOfBedroomsMax = J.optInt( json, "numberOfBedroomsMax", 0 );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "numberOfBedroomsMin", _numberOfBedroomsMin );
        json.put( "numberOfBedroomsMax", _numberOfBedroomsMax );
    }

    @Override
    public int describeContents()
    {
        // Returns zero because only two ints are parcelled.
        return 0;
    }

    public int getNumberOfBedroomsMin()
    {
        // Returns the lower bound, which also goes to index 0 of the request array.
        return _numberOfBedroomsMin;
    }

    public int getNumberOfBedroomsMax()
    {
        return _numberOfBedroomsMax;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        final JSONArray range = new JSONArray();
        // Index 0 holds the minimum and index 1 the maximum, so bounds of 2 and 4 give key: [2,
        // 4].
        range.put( _numberOfBedroomsMin );
        range.put( _numberOfBedroomsMax );
        jsonObject.put( key, range );
    }

    @Override
    public String toString()
    {
        // Prints the minimum, then the maximum, for logging.
        return String.format( "[NumberOfBedroomsCriteriaModel: %s %s]", _numberOfBedroomsMin, _numberOfBedroomsMax );
    }
}
