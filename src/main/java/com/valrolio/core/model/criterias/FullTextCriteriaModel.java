/*
 * Holds a free-text search value as a criterion. The value passes through an Android Parcel,
 * through JSON under the key "value", and into a search request under a key the caller names.
 * getValue exposes the stored text to other code.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class FullTextCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<FullTextCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<FullTextCriteriaModel>() {

        @Override
        public FullTextCriteriaModel[] newArray( int size )
        {
            return new FullTextCriteriaModel[ size ];
        }

        @Override
        public FullTextCriteriaModel createFromParcel( Parcel source )
        {
            return new FullTextCriteriaModel( source );
        }

        @Override
        public FullTextCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new FullTextCriteriaModel( json );
        }
    };

    /**
     * The text is kept exactly as given, with no trimming or checks.
     */
    private final String _value;

    public FullTextCriteriaModel( String value )
    {
        _value = value;
    }

    
    // Parcelable implementation
    // -------------------------
    
    public FullTextCriteriaModel( Parcel source )
    {
        // Reads back the single string that writeToParcel writes.
        _value = source.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( _value );
    }

    
    // JSONable implementation
    // -----------------------

    public FullTextCriteriaModel( JSONObject json )
    {
        // Reads "value", the same key that writeToJSON writes, so a JSON round trip keeps the
        // text.
        _value = J.optFString( json, "value" );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "value", _value );
    }

    @Override
    public int describeContents()
    {
        // Returns zero because only a string is parcelled.
        return 0;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        // Writes the text unchanged under the key the caller gives.
        jsonObject.put( key, _value );
    }

    @Override
    public String toString()
    {
        return String.format( "[FullTextCriteriaModel: %s]", _value );
    }

    // Getters
    // -------

    public String getValue()
    {
        // Returns the same text that goes into the search request.
        return _value;
    }
}
