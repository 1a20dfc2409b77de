package com.talrirex.mobile.images.descriptors;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.net.URI;
import java.util.List;

/**
 * A descriptor that knows how to resolve current remote images to match a given known size apparent on screen.
 */
public interface RemoteImageDescriptor extends JSONableAndParcelable {
	/**
	 * Returns the best URI for the given size.
	 * @param width The desired width.
	 * @param height The desired height.
	 * @param moreURIs A list that will be filled with the other resolved URIs.
	 * @return The best size URI, or <code>null</code> if none could be resolved.
	 */
	public URI bestURIForSize(float width, float height, List<URI> moreURIs);
}
