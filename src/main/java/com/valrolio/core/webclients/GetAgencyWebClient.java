/*
 * Fetches a single agency for a search and turns agency JSON into an AgencyModel. The public
 * static parseAgencyJSON serves both this client's own response and the agency list client. launch
 * records the platform that the response handler needs to build logo descriptors. Private helpers
 * at the end derive the agency's locality and its per-universe counts of sales, rents and
 * programs.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.GeoPositionModel;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAgencyWebClient extends JSONWebClient<GetAgencyWebClientListener> {
  private PlatformModel _platform;
  private final Context _context;

  public GetAgencyWebClient(GetAgencyWebClientListener listener, Context context) {
    super(listener, WebClientsPriorities.PRIORITY_NORMAL, true);
    _context = context;
  }

  /**
   * Unlike the other clients, no universe settings are consulted: the endpoint is fixed to
   * "get_agency" and no paging keys are sent.
   */
  public boolean launch(SearchModel search, PlatformModel platform) throws Exception {
    JSONObject parameters = new JSONObject();
    search.fillParametersJSON(parameters, _context);
    _platform = platform;
    parameters.put("site", platform.getSite());
    parameters.put("lang", platform.getLang());
    return launchWithRequest(platform.getWebServiceGetRequest("get_agency", parameters));
  }

  /**
   * Always returns a model, whatever fields are missing. Coordinates default to NaN, the logo
   * descriptor is built from "id" and "picture", and the counts map holds only universes with a
   * positive count.
   */
  public static AgencyModel parseAgencyJSON(JSONObject agencyJSON, PlatformModel platform) {
    String identifier = J.optFString(agencyJSON, "id");
    String prestoIdentifier = J.optFString(agencyJSON, "account");
    String description = J.optFString(agencyJSON, "text");
    String name = J.optFString(agencyJSON, "name");
    String androidDownloadLink = J.optFString(agencyJSON, "app_android_download_url");
    LocalityModel locality = _parseLocalityJSON(agencyJSON);
    String address = J.optFString(agencyJSON, "address");
    String emailAddress = J.optFString(agencyJSON, "email");
    String phoneNumber = J.optFString(agencyJSON, "tel");
    String faxNumber = J.optFString(agencyJSON, "fax");
    double latitude = J.optDoubleZero(agencyJSON, "latitude", Double.NaN);
    double longitude = J.optDoubleZero(agencyJSON, "longitude", Double.NaN);
    String logoIdentifier = J.optFString(agencyJSON, "picture");
    RemoteImageDescriptor logoDescriptor = GetImageWebClientHelper.getLogoDescriptorForAgency(identifier, logoIdentifier, platform);
    Map<UniverseModel,Integer> countByUniverseMap = _parseCountByUniverseMap(agencyJSON);
    return new AgencyModel(identifier, prestoIdentifier, description, androidDownloadLink, name, "Agence", new GeoPositionModel(locality, address, latitude, longitude), emailAddress, phoneNumber, faxNumber, logoDescriptor, countByUniverseMap);
  }

  @Override
  protected void onFinishedRequestWithJSONObject(JSONObject json) {
    // A null object fails with an IOException; any non-null object is parsed and delivered, even
    // one without agency fields.
    if (json != null) {
      AgencyModel agency = parseAgencyJSON(json, _platform);
      _listener.onRetrievedAgency(agency, this);
    } else {
      failWithException(new IOException("Invalid JSON structure"));
    }
  }

  // Private Static Helper Methods

  private static LocalityModel _parseLocalityJSON(JSONObject json) {
    // Returns null only when both locality and post code are missing; either one alone yields a
    // city-level model.
    LocalityModel result = new LocalityModel(null, LocalityLevel.CityLevel, J.optFString(json, "locality"), J.optFString(json, "post_code"), null, 0);
    if ((result.getName() == null) && (result.getPostalCode() == null)) return null;
    else return result;
  }
  /**
   * Only universes with a positive count get an entry, and optInt gives 0 for missing keys. For
   * sales 12, rents 0 and no "programs" key, the result is {sale=12}. The returned map is
   * unmodifiable.
   */
  private static Map<UniverseModel,Integer> _parseCountByUniverseMap(JSONObject agencyJSON) {
    Map<UniverseModel,Integer> result = new HashMap<UniverseModel,Integer>();
    int salesCount = agencyJSON.optInt("sales");
    int rentsCount = agencyJSON.optInt("rents");
    int programsCount = agencyJSON.optInt("programs");
    if (salesCount > 0) {
      result.put(UniverseModel.saleUniverse, salesCount);
    }
    if (rentsCount > 0) {
      result.put(UniverseModel.rentUniverse, rentsCount);
    }
    if (programsCount > 0) {
      result.put(UniverseModel.programUniverse, programsCount);
    }
    return Collections.unmodifiableMap(result);
  }
}
