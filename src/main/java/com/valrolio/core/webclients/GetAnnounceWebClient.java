/*
 * Fetches one announce for a search and reports either the parsed announce or that there is none.
 * launch builds the request from universe settings named "GetAnnounce", the search and any caller
 * options, and stores the universe and platform. The response handler looks up the same settings
 * again to learn which response fields hold the announce and its agency, then hands both to
 * AnnounceParser.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.util.EnumSet;

import org.json.JSONObject;

public class GetAnnounceWebClient extends JSONWebClient<GetAnnounceWebClientListener> {
  private static final String _SETTINGS_NAME = "GetAnnounce";

  private PlatformModel _platform;
  /**
   * Set by launch from the search and may be null; the response handler then reads the default
   * field names.
   */
  private UniverseModel _universe;
  private final Context _context;

  public GetAnnounceWebClient(GetAnnounceWebClientListener listener, Context context) {
    super(listener, WebClientsPriorities.PRIORITY_NORMAL, true);
    _context = context;
  }

  public boolean launch(SearchModel search, EnumSet<GetAnnounceWebClientOption> options, PlatformModel platform) throws Exception {
    JSONObject parameters = new JSONObject();
    WebClientSettings webClientSettings = search.getUniverse() != null ? search.getUniverse().getWebClientSettings(_SETTINGS_NAME, _context) : null;
    String endPoint = webClientSettings != null ? webClientSettings.getEndPoint() : "get_ad";
    if (webClientSettings != null) webClientSettings.applyParameters(parameters);
    search.fillParametersJSON(parameters, _context);
    _universe = search.getUniverse();
    _platform = platform;
    parameters.put("site", platform.getSite());
    parameters.put("lang", platform.getLang());
    // Sent as false up front; an option whose key is also "advanced_in_binary" is put later and
    // replaces it.
    parameters.put("advanced_in_binary", false);
    if (options != null) {
      for (GetAnnounceWebClientOption option : options) {
        parameters.put(option.getOption(), option.isEnabled());
      }
    }
    return launchWithRequest(_platform.getWebServiceGetRequest(endPoint, parameters));
  }

  @Override
  protected void onFinishedRequestWithJSONObject(JSONObject json) {
    WebClientSettings ws = _universe != null ? _universe.getWebClientSettings(_SETTINGS_NAME, _context) : null;
    // The settings JSON may name the response fields through "announceSource" and "agencySource";
    // otherwise U.defaultValue supplies "ad" and "agency".
    String announceField = U.defaultValue(J.optFString(ws != null ? ws.getJSON() : null, "announceSource"), "ad");
    String agencyField = U.defaultValue(J.optFString(ws != null ? ws.getJSON() : null, "agencySource"), "agency");
    JSONObject announceJSON = json.optJSONObject(announceField);
    JSONObject contactJSON = json.optJSONObject(agencyField);
    // A missing announce or agency object, or a parsed announce without an identifier, is reported
    // through onNoAnnounce rather than as a failure. The whole response is passed as parentJSON
    // for the property reader, and no default agency identifiers are given.
    if ((announceJSON != null) && (contactJSON != null)) {
      AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, contactJSON, json, null, null, _universe, _context, _platform);
      if (announce.getIdentifier() != null) {
        _listener.onRetrievedAnnounce(announce, this);
        return;
      }
    }
    _listener.onNoAnnounce(this);
  }
}
