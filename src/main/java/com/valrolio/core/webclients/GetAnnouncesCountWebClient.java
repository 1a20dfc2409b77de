/*
 * Asks the web service for the number of announces matching a search and reports it as an int.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import org.json.JSONObject;

public class GetAnnouncesCountWebClient extends JSONWebClient<GetAnnouncesCountWebClientListener> {
  private final Context _context;

  public GetAnnouncesCountWebClient(GetAnnouncesCountWebClientListener listener, Context context) {
    super(listener, WebClientsPriorities.PRIORITY_NORMAL, true);
    _context = context;
  }

  public boolean launch(SearchModel search, PlatformModel platform) throws Exception {
    JSONObject parameters = new JSONObject();
    // Settings named "GetAnnouncesCount" may replace the default endpoint "get_ad_count" and add
    // parameters; only "site" is added here, with no language or paging.
    WebClientSettings webClientSettings = search.getUniverse() != null ? search.getUniverse().getWebClientSettings("GetAnnouncesCount", _context) : null;
    String endPoint = webClientSettings != null ? webClientSettings.getEndPoint() : "get_ad_count";
    if (webClientSettings != null) webClientSettings.applyParameters(parameters);
    search.fillParametersJSON(parameters, _context);
    parameters.put("site", platform.getSite());
    return launchWithRequest(platform.getWebServiceGetRequest(endPoint, parameters));
  }

  @Override
  protected void onFinishedRequestWithValue(Object value) {
    // The response is a bare JSON value rather than an object. Any Number is truncated to an int,
    // so 42.0 reports 42; anything else fails with a NumberFormatException.
    if (value instanceof Number) {
      _listener.onRetrievedAnnouncesCount(((Number) value).intValue(), this);
    } else {
      failWithException(new NumberFormatException("Not an number"));
    }
  }
}
