/*
 * Backs the favorites list with consultations read from preferences. reload replaces the whole
 * list and notifies the view, and each row is drawn by a helper cached on the row view.
 */
package com.valrolio.whitelabellib.ui.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {

	public FavoritesAdapter(Context context) {
		_context = context;
	}

	public void reload() {
		_consultations.clear();
		_consultations.addAll(AnnouncesPreferences.instance(_context).readAllFavorites());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _consultations.size();
	}

	@Override
	public AnnounceConsultationModel getItem(int i) {
		return _consultations.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position doubles as id, so ids shift when a reload removes items.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		final AnnounceConsultationModel consultation = _consultations.get(i);

		// Recycled rows are reused; only new ones are inflated, without a parent.
		if (view == null) {
			view = LayoutInflater.from(_context).inflate(R.layout.favorites_announce_item, null);
		}

		// The helper cached on the row keeps its child lookups, so a recycled row skips
		// findViewById.
		FavoritesAnnounceItemViewHelper.getHelper(view).update(consultation);

		return view;
	}

	/*---------------------------------------------------------------------------------------------*/

	private final Context _context;
	private final List<AnnounceConsultationModel> _consultations = new ArrayList<AnnounceConsultationModel>();
}
