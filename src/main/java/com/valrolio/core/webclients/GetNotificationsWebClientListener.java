package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.searches.SearchModel;

import java.util.List;

/**
 * Listener object - an object that is notified of GetNotificationsWebClient outcomes
 */
public interface GetNotificationsWebClientListener extends WebClientListener {

	/**
	 * Method called when the new announces counts of the searches have been retrieved.
	 * @param updatedSearches The searches, with their updated counts
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedNotifications(List<SearchModel> updatedSearches, GetNotificationsWebClient webClient);
}
