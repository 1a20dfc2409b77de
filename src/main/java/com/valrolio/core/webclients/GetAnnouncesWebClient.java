/*
 * Fetches a page of announces for a search and parses each item with AnnounceParser. launch stores
 * the universe and platform that both response handlers need, so it must run first. The server may
 * answer with a bare array or with an object holding "search" paging data and "items"; each shape
 * has its own handler, and both end in onRetrievedAnnounces.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAnnouncesWebClient extends JSONWebClient<GetAnnouncesWebClientListener> {
  private PlatformModel _platform;
  private UniverseModel _universe;
  private final Context _context;

  public GetAnnouncesWebClient(GetAnnouncesWebClientListener listener, Context context) {
    super(listener, WebClientsPriorities.PRIORITY_NORMAL, true);
    _context = context;
  }

  public boolean launch(SearchModel search, int offset, int limit, SearchOrderDirectionModel order, PlatformModel platform) throws Exception {
    JSONObject parameters = new JSONObject();
    // Settings named "GetAnnounces" can replace the default "get_ads" endpoint and add parameters
    // before the search fills its own.
    WebClientSettings webClientSettings = search.getUniverse() != null ? search.getUniverse().getWebClientSettings("GetAnnounces", _context) : null;
    String endPoint = webClientSettings != null ? webClientSettings.getEndPoint() : "get_ads";
    if (webClientSettings != null) webClientSettings.applyParameters(parameters);
    search.fillParametersJSON(parameters, _context);
    parameters.put("start", offset);
    parameters.put("limit", limit);
    // Paging and order are put after the search parameters, so they replace any same-named keys;
    // "order" is left out entirely when order is null.
    if (order != null) parameters.put("order", order.getWSIdentifier());
    _universe = search.getUniverse();
    _platform = platform;
    parameters.put("site", platform.getSite());
    parameters.put("lang", platform.getLang());
    return launchWithRequest(_platform.getWebServiceGetRequest(endPoint, parameters));
  }

  @Override
  protected void onFinishedRequestWithJSONArray(JSONArray json) {
    if (json != null) {
      AnnounceModel announce;
      List<AnnounceModel> announces = new ArrayList<AnnounceModel>();
      int announceI, announceIEnd = json.length();
      for (announceI = 0; announceI != announceIEnd; announceI++) {
        JSONObject announceJSON = json.optJSONObject(announceI);
        if (announceJSON != null) {
          // Items carry no agency object, so the contact is null and each item's own
          // "agency_presto" and "agency_id" are given as the default agency identifiers.
          announce = AnnounceParser.parseAnnounceJSON(announceJSON, null, null, J.optFString(announceJSON, "agency_presto"), J.optFString(announceJSON, "agency_id"), _universe, _context, _platform);
          if (announce != null) announces.add(announce);
        }
      }
      _listener.onRetrievedAnnounces(Collections.unmodifiableList(announces), 0, announces.size(), this);
    } else {
      failWithException(new IOException("Invalid JSON structure"));
    }
  }

  @Override
  protected void onFinishedRequestWithJSONObject(JSONObject json) {
    JSONObject searchJSON = json.optJSONObject("search");
    JSONArray itemsJSON = json.optJSONArray("items");
    if ((searchJSON != null) && (itemsJSON != null)) {
      AnnounceModel announce;
      List<AnnounceModel> announces = new ArrayList<AnnounceModel>();
      int start = searchJSON.optInt("start");
      int count = searchJSON.optInt("count");
      int announceI, announceIEnd = itemsJSON.length();
      for (announceI = 0; announceI != announceIEnd; announceI++) {
        JSONObject announceJSON = itemsJSON.optJSONObject(announceI);
        if (announceJSON != null) {
          announce = AnnounceParser.parseAnnounceJSON(announceJSON, null, null, J.optFString(announceJSON, "agency_presto"), J.optFString(announceJSON, "agency_id"), _universe, _context, _platform);
          if (announce != null) announces.add(announce);
        }
      }
      _listener.onRetrievedAnnounces(Collections.unmodifiableList(announces), start, count, this);
    } else {
      failWithException(new IOException("Invalid JSON structure"));
    }
  }
}
