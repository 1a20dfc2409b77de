package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;

/**
 * Listener object - an object that is notified of GetAnnouncesCountWebClient outcomes
 */
public interface GetAnnouncesCountWebClientListener extends WebClientListener {

	/**
	 * Method called when the number of announces matching the search has been retrieved.
	 * @param count The number of announces
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedAnnouncesCount(int count, GetAnnouncesCountWebClient webClient);
}
