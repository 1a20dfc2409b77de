/*
 * Shows the saved favorite announces in a list, with a placeholder when there are none. A tap
 * opens the details screen over the whole favorites list. A long press asks for confirmation and,
 * on yes, removes the announce from favorites and reloads. The long press stores the targeted item
 * and the dialog in fields that the dialog click handler reads, and these steps each record a
 * tracking event.
 */
package com.valrolio.whitelabellib.ui.favorites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnouncesDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends AppActivity implements AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

	public static Intent createIntent(Context context) {
		return new Intent(context, FavoritesActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentViewWithHeader(R.layout.favorites_page);

		// Récupération des vues
		_favoritesListView = (ListView) findViewById(R.id.favorites_list);
		_emptyView = findViewById(R.id.favorites_none);

		// Paramétrage
		_favoritesListView.setAdapter(_favoritesAdapter);
		_favoritesListView.setOnItemClickListener(this);
		_favoritesListView.setOnItemLongClickListener(this);

		_reload();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from preferences so favorites changed while the activity was stopped show up on
		// return.
		_reload();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
		// Kept until the dialog is answered, since onClick needs to know which announce to remove.
		_targetedConsultation = _favoritesAdapter.getItem(position);

		_announceDeletionDialog = new AlertDialog.Builder(this)

				.setIcon(R.drawable.w_launcher_icn)
				.setTitle(R.string.whitelabel_name)
				.setMessage(R.string.favorites_delete_question)

				.setPositiveButton(R.string.favorites_delete_question_yes, this)
				.setNegativeButton(R.string.favorites_delete_question_no, this)

				.create();
		_announceDeletionDialog.show();

		// SUIVI --------------------------------------------
		setEventData("announceAgencyId", TrackingHelper.getAnnounceAgencyTrackingId(_targetedConsultation.getAnnounce()));
		trackEvent("favorites_deleting_announce");
		// --------------------------------------------------

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// The holder is filled with every favorite, re-read from preferences, and passed with the
		// clicked position to the details screen.
		AnnouncesHolder holder = new AnnouncesHolder(null, null, 0, null, this);

		//---on récupère la liste des annonces favorites à passer
		List<AnnounceModel> favoritesAnnounces = new ArrayList<>();
		for (AnnounceConsultationModel aConsultation : AnnouncesPreferences.instance(this).readAllFavorites())
			favoritesAnnounces.add(aConsultation.getAnnounce());

		holder.setAnnounces(favoritesAnnounces);

		// SUIVI --------------------------------------------
		setEventData("announceAgencyId", TrackingHelper.getAnnounceAgencyTrackingId(_favoritesAdapter.getItem(position).getAnnounce()));
		trackEvent("favorites_opening_announce");
		// --------------------------------------------------

		startActivity(AnnouncesDetailsActivity.createIntent(position,holder, this));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only the deletion dialog is handled; any other dialog reaching this listener is ignored.
		if (_announceDeletionDialog == dialog) {
			// BUTTON1 is the positive (yes) button; the no button falls through to dismissal
			// without changing favorites.
			if (which == DialogInterface.BUTTON1) {
				AnnouncesPreferences.instance(this).setUnfavorited(_targetedConsultation.getAnnounce());

				// SUIVI --------------------------------------------
				setEventData("announceAgencyId", TrackingHelper.getAnnounceAgencyTrackingId(_targetedConsultation.getAnnounce()));
				trackEvent("favorites_deleted_announce");
				// --------------------------------------------------

				_reload();
			}

			// Dropped after dismissal; the next long press builds a fresh dialog.
			_announceDeletionDialog.dismiss();
			_announceDeletionDialog = null;
		}
	}

	@Override
	public String getPageViewKey() {
		return "favorites_viewing";
	}

	/*---------------------------------------------------------------------------------------------*/

	private ListView _favoritesListView;
	private View _emptyView;
	/**
	 * Built with the activity as its context at field initialization; it reads preferences only in
	 * reload, which is first called from onCreate.
	 */
	private FavoritesAdapter _favoritesAdapter = new FavoritesAdapter(this);
	private AlertDialog _announceDeletionDialog;
	private AnnounceConsultationModel _targetedConsultation;

	private void _reload() {
		_favoritesAdapter.reload();
		// The placeholder shows only when the adapter holds zero favorites.
		_emptyView.setVisibility(_favoritesAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
