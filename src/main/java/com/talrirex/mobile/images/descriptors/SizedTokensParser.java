package com.talrirex.mobile.images.descriptors;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * This class is in charge of extracting the sized tokens json definitions from a resource, typically a white label
 * application configuration.
 */
public class SizedTokensParser {

	/**
	 * This method parses the sized tokens JSON from an application's raw sized tokens resource and returns
	 * the current sized tokens in it.
	 * @param resourceId The raw resource id.
	 * @param applicationContext The application context.
	 * @return The contained sized tokens.
	 */
	public static List<RemoteImageSizedToken> getSizedTokensFromResource(int resourceId, Context applicationContext) {
		// Parse sized token resource.
		List<RemoteImageSizedToken> sizedToken = new ArrayList<RemoteImageSizedToken>();
		// If the resource cannot be read or is not a JSON object, the empty list is returned.
		try {
			JSONObject sizedTokensJSON = new JSONObject(FS.readStringFromRawResource(resourceId, "UTF-8", applicationContext));
			// Each key is "WxH" and its value is the token. For example, "640x480" gives width 640
			// and height 480.
			for(Iterator<?> keyIterator = sizedTokensJSON.keys(); keyIterator.hasNext();) {
				String sizeString = keyIterator.next().toString();
				// A bad entry is logged and skipped while the rest still load. Bad entries include
				// a key without "x", a non-numeric part, a non-string value or a non-positive
				// size.
				try {
					String[] splitSizeStrings = sizeString.split("x");
					int width = Integer.parseInt(splitSizeStrings[0]);
					int height = Integer.parseInt(splitSizeStrings[1]);
					String token = sizedTokensJSON.getString(sizeString);
					// The check runs after parsing, so zero or negative sizes are rejected with a
					// readable message.
					if(width <= 0 || height <= 0) throw new IllegalArgumentException("Bad size ("+ width +"x"+ height +")");
					sizedToken.add(new RemoteImageSizedToken(width, height, token));
				} catch(Exception e) {
					CLog.e("WhiteLabelApplication: Invalid sized token - "+ e.getMessage());
				}
			}
		} catch(Exception e) {
			CLog.e("WhiteLabelApplication: Cannot parse formats - "+ e.getMessage());
		}
		// Return.
		return sizedToken;
	}
}
