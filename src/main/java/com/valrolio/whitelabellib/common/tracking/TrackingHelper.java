/*
 * Builds the tracking identifier strings for the white label, a universe, or an agency. The three
 * public agency methods unwrap their model and pass presto identifier, identifier and an optional
 * universe to one shared formatter. That formatter pads the presto identifier to ten characters
 * and adds the agency identifier, plus a universe suffix when the universe maps to a name. A null
 * model, or either identifier missing, yields null.
 */
package com.valrolio.whitelabellib.common.tracking;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;

/**
 * Helper for tracking keys retrieving
 */
public final class TrackingHelper {
    public static String getWhiteLabelTrackingId(String masterIdentifier) {
        // The identifier is right-aligned in ten characters and every space becomes a zero, so
        // "123" gives "21_0000000123"; an identifier longer than ten is kept whole.
        return String.format("21_%10s", masterIdentifier).replace(' ', '0');
    }

    public static String getUniverseTrackingId(UniverseModel u) {
        // Only the sale, rent and program universes map to a name; any other universe, null
        // included, gives null.
        return (u == UniverseModel.saleUniverse ? "Sale" : (u == UniverseModel.rentUniverse ? "Rent" : (u == UniverseModel.programUniverse ? "Program" : null)));
    }

    public static String getAnnounceAgencyTrackingId(AnnounceModel a) {
        return ((a != null) ? _getGenericAgencyTrackingId(a.getAgencyPrestoIdentifier(), a.getAgencyIdentifier(), a.getUniverse()) : null);
    }

    public static String getAgencyTrackingId(AgencyModel a) {
        return ((a != null) ? _getGenericAgencyTrackingId(a.getPrestoIdentifier(), a.getIdentifier(), null) : null);
    }

    public static String getAgencyAnnouncesTrackingId(AgencyModel a, UniverseModel u) {
        return ((a != null) ? _getGenericAgencyTrackingId(a.getPrestoIdentifier(), a.getIdentifier(), u) : null);
    }

    private static String _getGenericAgencyTrackingId(String agencyPrestoIdentifier, String agencyIdentifier, UniverseModel u) {
        String universe = getUniverseTrackingId(u);

        // The presto identifier is left-aligned, so padding goes after it: "AB", "7" and sale give
        // "21_AB00000000_7_Sale"; spaces anywhere in the result also become zeros.
        return ((agencyIdentifier != null) && (agencyPrestoIdentifier != null)) ? String.format("21_%-10s_%s%s", agencyPrestoIdentifier, agencyIdentifier, ((universe != null) ? ("_" + universe) : "")).replace(' ', '0') : null;
    }
}
