/*
 * Carries one announce identifier as a search criterion. The identifier passes through an Android
 * Parcel, through a JSON object under "identifier", and into a search request under a key the
 * caller gives.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceIdCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<AnnounceIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AnnounceIdCriteriaModel>() {

        @Override
        public AnnounceIdCriteriaModel[] newArray( int size )
        {
            return new AnnounceIdCriteriaModel[ size ];
        }

        @Override
        public AnnounceIdCriteriaModel createFromParcel( Parcel source )
        {
            return new AnnounceIdCriteriaModel( source );
        }

        @Override
        public AnnounceIdCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new AnnounceIdCriteriaModel( json );
        }
    };

    /**
     * Set once in a constructor and never changed afterwards.
     */
    private final String _identifier;

    public AnnounceIdCriteriaModel( String identifier )
    {
        _identifier = identifier;
    }

    
    // Parcelable implementation
    // -------------------------
    
    public AnnounceIdCriteriaModel( Parcel source )
    {
        // Must stay in step with writeToParcel, which writes this one string and nothing else.
        _identifier = source.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( _identifier );
    }

    
    // JSONable implementation
    // -----------------------

    public AnnounceIdCriteriaModel( JSONObject json )
    {
        // Reads the "identifier" key, the same one writeToJSON writes.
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
        // Returns zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        // The value is put as a plain string; the request key comes from the caller, not from this
        // class.
        jsonObject.put( key, _identifier );
    }

    @Override
    public String toString()
    {
        return String.format( "[AnnounceIdCriteriaModel: %s]", _identifier );
    }
    
}
