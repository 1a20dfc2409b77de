/*
 * Holds one edition identifier as a search criterion. It can be parcelled, stored as JSON under
 * "identifier", and written into a search request as a plain string under a key the caller
 * supplies.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class EditionIdCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<EditionIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<EditionIdCriteriaModel>() {

        @Override
        public EditionIdCriteriaModel[] newArray( int size )
        {
            return new EditionIdCriteriaModel[ size ];
        }

        @Override
        public EditionIdCriteriaModel createFromParcel( Parcel source )
        {
            return new EditionIdCriteriaModel( source );
        }

        @Override
        public EditionIdCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new EditionIdCriteriaModel( json );
        }
    };

    /**
     * Immutable after construction; a null value is accepted.
     */
    private final String _identifier;

    public EditionIdCriteriaModel( String identifier )
    {
        _identifier = identifier;
    }

    
    // Parcelable implementation
    // -------------------------
    
    public EditionIdCriteriaModel( Parcel source )
    {
        // Reads back the single string that writeToParcel writes.
        _identifier = source.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( _identifier );
    }

    
    // JSONable implementation
    // -----------------------

    public EditionIdCriteriaModel( JSONObject json )
    {
        // Reads "identifier", which matches the key written by writeToJSON.
        _identifier = J.optFString( json, "identifier" );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "identifier", _identifier );
    }

    @Override
    public int describeContents()
    {
        // Returns zero because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        // Writes the identifier as it is; the caller chooses which request field receives it.
        jsonObject.put( key, _identifier );
    }

    @Override
    public String toString()
    {
        return String.format( "[EditionIdCriteriaModel: %s]", _identifier );
    }
    
}
