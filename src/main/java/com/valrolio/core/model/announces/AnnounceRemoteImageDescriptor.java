/*
 * Carries a picture identifier alongside the BasicRemoteImageDescriptor data, through both Parcel
 * and JSON. Every constructor and writer defers to the superclass first and handles the identifier
 * last. As a result, the identifier always sits after the superclass data in a Parcel and beside
 * the superclass keys in JSON.
 */
package com.valrolio.core.model.announces;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.talrirex.mobile.misc.J;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link BasicRemoteImageDescriptor} of an announce picture, that keeps the picture identifier.
 */
public class AnnounceRemoteImageDescriptor extends BasicRemoteImageDescriptor {

	private final String _identifier;

	public AnnounceRemoteImageDescriptor(String format, String tokenPlaceholder, List<RemoteImageSizedToken> sizedTokens, String identifier) {
		super(format, tokenPlaceholder, sizedTokens);
		_identifier = identifier;
	}

	// Parcelable implementation.

	public static final JSONableAndParcelable.Creator<AnnounceRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<AnnounceRemoteImageDescriptor>() {
		@Override
		public AnnounceRemoteImageDescriptor[] newArray(int size) { return new AnnounceRemoteImageDescriptor[size]; }
		@Override
		public AnnounceRemoteImageDescriptor createFromParcel(Parcel in) { return new AnnounceRemoteImageDescriptor(in); }
		@Override
		public AnnounceRemoteImageDescriptor createFromJSON(JSONObject in) throws JSONException { return new AnnounceRemoteImageDescriptor(in); }
	};

	public AnnounceRemoteImageDescriptor(Parcel src) {
		super(src);
		// Read last because writeToParcel writes it after the superclass data.
		_identifier = src.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(_identifier);
	}

	// JSON implementation.

	public AnnounceRemoteImageDescriptor(JSONObject src) throws JSONException {
		super(src);
		// Read from the "identifier" key of the same object the superclass parsed.
		_identifier = J.optFString(src, "identifier");
	}

	@Override
	public void writeToJSON(JSONObject out) throws JSONException {
		super.writeToJSON(out);
		// Written under the key the JSON constructor reads.
		out.put("identifier", _identifier);
	}

	/** @return The identifier of the picture. */
	public String getIdentifier() {
		return _identifier;
	}
}
