/*
 * Holds a minimum and a maximum area as a search criterion. The pair is carried through Android
 * Parcels, through JSON under "areaMin" and "areaMax", and into a search request as a two-element
 * array. Both bounds are stored exactly as given, and nothing checks that the minimum is below the
 * maximum.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<AreaCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AreaCriteriaModel>() {

        @Override
        public AreaCriteriaModel[] newArray( int size )
        {
            return new AreaCriteriaModel[ size ];
        }

        @Override
        public AreaCriteriaModel createFromParcel( Parcel source )
        {
            return new AreaCriteriaModel( source );
        }

        @Override
        public AreaCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new AreaCriteriaModel ( json );
        }
    };

    /**
     * Lower and upper bounds, both fixed after construction.
     */
    private final int _areaMin;
    private final int _areaMax;

    public AreaCriteriaModel( int areaMin, int areaMax )
    {
        _areaMin = areaMin;
        _areaMax = areaMax;
    }

    
    // Parcelable implementation
    // -------------------------
    
    public AreaCriteriaModel( Parcel source )
    {
        // Reads the two ints in the order writeToParcel writes them, minimum first; swapping
        // either side would swap the bounds.
        _areaMin = source.readInt();
        _areaMax = source.readInt();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( _areaMin );
        dest.writeInt( _areaMax );
    }

    
    // JSONable implementation
    // -----------------------

    public AreaCriteriaModel( JSONObject json )
    {
        // Reads the same "areaMin" and "areaMax" keys that writeToJSON writes.
        _areaMin = J.optInt( json, "areaMin", 0 );
        _areaMax = J.optInt( json, "areaMax", 0 );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "areaMin", _areaMin );
        json.put( "areaMax", _areaMax );
    }

    @Override
    public int describeContents()
    {
        // Returns zero because the parcel holds only two ints.
        return 0;
    }

    public int getAreaMin()
    {
        return _areaMin;
    }

    public int getAreaMax()
    {
        return _areaMax;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        final JSONArray range = new JSONArray();
        // Order matters here: index 0 is the minimum and index 1 the maximum, so 30 and 80 become
        // key: [30, 80].
        range.put( _areaMin );
        range.put( _areaMax );
        jsonObject.put( key, range );
    }

    @Override
    public String toString()
    {
        // Prints the minimum, then the maximum, for logging.
        return String.format( "[AreaCriteriaModel: %s %s]", _areaMin, _areaMax );
    }
}
