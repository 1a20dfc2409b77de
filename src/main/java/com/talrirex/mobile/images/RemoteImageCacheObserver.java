package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.CacheSlotObserver;

/**
 * Interface for the observers of remote images loaded through RemoteImageCacheSlot
 */
public interface RemoteImageCacheObserver extends CacheSlotObserver<Bitmap> {

	/**
	 * Method called to check whether the cache slot loading is still useful to this observer
	 * @param slot The concerned cache slot
	 * @return Boolean indicating whether we want the cache slot to load
	 */
	public boolean isCacheSlotUseful(RemoteImageCacheSlot slot);
}
