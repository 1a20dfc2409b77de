package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrirex.mobile.R;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.logs.CLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper for ImageView which handles the image loading process when using a remote image, through the
 * remote images cache.
 */
public class RemoteImageViewHelper implements RemoteImageCacheObserver {
	
	/**
	 * A fully transparent drawable, used as the cross-fade's first layer when the view has no
	 * drawable.
	 */
	private static final Drawable _EMPTY_DRAWABLE = new ColorDrawable(0);
	
	/**
	 * Helper to get (and create if needed) a helper associated with a particular image view
	 * @param imageView The concerned image view
	 * @return The image view's helper, created if required and associated with the image view
	 */
	public static RemoteImageViewHelper getHelperForImageView(ImageView imageView) {
		// One helper per view, kept in the view's tag under a dedicated id, so repeated calls on
		// the same view reuse it and its observer registration.
		RemoteImageViewHelper helper = (RemoteImageViewHelper)imageView.getTag(R.id.images_remoteimageviewhelper);
		
		if (helper == null) {
			helper = new RemoteImageViewHelper(imageView);
			imageView.setTag(R.id.images_remoteimageviewhelper, helper);
		}
		
		return helper;
	} 

	/**
	 * The slot for the image being loaded, if any
	 */
	private RemoteImageSlot _imageSlot;
	
	/**
	 * The original drawable for the image view - so that when no image is loaded we can revert back to original state
	 */
	private final Drawable _originalDrawable;
	
	/**
	 * The ImageView we'll be modifying the content of
	 */
	private final ImageView _imageView;
	
	/**
	 * A list of quick URIs, reused by the helper to avoid creating too many objects
	 */
	private final List<URI> _quickURIs = new ArrayList<URI>();
	
	
	protected RemoteImageViewHelper(ImageView imageView) {
		_imageView = imageView;
		// Captured once at creation. Drawable checks below compare by identity against this
		// object.
		_originalDrawable = _imageView.getDrawable();
	}
	
	/**
	 * Load a specific URI in the associated image view (asynchronously)
	 * @param uri The URI to load
	 * @param quickURIs Quick URIs you'd like to load while waiting for the final image to be loaded.
	 * @param loadIfNotInCache Whether to load the images when they're not already loaded in the cache.
	 */
	public void loadURI(URI uri, List<URI> quickURIs, boolean loadIfNotInCache) {
		// A null URI puts the view back to its original drawable.
		if (uri == null) {
			resetToDefault();
		} else {
			// Slots come from the shared cache, so while the cache holds it the same URI yields
			// the same slot, and identity tells whether the image changed.
			final RemoteImageSlot imageSlot = RemoteImagesHelper.getSlotForURI(uri);
			
			//Avoid UI flashes by removing previous image if it is different
			if (imageSlot != _imageSlot) {
				resetToDefault();
			}			
			
			//Set the image - only if the user has not changed it himself
			if (_originalDrawable == _imageView.getDrawable()) {				 	
				if (loadIfNotInCache) {
					//Remove the previous image / observer info (as we are sure the new one is different)
					resetToDefault();
					
					// If the value is already available, addObserverAndLoad delivers it to
					// onUpdatedCacheSlotValue before returning, which clears _imageSlot again, so
					// the quick-image step below is skipped.
					_imageSlot = imageSlot;					
					//Add the new image slot as observer, and start loading
					_imageSlot.addObserverAndLoad(this);
					
					//Set the image to a quick one while the final one is still loading (may stay the same if the request fails, which
					//is fine as we can't get anything better at this point)
					if (quickURIs != null && _imageSlot != null) {
						// Every quick URI with a cached image is shown in turn, so the last cached
						// one in the list wins. These slots are only queried here, not observed.
						for (URI quickURI : quickURIs) {
							final RemoteImageSlot quickImageSlot = RemoteImagesHelper.getSlotForURI(quickURI);
							final Bitmap quickImage = quickImageSlot.getRemoteImage();
							
							if (quickImage != null) {
								_imageView.setImageBitmap(quickImage);
							}
						}
					}
				} else {
					//Set the image only if it is in the cache
					final Bitmap image = imageSlot.getRemoteImage();
					
					//Remove any previous image & graph dependencies
					resetToDefault();
					
					// Cache-only mode: the image is shown only if already cached; otherwise the
					// view keeps its original drawable and no observer is registered.
					if (image != null) {
						_imageView.setImageBitmap(image);
						_imageSlot = imageSlot;
					}
				}
			}
		}
	}
	
	/**
	 * Load a specific URI in the associated image view
	 * @param uri The URI to load
	 */
	public void loadURI(URI uri) {
		// Defaults: no quick images, and loading when the image is not cached.
		loadURI(uri, Collections.<URI>emptyList(), true);
	}
	
	/**
	 * Load an image starting from an image descriptor. Will load the image and update the helper's
	 * status
	 * @param descriptor The descriptor for the image to load
	 */
	public void loadDescriptor(RemoteImageDescriptor descriptor, boolean loadIfNotInCache) {
		// Allows one deferred retry when the view has no size yet.
		_loadDescriptor(descriptor, true, loadIfNotInCache);
	}	
	
	/**
	 * Load an image starting from an image descriptor. Will also load if the image
	 * is not already in the cache.
	 * @param descriptor The descriptor for the image to load
	 */
	public void loadDescriptor(RemoteImageDescriptor descriptor) {
		loadDescriptor(descriptor, true);
	}
	
	/**
	 * Perform operations to go back to default state
	 */
	public void resetToDefault() {
		// Unregisters first, so a load still in flight no longer reports to this view.
		if (_imageSlot != null) {
			_imageSlot.removeObserver(this);
			_imageSlot = null;			
		}
		
		//Remake sure the image view is using the original drawable
		if (_originalDrawable != _imageView.getDrawable()) {
			_imageView.setImageDrawable(_originalDrawable);
		}
	}
	
	/**
	 * Method called once the image has been updated
	 */
	@Override
	public void onUpdatedCacheSlotValue(CacheSlot<Bitmap, ?> slot, Bitmap value, boolean fromCache) {
		// Callbacks from a slot this helper no longer follows are ignored and only logged.
		if (slot == _imageSlot) {
			if (value != null) {
				// Fresh downloads cross-fade; values already in the cache are shown at once.
				if (!fromCache) {
					_crossFadeCurrentToBitmap(value);
				} else {
					_imageView.setImageBitmap(value);
				}

				// Stops observing once the final image is shown. _imageSlot is then null, so the
				// next loadURI always resets first.
				_imageSlot.removeObserver(this);	
				_imageSlot = null;
			} else {
				// A null value from a failed load puts the original drawable back.
				resetToDefault();
			}
		} else {
			CLog.w("RemoteImageViewHelper: Wrong slot for onUpdatedCacheSlotValue!");
		}
	}
	
	
	/**
	 * Must-implement method from RemoteImageCacheObserver that tells the remote image machine whether we're interested in
	 * the result of the download or not (only while the view's window is visible)
	 */
	@Override
	public boolean isCacheSlotUseful(RemoteImageCacheSlot slot) {
		// While the view's window is not visible, a pending download is reported as not needed.
		return _imageView.getWindowVisibility() == View.VISIBLE;
	}
	
	/**
	 * Load a remote image view descriptor, with the possibility to launch a post
	 * @param descriptor The descriptor to load
	 * @param retryInPost Whether to retry in a post if the view's size is not known yet
	 * @param loadIfNotInCache Load the image if not already in the cache.
	 */	
	protected void _loadDescriptor(final RemoteImageDescriptor descriptor, boolean retryInPost, final boolean loadIfNotInCache) {
		if (descriptor != null) {
			//Find our view's size
			final int cWidth = _imageView.getWidth();
			final int cHeight = _imageView.getHeight();
			final ViewGroup.LayoutParams layoutParams = _imageView.getLayoutParams();
			// The measured size is preferred; before layout, fixed sizes from the layout params
			// are used. MATCH_PARENT and WRAP_CONTENT are negative there, so they count as
			// unknown.
			final int width = cWidth > 0 ? cWidth : (layoutParams != null ? layoutParams.width : 0);
			final int height = cHeight > 0 ? cHeight : (layoutParams != null ? layoutParams.height : 0);			
			
			if (width > 0 && height > 0) {
				//Get the best URI for it
				_quickURIs.clear();
				// bestURIForSize fills the reused list with quick URIs. It is cleared before and
				// after, so no URIs carry over between calls or stay referenced.
				loadURI(descriptor.bestURIForSize(width, height, _quickURIs), _quickURIs, loadIfNotInCache); 
				_quickURIs.clear();
			} else if (retryInPost) {
				//Post to re-verify when we have the correct size
				_imageView.post(new Runnable() {
					@Override
					public void run() {
						// Runs later from the view's message queue, typically after layout.
						// Passing false stops further reposts, so a size still unknown ends at the
						// error log below.
						_loadDescriptor(descriptor, false, loadIfNotInCache);
					}					
				});
			} else {
				CLog.e("RemoteImageViewHelper: Image's layout FILL_PARENT, WRAP_CONTENT and MATCH_PARENT are not supported. Not loading anything.");
			}
		} else {
			// A null descriptor clears the view, like a null URI.
			resetToDefault();
		}
	}
	
	
	/**
	 * Cross-fade the image to a new bitmap - method to be called only when the image actually has to cross-fade (not
	 * when it is loading from the cache)
	 * @param bitmap The new image
	 */
	protected void _crossFadeCurrentToBitmap(Bitmap bitmap) {
		Drawable imageCurrentDrawable = _imageView.getDrawable();
		if (imageCurrentDrawable == null) {
			imageCurrentDrawable = _EMPTY_DRAWABLE;
		}
		final Drawable imageTargetDrawable = new BitmapDrawable(bitmap);
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{ imageCurrentDrawable, imageTargetDrawable });
		transitionDrawable.setCrossFadeEnabled(true);
		
		_imageView.setImageDrawable(transitionDrawable);
		// A 250 ms fade from the current drawable, or from transparent when there was none.
		transitionDrawable.startTransition(250);
	}
}
