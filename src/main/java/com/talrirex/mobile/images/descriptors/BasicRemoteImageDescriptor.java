package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A basic {@link RemoteImageDescriptor} implementation that requires a
 * unique token for each size and URI format, and chooses the best one
 * according to the requested size using the following rules:
 * <ul>
 * <li>Image should be the closest size wise, in both width and height.</li>
 * <li>Image should not be smaller than desired.</li>
 * </ul>
 */
public class BasicRemoteImageDescriptor implements RemoteImageDescriptor {

	private final String _format;
	private final String _tokenPlaceholder;
	private final List<RemoteImageSizedToken> _sizedTokens;

	/**
	 * Standard constructor.
	 * @param format The URI format, where <code>tokenPlaceholder</code> strings will be replaced by each
	 * {@link RemoteImageSizedToken#getToken() token}.
	 * @param tokenPlaceholder The string in the format that will be replaced by each
	 * {@link RemoteImageSizedToken#getToken() token}.
	 * @param sizedTokens The size tokens.
	 */
	public BasicRemoteImageDescriptor(String format, String tokenPlaceholder, List<RemoteImageSizedToken> sizedTokens) {
		_format = format;
		_tokenPlaceholder = tokenPlaceholder;
		// Wraps the caller's list in a read-only view, so the list must be non-null. The caller
		// can still change it underneath.
		_sizedTokens = Collections.unmodifiableList(sizedTokens);
	}

	// Parcelable implementation.

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<BasicRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<BasicRemoteImageDescriptor>() {
		@Override
		public BasicRemoteImageDescriptor[] newArray(int size) { return new BasicRemoteImageDescriptor[size]; }
		@Override
		public BasicRemoteImageDescriptor createFromParcel(Parcel in) { return new BasicRemoteImageDescriptor(in); }
		@Override
		public BasicRemoteImageDescriptor createFromJSON(JSONObject in) throws JSONException { return new BasicRemoteImageDescriptor(in); }
	};

	/**
	 * Constructs a new {@link BasicRemoteImageDescriptor} from its parceled instance.
	 * @param src The parceled instance.
	 */
	public BasicRemoteImageDescriptor(Parcel src) {
		// Read order must match writeToParcel: format, placeholder, then tokens.
		_format = src.readString();
		_tokenPlaceholder = src.readString();
		_sizedTokens = Collections.unmodifiableList(src.createTypedArrayList(RemoteImageSizedToken.CREATOR));
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(_format);
		out.writeString(_tokenPlaceholder);
		out.writeTypedList(_sizedTokens);
	}

	// JSON implementation.

	/**
	 * Constructs a new {@link BasicRemoteImageDescriptor} from its serialized instance.
	 * @param src The serialized instance.
	 * @throws JSONException If something basic happens.
	 */
	public BasicRemoteImageDescriptor(JSONObject src) throws JSONException {
		// Format and placeholder become null when missing, not strings, or blank after trimming.
		_format = J.optFString(src, "format");
		_tokenPlaceholder = J.optFString(src, "tokenPlaceholder");
		// The empty list is used only when J.deserializeList yields null.
		_sizedTokens = Collections.unmodifiableList(J.deserializeList(src.optJSONArray("sizedTokens"), Collections.<RemoteImageSizedToken>emptyList() ));
	}

	@Override
	public void writeToJSON(JSONObject out) throws JSONException {
		out.put("format", _format);
		out.put("tokenPlaceholder", _tokenPlaceholder);
		out.put("sizedTokens", J.serializeList(_sizedTokens));
	}

	// Implementation.

	@Override
	public int describeContents() { return 0; }

	/**
	 * Scores each usable token and keeps the highest. Fitness is minus the relative deviation on
	 * each axis, minus 0.3 for each axis where the token is smaller than requested. For 100x100
	 * requested, a 200x200 token scores -1 - 1 = -2.0, and an 80x80 token scores -0.2 - 0.2 - 0.6
	 * = -1.0. Every valid URI is appended to quickURIs, then the whole list is reversed, including
	 * entries the caller put in beforehand.
	 */
	@Override
	public URI bestURIForSize(float width, float height, List<URI> quickURIs) {
		URI chosenImageURI = null;
		// Any finite fitness beats this starting value, so the first scored token is always taken
		// as the initial choice.
		float chosenImageFitness = -999.0f;
		// When both dimensions are below 1, null is returned and quickURIs is left untouched.
		if(width < 1.0f && height < 1.0f) {
			chosenImageURI = null;
		} else {
			// Assign a fitness to each size token.
			for(RemoteImageSizedToken sizedToken : _sizedTokens) {
				// Filter out bad sized tokens.
				if(sizedToken.getWidth() < 1 || sizedToken.getHeight() < 1) continue;
				// Assign fitness for this sized token.
				final String uriString = _format.replace(_tokenPlaceholder, sizedToken.getToken());
				// A token whose substituted string is not a valid URI is logged and skipped. It
				// neither enters quickURIs nor competes.
				try {
					URI uri = new URI(uriString);
					float sizedTokenFitness = 0.0f;
					// The less deviation the better.
					sizedTokenFitness -= Math.abs(1.0f - ((float) sizedToken.getWidth()) / width);
					sizedTokenFitness -= Math.abs(1.0f - ((float) sizedToken.getHeight()) / height);
					// We asked for an image bigger or equal to these dimensions, we prefer bigger if any at all.
					if(sizedToken.getWidth() < width) sizedTokenFitness -= 0.3f;
					if(sizedToken.getHeight() < height) sizedTokenFitness -= 0.3f;
					// Save the quick URI and compare its fitness with chosen one.
					quickURIs.add(uri);
					// The strict comparison keeps the earlier token when two tokens score equally.
					if(sizedTokenFitness > chosenImageFitness) {
						chosenImageURI = uri;
						chosenImageFitness = sizedTokenFitness;
					}
				} catch(URISyntaxException e) {
					CLog.e("BasicRemoteImageDescriptor: Invalid URI \""+ uriString +"\" for size "+ sizedToken.getWidth() +"x"+ sizedToken.getHeight() +": "+ e.getMessage());
				}
			}
			// Reverse the order of the quick URIs.
			Collections.reverse(quickURIs);
		}
		return chosenImageURI;
	}
}
