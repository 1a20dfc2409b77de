package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote image's size and token pair, to be used by {@link RemoteImageDescriptor}s to replace images' URIs.
 */
public class RemoteImageSizedToken implements JSONableAndParcelable {

	private final int _width;
	private final int _height;
	private final String _token;

	/**
	 * Standard constructor.
	 * @param width The width that this size token represents in the remote image.
	 * @param height The height that this size token represents in the remote image.
	 * @param token The token that represents this size in the remote image.
	 */
	public RemoteImageSizedToken(int width, int height, String token) {
		_width = width;
		_height = height;
		_token = token;
	}

	// Parcelable implementation.

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<RemoteImageSizedToken> CREATOR = new JSONableAndParcelable.Creator<RemoteImageSizedToken>() {
		@Override
		public RemoteImageSizedToken[] newArray(int size) { return new RemoteImageSizedToken[size]; }
		@Override
		public RemoteImageSizedToken createFromParcel(Parcel in) { return new RemoteImageSizedToken(in); }
		@Override
		public RemoteImageSizedToken createFromJSON(JSONObject in) throws JSONException { return new RemoteImageSizedToken(in); }
	};

	/**
	 * Constructs a new {@link RemoteImageSizedToken} from its parceled instance.
	 * @param src The parceled instance.
	 */
	public RemoteImageSizedToken(Parcel src) {
		// Read order must match writeToParcel: width, height, then token.
		_width = src.readInt();
		_height = src.readInt();
		_token = src.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(_width);
		out.writeInt(_height);
		out.writeString(_token);
	}

	// JSON implementation.

	/**
	 * Constructs a new {@link RemoteImageSizedToken} from its serialized instance.
	 * @param src The serialized instance.
	 */
	public RemoteImageSizedToken(JSONObject src) {
		// A missing or non-numeric width or height becomes 0. BasicRemoteImageDescriptor skips
		// such tokens because they are below 1.
		_width = src.optInt("width");
		_height = src.optInt("height");
		// A missing or blank token becomes "" rather than null, so substituting it into a format
		// never receives null.
		_token = J.optFString(src, "token", "");
	}

	@Override
	public void writeToJSON(JSONObject out) throws JSONException {
		out.put("width", _width);
		out.put("height", _height);
		out.put("token", _token);
	}

	// Implementation.

	@Override
	public int describeContents() { return 0; }

	/**
	 * @return The height that this size token represents in the remote image.
	 */
	public int getHeight() { return _height; }

	/**
	 * @return The width that this size token represents in the remote image.
	 */
	public int getWidth() { return _width; }

	/**
	 * @return The token that represents this size in the remote image.
	 */
	public String getToken() { return _token; }

	@Override
	public String toString() { return String.format("[RemoteImageSizedToken: %sx%s -> %s]", _width, _height, _token); }
}
