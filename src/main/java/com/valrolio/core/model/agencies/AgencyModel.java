/*
 * Extends the contact data of ContactModel with an agency's identifiers, description, download
 * link and announce count per universe, and serializes all of it to a Parcel and to JSON. Each
 * constructor lets the superclass consume its share of the source before reading its own fields,
 * and each writer calls the superclass first, so reader and writer stay in step. In memory,
 * universes are keyed by UniverseModel objects. On the wire they are keyed by their string
 * identifiers, resolved back through UniverseModel.universeByIdentifierMap, and the counts map
 * built on read is wrapped as unmodifiable.
 */
package com.valrolio.core.model.agencies;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.GeoPositionModel;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AgencyModel defines an agency of the white label: its contact, identifiers and number of announces by universe
 *
 */
public class AgencyModel extends ContactModel {

    /**
     * Rebuilds agencies from either a Parcel or a JSONObject by delegating to the matching
     * constructor.
     */
    public static final JSONableAndParcelable.Creator<AgencyModel> CREATOR = new JSONableAndParcelable.Creator<AgencyModel>() {
        @Override
        public AgencyModel[] newArray(final int pSize) { return new AgencyModel[pSize]; }

        @Override
        public AgencyModel createFromParcel(final Parcel pSource) {
            return new AgencyModel(pSource);
        }

        @Override
        public AgencyModel createFromJSON(JSONObject pJSONObject) throws JSONException { return new AgencyModel(pJSONObject); }
    };


    // -------------------------------------------------------------------------------------------------
    // Declarations
    // -------------------------------------------------------------------------------------------------

    // Attributes
    private final String _identifier;
    private final String _prestoIdentifier;
    private final String _description;
    private final String _androidDownloadLink;
    /**
     * Announce count per universe. The Parcel and JSON constructors make it unmodifiable, while
     * the plain constructor stores the caller's map reference.
     */
    private final Map<UniverseModel, Integer> _countByUniverseMap;


    // -------------------------------------------------------------------------------------------------
    // AgencyModel lifecycle
    // -------------------------------------------------------------------------------------------------
    public AgencyModel(String identifier, String prestoIdentifier, String description, String androidDownloadLink, String name, String typeName, GeoPositionModel position, String emailAddress, String phoneNumber, String faxNumber, RemoteImageDescriptor logoDescriptor, Map<UniverseModel, Integer> countByUniverseMap) {
        super(name, typeName, position, emailAddress, phoneNumber, faxNumber, logoDescriptor);

        _identifier = identifier;
        _prestoIdentifier = prestoIdentifier;
        _description = description;
        _androidDownloadLink = androidDownloadLink;
        _countByUniverseMap = countByUniverseMap;
    }

    // -------------------------------------------------------------------------------------------------
    // Parcelable implementation
    // -------------------------------------------------------------------------------------------------
    public AgencyModel(final Parcel pSource) {
        // The superclass reads its fields first, matching the order in which writeToParcel writes
        // them.
        super(pSource);

        _identifier = pSource.readString();
        _prestoIdentifier = pSource.readString();
        _description = pSource.readString();
        _androidDownloadLink = pSource.readString();

        final Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
        // The map is stored as a count followed by that many identifier/count pairs. For example,
        // a leading 2 means two identifier strings follow, each followed by its int count.
        for (int countI = pSource.readInt(); countI > 0; countI--) {
            final UniverseModel universe = UniverseModel.universeByIdentifierMap.get(pSource.readString());
            countByUniverseMap.put(universe, pSource.readInt());
        }
        _countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
    }

    @Override
    public void writeToParcel(Parcel pDest, int pFlags) {
        super.writeToParcel(pDest, pFlags);

        pDest.writeString(_identifier);
        pDest.writeString(_prestoIdentifier);
        pDest.writeString(_description);
        pDest.writeString(_androidDownloadLink);

        // The entry count goes first so the Parcel constructor knows how many pairs follow. Pair
        // order follows HashMap iteration, and the reader does not depend on it.
        pDest.writeInt(_countByUniverseMap.size());
        for (Map.Entry<UniverseModel, Integer> count : _countByUniverseMap.entrySet()) {
            pDest.writeString(count.getKey().getIdentifier());
            pDest.writeInt(count.getValue());
        }
    }

    // -------------------------------------------------------------------------------------------------
    // JSON serialization implementation
    // -------------------------------------------------------------------------------------------------
    public AgencyModel(final JSONObject pJSONObject) throws JSONException {
        // The superclass reads its own keys from this same JSON object, so both levels share one
        // flat object.
        super(pJSONObject);

        _identifier = J.optFString(pJSONObject, "identifier");
        _prestoIdentifier = J.optFString(pJSONObject, "prestoIdentifier");
        _description = J.optFString(pJSONObject, "description");
        _androidDownloadLink = J.optFString(pJSONObject, "androidDownloadLink");

        final Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
        // An absent "countByUniverse" is treated as an empty object, which gives an empty map.
        final JSONObject countsJSON = J.optJSONObject(pJSONObject, "countByUniverse", new JSONObject());
        for (final Iterator<String> universeIdentifierI = countsJSON.keys(); universeIdentifierI.hasNext(); ) {
            final String universeIdentifier = universeIdentifierI.next();
            // Identifiers missing from universeByIdentifierMap are skipped. For example, if only
            // one of two keys names a known universe, the map ends with one entry.
            final UniverseModel universe = UniverseModel.universeByIdentifierMap.get(universeIdentifier);
            if (universe != null) {
                // getInt throws JSONException when the value is not a number, which fails the
                // whole agency.
                countByUniverseMap.put(universe, countsJSON.getInt(universeIdentifier));
            }
        }
        _countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
    }

    @Override
    public void writeToJSON(JSONObject pJSONObject) throws JSONException {
        // Superclass keys go into the same object first, and any key of this class with the same
        // name replaces them.
        super.writeToJSON(pJSONObject);

        pJSONObject.put("identifier", _identifier);
        pJSONObject.put("prestoIdentifier", _prestoIdentifier);
        pJSONObject.put("description", _description);
        pJSONObject.put("androidDownloadLink", _androidDownloadLink);

        // Counts are written as a nested object keyed by universe identifier, which is the shape
        // the JSON constructor reads.
        final JSONObject countsJSON = new JSONObject();
        for (Map.Entry<UniverseModel, Integer> count : _countByUniverseMap.entrySet()) {
            countsJSON.put(count.getKey().getIdentifier(), count.getValue());
        }
        pJSONObject.put("countByUniverse", countsJSON);
    }

    // -------------------------------------------------------------------------------------------------
    // Misc. public methods & callbacks
    // -------------------------------------------------------------------------------------------------
    public String getIdentifier() {
        return _identifier;
    }

    public String getPrestoIdentifier() {
        return _prestoIdentifier;
    }

    /**
     * Returns the stored map itself rather than a copy.
     */
    public Map<UniverseModel, Integer> getCountByUniverseMap() {
        return _countByUniverseMap;
    }

}
