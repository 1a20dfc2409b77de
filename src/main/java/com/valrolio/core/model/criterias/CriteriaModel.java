/*
 * Defines the contract for every search criterion: besides JSON and Parcel support, each criterion
 * writes itself into a search request under a key the caller gives.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface CriteriaModel extends JSONableAndParcelable
{
    void writeIntoSearchJSON( String key, JSONObject jsonObject, Context context ) throws JSONException;
}
