/*
 * Represents a search made of a universe, a name, an identifier, creation and read timestamps, a
 * new-item count and a map from parameter key to criterion. It round-trips through a Parcel, where
 * the criteria travel in a Bundle keyed like the map. It also round-trips through JSON, where the
 * universe is stored by identifier and resolved back through
 * UniverseModel.universeByIdentifierMap. fillParametersJSON asks each criterion to write itself
 * into a request parameters object, so the keys chosen when calling setCriteria become the
 * parameter names.
 */
package com.valrolio.core.model.searches;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.CriteriaModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel implements JSONableAndParcelable {

	public static final JSONableAndParcelable.Creator<SearchModel> CREATOR = new JSONableAndParcelable.Creator<SearchModel>() {
		// JSONableAndParcelable.Creator

		@Override
		public SearchModel[] newArray(int size) {
			return new SearchModel[size];
		}

		@Override
		public SearchModel createFromParcel(Parcel source) {
			return new SearchModel(source);
		}

		@Override
		public SearchModel createFromJSON(JSONObject json) throws JSONException {
			return new SearchModel(json);
		}
	};

	// Statics

	public static final String LocalitiesMasterIdentifiersKey = "master";
	public static final String LocalitiesPrestoIdentifiersKey = "presto";
	public static final String AnnouncesMasterIdentifiersKey = LocalitiesMasterIdentifiersKey;
	public static final String AnnouncesPrestoIdentifiersKey = LocalitiesPrestoIdentifiersKey;
	public static final String AnnouncesPriceKey = "price";
	public static final String AnnouncesEditionKey = "edition";
	public static final String AnnouncesPropertyTypesKey = "property_type";
	public static final String AnnouncesNumberOfRoomsKey = "nb_rooms";
	public static final String AnnouncesNumberOfBedroomsKey = "nb_bedrooms";
	public static final String AnnouncesLocalitiesKey = "loc_keys";
	public static final String AnnouncesAreaKey = "area";
	public static final String AnnouncesAgencyIdentifierKey = "agency";
	public static final String LocalitiesFullTextKey = "locality";
	public static final String AgenciesLocalitiesKey = "loc_keys";
	public static final String LocalitiesEditionKey = "edition";
	public static final String AgenciesEditionKey = LocalitiesEditionKey;
	public static final String AnnouncesCountEditionKey = LocalitiesEditionKey;
	public static final String AgencyIdentifierKey = "id";
	public static final String AnnounceIdentifierKey = AgencyIdentifierKey;

	public static final String InfosArticlesEditionKey = "edition";

	public static final String WhiteLabelMasterIdentifierKey = AnnouncesMasterIdentifiersKey;
	public static final String WhiteLabelSupportedUniversesKey = "ads_univ";

	// Properties

	private UniverseModel _universe;
	private String _name;
	private String _identifier;
	private long _creationDate;
	private long _readDate;
	private int _newCount;
	/**
	 * Never reassigned after construction: setAllCriterias and reset change its contents in place.
	 * The map-taking constructor copies its argument, so later changes to the caller's map do not
	 * reach it.
	 */
	private final Map<String, CriteriaModel> _criteriaByKeyMap;

	// Constructors

	public SearchModel() {
		_criteriaByKeyMap = new HashMap<String, CriteriaModel>();
	}

	public SearchModel(UniverseModel universe, Map<String, CriteriaModel> criteriaByKeyMap) {
		_universe = universe;
		_criteriaByKeyMap = new HashMap<String, CriteriaModel>(criteriaByKeyMap);
	}

	// JSONableAndParcelable

	public SearchModel(Parcel source) {
		// Fields are read in exactly the order writeToParcel writes them: identifier, name,
		// creation date, read date, universe, criteria bundle, new count.
		_identifier = source.readString();
		_name = source.readString();
		_creationDate = source.readLong();
		_readDate = source.readLong();
		_universe = source.readParcelable(getClass().getClassLoader());
		Bundle criteriasBundle = source.readBundle(getClass().getClassLoader());
		Map<String, CriteriaModel> criteriaByKeyMap = new HashMap<String, CriteriaModel>();
		// Each bundle entry is copied back into a HashMap under the same key it was written with.
		for (String criteriaKey : criteriasBundle.keySet()) {
			criteriaByKeyMap.put(criteriaKey, criteriasBundle.<CriteriaModel> getParcelable(criteriaKey));
		}
		_criteriaByKeyMap = criteriaByKeyMap;
		_newCount = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Criteria are packed into a Bundle so the map's keys travel with their values.
		Bundle criteriasBundle = new Bundle();
		for (Map.Entry<String, CriteriaModel> criteriaEntry : _criteriaByKeyMap.entrySet()) {
			criteriasBundle.putParcelable(criteriaEntry.getKey(), criteriaEntry.getValue());
		}
		dest.writeString(_identifier);
		dest.writeString(_name);
		dest.writeLong(_creationDate);
		dest.writeLong(_readDate);
		dest.writeParcelable(_universe, 0);
		dest.writeBundle(criteriasBundle);
		dest.writeInt(_newCount);
	}

	public SearchModel(JSONObject json) throws JSONException {
		_identifier = J.optFString(json, "identifier");
		_name = J.optFString(json, "name");
		_creationDate = J.optLong(json, "creationDate", 0l);
		_readDate = J.optLong(json, "readDate", 0l);
		// json.get throws JSONException when "universe" is absent, and an identifier unknown to
		// the map leaves _universe null.
		_universe = UniverseModel.universeByIdentifierMap.get(json.get("universe"));
		_criteriaByKeyMap = J.deserializeMap(json.optJSONObject("criterias"), Collections.<String,CriteriaModel>emptyMap());
		_newCount = J.optInt(json, "newCount", 0);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("identifier", _identifier);
		json.put("name", _name);
		json.put("creationDate", _creationDate);
		json.put("readDate", _readDate);
		json.put("universe", _universe.getIdentifier());
		json.put("criterias", J.serializeMap(_criteriaByKeyMap));
		json.put("newCount", _newCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Accessors

	public UniverseModel getUniverse() {
		return _universe;
	}

	public void setUniverse(UniverseModel universe) {
		_universe = universe;
	}

	public void setCreationDate(long creationDate) {
		_creationDate = creationDate;
	}

	public void setReadDate(long readDate) {
		_readDate = readDate;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(String identifier) {
		_identifier = identifier;
	}

	public long getCreationDate() {
		return _creationDate;
	}

	public long getReadDate() {
		return _readDate;
	}

	public void setCriteria(String key, CriteriaModel criteria) {
		// A null criterion removes the key, so this setter never stores null values in the map.
		if (criteria == null) {
			_criteriaByKeyMap.remove(key);
		} else {
			_criteriaByKeyMap.put(key, criteria);
		}
	}

	public CriteriaModel getCriteria(String key) {
		return _criteriaByKeyMap.get(key);
	}

	public <CriteriaModelSubClass extends CriteriaModel> CriteriaModelSubClass getClassedCriteria(String key, Class<? extends CriteriaModelSubClass> clazz) {
		CriteriaModel criteria = _criteriaByKeyMap.get(key);
		// isInstance is false for null, so a missing key and a criterion of another class both
		// yield null. For example, asking for PriceCriteriaModel under a key that holds a
		// PropertyTypesCriteriaModel returns null.
		return clazz.isInstance(criteria) ? clazz.cast(criteria) : null;
	}

	public Map<String, CriteriaModel> getCriteriaByKeyMap() {
		// Returns a read-only view; callers change criteria through setCriteria or
		// setAllCriterias.
		return Collections.unmodifiableMap(_criteriaByKeyMap);
	}

	public void setAllCriterias(Map<String, CriteriaModel> criteriaByKeyMap) {
		// Clearing first makes this a replace rather than a merge: keys absent from the argument
		// are dropped.
		_criteriaByKeyMap.clear();
		_criteriaByKeyMap.putAll(criteriaByKeyMap);
	}

	public void reset() {
		// Restarts the search with the current time, no name and no criteria, while keeping the
		// identifier, universe, read date and new count.
		setCreationDate(System.currentTimeMillis());
		setName(null);
		_criteriaByKeyMap.clear();
	}

	public int getNewCount() {
		return _newCount;
	}

	public void setNewCount(int newCount) {
		_newCount = newCount;
	}

	// Utilities

	public void fillParametersJSON(JSONObject parametersJSON, Context context) throws JSONException {
		// Each criterion receives its own map key as the parameter name. HashMap iteration order
		// is unspecified, so criteria are written in no fixed order.
		for (Map.Entry<String, CriteriaModel> criteriaEntry : _criteriaByKeyMap.entrySet()) {
			criteriaEntry.getValue().writeIntoSearchJSON(criteriaEntry.getKey(), parametersJSON, context);
		}
	}

	// Java

	@Override
	public String toString() {
		return String.format("[SearchModel: universe=%s,criterias=%s]", _universe, _criteriaByKeyMap);
	}

	public int getNumberOfCriterias() {
		return _criteriaByKeyMap.size();
	}

}
