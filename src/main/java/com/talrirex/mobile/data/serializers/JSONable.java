package com.talrirex.mobile.data.serializers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract interface JSONable
{
  public abstract void writeToJSON(JSONObject paramJSONObject)
    throws JSONException;
  
  public static abstract interface Creator<ObjectClass extends JSONable>
  {
    public abstract ObjectClass createFromJSON(JSONObject paramJSONObject)
      throws JSONException;
  }
}
