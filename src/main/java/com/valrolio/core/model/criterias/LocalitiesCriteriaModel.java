/*
 * Holds one or more locality models and an optional range as a search criterion. The models are
 * parcelled and stored as JSON under "localities", with the range under "range". When written into
 * a search request, only the locality keys are sent, as an array, and the range is added under a
 * second, derived key only when it is positive.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.LocalityModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalitiesCriteriaModel implements CriteriaModel
{
    public static final JSONableAndParcelable.Creator<LocalitiesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<LocalitiesCriteriaModel>() {

        @Override
        public LocalitiesCriteriaModel[] newArray( int size )
        {
            return new LocalitiesCriteriaModel[ size ];
        }

        @Override
        public LocalitiesCriteriaModel createFromParcel( Parcel source )
        {
            return new LocalitiesCriteriaModel( source );
        }

        @Override
        public LocalitiesCriteriaModel createFromJSON( JSONObject json ) throws JSONException
        {
            return new LocalitiesCriteriaModel( json );
        }
    };

    /**
     * Locality models; the two public constructors wrap them read-only.
     */
    private final List<LocalityModel> _localities;
    /**
     * Range sent with the localities; zero means no range field is written.
     */
    private final int _range;

    public LocalitiesCriteriaModel( List<LocalityModel> localities )
    {
        // Builds a range-less criterion; the list is a read-only view of the caller's list, not a
        // copy.
        _localities = Collections.unmodifiableList( localities );
        _range = 0;
    }

    public LocalitiesCriteriaModel( LocalityModel locality, int range )
    {
        // Builds a one-element list from a single locality together with a range.
        _localities = Collections.unmodifiableList( Arrays.asList( locality ) );
        _range = range;
    }


    // Parcelable implementation
    // -------------------------

    @SuppressWarnings( "unchecked" )
    public LocalitiesCriteriaModel( Parcel source )
    {
        // Uses this class's ClassLoader so that LocalityModel entries can be rebuilt; the list and
        // the range are read in the order writeToParcel writes them.
        _localities = source.readArrayList( getClass().getClassLoader() );
        _range = source.readInt();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeList( _localities );
        dest.writeInt( _range );
    }

    // JSONable implementation
    // -----------------------

    public LocalitiesCriteriaModel( JSONObject json ) throws JSONException
    {
        _localities = J.deserializeList( json.optJSONArray( "localities" ) );
        // getInt throws JSONException when "range" is absent or not a number, so the JSON input
        // must contain it.
        _range = json.getInt( "range" );
    }

    @Override
    public void writeToJSON( JSONObject json ) throws JSONException
    {
        json.put( "localities", J.serializeList( _localities ) );
        json.put( "range", _range );
    }

    @Override
    public void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException
    {
        final JSONArray localitiesKeys = new JSONArray();
        // Sends only keys: localities whose key is null are skipped, so the array can be shorter
        // than the list.
        for ( LocalityModel locality : _localities )
        {
            if ( locality.getKey() != null )
            {
                localitiesKeys.put( locality.getKey() );
            }
        }

        jsonObject.put( key, localitiesKeys );

        // The range goes under the key plus "_range"; with key "loc" and range 10 the request gets
        // loc: [...] and loc_range: 10, and with range 0 only loc is written.
        if ( _range > 0 )
        {
            jsonObject.put( key + "_range", _range );
        }
    }


    // Getters
    // -------

    public List<LocalityModel> getLocalities()
    {
        return _localities;
    }

    public int getRange()
    {
        return _range;
    }

    @Override
    public int describeContents()
    {
        // Returns zero because no file descriptors are parcelled.
        return 0;
    }
}
