package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.agencies.AgencyModel;

/**
 * Listener object - an object that is notified of GetAgencyWebClient outcomes
 */
public interface GetAgencyWebClientListener extends WebClientListener {

	/**
	 * Method called when the agency has been retrieved.
	 * @param agency The retrieved agency
	 * @param webClient The web client ending the execution
	 */
	public void onRetrievedAgency(AgencyModel agency, GetAgencyWebClient webClient);
}
