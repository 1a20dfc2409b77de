/*
 * Posts one parameter object per saved search to "get_notifications" and writes the number of new
 * results back into each search. Each object merges the universe's settings, the search's
 * parameters, the read date in seconds and the platform site and language. The reply array is
 * matched to the searches by position, so entry i must belong to the i-th search sent.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationsWebClient extends JSONWebClient<GetNotificationsWebClientListener> {
	// Members
	private final Context _context;
	private PlatformModel _platform;
	
	/**
	 * A copy of the launched list, kept so that the reply can be mapped back by index. The
	 * SearchModel objects in it are the caller's and are updated in place.
	 */
	private List<SearchModel> _searches;
	
	// Constructor
	public GetNotificationsWebClient(GetNotificationsWebClientListener pListener, Context pContext) {
		super(pListener, WebClientsPriorities.PRIORITY_HIGH, false);
		_context = pContext;
	}

	// Methods
	public boolean launch(List<SearchModel> pSearches, PlatformModel pPlatform) throws Exception {
		// Prepare the request
		JSONArray searchesJSON = new JSONArray();
		for(SearchModel search : pSearches) {
			JSONObject parametersJSON = new JSONObject();
			
			WebClientSettings wcSettings = search.getUniverse() != null ? search.getUniverse().getWebClientSettings("GetNotifications", _context) : null;
			// First apply the web-service settings
			if(wcSettings != null) wcSettings.applyParameters(parametersJSON);
			// Then add the search parameters
			search.fillParametersJSON(parametersJSON, _context);
			
			// Then add the settings (read date in seconds)
			parametersJSON.put("date", search.getReadDate() / 1000L);
			
			parametersJSON.put("site", pPlatform.getSite());
			parametersJSON.put("lang", pPlatform.getLang());
			
			searchesJSON.put(parametersJSON);
		}
		
		// Save the data
		_searches = new ArrayList<SearchModel>(pSearches);
		_platform = pPlatform;
		
		// Prepare the web client to post the searches
		return launchWithRequest(_platform.getWebServicePostRequest("get_notifications", searchesJSON));
	}

	@Override
	protected void onFinishedRequestWithJSONArray(JSONArray pJSON) {
		for(int i = 0, iEnd = pJSON.length(); i != iEnd; ++i) {
			// Non-numeric entries count as 0 new results.
			int newCount = pJSON.optInt(i, 0);
			SearchModel search = _searches.get(i);
			
			search.setNewCount(newCount);
		}		
		_listener.onRetrievedNotifications(_searches, this);
	}

}
