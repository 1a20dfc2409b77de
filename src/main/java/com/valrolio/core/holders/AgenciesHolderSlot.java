/*
 * Holds one agency in a holder list with its load status, and can fetch that agency's full details
 * through GetAgencyWebClient. Setting the agency, whether from the list, from a Bundle or from a
 * details reply, rebuilds _detailsSearch with the agency's identifier. That keeps a later details
 * request aimed at the current agency. Beyond what the superclass keeps, the slot saves and
 * restores only the agency.
 */
package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.AgencyCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgencyWebClient;
import com.valrolio.core.webclients.GetAgencyWebClientListener;

public class AgenciesHolderSlot extends AbstractItemsHolderSlot  
								implements GetAgencyWebClientListener {

// Save bundle keys
	private static final String _SAVEBUNDLE_AGENCY			= "agency";
	
// Constructors
	public AgenciesHolderSlot(int index, Listener listener, PlatformModel platform, Context context) {

		super(index, listener);
		
		_platform = platform;
		_webClient = new GetAgencyWebClient(this, context);
	}
	
// Operations
	public void setAgency(AgencyModel agency, Status status, boolean notifyModelChanged) {
		_setAgencyWithStatus(agency, status, notifyModelChanged);
	}
	
	public AgencyModel getAgency() {
		return _agency;
	}
	
	public void launchDetailsRetrieval(PlatformModel platform, boolean notifyModelChanged) {
		
		try {
			// The details search was built when the agency was set, so setAgency or loadFrom must
			// have run first.
			_webClient.launch(_detailsSearch, _platform);
			// The status becomes Loading only if the launch did not throw. The change notification
			// below is sent in either case.
			setStatus(Status.Loading);
		} catch (Exception exception) {
			CLog.e("AnnouncesHolderSlot: Cannot launch details retrieval.", exception);
		}
		
		if (notifyModelChanged) {
			notifyChange();
		}
	}
	
// AbstractItemsHolderSlot life cycle
	@Override
	public void loadFrom(Bundle bundle) {
		
		super.loadFrom(bundle);
		
		_agency = bundle.getParcelable(_SAVEBUNDLE_AGENCY);
		
		// The restored agency must be non-null, because the identifier is read from it.
		_updateDetailsSearch();
	}

	@Override
	public void saveTo(Bundle bundle) {
		
		super.saveTo(bundle);
		
		bundle.putParcelable(_SAVEBUNDLE_AGENCY, _agency);
	}
	
// WebClientListener interface
	@Override
	public void onRetrievedAgency(AgencyModel agency, GetAgencyWebClient webClient) {
		
		// The details reply replaces the agency, marks the slot Complete and always notifies.
		_setAgencyWithStatus(agency, Status.Complete, true);
	}
	
	@Override
	public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
		CLog.e("AnnouncesHolderSlot: Could not retrieve details for agency " + _agency.getIdentifier(), exception);
		
		// The status moves to InError before listeners are told, so they see it when notified.
		setStatus(Status.InError);
		notifyChange();
	}
	
// Internals
	private void _setAgencyWithStatus(AgencyModel agency, Status status, boolean notifyModelChanged) {

		_agency = agency;
		_updateDetailsSearch();
		
		setStatus(status);
		
		if (notifyModelChanged) {
			notifyChange();
		}
	}
	
	private void _updateDetailsSearch() {
		
		// The criterion is overwritten under the same key each time, so the search always names
		// only the latest agency. A null agency throws here.
		_detailsSearch.setCriteria(SearchModel.AgencyIdentifierKey, new AgencyCriteriaModel(_agency.getIdentifier()));
	}
	
// Attributes
	private final PlatformModel _platform;	
	private final GetAgencyWebClient _webClient;
	private AgencyModel _agency;
	/**
	 * One search per slot, reused for every details request.
	 */
	private final SearchModel _detailsSearch = new SearchModel();
}
