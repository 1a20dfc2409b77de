/*
 * Holds one locality as an immutable value (key, level, name, postal code, _editionPrint and
 * announce count) and moves it through a Parcel or a JSON object. The plain, Parcel and JSON
 * constructors, reached through CREATOR for the last two, fill the same final fields.
 * writeToParcel and writeToJSON emit those fields back in the order and under the keys that the
 * constructors read. The level travels as its integer code and is turned back into a constant by
 * LocalityLevel.valueOfLevel.
 */
package com.valrolio.core.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocalityModel defines a locality: its key, level, name and postal code, and its number of announces
 * 
 */
public class LocalityModel implements JSONableAndParcelable {

  /**
   * Rebuilds localities from a Parcel or a JSONObject, with each method delegating to the matching
   * constructor.
   */
  public static final JSONableAndParcelable.Creator<LocalityModel> CREATOR = new JSONableAndParcelable.Creator<LocalityModel>() {
    @Override
    public LocalityModel[] newArray(final int pSize) {
        return new LocalityModel[pSize];
    }

    @Override
    public LocalityModel createFromParcel(final Parcel pSource) {
        return new LocalityModel(pSource);
    }

    @Override
    public LocalityModel createFromJSON(JSONObject pJSONObject) throws JSONException {
        return new LocalityModel(pJSONObject);
    }
  };


  // -------------------------------------------------------------------------------------------------
  // Declarations
  // -------------------------------------------------------------------------------------------------

  // Attributes
  private final String _key;
  private final LocalityLevel _level;
  private final String _name;
  private final String _postalCode;
  private final String _editionPrint;
  private final int _count;


  // -------------------------------------------------------------------------------------------------
  // LocalityModel lifecycle
  // -------------------------------------------------------------------------------------------------
  public LocalityModel(String key, LocalityLevel level, String name, String postalCode, String editionPrint, int count) {
    super();

    _key = key;
    _level = level;
    _name = name;
    _postalCode = postalCode;
    _editionPrint = editionPrint;
    _count = count;
  }


  // -------------------------------------------------------------------------------------------------
  // Parcelable implementation
  // -------------------------------------------------------------------------------------------------
  public LocalityModel(final Parcel pSource) {
    super();

    // Fields are read in exactly the order writeToParcel writes them, so changing one side without
    // the other shifts every later field.
    _key = pSource.readString();
    // Codes 1 to 4 map to the four levels, and any other code gives null.
    _level = LocalityLevel.valueOfLevel(pSource.readInt());
    _name = pSource.readString();
    _postalCode = pSource.readString();
    _editionPrint = pSource.readString();
    _count = pSource.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel pDest, int pFlags) {
    pDest.writeString(_key);
    // 0 marks a missing level: no constant has code 0, so valueOfLevel(0) gives null again on
    // read.
    pDest.writeInt(_level != null ? _level.getLevel() : 0);
    pDest.writeString(_name);
    pDest.writeString(_postalCode);
    pDest.writeString(_editionPrint);
    pDest.writeInt(_count);
  }

  // -------------------------------------------------------------------------------------------------
  // JSON serialization implementation
  // -------------------------------------------------------------------------------------------------
  public LocalityModel(JSONObject pJSONObject) throws JSONException {
    _key = J.optFString(pJSONObject, "key");
    // optInt gives 0 when "level" is absent or not a number, so a missing level becomes null. For
    // example, {"key":"x"} yields a null _level and a _count of 0.
    _level = LocalityLevel.valueOfLevel(pJSONObject.optInt("level"));
    _name = J.optFString(pJSONObject, "name");
    _postalCode = J.optFString(pJSONObject, "postalCode");
    _editionPrint = J.optFString(pJSONObject, "editionPrint");
    _count = pJSONObject.optInt("count");
  }

  @Override
  public void writeToJSON(JSONObject pJSONObject) throws JSONException {
    pJSONObject.put("key", _key);
    // The key is left out for a null level, and the JSON constructor reads that absence as 0 and
    // therefore null.
    if (_level != null) {
      pJSONObject.put("level", _level.getLevel());
    }
    pJSONObject.put("name", _name);
    pJSONObject.put("postalCode", _postalCode);
    pJSONObject.put("editionPrint", _editionPrint);
    pJSONObject.put("count", _count);
  }

  // -------------------------------------------------------------------------------------------------
  // Misc. public methods & callbacks
  // -------------------------------------------------------------------------------------------------
  public String getKey() {
    return _key;
  }

  public String getName() {
    return _name;
  }

  public String getPostalCode() {
    return _postalCode;
  }

  public int getCount() {
    return _count;
  }

}
