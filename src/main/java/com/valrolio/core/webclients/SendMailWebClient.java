/*
 * Sends a mail request through a web service in three cases: an announce sent to its agency
 * contact, a message to an agency, or an announce shared with a friend. Each public entry point
 * passes a mode number, the sender details and a recipient to one private launch. That method
 * builds a JSON body from the universe's "SendMail" settings, the announce and agency fields, and
 * the sender and platform values, then posts it. The reply's "results" object decides between the
 * listener's sent and failed callbacks.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.JSONWebClient;
import com.talrirex.mobile.web.WebClientsPriorities;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailWebClient extends JSONWebClient<SendMailWebClientListener> {
	// Constants
	private static int MODE_FROMADTOAGENCY = 1;
	private static int MODE_FROMAGENCYTOAGENCY = 2;
	private static int MODE_FROMADTOFRIEND = 3;
	
	// Members
	private final Context _context;
	
	// Constructor
	public SendMailWebClient(SendMailWebClientListener pListener, Context pContext) {
		super(pListener, WebClientsPriorities.PRIORITY_CRITICAL, false);
		_context = pContext;
	}
	
	// Methods
	private static void _writeAnnouncePropertiesToJson(JSONObject pJSON, AnnounceModel pAnnounce) throws JSONException {
		if(pAnnounce != null) {
			PropertyTypeValue propertyType = pAnnounce.getClassedPropertyValue(AnnounceModel.PropertyTypeKey, PropertyTypeValue.class);
			
			_putIfNotNullOrEmpty(pJSON, "id", pAnnounce.getIdentifier());

			if (propertyType != null) _putIfNotNullOrEmpty(pJSON, "property_type", propertyType.getIdentifier());
			_putIfNotNullOrEmpty(pJSON, "area", _getStringForIntegerValuePropertyKey(pAnnounce, AnnounceModel.AreaKey));
			_putIfNotNullOrEmpty(pJSON, "nb_rooms", _getStringForIntegerValuePropertyKey(pAnnounce, AnnounceModel.NumberOfRoomsKey));
			_putIfNotNullOrEmpty(pJSON, "price", _getStringForIntegerValuePropertyKey(pAnnounce, AnnounceModel.PriceKey));
			
			LocalityModel locality = pAnnounce.getPosition().getLocality();
			
			// The locality name and postal code are added only when the position has a locality.
			if (locality != null) {
				_putIfNotNullOrEmpty(pJSON, "locality", locality.getName());
				_putIfNotNullOrEmpty(pJSON, "post_code", locality.getPostalCode());
			}
			
			_putIfNotNullOrEmpty(pJSON, "text", _getStringForStringValuePropertyKey(pAnnounce, AnnounceModel.TextKey));
			// Only the first picture is sent, as the identifier of its descriptor, which is cast
			// to AnnounceRemoteImageDescriptor.
			if (pAnnounce.getPictureDescriptors().size() > 0) _putIfNotNullOrEmpty(pJSON, "picture", ((AnnounceRemoteImageDescriptor)pAnnounce.getPictureDescriptors().get(0)).getIdentifier());
			_putIfNotNullOrEmpty(pJSON, "link", pAnnounce.getLink());
		}
	}

	/**
	 * Both overloads write the same "agency" and "account" keys, one from an announce's agency
	 * fields and one from an agency model.
	 */
	private static void _writeAgencyPropertiesToJson(JSONObject pJSON, AnnounceModel pAnnounce) throws JSONException {
		_putIfNotNullOrEmpty(pJSON, "agency", pAnnounce.getAgencyIdentifier());
		_putIfNotNullOrEmpty(pJSON, "account", pAnnounce.getAgencyPrestoIdentifier());
	}

	private static void _writeAgencyPropertiesToJson(JSONObject pJSON, AgencyModel pAgency) throws JSONException {
		_putIfNotNullOrEmpty(pJSON, "agency", pAgency.getIdentifier());
		_putIfNotNullOrEmpty(pJSON, "account", pAgency.getPrestoIdentifier());
	}
	
	private static String _getStringForIntegerValuePropertyKey(AnnounceModel pAnnounce, String pKey) {
		// Retrieve the value and only process if necessary
		IntegerValue iValue = U.get(pAnnounce.getPropertyValue(pKey), IntegerValue.class);
		// Retrieve its value
		int iIntValue = iValue != null ? iValue.getValue() : 0;
		// Example: an area of 85 gives "85", while 0 or an absent value gives null, and the key is
		// then skipped.
		return iIntValue != 0 ? (iIntValue + "") : null;
	}

	private static String _getStringForStringValuePropertyKey(AnnounceModel pAnnounce, String pKey) {
		// Retrieve the value and only process if necessary
		StringValue sValue = U.get(pAnnounce.getPropertyValue(pKey), StringValue.class);
		// Retrieve its value
		return sValue != null ? sValue.getValue() : null;
	}

	/**
	 * Returns whether the key was written. Values that are null or of zero length are never put.
	 */
	private static boolean _putIfNotNullOrEmpty(JSONObject pJSON, String pKey, String pValue) throws JSONException {
		if(pValue != null && pValue.length() > 0) {
			pJSON.put(pKey, pValue);
			return true;
		}
		return false;
	}
	
	public boolean launchFromAdToAgency(AnnounceModel pAnnounce, String pSenderName, String pSenderMail, String pSenderPhone, String pMessage, String pAction, PlatformModel pPlatform) {
		ContactModel contact = pAnnounce.getContact();
		// Returns false without sending when the announce has no contact or the contact has no
		// e-mail address.
		return contact != null && contact.getEmailAddress() != null ? launch(pAnnounce.getUniverse(), MODE_FROMADTOAGENCY, pAction, pSenderName, pSenderMail, pSenderPhone, contact.getEmailAddress(), pMessage, pAnnounce, null, pPlatform) : false;
	}
	
	public boolean launchFromAgencyToAgency(AgencyModel pAgency, String pSenderName, String pSenderMail, String pSenderPhone, String pMessage, String pAction, PlatformModel pPlatform) {
		// No universe is passed, so the default "send_mail" endpoint is used, no settings are
		// applied and the "key" parameter is added in launch.
		return pAgency != null && pAgency.getEmailAddress() != null ? launch(null, MODE_FROMAGENCYTOAGENCY, pAction, pSenderName, pSenderMail, pSenderPhone, pAgency.getEmailAddress(), pMessage, null, pAgency, pPlatform) : false;
	}
	
	public boolean launchFromAdToFriend(AnnounceModel pAnnounce, String pSenderName, String pSenderMail, String pRecipientMail, String pMessage, String pAction, PlatformModel pPlatform) {
		// No phone number is sent for a friend, and the recipient address is used as given.
		return launch(pAnnounce.getUniverse(), MODE_FROMADTOFRIEND, pAction, pSenderName, pSenderMail, null, pRecipientMail, pMessage, pAnnounce, null, pPlatform);
	}
	
	private boolean launch(UniverseModel pUniverse, int pMode, String pAction, String pSenderName, String pSenderMail, String pSenderPhone, String pRecipient, String pMessage, AnnounceModel pAnnounce, AgencyModel pAgency, PlatformModel pPlatform) {
		// Prepare the request
		try {
			JSONObject parametersJSON = new JSONObject();
			
			// Settings can replace the endpoint and seed parameters. Without a universe or
			// settings the endpoint is "send_mail".
			WebClientSettings wcSettings = pUniverse != null ? pUniverse.getWebClientSettings("SendMail", _context) : null;
			String endPoint = wcSettings != null ? wcSettings.getEndPoint() : "send_mail";
			
			// Apply web-client settings
			if(wcSettings != null) wcSettings.applyParameters(parametersJSON);
			// Then add the announce details...
			if(pAnnounce != null) {
				// Agency fields from the announce are added only in the ad-to-agency mode, so a
				// friend mail carries the announce without them.
				_writeAnnouncePropertiesToJson(parametersJSON, pAnnounce);
				// And the agency if the mail is sent from the AD-2-Agency context
				if(pMode == MODE_FROMADTOAGENCY) _writeAgencyPropertiesToJson(parametersJSON, pAnnounce);
			}
			// Or the agency only if it is defined
			if(pAgency != null) _writeAgencyPropertiesToJson(parametersJSON, pAgency);
			
			// Then add the settings
			parametersJSON.put("site", pPlatform.getSite());
			parametersJSON.put("lang", pPlatform.getLang());
			
			// These values are put after the settings and announce fields, so they replace any
			// earlier key of the same name.
			parametersJSON.put("mode", pMode);
			
			parametersJSON.put("action", pAction);
			
			parametersJSON.put("name", pSenderName);
			// The phone and the message are optional and are left out when null.
			if (pSenderPhone != null) parametersJSON.put("tel", pSenderPhone);
			parametersJSON.put("from", pSenderMail);
			parametersJSON.put("to", pRecipient);
			
			if (pMessage != null) parametersJSON.put("msg", pMessage);
			
			if (pUniverse == null) parametersJSON.put("key", "LIFR");
			
			return launchWithRequest(pPlatform.getWebServicePostRequest(endPoint, parametersJSON));
		}
		catch (Exception e) {
			// Any failure while building or launching the request is rethrown unchecked, so
			// callers get a RuntimeException instead of a false result.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onFinishedRequestWithJSONObject(JSONObject pJSON) {
		JSONObject results = pJSON.optJSONObject("results");
		
		// A missing state counts as "KO", so anything other than "OK" takes the failure path. That
		// path passes the optional "value" text as the error, which may be null.
		String resultState = results.optString("state", "KO");
		if ("OK".equals(resultState)) _listener.onMailSent(this);
		else {
			String resultError = results.optString("value", null);
			_listener.onMailFailedSending(resultError, this);
		}
	}

}
