/*
 * A fixed set of six universes held as static singletons. Each carries an identifier, raw resource
 * ids for its web client settings and its announce orders, and a site URL. Parcelling writes only
 * the identifier, and the creator looks it up in universeByIdentifierMap, so unparcelling yields
 * the same singleton and identity comparisons keep working. Announce orders and web client
 * settings are parsed from their raw resources on first request and then cached on the instance.
 */
package com.valrolio.core.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.valrolio.core.R;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.parsers.SearchAnnounceOrdersParser;
import com.valrolio.core.parsers.WebClientSettingsParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UniverseModel defines a universe location: Sale / Rent / Flat Sharing
 * 
 */
public class UniverseModel implements Parcelable {

    public static final Parcelable.Creator<UniverseModel> CREATOR = new Parcelable.Creator<UniverseModel>() {
        @Override
        public UniverseModel[] newArray(final int pSize) { return new UniverseModel[pSize]; }

        @Override
        public UniverseModel createFromParcel(final Parcel pSource) {

            // Search on identifier cache
            String identifier = pSource.readString();
            // Returns the shared instance, not a copy; an identifier missing from the map gives
            // null.
            return universeByIdentifierMap.get(identifier);
        }
    };


    // -------------------------------------------------------------------------------------------------
    // Statics
    // -------------------------------------------------------------------------------------------------
    public static final UniverseModel saleUniverse = new UniverseModel("li.sale", R.raw.ws_universe_li_sale_settings, R.raw.li_announces_orders,"http://www.homes-portal.example");
    public static final UniverseModel gallerySaleUniverse = new UniverseModel("ligallery.sale", R.raw.ws_universe_li_gallerysale_settings, R.raw.li_announces_orders,"http://www.homes-portal.example");
    public static final UniverseModel rentUniverse = new UniverseModel("li.rent", R.raw.ws_universe_li_rent_settings, R.raw.li_announces_orders,"http://www.homes-portal.example");
    public static final UniverseModel programUniverse = new UniverseModel("li.program", R.raw.ws_universe_li_program_settings, R.raw.lineuf_announces_orders, "http://www.new-homes.example");
    public static final UniverseModel luxSaleUniverse = new UniverseModel("lr.sale", R.raw.ws_universe_lr_sale_settings, R.raw.li_announces_orders, "http://www.prestige-homes.example");
    public static final UniverseModel luxRentUniverse = new UniverseModel("lr.rent", R.raw.ws_universe_lr_rent_settings, R.raw.li_announces_orders, "http://www.prestige-homes.example");


    public static final Map<String, UniverseModel> universeByIdentifierMap;
    static {
        // This static block must stay below the universe fields: Java runs static initializers in
        // textual order, and fields declared later would still be null here.
        final Map<String, UniverseModel> modifiableUniverseByIdentifierMap = new HashMap<String, UniverseModel>();
        for (final UniverseModel universe : Arrays.asList(saleUniverse, gallerySaleUniverse, rentUniverse, programUniverse, luxSaleUniverse, luxRentUniverse))
            modifiableUniverseByIdentifierMap.put(universe.getIdentifier(), universe);

        // Read-only map from identifier to universe, covering all six universes above.
        universeByIdentifierMap = Collections.unmodifiableMap(modifiableUniverseByIdentifierMap);
    }



    // -------------------------------------------------------------------------------------------------
    // Declarations
    // -------------------------------------------------------------------------------------------------

    // Attributes
    private final String _identifier;
    private final int _announceOrdersResId;
    private final int _wcSettingsResId;
    private String _siteURL;
    /**
     * Null until getAnnounceOrders first succeeds.
     */
    private SearchAnnounceOrders _announceOrders;

    /**
     * Null until the first getWebClientSettings call; an empty map after a failed parse.
     */
    private Map<String, WebClientSettings>_wcSettingsByNameMap;



    // -------------------------------------------------------------------------------------------------
    // UniverseModel lifecycle
    // -------------------------------------------------------------------------------------------------
    public UniverseModel(String identifier, int wsSettingsResId, int announceOrdersResId, String siteURL) {
        _identifier = identifier;
        _wcSettingsResId = wsSettingsResId;
        _announceOrdersResId = announceOrdersResId;
        _siteURL = siteURL;
    }


    // -------------------------------------------------------------------------------------------------
    // Parcelable implementation
    // -------------------------------------------------------------------------------------------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pDest, int pFlags) {
        pDest.writeString(_identifier);
    }


    // -------------------------------------------------------------------------------------------------
    // Misc. public methods & overloads
    // -------------------------------------------------------------------------------------------------
    public String getIdentifier() {
        return _identifier;
    }

    public SearchAnnounceOrders getAnnounceOrders(final Context context) {
        if (_announceOrders == null) {                                            // Check for cached result
            try {
                // The raw resource is read as UTF-8 text and parsed as a JSON object before the
                // orders parser runs.
                final JSONObject announceOrdersJSON = new JSONObject(FS.readStringFromRawResource(_announceOrdersResId, "UTF-8", context));
                _announceOrders = SearchAnnounceOrdersParser.parseFrom(announceOrdersJSON);
            }
            catch (final Exception pException) {
                // Failures are rethrown unchecked and leave the cache null, so a later call tries
                // again.
                throw new RuntimeException(pException);
            }
        }

        // Return orders
        return _announceOrders;
    }




    // Object overloads
    // -------------------------------------------------------------------------------------------------
    @Override
    public String toString() {
        return String.format("[UniverseModel: %s]", _identifier);
    }

    public String getSiteURL() {
        return _siteURL;
    }




    // API
    // -------------------------------------------------------------------------------------------------
    public WebClientSettings getWebClientSettings(String webClientName, Context context) {
        // If needed, parse all webservice settings for this universe
        if (_wcSettingsByNameMap == null) {
            // All settings for this universe are parsed in one pass into a map keyed by web client
            // name.
            try { _wcSettingsByNameMap = WebClientSettingsParser.parseFrom(new JSONObject(FS.readStringFromRawResource(_wcSettingsResId, "UTF-8", context))); }
            catch (final Exception pException) {
                // Ensure that we only parse the JSON webservice settings one time: reply with an empty settings map
                CLog.e("UniverseModel: Cannot parse wc-settings for " + _identifier + ".", pException);
                // Unlike the orders, a failure is cached as an empty map, so the resource is not
                // read again and later lookups return null.
                _wcSettingsByNameMap = Collections.emptyMap();
            }
        }

        // Return webservice settings or null is inexistent
        return _wcSettingsByNameMap.get(webClientName);
    }

}
