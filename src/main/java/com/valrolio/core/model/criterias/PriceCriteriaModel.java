/*
 * Holds a minimum and maximum price as a search criterion. It converts the pair to and from a
 * Parcel and to and from a JSON object with the keys "priceMin" and "priceMax". It also writes the
 * pair into search parameters as a two-element array. CREATOR rebuilds instances through the
 * Parcel and JSON constructors, so each constructor must read fields in the order, or under the
 * keys, that its matching write method uses.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<PriceCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<PriceCriteriaModel>() {
		// JSONableAndParcelable.Creator

		@Override
		public PriceCriteriaModel[] newArray(int size) {
			return new PriceCriteriaModel[size];
		}

		@Override
		public PriceCriteriaModel createFromParcel(Parcel source) {
			return new PriceCriteriaModel(source);
		}

		@Override
		public PriceCriteriaModel createFromJSON(JSONObject json) throws JSONException {
			return new PriceCriteriaModel(json);
		}
	};

	// Properties

	private final int _priceMin;
	private final int _priceMax;

	// Constructors

	public PriceCriteriaModel(int priceMin, int priceMax) {
		_priceMin = priceMin;
		_priceMax = priceMax;
	}

	// JSONableAndParcelable

	public PriceCriteriaModel(Parcel source) {
		// Reads min then max, which is the order writeToParcel writes them; changing the order on
		// either side swaps the two bounds.
		_priceMin = source.readInt();
		_priceMax = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_priceMin);
		dest.writeInt(_priceMax);
	}

	public PriceCriteriaModel(JSONObject json) {
		_priceMin = J.optInt(json, "priceMin", 0);
		_priceMax = J.optInt(json, "priceMax", 0);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("priceMin", _priceMin);
		json.put("priceMax", _priceMax);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Accessors

	public int getPriceMin() {
		return _priceMin;
	}

	public int getPriceMax() {
		return _priceMax;
	}

	// CriteriaModel

	@Override
	public void writeIntoSearchJSON(String key, JSONObject jsonObject, Context context) throws JSONException {
		// Emits the range as [min, max]. For example, key "price" with 100000 and 250000 yields
		// {"price":[100000,250000]}.
		JSONArray range = new JSONArray();
		range.put(_priceMin);
		range.put(_priceMax);
		jsonObject.put(key, range);
	}

	@Override
	public String toString() {
		return String.format("[PriceCriteriaModel: %s %s]", _priceMin, _priceMax);
	}

}
