/*
 * Returns the shared cache's image slot for a URI, keyed by a prefix plus the URI text.
 */
package com.talrirex.mobile.images;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSingleton;

import java.net.URI;

/**
 * Helper for management of remote images when not a keyed element
 */
public class RemoteImagesHelper {

	private static final String _SCHEME_PREFIX = "img-";
	
	public static RemoteImageSlot getSlotForURI(URI imageURI) {
		final Cache cache = CacheSingleton.getInstance();
		final String identifier = _SCHEME_PREFIX + imageURI.toString();
		RemoteImageCacheSlot slot = cache.getSlotForIdentifier(identifier, RemoteImageCacheSlot.class);
		
		// A missing slot is created and cached, so later calls with that URI share it.
		if (slot == null) {
			slot = new RemoteImageCacheSlot(cache, identifier, imageURI);
			cache.put(slot);
		}
		
		return slot;
	}
}
