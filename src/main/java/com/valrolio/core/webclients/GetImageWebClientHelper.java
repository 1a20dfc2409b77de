/*
 * Builds remote image descriptors whose URLs end with a "$token$" placeholder where a size token
 * goes. Announce pictures use the universe's "GetImage" endpoint and extra parameters when
 * present, falling back to "get_image". Agency logos always use "get_image" with the key "ag".
 * Each URL ends with "&" and the unencoded placeholder, and the same placeholder string and the
 * platform's sized tokens are handed to the descriptor. Failures are logged and yield null.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetImageWebClientHelper {
	// Constants
	private static final String _IMAGE_TYPE_AGENCY = "ag";

	/**
	 * Kept unencoded in the URL, so the string passed to the descriptor appears verbatim at the
	 * end of the URL.
	 */
	private static final String _TOKEN_PLACEHOLDER = "$token$";
	
	// Methods
	
	public static AnnounceRemoteImageDescriptor getPictureDescriptorForAnnounce(String pAnnounceIdentifier, String pPictureID, UniverseModel pUniverse, PlatformModel pPlatform, Context pContext) {
		try {
			// Retrieve the WC settings
			WebClientSettings wcSettings = pUniverse.getWebClientSettings("GetImage", pContext);
			String endPoint = wcSettings != null ? wcSettings.getEndPoint() : "get_image";

			
			// Prepare the url
			StringBuilder url = new StringBuilder(pPlatform.getWebServiceBaseURI(endPoint));
	    	
			// Tokens and parameters may already be there
			JSONObject parameters = wcSettings != null ? wcSettings.getParameters() : null;
			
	    	// Example with no settings, announce "A1" and picture "P2": the base URI for
	    	// get_image, then "?parent=A1&id=P2&$token$".
	    	url.append("?parent=");
	    	url.append(URLEncoder.encode(pAnnounceIdentifier, "UTF-8"));
	    	url.append("&id=");
	    	url.append(URLEncoder.encode(pPictureID, "UTF-8"));
	    	
	    	// Add any parameter
			if(parameters != null && parameters.length() > 0) {
		    	// Use the JSON parameters to build the url
				JSONArray parametersName = parameters.names();
		    	
				// Each settings parameter is prefixed with "&" so that it follows the id pair.
				// Names and values are URL-encoded, and values go through String.valueOf.
				for(int i = 0, iEnd = parametersName.length(); i != iEnd; ++i) {
					String parameterName = parametersName.getString(i);
					Object parameterValue = parameters.get(parameterName);
					// Append the parameter
					url.append("&");
					url.append(URLEncoder.encode(parameterName, "UTF-8"));
					url.append("=");
					url.append(URLEncoder.encode(String.valueOf(parameterValue), "UTF-8"));
					
				}
			}

			// Token
	    	url.append("&");
	    	url.append(_TOKEN_PLACEHOLDER);
			
	    	// Build a descriptor
	    	AnnounceRemoteImageDescriptor descriptor = new AnnounceRemoteImageDescriptor(url.toString(), _TOKEN_PLACEHOLDER, 
	    			pPlatform.getAnnounceImageSizedTokens(), pPictureID);
			return descriptor;
		}
		catch(Exception e) {
			CLog.e("Could not get a logo descriptor for announce: " + e.getMessage());
			return null;
		}
	}
	
	public static RemoteImageDescriptor getLogoDescriptorForAgency(String pIdentifier, String pLogoIdentifier, PlatformModel pPlatform) {
		try {
			// Example: identifier "12" and logo "L3" give the base URI followed by
			// "?key=ag&parent=12&id=L3&$token$".
			String uriFormat = _getImageURIFormat(_IMAGE_TYPE_AGENCY, pIdentifier, pLogoIdentifier, _TOKEN_PLACEHOLDER, pPlatform);
			return new BasicRemoteImageDescriptor(uriFormat, _TOKEN_PLACEHOLDER, pPlatform.getAgencyImageSizedTokens());
		}
		catch(Exception e) {
			CLog.e("Could not get a logo descriptor for agency: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Declares UnsupportedEncodingException so that the caller's catch block logs it and returns
	 * null.
	 */
	private static String _getImageURIFormat(String pKey, String pIdentifier, String pLogoIdentifier, String pTokenPlaceHolder, PlatformModel pPlatform) throws UnsupportedEncodingException {
		return pPlatform.getWebServiceBaseURI("get_image") +
			"?key=" +
			URLEncoder.encode(pKey, "UTF-8") +
			"&parent=" +
			URLEncoder.encode(pIdentifier, "UTF-8") +
			"&id=" +
			URLEncoder.encode(pLogoIdentifier, "UTF-8") +
			"&" +
			pTokenPlaceHolder;
	}
}
