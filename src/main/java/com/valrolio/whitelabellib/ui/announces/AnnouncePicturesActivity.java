/*
 * Shows the pictures of one announce one at a time, with previous and next buttons and a position
 * label. The announce comes from the launching intent, and the starting index comes from saved
 * state when the activity is recreated, otherwise from the intent. The index is clamped to the
 * picture list before use. onCreate and both button clicks change _pictureIndex first and then
 * call _updatePosition, which refreshes the whole screen, and each click also records a page view.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;

public class AnnouncePicturesActivity extends AppActivity implements View.OnClickListener {
	private static final String _EXTRA_PICTURE_INDEX = "pictureIndex";
	private static final String _EXTRA_ANNOUNCE = "announce";

	/**
	 * Builds the launching intent; pictureIndex is zero-based, and the announce travels as a
	 * parcelable extra read back in onCreate.
	 */
	public static Intent createIntent(int pictureIndex, AnnounceModel pAnnounce, Context pCtx) {
		return new Intent(pCtx, AnnouncePicturesActivity.class).putExtra(_EXTRA_PICTURE_INDEX, pictureIndex)
				.putExtra(_EXTRA_ANNOUNCE, pAnnounce);
	}

	private static final String _SIS_PICTURE_INDEX = "pictureIndex";

	private TextView _positionTextView;
	private View _previousView;
	private View _nextView;
	private ImageView _pictureView;
	private AnnounceModel _announce;
	private int _pictureIndex;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.announcepictures_page);
		_positionTextView = (TextView) findViewById(R.id.announcepictures_position);
		_previousView = findViewById(R.id.announcepictures_previous);
		_nextView = findViewById(R.id.announcepictures_next);
		_pictureView = (ImageView) findViewById(R.id.announcepictures_picture);
		_previousView.setOnClickListener(this);
		_nextView.setOnClickListener(this);
		_announce = getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);
		// After recreation the saved index wins over the intent's, so the user stays on the
		// picture they had reached.
		if (savedInstanceState != null)
			_pictureIndex = savedInstanceState.getInt(_SIS_PICTURE_INDEX, 0);
		else {
			_pictureIndex = getIntent().getIntExtra(_EXTRA_PICTURE_INDEX, 0);
		}
		// be sure _pictureIndex is correct
		_pictureIndex = Math.max(0, Math.min(_pictureIndex, _announce.getPictureDescriptors().size() - 1));
		// The clamp above turns an index of 7 into 4, and -2 into 0, for an announce with five
		// pictures.
		_updatePosition();
	}

	/**
	 * Loads the current picture, passes the one-based position and the total to the label format
	 * (index 2 of 5 gives 3 and 5), and enables previous only above index 0 and next only below
	 * the last index.
	 */
	private void _updatePosition() {
		RemoteImageViewHelper.getHelperForImageView(_pictureView).loadDescriptor(
				_announce.getPictureDescriptors().get(_pictureIndex));
		_positionTextView.setText(getString(R.string.announcepictures_position, _pictureIndex + 1, _announce
				.getPictureDescriptors().size()));
		_previousView.setEnabled(_pictureIndex - 1 >= 0);
		_nextView.setEnabled(_pictureIndex + 1 < _announce.getPictureDescriptors().size());
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the index is saved; the announce is read again from the intent in onCreate.
		outState.putInt(_SIS_PICTURE_INDEX, _pictureIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(final View pV) {
		if (pV == _previousView) {
			// Bounds are checked again here, so a click at either end leaves the index unchanged
			// but still refreshes the screen and tracks a page view.
			if (_pictureIndex - 1 >= 0)
				--_pictureIndex;
			_updatePosition();
			trackPageView();
		} else if (pV == _nextView) {
			if (_pictureIndex + 1 < _announce.getPictureDescriptors().size())
				++_pictureIndex;
			_updatePosition();
			trackPageView();
		}
	}

	@Override
	public String getPageViewKey() {
		return "announce_pictures_viewing";
	}

	@Override
	public <Type> Type getEventData(String pKey, Class<Type> pType) {
		// Supplies the announce's agency tracking id for the announceAgencyId key and passes every
		// other key to the parent activity.
		return "announceAgencyId".equals(pKey) ? U.get(TrackingHelper.getAnnounceAgencyTrackingId(_announce), pType)
				: super.getEventData(pKey, pType);
	}
}
