/*
 * Feeds the search results list from an announces holder that it creates and observes. The rows
 * are the loaded announces plus one trailing row that loads more, shown while the holder's total
 * exceeds what is loaded. Holder callbacks drive the activity's overlay and scrolling, and each
 * successful load also updates the search's read date in the preferences. Clicks either open an
 * announce or fetch the next batch.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.lists.AnnounceListItemViewHelper;

import java.util.EnumSet;

public class AnnounceSearchResultsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AbstractItemsHolderObserver {

	private static final int _VIEWTYPE_ANNOUNCE = 0;
	private static final int _VIEWTYPE_MOREANNOUNCES = 1;

	/**
	 * Sentinel returned by getItem for the trailing load-more row, which has no announce.
	 */
	private static final Object _nextItem = new Object();

	private final AnnounceSearchResultsActivity _activity;
	private final AnnouncesHolder _announcesHolder;

	public AnnounceSearchResultsAdapter(final AnnounceSearchResultsActivity pActivity) {
		// The adapter registers itself as the holder's observer, so the holder's loading events
		// come back to the callbacks at the end of this class.
		_announcesHolder = new AnnouncesHolder(this, EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
				20, WhiteLabelApplication.getInstance(pActivity).getPlatform(), pActivity);
		_activity = pActivity;
	}

	public void retry() {
		_announcesHolder.launchSearchForMoreAnnounces(true);
	}

	public void changeSort(SearchOrderDirectionModel pOrderDirection) {
		_announcesHolder.launchSearch(true, pOrderDirection, true);
	}

	public AnnouncesHolder getAnnouncesHolder() {
		return _announcesHolder;
	}

	@Override
	public int getCount() {
		// One extra row is added while fewer announces are loaded than the total: 20 of 57 gives
		// 21 rows, and 57 of 57 gives 57.
		int nb = _announcesHolder.size();
		boolean hasMore = nb < _announcesHolder.getTotal();
		return nb + (hasMore ? 1 : 0);
	}

	@Override
	public void onItemClick(AdapterView<?> pParentView, View pView, int pPosition, long pId) {
		// Rows below the loaded count open the announce; the trailing row loads more and lets the
		// activity track it and update the map.
		if (pPosition < _announcesHolder.size()) {
			_activity.onAnnounceItemClick(pPosition);
		} else {
			_announcesHolder.launchSearchForMoreAnnounces(true);
			_activity.onMoreAnnounces();
		}
	}

	@Override
	public Object getItem(int pPosition) {
		return pPosition < _announcesHolder.size() ? _announcesHolder.getAnnounce(pPosition) : _nextItem;
	}

	@Override
	public int getItemViewType(int pPosition) {
		return pPosition < _announcesHolder.size() ? _VIEWTYPE_ANNOUNCE : _VIEWTYPE_MOREANNOUNCES;
	}

	public int getAnnouncePosition(int pPosition) {
		return pPosition;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so a recycled view is only handed
		// back to a row with the same layout.
		return 2;
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View view = pConvertView;
		if (pPosition < _announcesHolder.size()) {
			final AnnounceModel announce = _announcesHolder.getAnnounce(pPosition);
			// A recycled view is reused as it is, because the view type keeps the announce and
			// load-more layouts apart; it is then refilled from the announce.
			if (view == null) {
				view = LayoutInflater.from(_activity).inflate(R.layout.announcesearchresults_announce_item, null);
			}
			AnnounceListItemViewHelper.getHelperForView(view).update(announce);
		} else {
			if (view == null)
				view = LayoutInflater.from(_activity).inflate(R.layout.announcesearchresults_more_item, null);
		}
		return view;
	}

	@Override
	public void onItemsLoadingError(AbstractItemsHolder<?> holder) {
		// A loading failure shows the retry pane without the edit-search button.
		_activity.showModalRetryView(_activity.getString(R.string.announcesearchresults_modal_retry_error), false);
	}

	@Override
	public void onItemsLoading(AbstractItemsHolder<?> holder) {
		_activity.showModalLoadingView();
	}

	@Override
	public void onItemsLoad(int pFirstNewVisiblePositionHint, int pNbRequested, AbstractItemsHolder<?> pHolder) {
		// The list is refreshed before onNewAnnounces reads its count to choose between scrolling
		// and the empty message.
		notifyDataSetChanged();
		_activity.hideModalView();
		_activity.onNewAnnounces(pFirstNewVisiblePositionHint);
		SearchesPreferences.instance(_activity).updateReadDate(_announcesHolder.getSearch());
	}

	@Override
	public void onItemUpdate(int pIndex, AbstractItemsHolder<?> pHolder) {
	}
}
