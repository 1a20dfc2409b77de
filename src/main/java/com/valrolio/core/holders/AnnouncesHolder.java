/*
 * Keeps a paged list of announce slots filled by searches run through GetAnnouncesWebClient with a
 * sort order, and saves that state to and restores it from a Bundle. launchSearch sends the
 * search, start index, batch size and order. Replies reach onRetrievedAnnounces, which replaces or
 * appends slots marked Partial, and each slot can later fetch its details using
 * _getAnnounceOptions. The order is saved as an identifier plus an ascending flag and rebuilt on
 * load from the restored search's universe, so it comes back only if a search does.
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
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.core.webclients.GetAnnouncesWebClient;
import com.valrolio.core.webclients.GetAnnouncesWebClientListener;

import java.util.EnumSet;
import java.util.List;

public class AnnouncesHolder extends AbstractItemsHolder<AnnouncesHolderSlot> 
							implements GetAnnouncesWebClientListener {

// Save bundle keys
	private static final String _SAVEBUNDLE_ANNOUNCES_TOTAL 	= "announcesTotal";
	private static final String _SAVEBUNDLE_SEARCH			= "search";	
	private static final String _SAVEBUNDLE_ORDER			= "order";
	private static final String _SAVEBUNDLE_ORDER_IS_ASCENDING	= "orderIsAscending";
	
// Constructors
	public AnnouncesHolder(AbstractItemsHolderObserver observer, EnumSet<GetAnnounceWebClientOption> getAnnounceOptions, int numberOfAnnouncesInBatch, PlatformModel platform, Context context) {

		super(observer);
		_context = context;
		_platform = platform;
		_webClient = new GetAnnouncesWebClient(this, context);
		_getAnnounceOptions = getAnnounceOptions;
		_numberOfAnnouncesInBatch = numberOfAnnouncesInBatch;
	}
	
// Operations
	public void setSearchAndOrderDirection(SearchModel search, SearchOrderDirectionModel orderDirection, boolean notifyModelChanged) {

		_search = search; 
		// The order is handed to launchSearch, which stores it for later paging and retries.
		launchSearch(true, orderDirection, false);
		
		if (notifyModelChanged) {
			notifyLoadingItems();
		}
	}
	
	@Override
	public Bundle saveToBundle(Bundle bundle) {
		
		super.saveToBundle(bundle);
		
		// Put the search into the bundle
		bundle.putParcelable(_SAVEBUNDLE_SEARCH, _search);
		// The order keys are written only when an order is set.
		if (_orderDirection!=null) {
			bundle.putString(_SAVEBUNDLE_ORDER, _orderDirection.getOrderIdentifier());
			bundle.putBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING, _orderDirection.isOrderAscending());
		}
		// Put the announces total in the bundle
		bundle.putInt(_SAVEBUNDLE_ANNOUNCES_TOTAL, _announcesTotal);
		
		return bundle;
	}
	
	@Override
	public void loadFromBundle(Bundle bundle, boolean notify) {
		
		// Find the search
		_search = bundle.getParcelable(_SAVEBUNDLE_SEARCH);
		if (_search!=null) {
			// Order choices come from the restored search's universe, so the saved identifier and
			// flag are matched against that list.
			_orderDirection = _search.getUniverse().getAnnounceOrders(_context).findOrderDirection(bundle.getString(_SAVEBUNDLE_ORDER), bundle.getBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING));
		} else {
			// Without a search there is no universe to resolve an order from.
			_orderDirection = null;
		}
		// Get the announces total
		_announcesTotal = bundle.getInt(_SAVEBUNDLE_ANNOUNCES_TOTAL);    
		
		// The holder's own fields are restored first, so they are in place if the superclass load
		// notifies observers.
		super.loadFromBundle(bundle, notify);
		
	}
	
	public AnnounceModel getAnnounce(int announceIndex) {
		return getSlot(announceIndex).getAnnounce();
	}
	
	public int getAnnounceIndex(AnnounceModel announce) {
		final int size = size();
		for(int i=0;i<size;++i) {
			// Matches by object identity, so an equal but distinct announce is not found. The
			// result is -1 when nothing matches.
			if (getSlot(i).getAnnounce()==announce) {
				return i;
			}
		}
		
		return -1;
	}
	
	public int getTotal() {
		return _announcesTotal;
	}
	
	public SearchModel getSearch() {
		return _search;
	}
	
	public SearchOrderDirectionModel getOrderDirection() {
		return _orderDirection;
	}
	
	public void setAnnounces(List<AnnounceModel> announces) {
		_search = null;
		// Clearing the search and the order marks the list as set directly, so later paging sends
		// a null search and order.
		_orderDirection = null;
		 
		// Reuses the reply path with start 0, so the existing slots are replaced and the total
		// equals the list size. The null web client is not read there.
		onRetrievedAnnounces(announces, 0, announces.size(), null);
	}
	
	/*
	 * Launch the search :
	 * 
	 * @param restartToBeginning = Restart with empty list
	 */
	public void launchSearch(boolean restartToBeginning, SearchOrderDirectionModel orderDirectionModel, boolean notifyModelChanged) {
	
		try {
			// Recorded first, so retrySearch knows whether to restart at 0 or continue from the
			// current size.
			_retrievingMoreAnnounces = !restartToBeginning;
			int startIndex = (restartToBeginning ? 0 : size());
			// The order is stored before launching, so it stays set even if the launch throws. A
			// launch that throws is only logged.
			_orderDirection = orderDirectionModel;
			_webClient.launch(_search, startIndex, _numberOfAnnouncesInBatch, _orderDirection, _platform);

			if (notifyModelChanged) {
				notifyLoadingItems();
			}
			
		} catch (Exception exception) {
			CLog.e("AnnouncesHolder: Could not search announces", exception);
		}
	}
	
	public void launchSearchForMoreAnnounces(boolean notifyModelChanged) {
		
		// Paging keeps the current order, so the appended batch continues the same sort.
		launchSearch(false, _orderDirection, notifyModelChanged);
	}
	
	public void retrySearch(boolean notifyModelChanged) {
		
		// Retries the last kind of request with the stored order.
		launchSearch(!_retrievingMoreAnnounces, getOrderDirection(), notifyModelChanged);
	}
	
	public void launchDetailsRetrieval(int announceIndex) {
		
		// The slot sends its own change notification for the details request.
		getSlot(announceIndex).launchDetailsRetrieval(_platform, true);
	}	
	
// GetAnnouncesWebClientListener interface
	@Override
	public void onRetrievedAnnounces(List<AnnounceModel> announces, int startIndex, int totalCount, GetAnnouncesWebClient webClient) {
		
		// A non-zero start index appends to the current slots, and a start index of 0 replaces
		// them.
		boolean isAddingInStack = (startIndex!=0);
		if (!isAddingInStack) {
			clearSlots();
		}
		
		int index = size();
		// The total is never below what the slots will hold. With 40 slots, 20 appended and a
		// reported total of 50, it becomes max(50, 60) = 60.
		_announcesTotal = Math.max(totalCount,(isAddingInStack ? announces.size() : 0) + index);
		for(AnnounceModel announce : announces) {
			AnnouncesHolderSlot holderSlot = new AnnouncesHolderSlot(size(), this, _getAnnounceOptions, _platform, _context);
			// List results are stored as Partial, and details for a slot come later through
			// launchDetailsRetrieval.
			holderSlot.setAnnounce(announce, AbstractItemsHolderSlot.Status.Partial, false);
			addSlot(holderSlot);
		}
		
		// Observers get the request's start index and the reported total, not the adjusted
		// _announcesTotal.
		notifyLoadedItems(startIndex, totalCount);
		
		CLog.i("AnnouncesHolder: Retrieved " + announces.size() + " announces from " + startIndex + " (" + size() + "/" + _announcesTotal+")");
	}
	
// WebClientListener interface
	@Override
	public void onWebClientException(Exception exception,WebClient<?, ?> webClient) {
		CLog.e("AnnouncesHolder: Exception while retrieving announces", exception);
		
		// The error is recorded before observers are told, so they can read it when notified.
		setLoadingError();
		notifyLoadingError();
	}
	
// AbstractItemsHolder life cycle
	@Override
	protected AnnouncesHolderSlot loadSlotFrom(int slotIndex, Bundle bundle) {

		// A restored slot gets the same options, platform and context as slots built from fresh
		// results.
		AnnouncesHolderSlot slot = new AnnouncesHolderSlot(slotIndex, this, _getAnnounceOptions, _platform, _context);
		slot.loadFrom(bundle);

		return slot;
	}
	
// Attributes
	private final GetAnnouncesWebClient _webClient;
	private int _numberOfAnnouncesInBatch;
	private int _announcesTotal;
	private boolean _retrievingMoreAnnounces;
	private SearchModel _search;
	private final PlatformModel _platform;
	/**
	 * Options given to every slot, including slots restored from a Bundle.
	 */
	private final EnumSet<GetAnnounceWebClientOption> _getAnnounceOptions;
	private final Context _context;
	private SearchOrderDirectionModel _orderDirection;
}
