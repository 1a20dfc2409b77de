/*
 * Builds Intents for other apps to handle: viewing a tel: URI for a number, sending an email-type
 * message, and viewing a geo: query for a coordinate. Nothing is started here; each method only
 * returns the configured Intent.
 */
package com.talrirex.mobile.misc;

import android.content.Intent;
import android.net.Uri;

public final class C {

	public static Intent createIntentForCalling(String number) {
		final Uri theNumberURI = Uri.parse(String.format("tel:%s", number));
		return new Intent(Intent.ACTION_VIEW, theNumberURI);
	}

	public static Intent createIntentForEmailing(String[] addresses, String subject, String text) {
		final Intent mailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 MIME type limits matching to apps that handle email messages.
		mailIntent.setType("message/rfc822"); // Email.
		// Each extra is added only when present, so a null or empty address array leaves
		// EXTRA_EMAIL unset.
		if(addresses != null && addresses.length > 0) {
			mailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
		}
		if(subject != null) {
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if(text != null) {
			mailIntent.putExtra(Intent.EXTRA_TEXT, text);
		}
		return mailIntent;
	}

	@Deprecated
	public static Intent createIntentForMaps(double lat, double lon, String data) {
		// The label is URI-encoded so spaces or parentheses in it stay inside the query; for
		// example, 1.5, 2.0 and "A B" give "geo:0,0?q=1.5,2.0(A%20B)".
		final String mapsUriString = String.format("geo:0,0?q=%s,%s(%s)", lat, lon, Uri.encode(data));
		final Uri mapsUri = Uri.parse(mapsUriString);
		return new Intent(Intent.ACTION_VIEW, mapsUri);
	}
}
