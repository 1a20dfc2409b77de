/*
 * Searches localities matching a search and passes the parsed locality models to the listener.
 * launch merges, in this order, the universe's "GetLocalities" settings, the search's own
 * parameters, an optional mode, the platform site and language, optional level numbers and a
 * per-locality limit. It then sends them to "search_localities". A reply entry becomes a locality
 * only if it has a key and either a name or a postal code.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocalitiesWebClient extends JSONWebClient<GetLocalitiesWebClientListener> {
	// Values
	public enum Mode {
		/**
		 * Normal sends no "mode" parameter, and the other two send "with_ads_count" or
		 * "with_ads_only".
		 */
		Normal, WithAdsCount, WithAdsOnly
	}
	
	// Members
	private final Context _context;
	
	// Constructor
	public GetLocalitiesWebClient(GetLocalitiesWebClientListener pListener, Context pContext) {
		super(pListener, WebClientsPriorities.PRIORITY_HIGH, true);
		_context = pContext;
	}

	// Methods
	public boolean launch(SearchModel pSearch, Mode pMode, PlatformModel pPlatform) throws Exception {
		// Defaults to no level filter and a limit of 25.
		return launch(pSearch, pMode, pPlatform, null, 25);
	}

	public boolean launch(SearchModel pSearch, Mode pMode, PlatformModel pPlatform, LocalityLevel[] pLevels) throws Exception {
		return launch(pSearch, pMode, pPlatform, pLevels, 25);
	}

	public boolean launch(SearchModel pSearch, Mode pMode, PlatformModel pPlatform, LocalityLevel[] pLevels, int pNumAdvertsPerLocality) throws Exception {
		// Prepare the request
		JSONObject parametersJSON = new JSONObject();
		
		UniverseModel universe = pSearch.getUniverse();
		WebClientSettings wcSettings = universe != null ?
				universe.getWebClientSettings("GetLocalities", _context)
				: null;
		// Settings are applied first, so the values put below replace any settings key of the same
		// name.
		if(wcSettings != null) wcSettings.applyParameters(parametersJSON);
		pSearch.fillParametersJSON(parametersJSON, _context);
		
		switch(pMode) {
		case WithAdsOnly:
			parametersJSON.put("mode", "with_ads_only");
			break;
		case WithAdsCount:
			parametersJSON.put("mode", "with_ads_count");
			break;
		default:
			break;
		}
		
		parametersJSON.put("site", pPlatform.getSite());
		parametersJSON.put("lang", pPlatform.getLang());
		// Levels are sent only when given, and an empty array still sends an empty "levels" list.
		if(pLevels != null) parametersJSON.put("levels", getLevels(pLevels));
		parametersJSON.put("limit", pNumAdvertsPerLocality);
		
		return launchWithRequest(pPlatform.getWebServiceGetRequest("search_localities", parametersJSON));
	}

	@Override
	protected void onFinishedRequestWithJSONArray(JSONArray pJSON) {
		List<LocalityModel> localities = new ArrayList<LocalityModel>();
		// Entries that are not objects or fail the key and name checks are dropped. The listener
		// gets what remains, possibly an empty list.
		for(int i = 0, iEnd = pJSON.length(); i != iEnd; ++i) {
			JSONObject jloc = pJSON.optJSONObject(i);
			// Try to parse the locality
			LocalityModel loc = jloc != null ? _parseLocalityJSON(jloc) : null;
			if(loc != null) localities.add(loc);
		}
		
		_listener.onRetrievedLocalities(localities, this);
	}
	
	private static JSONArray getLevels(LocalityLevel[] pLevels) {
		JSONArray JSONLevels = new JSONArray();
		
		for (int i=0; i<pLevels.length; i++) {
			// Example: two levels whose getLevel() returns 2 and 4 produce the array [2,4], in
			// input order.
			JSONLevels.put(pLevels[i].getLevel());
		}
		
		return JSONLevels;
	}
	
	private static LocalityModel _parseLocalityJSON(JSONObject pJSON) {
		// A missing "lct_count" gives a count of 0.
		LocalityModel loc = new LocalityModel(
				J.optFString(pJSON, "lct_key"),
				LocalityLevel.valueOfLevel(pJSON.optInt("lct_level")),
				J.optFString(pJSON, "lct_name"),
				J.optFString(pJSON, "lct_post_code"),
				J.optFString(pJSON, "lct_edition_print"),
				pJSON.optInt("lct_count", 0));
		// Example: key "k" with postal code "75008" and no name is kept. Key "k" with neither a
		// name nor a postal code gives null, as does any entry without a key.
		return loc.getKey() != null && (loc.getName() != null || loc.getPostalCode() != null) ? loc : null;
	}
}
