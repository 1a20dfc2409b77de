/*
 * Turns announce JSON from the web service into an AnnounceModel along with its locality, picture
 * descriptors, property map and contact. parseAnnounceJSON is the entry point: it reads the plain
 * fields itself, then calls the locality, picture and contact helpers in this class and the shared
 * AnnouncePropertyHelper for the property map. Every method is static and keeps no state between
 * calls; the only thing looked up beyond the arguments is the property helper singleton obtained
 * from the context.
 */
package com.valrolio.core.parsers;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.GeoPositionModel;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.webclients.GetImageWebClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnnounceParser {
  /**
   * Builds a city-level locality from "locality" and "post_code" and returns null only when both
   * are missing, so a post code without a locality name still yields a model.
   */
  public static LocalityModel parseAnnounceLocalityJSON(JSONObject json) {
    LocalityModel result = new LocalityModel(null, LocalityLevel.CityLevel, J.optFString(json, "locality"), J.optFString(json, "post_code"), null, 0);
    if ((result.getName() == null) && (result.getPostalCode() == null)) return null;
    else return result;
  }
  /**
   * Returns a list that is never null but may be empty. A "pictures" array takes precedence: each
   * entry that U.filterString keeps becomes one descriptor, in array order. Only when that array
   * is absent is the single "picture" field read, so {"pictures":[], "picture":"p1"} gives an
   * empty list.
   */
  public static List<AnnounceRemoteImageDescriptor> parseAnnouncePictureDescriptors(String announceIdentifier, JSONObject announceJSON, UniverseModel universe, PlatformModel platform, Context context) {
    List<AnnounceRemoteImageDescriptor> result = new ArrayList<AnnounceRemoteImageDescriptor>();
    JSONArray pictures = announceJSON.optJSONArray("pictures");
    if (pictures != null) {
      String pictureIdentifier;
      int pictureI, pictureIEnd = pictures.length();
      for (pictureI = 0; pictureI != pictureIEnd; pictureI++) {
        pictureIdentifier = U.filterString(pictures.optString(pictureI));
        if (pictureIdentifier != null) {
          result.add(GetImageWebClientHelper.getPictureDescriptorForAnnounce(announceIdentifier, pictureIdentifier, universe, platform, context));
        }
      }
    } else {
      String pictureIdentifier = U.filterString(announceJSON.optString("picture"));
      if (pictureIdentifier != null) {
        result.add(GetImageWebClientHelper.getPictureDescriptorForAnnounce(announceIdentifier, pictureIdentifier, universe, platform, context));
      }
    }
    return result;
  }
  /**
   * Unlike parseAnnounceLocalityJSON, both fields are required here, so a contact with only a post
   * code gets no locality.
   */
  public static LocalityModel parseAnnounceContactLocality(JSONObject contactJSON) {
    String locality = J.optFString(contactJSON, "locality");
    String postalCode = J.optFString(contactJSON, "post_code");
    if ((locality != null) && (postalCode != null)) return  new LocalityModel(null, LocalityLevel.CityLevel, locality, postalCode, null, 0);
    return null;
  }
  /**
   * Returns null when contactJSON is null. The position has NaN coordinates because nothing in the
   * contact JSON is read as coordinates, and the logo descriptor is built from the contact's "id"
   * and "picture".
   */
  public static ContactModel parseAnnounceContact(JSONObject contactJSON, PlatformModel platform) {
    ContactModel result = null;
    if (contactJSON != null) {
      String name = J.optFString(contactJSON, "name");
      String address = J.optFString(contactJSON, "address");
      String emailAddress = J.optFString(contactJSON, "email");
      String phoneNumber = J.optFString(contactJSON, "tel");
      String faxNumber = J.optFString(contactJSON, "fax");
      String identifier = J.optFString(contactJSON, "id");
      String logoIdentifier = J.optFString(contactJSON, "picture");

      result = new ContactModel(name, "Announce Contact", new GeoPositionModel(parseAnnounceContactLocality(contactJSON), address, Double.NaN, Double.NaN), emailAddress, phoneNumber, faxNumber, GetImageWebClientHelper.getLogoDescriptorForAgency(identifier, logoIdentifier, platform));
    }
    return result;
  }
  /**
   * contactJSON and parentJSON may be null, as the list client passes them, in which case the
   * contact is null. The two default identifiers are passed to J.optFString as the fallbacks for
   * the contact's "account" and "id". The announce "id" is also handed to the picture helper so
   * each descriptor belongs to this announce.
   */
  public static AnnounceModel parseAnnounceJSON(JSONObject announceJSON, JSONObject contactJSON, JSONObject parentJSON, String defaultPrestoIdentifier, String defaultAgencyIdentifier, UniverseModel universe, Context context, PlatformModel platform) {
    String identifier = J.optFString(announceJSON, "id");
    String reference = J.optFString(announceJSON, "reference");
    String link = J.optFString(announceJSON, "link", "");
    String address = J.optFString(announceJSON, "address");
    // Coordinates use NaN as the default, the same value the contact position uses for unknown
    // coordinates.
    double latitude = J.optDoubleZero(announceJSON, "latitude", Double.NaN);
    double longitude = J.optDoubleZero(announceJSON, "longitude", Double.NaN);
    AnnouncePropertyHelper propertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
    LocalityModel locality = AnnounceParser.parseAnnounceLocalityJSON(announceJSON);
    List<AnnounceRemoteImageDescriptor> pictureDescriptors = AnnounceParser.parseAnnouncePictureDescriptors(identifier, announceJSON, universe, platform, context);
    // Properties are read from the announce together with parentJSON, which the single-announce
    // client sets to the whole response.
    Map<String,Value> propertyMap = propertyHelper.readProperties(announceJSON, parentJSON, context);
    ContactModel contact = AnnounceParser.parseAnnounceContact(contactJSON, platform);
    String agencyPrestoIdentifier = J.optFString(contactJSON, "account", defaultPrestoIdentifier);
    String agencyIdentifier = J.optFString(contactJSON, "id", defaultAgencyIdentifier);
    return new AnnounceModel(identifier, reference, universe, new GeoPositionModel(locality, address, latitude, longitude), pictureDescriptors, propertyMap, contact, agencyPrestoIdentifier, agencyIdentifier, link);
  }
}
