package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

/**
 * Listener object - an object that is notified of GetAnnouncesWebClient outcomes
 */
public interface GetAnnouncesWebClientListener extends WebClientListener {

	/**
	 * Method called when a page of announces has been retrieved.
	 * @param announces The announces of the page
	 * @param startIndex Index of the first announce of the page
	 * @param totalCount Total number of announces matching the search
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedAnnounces(List<AnnounceModel> announces, int startIndex, int totalCount, GetAnnouncesWebClient webClient);
}
