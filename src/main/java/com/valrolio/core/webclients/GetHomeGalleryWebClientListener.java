package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

/**
 * Listener object - an object that is notified of GetHomeGalleryWebClient outcomes
 */
public interface GetHomeGalleryWebClientListener extends WebClientListener {

	/**
	 * Method called when the announces of the home gallery have been retrieved.
	 * @param announces The retrieved announces
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedHomeGallery(List<AnnounceModel> announces, GetHomeGalleryWebClient webClient);
}
