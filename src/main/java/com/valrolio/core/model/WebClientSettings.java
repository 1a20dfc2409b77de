/*
 * Holds one web client's settings: an end point, an optional object of default request parameters,
 * and the raw JSON it came from. applyParameters copies each default parameter into a caller's
 * request parameter object.
 */
package com.valrolio.core.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebClientSettings defines web-client settings that could be used to retrieve parameters
 * - The end-point is defined to point at the web-service
 * - Parameters should be passed into web-requests
 * 
 */
public class WebClientSettings {
	
  // -------------------------------------------------------------------------------------------------
  // Declarations
  // -------------------------------------------------------------------------------------------------

  // Attributes
  private final String _endPoint;
  private final JSONObject _parameters;
  private final JSONObject _json;


  // -------------------------------------------------------------------------------------------------
  // WebClientSettings lifecycle
  // -------------------------------------------------------------------------------------------------
  public WebClientSettings(String endPoint, JSONObject parameters, JSONObject pJSON) {
    super();
    
    _endPoint = endPoint;
    _parameters = parameters;
    _json = pJSON;
  }


  // -------------------------------------------------------------------------------------------------
  // Misc. public methods & callbacks
  // -------------------------------------------------------------------------------------------------
  public String getEndPoint() {
    return _endPoint;
  }

  public void applyParameters(JSONObject parameters) throws JSONException{
    // Does nothing when there are no defaults or the defaults object is empty.
    if(_parameters != null && _parameters.length() > 0){
      JSONArray keys = _parameters.names();
      int keyIEnd = keys.length();
      // Walks the names of the defaults object; names() is non-null here because the object is
      // non-empty.
      for(int keyI = 0; keyI != keyIEnd; ++keyI){
        String name = keys.getString(keyI);
        // put overwrites keys the caller already set, so the settings win. For example, caller
        // {"page":1,"lang":"fr"} with defaults {"lang":"en"} ends as {"page":1,"lang":"en"}.
        parameters.put(name, _parameters.get(name));
      }
    }
  }

  public JSONObject getJSON() {
    return _json;
  }

  public JSONObject getParameters() {
    return _parameters;
  }
}
