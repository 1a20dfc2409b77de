/*
 * Requests a gallery of announces for a postcode and hands the parsed list to the listener. launch
 * stores the platform and the search's universe, then sends the site and the "szip" postcode to
 * "get_home_gallery". The JSON array reply is turned into announces using those stored fields.
 * launch goes ahead only when the search has no universe and otherwise throws before any request
 * is made, so the universe given to the parser is always null.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//{"site":"LIFR", "szip":"75008"}

public class GetHomeGalleryWebClient extends JSONWebClient<GetHomeGalleryWebClientListener> {
	// Members
	private final Context _context;
	/**
	 * Set in launch and read when the reply arrives, so launch must run before the reply callback.
	 */
	private UniverseModel _universe;
	private PlatformModel _platform;
	
	// Constructor
	public GetHomeGalleryWebClient(GetHomeGalleryWebClientListener pListener, Context pContext) {
		super(pListener, WebClientsPriorities.PRIORITY_NORMAL, true);
		_context = pContext;
	}

	// Methods
	public boolean launch(SearchModel pSearch, String pPostCode, PlatformModel pPlatform) throws Exception {
		// Prepare the request
		JSONObject parametersJSON = new JSONObject();
		// Save these as local members
		_platform = pPlatform;
		_universe = pSearch.getUniverse();
		
		if(_universe != null) {
			// Searches tied to a universe are refused here, and only universe-less searches reach
			// the request.
			throw new UnsupportedOperationException("Va voir Gaston avant de te servir de ce WS, banane !");
		}
		else {
			parametersJSON.put("site", _platform.getSite());
		}
		// Provide the postcode
		parametersJSON.put("szip", pPostCode);
		
		return launchWithRequest(pPlatform.getWebServiceGetRequest("get_home_gallery", parametersJSON));
	}
	
	@Override
	protected void onFinishedRequestWithJSONArray(JSONArray pJSON) {
		if (pJSON != null) {
			// Parse it out
    		List<AnnounceModel> adList = new ArrayList<AnnounceModel>();
    		// Entries that are not objects, or that the parser turns into null, are skipped, so
    		// the list can be shorter than the reply.
    		for(int i = 0, iEnd = pJSON.length(); i != iEnd; ++i) {
    			JSONObject adJSON = pJSON.optJSONObject(i);
    			// Try to parse an ad
    			AnnounceModel ad = adJSON != null ? AnnounceParser.parseAnnounceJSON(
    					adJSON, 
    					null, 
    					null, 
    					J.optFString(adJSON, "agency_presto"), 
    					J.optFString(adJSON, "agency_id"), 
    					_universe, 
    					_context, 
    					_platform) 
    					: null;
    			if(ad != null) adList.add(ad);
    		}
			// Notify listener about data
			_listener.onRetrievedHomeGallery(Collections.unmodifiableList(adList), this);
		}
		else {
			// A null array is treated as a failure through failWithException instead of being
			// delivered as an empty gallery.
			failWithException(new IOException("Invalid JSON structure"));
		}
	}
}
