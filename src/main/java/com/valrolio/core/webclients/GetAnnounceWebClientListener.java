package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

/**
 * Listener object - an object that is notified of GetAnnounceWebClient outcomes
 */
public interface GetAnnounceWebClientListener extends WebClientListener {

	/**
	 * Method called when the announce has been retrieved with its details.
	 * @param announce The retrieved announce
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClient webClient);

	/**
	 * Method called when the server no longer holds the announce.
	 * @param webClient The web client ending the execution
	 */
	public void onNoAnnounce(GetAnnounceWebClient webClient);
}
