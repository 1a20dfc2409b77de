/*
 * Holds a set of agency identifiers as a search criterion and moves it between three forms. It can
 * be built from a list or from a single identifier, saved to and rebuilt from an Android Parcel or
 * a JSON object under the key "identifiers", and written into a search request as one value that
 * U.formatStrings builds from the list and a comma separator. The list sits behind a read-only
 * wrapper, so code using this class cannot change it.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgenciesCriteriaModel implements CriteriaModel
{
    /**
     * Factory used to rebuild instances from a Parcel or from JSON; each method forwards to the
     * matching constructor.
     */
    public static final JSONableAndParcelable.Creator<AgenciesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AgenciesCriteriaModel>() {

        @Override
        public AgenciesCriteriaModel[] newArray( int size )
        {
            return new AgenciesCriteriaModel[ size ];
        }

        @Override
        public AgenciesCriteriaModel createFromParcel( Parcel source )
        {
            return new AgenciesCriteriaModel( source );
        }

        @Override
        public AgenciesCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new AgenciesCriteriaModel( json );
        }
    };

    private final List<String> _identifiers;

    /**
     * Wraps the caller's list as a read-only view rather than a copy, so later changes the caller
     * makes to that list still show through; a null list throws NullPointerException.
     */
    public AgenciesCriteriaModel( List<String> identifiers )
    {
        _identifiers = Collections.unmodifiableList( identifiers );
    }

    public AgenciesCriteriaModel( String identifier )
    {
        final List<String> identifiers = new ArrayList<>();
        // A null identifier gives an empty list instead of a list holding one null entry.
        if ( identifier != null )
        {
            identifiers.add( identifier );
        }
        _identifiers = Collections.unmodifiableList( identifiers );
    }


    // Parcelable implementation
    // -------------------------
    
    public AgenciesCriteriaModel( Parcel source )
    {
        // Reads back the only value writeToParcel writes for this type, the string list.
        _identifiers = Collections.unmodifiableList( source.createStringArrayList() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeStringList( _identifiers );
    }

    
    // JSONable implementation
    // -----------------------

    public AgenciesCriteriaModel( JSONObject json )
    {
        // Reads the same "identifiers" key that writeToJSON writes, so a JSON round trip keeps the
        // list.
        _identifiers = Collections.unmodifiableList( J.deserializeStringList( json.optJSONArray( "identifiers" ), Collections.<String> emptyList() ) );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "identifiers", J.serializeStringList( _identifiers ) );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        // The list is turned into an array of exact size for U.formatStrings; with identifiers a
        // and b it receives "," and {a, b}.
        jsonObject.put( key, U.formatStrings( ",", _identifiers.toArray( new String[ _identifiers.size() ] ) ) );
    }

    @Override
    public String toString()
    {
        return String.format( "[AgenciesCriteriaModel: %s]", _identifiers );
    }
}
