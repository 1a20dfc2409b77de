package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.web.WebClientListener;

/**
 * Listener object - an object that is notified of RemoteImageWebClient outcomes
 */
public interface RemoteImageWebClientListener extends WebClientListener {
	
	/**
	 * Method called when the image has been properly retrieved.
	 * The method passes on the object to avoid having to rely on individualized calls to retrieve information,
	 * which leaves us more flexibility for storing/cancelling calls without conflicts
	 * @param image The retrieved image
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedImage(Bitmap image, RemoteImageWebClient webClient);
}
