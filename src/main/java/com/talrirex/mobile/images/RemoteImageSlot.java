package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * A slot for a remote image - based on the cache system
 */
public interface RemoteImageSlot {

	/**
	 * Remove an observer from the list of observers to this cache slot. Will do nothing if the given observer was not
	 * observing the slot.
	 */
	public void removeObserver(RemoteImageCacheObserver observer);
	
	/**
	 * Add an observer and perform a non-forced load of the image for this slot
	 * @param observer The observer to add
	 * @return Whether the associated value is immediately available - whether the observer's setValue/onUpdatedCacheSlotValue method
	 * was called BEFORE the current method returns
	 */
	public boolean addObserverAndLoad(RemoteImageCacheObserver observer);
	
	/**
	 * Get the image slot's URI
	 * @return The image slot's URI
	 */
	public URI getURI();
	
	/**
	 * Get the slot's value
	 * @return The slot's image, null if the loading failed
	 */
	public Bitmap getRemoteImage();
}
