/*
 * Wraps one agency identifier as a search criterion. The identifier can be saved to and restored
 * from an Android Parcel or a JSON object under "identifier", and it is written into a search
 * request under a key the caller chooses.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<AgencyCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AgencyCriteriaModel>() {

        @Override
        public AgencyCriteriaModel[] newArray( int size )
        {
            return new AgencyCriteriaModel[ size ];
        }

        @Override
        public AgencyCriteriaModel createFromParcel( Parcel source )
        {
            return new AgencyCriteriaModel( source );
        }

        @Override
        public AgencyCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new AgencyCriteriaModel( json );
        }
    };

    private final String _identifier;

    public AgencyCriteriaModel( String identifier )
    {
        _identifier = identifier;
    }

    
    // Parcelable implementation
    // -------------------------
    
    public AgencyCriteriaModel( Parcel source )
    {
        // Reads the single string that writeToParcel writes; the parcel holds nothing else for
        // this type.
        _identifier = source.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( _identifier );
    }

    
    // JSONable implementation
    // -----------------------

    public AgencyCriteriaModel( JSONObject json )
    {
        // Uses the same "identifier" key that writeToJSON writes, so a JSON round trip keeps the
        // value.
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
        // Zero means no file descriptors are placed in the parcel.
        return 0;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        // The caller picks the key, so one model can fill different request fields; the value is
        // the bare identifier and is not wrapped in an array.
        jsonObject.put( key, _identifier );
    }

    @Override
    public String toString()
    {
        return String.format( "[AgencyCriteriaModel: %s]", _identifier );
    }
}
