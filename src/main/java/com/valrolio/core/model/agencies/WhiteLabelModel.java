/*
 * Groups a white label's master identifier with its agency list and, once at construction, derives
 * the total announce count per universe across all agencies. The JSON constructor parses the
 * agencies and then funnels into the plain constructor, so the summed map is computed the same way
 * on both paths. writeToJSON emits only the identifier and the agencies; the totals are not
 * written and are recomputed on read. The presence, total and lone-universe queries all read that
 * precomputed map.
 */
package com.valrolio.core.model.agencies;

import com.talrirex.mobile.data.serializers.JSONable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WhiteLabelModel defines the white label: its master identifier and all of its agencies
 *
 */
public class WhiteLabelModel implements JSONable {

    /**
     * Builds instances from JSON only, through the JSON constructor.
     */
    public static final JSONable.Creator<WhiteLabelModel> CREATOR = new JSONable.Creator<WhiteLabelModel>() {
        @Override
        public WhiteLabelModel createFromJSON(JSONObject pJSONObject) throws JSONException { return new WhiteLabelModel(pJSONObject); }
    };


    // -------------------------------------------------------------------------------------------------
    // Declarations
    // -------------------------------------------------------------------------------------------------

    // Attributes
    private final String _masterIdentifier;
    private final List<AgencyModel> _agencies;
    /**
     * Sum of every agency's per-universe counts; a universe appears only if at least one agency
     * lists it.
     */
    private final Map<UniverseModel, Integer> _countByUniverseMap;


    // -------------------------------------------------------------------------------------------------
    // WhiteLabelModel lifecycle
    // -------------------------------------------------------------------------------------------------
    public WhiteLabelModel(String masterIdentifier, List<AgencyModel> agencies) {
        super();

        _masterIdentifier = masterIdentifier;
        // Wraps the caller's list in an unmodifiable view, so later changes to that list still
        // show through.
        _agencies = Collections.unmodifiableList(agencies);
        // agencies must be non-null; each agency's counts are summed here, once.
        _countByUniverseMap = _sumCountsByUniverse(_agencies);
    }

    // -------------------------------------------------------------------------------------------------
    // JSON serialization implementation
    // -------------------------------------------------------------------------------------------------
    public WhiteLabelModel(final JSONObject pJSONObject) throws JSONException {
        // A missing "agencies" array falls back to an empty list, which gives an empty count map.
        this(J.optFString(pJSONObject, "masterIdentifier"), J.<AgencyModel>deserializeList(pJSONObject.optJSONArray("agencies"), Collections.<AgencyModel>emptyList()));
    }

    @Override
    public void writeToJSON(JSONObject pJSONObject) throws JSONException {
        pJSONObject.put("masterIdentifier", _masterIdentifier);
        pJSONObject.put("agencies", J.serializeList(_agencies));
    }

    // -------------------------------------------------------------------------------------------------
    // Misc. public methods & callbacks
    // -------------------------------------------------------------------------------------------------
    public List<AgencyModel> getAgencies() {
        return _agencies;
    }

    public AgencyModel findAgencyByPrestoIdentifier(String prestoIdentifier) {
        for (AgencyModel agency : _agencies) {
            // Agencies with a null presto identifier never match, and the first match in list
            // order wins; no match returns null.
            if (agency.getPrestoIdentifier() != null && agency.getPrestoIdentifier().equals(prestoIdentifier)) {
                return agency;
            }
        }
        return null;
    }

    /** @return Number of announces of all agencies, by universe: only the universes that have announces. */
    public Map<UniverseModel, Integer> getCountByUniverseMap() {
        return _countByUniverseMap;
    }

    public boolean hasAnnouncesForUniverse(UniverseModel universe) {
        return _countByUniverseMap.containsKey(universe);
    }

    public int getAnnouncesCount() {
        int count = 0;
        // Adds up the per-universe totals. For example, {A:3, B:5} gives 8, and an empty map gives
        // 0.
        for (Integer universeCount : _countByUniverseMap.values()) {
            count += universeCount;
        }
        return count;
    }

    /** @return The only universe that has announces, or null when there are several or none. */
    public UniverseModel getLoneUniverse() {
        return _countByUniverseMap.size() == 1 ? _countByUniverseMap.keySet().iterator().next() : null;
    }

    // -------------------------------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------------------------------
    private static Map<UniverseModel, Integer> _sumCountsByUniverse(List<AgencyModel> agencies) {
        final Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
        for (AgencyModel agency : agencies) {
            for (Map.Entry<UniverseModel, Integer> count : agency.getCountByUniverseMap().entrySet()) {
                final Integer sum = countByUniverseMap.get(count.getKey());
                // A universe seen for the first time starts from 0. For example, agencies with A:2
                // and with A:3, B:1 give A:5, B:1.
                countByUniverseMap.put(count.getKey(), (sum != null ? sum : 0) + count.getValue());
            }
        }
        // Unmodifiable, so callers of getCountByUniverseMap cannot alter the totals.
        return Collections.unmodifiableMap(countByUniverseMap);
    }

}
