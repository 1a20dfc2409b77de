package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.web.WebClient;
import com.talrirex.mobile.web.WebClientUsefulnessProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A cache slot for remote images retrieved using RemoteImageWebClient
 */
public class RemoteImageCacheSlot extends CacheSlot<Bitmap, RemoteImageCacheObserver> implements RemoteImageWebClientListener, RemoteImageSlot, WebClientUsefulnessProvider {
	
	/**
	 * Web client performing the actual image loading
	 */
	private final RemoteImageWebClient _webClient = new RemoteImageWebClient(this);
	
	/**
	 * The image's URI
	 */
	private final URI _uri;
	
	public RemoteImageCacheSlot(Cache cache, String identifier, URI uri) {
		super(cache, identifier);
		
		_uri = uri;
		
		// Lets the web client consult isWebClientUseful about whether the download is still
		// wanted.
		_webClient.setUsefullnessProvider(this);
	}
	
	/**
	 * CacheSlot override, launches the webClient
	 */
	@Override
	protected void loadValue() {
		_webClient.launchWithUri(_uri);
	}
	
	/**
	 * RemoteImageWebClientListener Method
	 */
	@Override
	public void onRetrievedImage(Bitmap image, RemoteImageWebClient webClient) {		
		//Set the value
		setObjectWithSize(image, image.getHeight()*image.getWidth()*4);
	}
	
	/**
	 * WebClientListener Method for when there was an exception during the retrieval of an image
	 */
	@Override
	public void onWebClientException(Exception exception, WebClient<?,?> client) {		
		//Set the value
		setObjectWithSize(null, 0);
	}
	
	/**
	 * RemoteImageSlot Method
	 */
	@Override
	public void removeObserver(RemoteImageCacheObserver observer) {
		super.removeObserver(observer);
	}
	
	/**
	 * RemoteImageSlot Method
	 */
	@Override
	public boolean addObserverAndLoad(RemoteImageCacheObserver observer) {
		// RemoteImageSlot documents this as a non-forced load. The result tells whether the
		// observer was already called before returning.
		return addObserver(observer, true);
	}
	
	/**
	 * RemoteImageSlot Method
	 */
	@Override
	public URI getURI() {
		return _uri;
	}
	
	/**
	 * RemoteImageSlot Method
	 */
	@Override
	public Bitmap getRemoteImage() {
		// After a failed load this is null, since failures store a null value with size 0.
		return getValue();
	}
	
	/**
	 * WebClientUsefulnessProvider Method, so that we don't download the image if no one is actually interested in the
	 * result
	 */
	@Override
	public boolean isWebClientUseful(WebClient<?, ?> webClient) {
		// Observers are gathered into a local list before each is asked. Loading is useful while
		// at least one wants it; with no observers it is not.
		final List<RemoteImageCacheObserver> observers = new ArrayList<RemoteImageCacheObserver>();
		fillWithObservers(observers);
		
		for (RemoteImageCacheObserver observer : observers) {
			if (observer.isCacheSlotUseful(this)) {
				return true;
			}
		}
		
		
		return false;
	}
}
