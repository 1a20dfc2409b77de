/*
 * Requests one page of agencies matching a search and hands them to the listener as an
 * unmodifiable list together with the server's start and count. launch builds the request
 * parameters and stores the platform. The response handler reuses that platform when it parses
 * each item through GetAgencyWebClient.parseAgencyJSON, so launch must run before a response
 * arrives.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAgenciesWebClient extends JSONWebClient<GetAgenciesWebClientListener> {
  /**
   * Set by launch and read when the response is parsed.
   */
  private PlatformModel _platform;
  private final Context _context;

  public GetAgenciesWebClient(GetAgenciesWebClientListener listener, Context context) {
    super(listener, WebClientsPriorities.PRIORITY_NORMAL, true);
    _context = context;
  }

  public boolean launch(SearchModel search, int offset, int limit, boolean fullDetails, PlatformModel platform) throws Exception {
    JSONObject parameters = new JSONObject();
    // Universe settings named "GetAgencies" can replace the endpoint and add parameters; without a
    // universe or settings the default "get_agencies" is used.
    WebClientSettings webClientSettings = search.getUniverse() != null ? search.getUniverse().getWebClientSettings("GetAgencies", _context) : null;
    String endPoint = webClientSettings != null ? webClientSettings.getEndPoint() : "get_agencies";
    if (webClientSettings != null) webClientSettings.applyParameters(parameters);
    search.fillParametersJSON(parameters, _context);
    // These puts come after the settings and search parameters, and JSONObject.put replaces an
    // existing key, so the paging, detail, site and language values here win over any same-named
    // keys set earlier.
    parameters.put("start", offset);
    parameters.put("limit", limit);
    parameters.put("full_details", fullDetails);
    _platform = platform;
    parameters.put("site", platform.getSite());
    parameters.put("lang", platform.getLang());
    return launchWithRequest(platform.getWebServiceGetRequest(endPoint, parameters));
  }

  @Override
  protected void onFinishedRequestWithJSONObject(JSONObject json) {
    JSONObject searchJSON = json.optJSONObject("search");
    JSONArray itemsJSON = json.optJSONArray("items");
    // Both "search" and "items" must be present; otherwise the request fails instead of reporting
    // an empty list.
    if ((searchJSON != null) && (itemsJSON != null)) {
      AgencyModel agency;
      List<AgencyModel> agencies = new ArrayList<AgencyModel>();
      int agencyJSONI, agencyJSONIEnd = itemsJSON.length();
      JSONObject agencyJSON;
      int start = searchJSON.optInt("start");
      int count = searchJSON.optInt("count");
      // Items that are not objects are skipped, so the list may be shorter than "items" while
      // count still carries the server's figure.
      for (agencyJSONI = 0; agencyJSONI != agencyJSONIEnd; agencyJSONI++) {
        agencyJSON = itemsJSON.optJSONObject(agencyJSONI);
        if (agencyJSON != null) {
          agency = GetAgencyWebClient.parseAgencyJSON(agencyJSON, _platform);
          if (agency != null) agencies.add(agency);
        }
      }
      _listener.onRetrievedAgencies(Collections.unmodifiableList(agencies), start, count, this);
    } else {
      failWithException(new IOException("Invalid JSON structure"));
    }
  }
}
