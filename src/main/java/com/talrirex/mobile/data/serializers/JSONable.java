/*
 * Objects that write themselves to JSON; JSONSerializer rebuilds them through a Creator held in a
 * public static CREATOR field.
 */
package com.talrirex.mobile.data.serializers;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONable
{
  void writeToJSON(JSONObject out)
    throws JSONException;
  
  interface Creator<ObjectClass extends JSONable>
  {
    ObjectClass createFromJSON(JSONObject in)
      throws JSONException;
  }
}
