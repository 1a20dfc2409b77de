/*
 * Keeps a paged list of agency slots filled by searches run through GetAgenciesWebClient, and
 * saves that state to and restores it from a Bundle. A search either starts at index 0 and
 * replaces the list, or starts at the current size to append the next batch. The web client
 * replies through onRetrievedAgencies or onWebClientException, which update the slots and the
 * total and notify the observer. _retrievingMoreAgencies records which kind of request went out
 * last, so retrySearch can repeat it.
 */
package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgenciesWebClient;
import com.valrolio.core.webclients.GetAgenciesWebClientListener;

import java.util.List;

public class AgenciesHolder extends AbstractItemsHolder<AgenciesHolderSlot> 
							implements GetAgenciesWebClientListener {

// Save bundle keys
	private static final String _SAVEBUNDLE_AGENCIES_TOTAL 	= "agenciesTotal";
	private static final String _SAVEBUNDLE_SEARCH			= "search";	
	
// Constructors
	public AgenciesHolder(AbstractItemsHolderObserver observer, int numberOfAgenciesInBatch, PlatformModel platform, Context context) {

		super(observer);
		_platform = platform;
		_webClient = new GetAgenciesWebClient(this, context);
		_numberOfAgenciesInBatch = numberOfAgenciesInBatch;
		_context = context;
	}
	
// Operations
	public void setSearchAndOrderDirection(SearchModel search, boolean notifyModelChanged) {

		_search = search; 
		// launchSearch is told not to notify, so that at most one loading notification is sent,
		// and only when the caller asks for it.
		launchSearch(true, false);
		
		if (notifyModelChanged) {
			notifyLoadingItems();
		}
	}
	
	@Override
	public Bundle saveToBundle(Bundle bundle) {
		
		super.saveToBundle(bundle);
		
		// Put the search into the bundle
		bundle.putParcelable(_SAVEBUNDLE_SEARCH, _search);
		// Put the agencies total in the bundle
		bundle.putInt(_SAVEBUNDLE_AGENCIES_TOTAL, _agenciesTotal);
		
		return bundle;
	}
	
	@Override
	public void loadFromBundle(Bundle bundle, boolean notify) {
		
		// Find the search
		_search = bundle.getParcelable(_SAVEBUNDLE_SEARCH);
		// Get the agencies total
		_agenciesTotal = bundle.getInt(_SAVEBUNDLE_AGENCIES_TOTAL);    
		
		// The holder's own fields are restored before the superclass load, so they are already in
		// place if that load notifies observers.
		super.loadFromBundle(bundle, notify);
		
	}
	
	public AgencyModel getAgency(int agencyIndex) {
		return getSlot(agencyIndex).getAgency();
	}
	
	public int getTotal() {
		return _agenciesTotal;
	}
	
	public SearchModel getSearch() {
		return _search;
	}
	
	public void setAgencies(List<AgencyModel> agencies, AbstractItemsHolderSlot.Status status) {
		// With the search cleared, a later launchSearch sends a null search.
		_search = null; 
		
		// A start index of 0 makes _setAgencies clear the existing slots, so the given list
		// replaces them.
		_setAgencies(agencies, 0, agencies.size(), status);
	}
	
	/*
	 * Launch the search :
	 * 
	 * @param restartToBeginning = Restart with empty list
	 */
	public void launchSearch(boolean restartToBeginning, boolean notifyModelChanged) {
	
		try {
			// Recorded before the launch, so retrySearch can tell whether the last request
			// restarted the list or continued it.
			_retrievingMoreAgencies = !restartToBeginning;
			// Continuing asks for agencies after those already held: with 20 slots, the next batch
			// starts at index 20.
			int startIndex = (restartToBeginning ? 0 : size());
			
			// A launch that throws is only logged below, and no loading-error notification is
			// sent.
			_webClient.launch(_search, startIndex, _numberOfAgenciesInBatch, true, _platform);
			
			if (notifyModelChanged) {
				notifyLoadingItems();
			}
			
		} catch (Exception exception) {
			CLog.e("AgenciesHolder: Could not search agencies", exception);
		}
	}
	
	public void launchSearchForMoreAgencies(boolean notifyModelChanged) {
		
		launchSearch(false, notifyModelChanged);
	}
	
	public void retrySearch(boolean notifyModelChanged) {
		
		// A failed request for more agencies is retried from the current size, and any other
		// request restarts at 0.
		launchSearch(!_retrievingMoreAgencies, notifyModelChanged);
	}
	
	public void launchDetailsRetrieval(int agencyIndex) {
		
		// The slot sends its own change notification once it starts loading.
		getSlot(agencyIndex).launchDetailsRetrieval(_platform, true);
	}	
	
// GetAgenciesWebClientListener interface
	@Override
	public void onRetrievedAgencies(List<AgencyModel> agencies, int startIndex, int totalCount, GetAgenciesWebClient webClient) {
		
		// Agencies from the list search are stored with Complete status.
		_setAgencies(agencies, startIndex, totalCount, AbstractItemsHolderSlot.Status.Complete);
	}
	
// WebClientListener interface
	@Override
	public void onWebClientException(Exception exception,WebClient<?, ?> webClient) {
		CLog.e("AgenciesHolder: Exception while retrieving agencies", exception);
		
		// The error is recorded before observers are told, so they can read it when notified.
		setLoadingError();
		notifyLoadingError();
	}
	
// AbstractItemsHolder life cycle
	@Override
	protected AgenciesHolderSlot loadSlotFrom(int slotIndex, Bundle bundle) {

		// A restored slot gets the same platform and context as slots built from fresh results.
		AgenciesHolderSlot slot = new AgenciesHolderSlot(slotIndex, this, _platform, _context);
		slot.loadFrom(bundle);

		return slot;
	}
	
// Internals
	private void _setAgencies(List<AgencyModel> agencies, int startIndex, int totalCount, AbstractItemsHolderSlot.Status status) {
		
		// A non-zero start index appends to the current slots, and a start index of 0 replaces
		// them.
		boolean isAddingInStack = (startIndex!=0);
		if (!isAddingInStack) {
			clearSlots();
		}
		
		int index = size();
		// The total is never below what the slots will hold. With 20 slots, 10 appended and a
		// reported total of 25, it becomes max(25, 30) = 30.
		_agenciesTotal = Math.max(totalCount, (isAddingInStack ? agencies.size() : 0) + index);
		for(AgencyModel agency : agencies) {
			// Each new slot takes the current size as its index, so indices run on from the
			// existing slots.
			AgenciesHolderSlot holderSlot = new AgenciesHolderSlot(size(), this, _platform, _context);
			holderSlot.setAgency(agency, status, false);
			addSlot(holderSlot);
		}
		
		// Observers get the request's start index and the reported total, not the adjusted
		// _agenciesTotal.
		notifyLoadedItems(startIndex, totalCount);
		
		CLog.i("AgenciesHolder: Set " + agencies.size() + " agencies from " + startIndex + " (" + size() + "/" + _agenciesTotal+")");
	}

// Attributes
	private final GetAgenciesWebClient _webClient;
	/**
	 * Number of agencies asked for in each request.
	 */
	private int _numberOfAgenciesInBatch;
	/**
	 * Reported or adjusted total, saved across Bundle round trips.
	 */
	private int _agenciesTotal;
	private boolean _retrievingMoreAgencies;
	private SearchModel _search;
	private final PlatformModel _platform;
	private final Context _context;
}
