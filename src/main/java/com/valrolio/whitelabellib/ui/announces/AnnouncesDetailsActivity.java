/*
 * Shows one announce at a time out of an announces holder handed over by the launching intent,
 * with previous and next buttons, and hands the last viewed index back as the activity result. The
 * holder is rebuilt from a bundle, taken from saved state after recreation or else from the intent
 * extras, and its load and update events come back through the onItems callbacks. Every change of
 * position goes through _updatePosition, which starts detail retrieval when needed, refreshes the
 * details part, the position label and the buttons, and marks the announce as read. The details
 * part calls back for call, email, share, lots, pictures, agency and favorite actions, and most of
 * these track an event and start another activity.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot.Status;
import com.talrirex.mobile.misc.C;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.announces.lots.AnnounceLotsActivity;

import java.util.EnumSet;

public class AnnouncesDetailsActivity extends AppActivity implements
		View.OnClickListener, AnnounceDetailsPartHelper.Listener,
		AbstractItemsHolderObserver {

	//
	// _IData
	//

	private static final String _EXTRA_ANNOUNCES_HOLDER = "announcesHolder";
	private static final String _EXTRA_ANNOUNCE_INDEX = "announceIndex";

	/**
	 * The saved-state keys hold the same strings as the extra keys, but they are written to the
	 * instance state bundle rather than to the intent.
	 */
	private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";
	private static final String _SIS_ANNOUNCE_INDEX = "announceIndex";

	/**
	 * The result extra is written in finish and read back by getLastAnnounceIndex.
	 */
	private static final String _RESULTS_LAST_ANNOUNCE_INDEX = "lastAnnounceIndex";

	private AnnouncesHolder _announcesHolder;
	private int _announceIndex;

	private TextView _positionTV;
	private View _previousV;
	private View _nextV;
	private View _detailsV;

	//
	// Intents creation
	//

	public static Intent createIntent(int announceIndex,
			AnnouncesHolder announcesHolder, Context context) {
		// The whole holder is written into a nested bundle extra, which onCreate passes to
		// loadFromBundle.
		return new Intent(context, AnnouncesDetailsActivity.class).putExtra(
				_EXTRA_ANNOUNCE_INDEX, announceIndex).putExtra(
				_EXTRA_ANNOUNCES_HOLDER,
				announcesHolder.saveToBundle(new Bundle()));
	}

	/**
	 * Returns -1 when the intent is null, when the extra is missing, or when the stored value is
	 * negative; for example, a stored -5 gives -1.
	 */
	public static int getLastAnnounceIndex(Intent intent) {
		int res = -1;
		if (intent != null) {
			res = intent.getIntExtra(_RESULTS_LAST_ANNOUNCE_INDEX, -1);
			res = res >= 0 ? res : -1;
		}
		return res;
	}

	//
	// Activity
	//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewWithHeader(R.layout.announcesdetails_page);

		_positionTV = (TextView) findViewById(R.id.announcesdetails_position);
		_previousV = findViewById(R.id.announcesdetails_previous);
		_nextV = findViewById(R.id.announcesdetails_next);
		_detailsV = findViewById(R.id.announcesdetails_details);

		_previousV.setOnClickListener(this);
		_nextV.setOnClickListener(this);
		AnnounceDetailsPartHelper.getHelperForView(_detailsV).setListener(this);

		_announcesHolder = new AnnouncesHolder(this,
				EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
				0, WhiteLabelApplication.getInstance(this).getPlatform(),
				this);
		// Saved state wins over the intent, so a recreated screen keeps the index the user
		// navigated to rather than the one it was opened with.
		if (savedInstanceState != null) {
			_announcesHolder.loadFromBundle(
					savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER), false);
			_announceIndex = savedInstanceState.getInt(_SIS_ANNOUNCE_INDEX, 0);
		} else {
			_announcesHolder.loadFromBundle(
					getIntent().getBundleExtra(_EXTRA_ANNOUNCES_HOLDER), false);
			_announceIndex = getIntent().getIntExtra(_EXTRA_ANNOUNCE_INDEX, 0);
		}

		// Clamps the index into the holder's range: index 7 with size 5 gives 4. With an empty
		// holder, min gives -1 and max lifts that to 0, so index 0 is used anyway.
		_announceIndex = Math.max(0,
				Math.min(_announceIndex, _announcesHolder.size() - 1));

		_updatePosition(true);
	}

	/**
	 * Entries with Partial status always launch retrieval, but InError entries do so only when
	 * willLoadIfError is true. Navigation and onItemsLoad pass true, while onItemUpdate and the
	 * favorite toggle pass false, so an update that reports an error does not launch retrieval
	 * again by itself.
	 */
	private void _updatePosition(boolean willLoadIfError) {
		AnnounceModel announce = _announcesHolder.getAnnounce(_announceIndex);
		Status status = _announcesHolder.getStatus(_announceIndex);

		// Loads details if necessary
		if ((willLoadIfError && (status == Status.InError))
				|| (status == Status.Partial)) {
			_announcesHolder.launchDetailsRetrieval(_announceIndex);
			// The status is read again after the launch, so the details part shows the status the
			// holder reports once retrieval has started.
			status = _announcesHolder.getStatus(_announceIndex);
		}

		// Updates the details part
		AnnounceDetailsPartHelper.getHelperForView(_detailsV).update(announce,
				status);

		// Updates position texts and buttons
		_positionTV.setText(getString(R.string.announcesdetails_position,
				_announceIndex + 1, _announcesHolder.size()));

		// Previous is disabled on the first announce and next on the last one, so both are
		// disabled when the holder holds a single announce.
		_previousV.setEnabled(_announceIndex - 1 >= 0);
		_nextV.setEnabled(_announceIndex + 1 < _announcesHolder.size());

		// Marks the current announce as read
		AnnouncesPreferences.instance(this).markAsRead(announce);
	}

	//
	// Item holder events
	//

	@Override
	public void onItemsLoadingError(AbstractItemsHolder<?> itemsHolder) {
	}

	@Override
	public void onItemsLoading(AbstractItemsHolder<?> itemsHolder) {
	}

	@Override
	public void onItemsLoad(int firstItemIndex, int itemCount,
			AbstractItemsHolder<?> itemsHolder) {
		// If the holder now holds fewer items, the index falls back to the last one. The view is
		// refreshed only when that index lies in the loaded range; firstItemIndex 10 with
		// itemCount 5 covers indexes 10 to 14.
		if (_announceIndex >= _announcesHolder.size())
			_announceIndex = _announcesHolder.size() - 1;
		if (_announceIndex >= firstItemIndex
				&& _announceIndex < firstItemIndex + itemCount)
			_updatePosition(true);
	}

	@Override
	public void onItemUpdate(int index, AbstractItemsHolder<?> itemsHolder) {
		// Updates to other entries are ignored, and the displayed one is refreshed without a retry
		// on error.
		if (index == _announceIndex) {
			_updatePosition(false);
		}
	}

	//
	// State
	//

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both the holder contents and the index are saved, so onCreate can restore them without
		// reading the intent again.
		outState.putBundle(_SIS_ANNOUNCES_HOLDER,
				_announcesHolder.saveToBundle(new Bundle()));
		outState.putInt(_SIS_ANNOUNCE_INDEX, _announceIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// Saves the result
		setResult(RESULT_OK, getIntent().putExtra(
				_RESULTS_LAST_ANNOUNCE_INDEX, _announceIndex));
		super.finish();
	}

	//
	// Controls
	//

	public void onClick(View view) {
		if (view == _previousV) {
			// The bounds are checked again here. Even at an edge, the view is still refreshed,
			// scrolled to the top and tracked as a page view.
			if (_announceIndex - 1 >= 0)
				_announceIndex--;
			_updatePosition(true);
			AnnounceDetailsPartHelper.getHelperForView(_detailsV)
					.scrollToTop();
			trackPageView();
		} else if (view == _nextV) {
			if (_announceIndex + 1 < _announcesHolder.size())
				_announceIndex++;
			_updatePosition(true);
			AnnounceDetailsPartHelper.getHelperForView(_detailsV)
					.scrollToTop();
			trackPageView();
		}
	}

	public void onCallIntent(AnnounceDetailsPartHelper part) {
		String phoneNumber = part.retrieveContactPhoneNumber();
		// Nothing is started or tracked when the part yields no phone number.
		if (phoneNumber != null) {
			trackEvent("announce_calling_agency");
			startActivity(C.createIntentForCalling(phoneNumber));
		}
	}

	public void onEmailIntent(AnnounceDetailsPartHelper part) {
		AnnounceModel announce = part.getAnnounce();
		String emailTo = part.retrieveContactEmailAddress();
		String announceLink = (getWhiteLabelApp()).getPlatform().getAnnounceShareURL(part.getAnnounce());
		// The email needs both a recipient and a share link; its body is built from the announce
		// reference, the app name and the link.
		if ((emailTo != null) && (announceLink != null)) {
			Intent intent = C.createIntentForEmailing(
					new String[] { emailTo },
					getString(R.string.announcedetails_contact_subject),
					getString(R.string.announcedetails_contact_body,
							announce.getReference(),
							getString(R.string.whitelabel_name), announceLink));
			trackEvent("announce_mailing_agency");
			startActivity(Intent.createChooser(
					intent,
					getString(R.string.announcedetails_agency_email)));
		}
	}

	public void onSeeLotsIntent(AnnounceDetailsPartHelper part) {

		AnnounceModel announce = part.getAnnounce();

		// The lots screen opens only when the announce carries the lots property.
		if(announce.getPropertyValue(AnnounceModel.LotsKey) != null)
		{
			trackEvent("announce_opening_lots");
			startActivity(AnnounceLotsActivity.createIntent(announce,this));
		}

	}

	public void onShareIntent(AnnounceDetailsPartHelper part) {
		AnnounceModel announce = part.getAnnounce();
		String announceLink = (getWhiteLabelApp()).getPlatform().getAnnounceShareURL(part.getAnnounce());
		if (announceLink != null) {
			// A null recipient list leaves the choice of who receives the share to the user.
			Intent intent = C.createIntentForEmailing(
					null,
					getString(R.string.announcedetails_share_subject,
							getString(R.string.whitelabel_name)),
					getString(R.string.announcedetails_share_body,
							announce.getReference(),
							getString(R.string.whitelabel_name), announceLink));
			trackEvent("announce_mailing_friend");
			startActivity(Intent.createChooser(intent,
					getString(R.string.announcedetails_share)));
		}
	}

	public void onPictureOpeningIntent(int pictureIndex,
			AnnounceDetailsPartHelper part) {
		trackEvent("announce_opening_pictures");
		startActivity(AnnouncePicturesActivity.createIntent(pictureIndex,
				part.getAnnounce(), this));
	}

	public void onAgencyOpeningIntent(AnnounceDetailsPartHelper part) {
		AgencyModel agency = part.getAgency();
		if (agency != null) {
			trackEvent("announce_opening_agency");
			startActivity(AgenciesDetailsActivity.createIntent(0, agency, this));
		}
	}

	public void onFavoriteStatusChangeIntent(AnnounceDetailsPartHelper part) {
		AnnounceModel announce = part.getAnnounce();
		AnnouncesPreferences preferences = AnnouncesPreferences
				.instance(this);
		// Flips the stored favorite state. The toast and the tracking event happen only when
		// setFavoritedState returns true.
		boolean wasFavorite = preferences.isFavorite(announce);
		boolean isFavorite = !wasFavorite;
		if (preferences.setFavoritedState(announce, isFavorite)) {
			int toastResource;
			// Announces in the program universe get their own added and removed messages.
			if (announce.getUniverse() == UniverseModel.programUniverse)
				if (isFavorite)
					toastResource = R.string.announcedetails_favorites_added_program;
				else
					toastResource = R.string.announcedetails_favorites_removed_program;
			else if (isFavorite)
				toastResource = R.string.announcedetails_favorites_added;
			else
				toastResource = R.string.announcedetails_favorites_removed;
			Toast.makeText(this, toastResource, Toast.LENGTH_SHORT)
					.show();
			if (isFavorite) {
				trackEvent("announce_faved");
			} else {
				trackEvent("announce_defaved");
			}
		}
		// Make sure the favorite button has the right state
		_updatePosition(false);
	}

	@Override
	public String getPageViewKey() {
		return "announce_viewing";
	}

	@SuppressWarnings("unchecked")
	public <Type> Type getEventData(String key, Class<Type> expectedType) {
		Object ret = null;

		// Only the agency id key is answered here, converted by U.get to the expected type; every
		// other key goes to the superclass.
		if("announceAgencyId".equals(key))
		{
			ret = U.get(TrackingHelper.getAnnounceAgencyTrackingId(_announcesHolder.getAnnounce(_announceIndex)),expectedType);
		}
		else
		{
			return super.getEventData(key, expectedType);
		}

		return (Type) ret;
	}
}
