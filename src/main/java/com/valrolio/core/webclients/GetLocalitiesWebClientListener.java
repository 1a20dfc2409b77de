package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.LocalityModel;

import java.util.List;

/**
 * Listener object - an object that is notified of GetLocalitiesWebClient outcomes
 */
public interface GetLocalitiesWebClientListener extends WebClientListener {

	/**
	 * Method called when the localities matching the search have been retrieved.
	 * @param localities The retrieved localities
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedLocalities(List<LocalityModel> localities, GetLocalitiesWebClient webClient);
}
