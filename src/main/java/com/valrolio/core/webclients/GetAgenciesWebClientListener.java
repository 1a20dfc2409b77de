package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.agencies.AgencyModel;

import java.util.List;

/**
 * Listener object - an object that is notified of GetAgenciesWebClient outcomes
 */
public interface GetAgenciesWebClientListener extends WebClientListener {

	/**
	 * Method called when a page of agencies has been retrieved.
	 * @param agencies The agencies of the page
	 * @param startIndex Index of the first agency of the page
	 * @param totalCount Total number of agencies matching the search
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedAgencies(List<AgencyModel> agencies, int startIndex, int totalCount, GetAgenciesWebClient webClient);
}
