/*
 * Wraps a list of property type values as a search criterion that round-trips through a Parcel and
 * through JSON, where the list is stored under "propertyTypes". For search parameters it writes
 * only the types' identifiers. CREATOR delegates to the Parcel and JSON constructors, which mirror
 * writeToParcel and writeToJSON.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyTypesCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<PropertyTypesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<PropertyTypesCriteriaModel>() {
		// JSONableAndParcelable.Creator

		@Override
		public PropertyTypesCriteriaModel[] newArray(int size) {
			return new PropertyTypesCriteriaModel[size];
		}

		@Override
		public PropertyTypesCriteriaModel createFromParcel(Parcel source) {
			return new PropertyTypesCriteriaModel(source);
		}

		@Override
		public PropertyTypesCriteriaModel createFromJSON(JSONObject json) throws JSONException {
			return new PropertyTypesCriteriaModel(json);
		}
	};

	// Properties

	private final List<PropertyTypeValue> _propertyTypes;

	// Constructors

	public PropertyTypesCriteriaModel(List<PropertyTypeValue> propertyTypes) {
		// Stores a read-only view, so changes made through getPropertyTypes throw, while later
		// changes the caller makes to the passed list still show through.
		_propertyTypes = Collections.unmodifiableList(propertyTypes);
	}

	// JSONableAndParcelable

	@SuppressWarnings("unchecked")
	public PropertyTypesCriteriaModel(Parcel source) {
		// Reads back the list that writeList stored, resolving element classes with this class's
		// loader.
		_propertyTypes = source.readArrayList(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(_propertyTypes);
	}

	public PropertyTypesCriteriaModel(JSONObject json) throws JSONException {
		_propertyTypes = J.deserializeList(json.optJSONArray("propertyTypes"));
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("propertyTypes", J.serializeList(_propertyTypes));
	}

	// Super

	@Override
	public void writeIntoSearchJSON(String key, JSONObject jsonObject, Context context) throws JSONException {
		JSONArray propertyTypeKeys = new JSONArray();
		// Types whose identifier is null are skipped, so three types with one null identifier
		// produce a two-element array. An empty list still writes an empty array under key.
		for (PropertyTypeValue propertyType : _propertyTypes) {
			if (propertyType.getIdentifier() != null) {
				propertyTypeKeys.put(propertyType.getIdentifier());
			}
		}
		jsonObject.put(key, propertyTypeKeys);
	}

	// Accessors

	public List<PropertyTypeValue> getPropertyTypes() {
		return _propertyTypes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
