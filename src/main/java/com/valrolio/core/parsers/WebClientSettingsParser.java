/*
 * Reads a JSON object that maps web client names to their settings and builds one
 * WebClientSettings per name, keyed by that name.
 */
package com.valrolio.core.parsers;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.WebClientSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebClientSettingsParser {
  /**
   * The whole JSON is passed along with the endpoint and parameters; GetAnnounceWebClient later
   * reads extra keys such as "announceSource" from the settings JSON.
   */
  public static WebClientSettings parseSettingsFrom(JSONObject json) {
    String endPoint = J.optFString(json, "endPoint");
    JSONObject parameters = json.optJSONObject("parameters");
    return new WebClientSettings(endPoint, parameters, json);
  }
  /**
   * Entries whose value is not a JSON object are skipped, so
   * {"GetAds":{"endPoint":"x"},"flag":true} yields one entry. names() is null for an empty object;
   * the loop then runs zero times and an empty map is returned.
   */
  public static Map<String,WebClientSettings> parseFrom(JSONObject json) throws JSONException {
    WebClientSettings wsSettings;
    Map<String,WebClientSettings> wsSettingsByNameMap = new HashMap<String,WebClientSettings>();
    String wsName;
    JSONObject wsSettingJSON;
    JSONArray wsNames = json.names();
    int wsNameI, wsNameIEnd = wsNames != null ? wsNames.length() : 0;
    for (wsNameI = 0; wsNameI != wsNameIEnd; wsNameI++) {
      wsName = wsNames.getString(wsNameI);
      wsSettingJSON = json.optJSONObject(wsName);
      if (wsSettingJSON != null) {
        wsSettings = WebClientSettingsParser.parseSettingsFrom(wsSettingJSON);
        if (wsSettings != null) wsSettingsByNameMap.put(wsName, wsSettings);
      }
    }
    return wsSettingsByNameMap;
  }
}
