/*
 * Builds the URL of an energy-rating web page for an announce, returned as a string, or null on
 * any failure. The announce's DPE, GHE and property-type values are added as query parameters on
 * top of whatever parameters the universe's "GetEnergy" settings carry, and every name and value
 * is URL-encoded. Without settings the endpoint falls back to "energy" and only the
 * announce-derived parameters are sent.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.data.values.EnumerationValue;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEnergyWebClientHelper {
	// Methods
	public static String getURLForAnnounce(AnnounceModel pAnnounce, PlatformModel pPlatform, Context pContext) {
		try {
			// Retrieve the energy values
			EnumerationValue dpeValue = pAnnounce.getClassedPropertyValue(AnnounceModel.DPEKey, EnumerationValue.class);
			EnumerationValue gheValue = pAnnounce.getClassedPropertyValue(AnnounceModel.GHEKey, EnumerationValue.class);
			PropertyTypeValue propertyTypeValue = pAnnounce.getClassedPropertyValue(AnnounceModel.PropertyTypeKey, PropertyTypeValue.class);
			
			// Retrieve the WC settings
			WebClientSettings wcSettings = pAnnounce.getUniverse().getWebClientSettings("GetEnergy", pContext);
			// Example: with no settings and only a DPE value, the result is the base URI for
			// "energy", then "?" and the out and dpe_level pairs, each followed by "&".
			String endPoint = wcSettings != null ? wcSettings.getEndPoint() : "energy";
			JSONObject parameters = wcSettings != null ? wcSettings.getParameters() : new JSONObject();

			// Prepare the url
			StringBuilder url = new StringBuilder(pPlatform.getWebServiceBaseURI(endPoint));
	    	
			// Because "out" is always put here, names() below never returns null, so the loop
			// needs no empty check.
			parameters.put("out", "html");
			if(propertyTypeValue != null) parameters.put("property_type", propertyTypeValue.getIdentifier());
			if(dpeValue != null) parameters.put("dpe_level", dpeValue.getValue());
			if(gheValue != null) parameters.put("ghe_level", gheValue.getValue());
			
	    	// Use the JSON parameters to build the url
			JSONArray parametersName = parameters.names();
	    	
	    	url.append("?");
			// The URL ends with "&" after the last pair.
			for(int i = 0, iEnd = parametersName.length(); i != iEnd; ++i) {
				String parameterName = parametersName.getString(i);
				Object parameterValue = parameters.get(parameterName);
				// Append the parameter
				url.append(URLEncoder.encode(parameterName, "UTF-8"));
				url.append("=");
				url.append(URLEncoder.encode(String.valueOf(parameterValue), "UTF-8"));
				url.append("&");
			}
			
			return url.toString();
		}
		catch(Exception e) {
			// Any failure, such as an announce without a universe or an encoding error, is logged
			// and turned into a null URL.
			CLog.e("Could not get an Energy URL for announce: " + e.getMessage());
			return null;
		}
	}
}
