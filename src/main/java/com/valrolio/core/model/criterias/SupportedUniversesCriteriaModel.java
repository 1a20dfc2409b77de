/*
 * Holds the universes a search applies to. It writes them to a Parcel as typed UniverseModel
 * entries and to JSON as a "universes" array of their identifiers. The JSON constructor resolves
 * those identifiers back through UniverseModel.universeByIdentifierMap, so a round trip keeps only
 * the universes that map knows. For search parameters, each universe is instead mapped to the "id"
 * parameter of its "SupportedUniverses" web client settings, and the collected ids go under the
 * given key.
 */
package com.valrolio.core.model.criterias;

import android.content.Context;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedUniversesCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<SupportedUniversesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<SupportedUniversesCriteriaModel>() {
		// JSONableAndParcelable.Creator

		@Override
		public SupportedUniversesCriteriaModel[] newArray(int size) {
			return new SupportedUniversesCriteriaModel[size];
		}

		@Override
		public SupportedUniversesCriteriaModel createFromParcel(Parcel source) {
			return new SupportedUniversesCriteriaModel(source);
		}

		@Override
		public SupportedUniversesCriteriaModel createFromJSON(JSONObject json) throws JSONException {
			return new SupportedUniversesCriteriaModel(json);
		}
	};

	// Properties

	private final List<UniverseModel> _universes;

	// Constructors

	public SupportedUniversesCriteriaModel(List<UniverseModel> universes) {
		_universes = Collections.unmodifiableList(universes);
	}

	public SupportedUniversesCriteriaModel(UniverseModel... universes) {
		// Arrays.asList gives a fixed-size list backed by the passed array, so later writes to
		// that array show in _universes.
		_universes = Arrays.asList(universes);
	}

	// JSONableAndParcelable

	public SupportedUniversesCriteriaModel(Parcel source) {
		// createTypedArrayList with UniverseModel.CREATOR is the read counterpart of
		// writeTypedList below, so both sides must keep the same element type.
		_universes = Collections.unmodifiableList(source.createTypedArrayList(UniverseModel.CREATOR));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(_universes);
	}

	public SupportedUniversesCriteriaModel(JSONObject json) {
		List<UniverseModel> universes = new ArrayList<UniverseModel>();
		JSONArray universesJSON = json.optJSONArray("universes");
		// Identifiers missing from universeByIdentifierMap are dropped; for example, ["a","b"]
		// where only "a" is known gives a one-element list.
		for (int univI = 0; univI < universesJSON.length(); univI++) {
			String universeId = universesJSON.optString(univI);
			if (universeId != null) {
				UniverseModel universe = UniverseModel.universeByIdentifierMap.get(universeId);
				if (universe != null) {
					universes.add(universe);
				}
			}
		}
		_universes = Collections.unmodifiableList(universes);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		JSONArray universesJSON = new JSONArray();
		for (UniverseModel universe : _universes) {
			universesJSON.put(universe.getIdentifier());
		}
		json.put("universes", universesJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Super

	@Override
	public void writeIntoSearchJSON(String key, JSONObject jsonObject, Context context) throws JSONException {
		List<String> universeIdentifiers = new ArrayList<String>();
		for (UniverseModel universe : _universes) {
			WebClientSettings universeSetting = universe.getWebClientSettings("SupportedUniverses", context);
			String universeId;
			// A universe with no settings for "SupportedUniverses", or whose settings have no
			// parameters, contributes no id and is left out.
			if (universeSetting == null) {
				universeId = null;
			} else {
				JSONObject universeJSON = universeSetting.getParameters();
				if (universeJSON == null) {
					universeId = null;
				} else {
					universeId = universeJSON.optString("id");
				}
			}
			if (universeId != null) {
				universeIdentifiers.add(universeId);
			}
		}
		// The collected ids and "," are passed to U.formatStrings, and its result is stored under
		// key.
		jsonObject.put(key, U.formatStrings(",", universeIdentifiers.toArray(new String[universeIdentifiers.size()])));
	}

	// Java

	@Override
	public String toString() {
		return String.format("[SupportedUniversesCriteriaModel: %s]", _universes);
	}

}
