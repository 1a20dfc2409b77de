/*
 * An immutable geographic position made of a locality, an address and latitude/longitude, carried
 * through parcels and JSON. NaN marks a missing coordinate. It survives parcelling as is, is
 * dropped from written JSON and comes back as NaN on reading, so hasValidCoordinates gives the
 * same answer after either round trip.
 */
package com.valrolio.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeoPositionModel defines a geographic position: locality, address and coordinates
 * 
 */
public class GeoPositionModel implements JSONableAndParcelable {

  /**
   * Declared as Parcelable.Creator, but the instance is a JSONableAndParcelable.Creator, so it
   * also builds positions from JSON.
   */
  public static final Parcelable.Creator<GeoPositionModel> CREATOR = new JSONableAndParcelable.Creator<GeoPositionModel>() {
    @Override
    public GeoPositionModel[] newArray(final int pSize) {
        return new GeoPositionModel[pSize];
    }

    @Override
    public GeoPositionModel createFromParcel(final Parcel pSource) {
        return new GeoPositionModel(pSource);
    }

    @Override
    public GeoPositionModel createFromJSON(JSONObject pJSONObject) throws JSONException {
        return new GeoPositionModel(pJSONObject);
    }
  };


  // -------------------------------------------------------------------------------------------------
  // Declarations
  // -------------------------------------------------------------------------------------------------

  // Attributes
  private final LocalityModel _locality;
  private final String _address;
  /**
   * NaN when the source gave no coordinate.
   */
  private final double _latitude;
  private final double _longitude;


  // -------------------------------------------------------------------------------------------------
  // GeoPositionModel lifecycle
  // -------------------------------------------------------------------------------------------------
  public GeoPositionModel(LocalityModel locality, String address, double latitude, double longitude) {
    super();

    _locality = locality;
    _address = address;
    _latitude = latitude;
    _longitude = longitude;
  }


  // -------------------------------------------------------------------------------------------------
  // Parcelable implementation
  // -------------------------------------------------------------------------------------------------
  public GeoPositionModel(final Parcel pSource) {
    super();

    // Same order as writeToParcel: locality, address, latitude, longitude.
    _locality = pSource.readParcelable(LocalityModel.class.getClassLoader());
    _address = pSource.readString();
    _latitude = pSource.readDouble();
    _longitude = pSource.readDouble();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel pDest, int pFlags) {
    pDest.writeParcelable(_locality, 0);
    pDest.writeString(_address);
    pDest.writeDouble(_latitude);
    pDest.writeDouble(_longitude);
  }

  // -------------------------------------------------------------------------------------------------
  // JSON serialization implementation
  // -------------------------------------------------------------------------------------------------
  public GeoPositionModel(JSONObject pJSONObject) throws JSONException {
    _locality = J.deserialize(pJSONObject.optJSONObject("locality"));
    _address = J.optFString(pJSONObject, "address");
    // A missing key gives NaN for each coordinate.
    _latitude = J.optDouble(pJSONObject, "latitude", Double.NaN);
    _longitude = J.optDouble(pJSONObject, "longitude", Double.NaN);
  }

  @Override
  public void writeToJSON(JSONObject pJSONObject) throws JSONException {
    pJSONObject.put("locality", J.serialize(_locality));
    pJSONObject.put("address", _address);
    // NaN is left out because JSONObject.put rejects non-finite doubles. The constructor then
    // reads the missing key back as NaN.
    if (!Double.isNaN(_latitude)) {
      pJSONObject.put("latitude", _latitude);
    }
    if (!Double.isNaN(_longitude)) {
      pJSONObject.put("longitude", _longitude);
    }
  }

  // -------------------------------------------------------------------------------------------------
  // Misc. public methods & callbacks
  // -------------------------------------------------------------------------------------------------
  public LocalityModel getLocality() {
    return _locality;
  }

  public String getAddress() {
    return _address;
  }

  public double getLatitude() {
    return _latitude;
  }

  public double getLongitude() {
    return _longitude;
  }

  public boolean hasValidCoordinates() {
    // True only when both coordinates are numbers; latitude 48.85 with longitude NaN gives false.
    return !Double.isNaN(_latitude) && !Double.isNaN(_longitude);
  }

}
