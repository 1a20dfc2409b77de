/*
 * A slot in an items holder that carries one announce and fetches that announce's full details
 * through its own GetAnnounceWebClient. Setting an announce, directly or from a saved bundle,
 * rebuilds a details search from the announce's identifier and universe. launchDetailsRetrieval
 * sends that search and marks the slot Loading. The web client's callbacks then set Complete,
 * Vanished or InError and notify the holder. An announce must be set before a launch, a restore or
 * an error callback, because each of these reads it; dismissing the slot cancels the client.
 */
package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClient;
import com.valrolio.core.webclients.GetAnnounceWebClientListener;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;

import java.util.EnumSet;

public class AnnouncesHolderSlot extends AbstractItemsHolderSlot implements GetAnnounceWebClientListener {

	// -------------------------------------------------------------------------------------------------
	// Declarations
	// -------------------------------------------------------------------------------------------------

	// Constants
	private static final String _SAVEBUNDLE_ANNOUNCE = "announce";
	
	// Attributes
	private final SearchModel _detailsSearch = new SearchModel();
	/**
	 * Null until setAnnounce, onRetrievedAnnounce or loadFrom sets it; saved to and restored from
	 * the bundle under _SAVEBUNDLE_ANNOUNCE.
	 */
	private AnnounceModel _announce;
	/**
	 * Passed unchanged to every launch of the web client.
	 */
	final private EnumSet<GetAnnounceWebClientOption> _getAnnounceOptions;
	final private PlatformModel _platform;
	
	// Services
	final private GetAnnounceWebClient _webClient;
	
	
	// -------------------------------------------------------------------------------------------------
	// AnnouncesHolderSlot lifecycle
	// -------------------------------------------------------------------------------------------------
	public AnnouncesHolderSlot(int index, AbstractItemsHolderSlot.Listener listener, EnumSet<GetAnnounceWebClientOption> getAnnounceOptions, PlatformModel platform, Context context) {
		super(index, listener);
		
		_getAnnounceOptions = getAnnounceOptions;
		_platform = platform;
		// The slot registers itself as the client's listener, so retrieval results come back
		// through the callbacks below.
		_webClient = new GetAnnounceWebClient(this, context);
	}
	
	
	public void setAnnounce(AnnounceModel announce, Status status, boolean notify) {
		_setAnnounceWithStatus(announce, status, notify);
	}
	
	public AnnounceModel getAnnounce() {
		return _announce;
	}

	
	public void launchDetailsRetrieval(PlatformModel platform, boolean notify) {
		try {
			// Sends the search built by _updateDetailsSearch with the platform given at
			// construction. Loading is set only after launch returns; if launch throws, the status
			// is left as it was and the error is only logged.
			_webClient.launch(_detailsSearch, _getAnnounceOptions, _platform);
			setStatus(Status.Loading);
		}
		catch (Exception exception) {
			CLog.e("AnnouncesHolderSlot: Cannot launch details retrieval.", exception);
		}
		
		// The change is notified whether or not the launch succeeded.
		if (notify)
			this.notifyChange();
	}
	
	@Override
	public void onDismissed() {
		super.onDismissed();
		// Stops the pending retrieval once the holder dismisses this slot.
		_webClient.cancel();
	}

	
	// -------------------------------------------------------------------------------------------------
	// Saved instance state
	// -------------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.talrirex.mobile.holders.AbstractItemsHolderSlot#loadFrom(android.os.Bundle)
	 */
	@Override
	public void loadFrom(Bundle state) {
		super.loadFrom(state);
		
		// The bundle must hold an announce under this key, because the next call reads its
		// identifier and universe.
		_announce = state.getParcelable(_SAVEBUNDLE_ANNOUNCE);	
		_updateDetailsSearch();
	}

	/* (non-Javadoc)
	 * @see com.talrirex.mobile.holders.AbstractItemsHolderSlot#saveTo(android.os.Bundle)
	 */
	@Override
	public void saveTo(Bundle state) {
		super.saveTo(state);
		// Written under the same key that loadFrom reads back.
		state.putParcelable(_SAVEBUNDLE_ANNOUNCE, _announce);
	}
	
	
	// -------------------------------------------------------------------------------------------------
	// Callbacks
	// -------------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.valrolio.core.webclients.GetAnnounceWebClientListener#onNoAnnounce(com.valrolio.core.webclients.GetAnnounceWebClient)
	 */
	@Override
	public void onNoAnnounce(GetAnnounceWebClient sender) {
		// The service found no announce for the identifier, so the slot is marked Vanished rather
		// than InError.
		setStatus(Status.Vanished);
		notifyChange();
	}

	/* (non-Javadoc)
	 * @see com.valrolio.core.webclients.GetAnnounceWebClientListener#onRetrievedAnnounce(com.valrolio.core.model.announces.AnnounceModel, com.valrolio.core.webclients.GetAnnounceWebClient)
	 */
	@Override
	public void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClient webclient) {
		// The fully retrieved announce replaces the summary one, which also rebuilds the details
		// search for it.
		_setAnnounceWithStatus(announce, Status.Complete, true);		
	}

	/* (non-Javadoc)
	 * @see com.talrirex.mobile.web.WebClientListener#onWebClientException(java.lang.Exception, com.talrirex.mobile.web.WebClient)
	 */
	@Override
	public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
		// The log names the announce whose details could not be fetched, so _announce must be set
		// here.
		CLog.e("AnnouncesHolderSlot: Could not retrieve details for announce " + _announce.getIdentifier(), exception);
		setStatus(Status.InError);
		notifyChange();
	}

	
	// -------------------------------------------------------------------------------------------------
	// Tools
	// -------------------------------------------------------------------------------------------------
	private void _setAnnounceWithStatus(AnnounceModel announce, Status status, boolean notify) {
		// The announce is stored first, then the search is rebuilt from it, then the status is
		// set, so listeners notified below see all three consistently.
		_announce = announce;
		_updateDetailsSearch();
		setStatus(status);
		
		if (notify)
			this.notifyChange();
	}
	
	
	private void _updateDetailsSearch() {
		// The search targets only the current announce, by identifier criterion and universe.
		_detailsSearch.setCriteria(SearchModel.AnnounceIdentifierKey, new AnnounceIdCriteriaModel(_announce.getIdentifier()));
		_detailsSearch.setUniverse(_announce.getUniverse());
	}
}
