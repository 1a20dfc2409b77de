package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Criterion on a single master identifier, which may be null.
 */
public class MasterIdCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<MasterIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<MasterIdCriteriaModel>() {

        @Override
        public MasterIdCriteriaModel[] newArray( int size )
        {
            return new MasterIdCriteriaModel[ size ];
        }

        @Override
        public MasterIdCriteriaModel createFromParcel( Parcel source )
        {
            return new MasterIdCriteriaModel( source );
        }

        @Override
        public MasterIdCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new MasterIdCriteriaModel( json );
        }
    };

    private final String _identifier;

    public MasterIdCriteriaModel( String identifier )
    {
        _identifier = identifier;
    }

    
    // Parcelable implementation
    // -------------------------
    
    public MasterIdCriteriaModel( Parcel source )
    {
        _identifier = source.readString();
    }

    /**
     * Writes exactly one string, which the Parcel constructor reads back with readString. Keep
     * both in step.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( _identifier );
    }

    
    // JSONable implementation
    // -----------------------

    public MasterIdCriteriaModel( JSONObject json )
    {
        _identifier = J.optFString( json, "identifier" );
    }

    /**
     * "identifier" must match the key the JSON constructor reads. A null value removes the key.
     */
    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "identifier", _identifier );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * A null identifier leaves the key out of the search JSON rather than sending null.
     */
    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        jsonObject.put( key, _identifier );
    }

    @Override
    public String toString()
    {
        return String.format( "[MasterIdCriteriaModel: %s]", _identifier );
    }
    
}
