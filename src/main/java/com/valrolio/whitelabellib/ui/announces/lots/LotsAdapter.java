/*
 * Backs the lots list with its own copy of the lots. setLots replaces the contents and tells the
 * list to redraw. getView inflates a row only when no recycled view is given, then lets
 * LotViewHelper fill it.
 */
package com.valrolio.whitelabellib.ui.announces.lots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.announces.AnnounceLotModel;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.List;

public class LotsAdapter extends BaseAdapter {

	// CONSTRUCTOR
	public LotsAdapter(Context context) {
		_context = context;
	}
	
	// PUBLIC METHODS
	public void setLots(List<AnnounceLotModel> lots) {
		// Clearing before addAll replaces the previous lots rather than appending to them. Later
		// changes to the caller's list do not show here. A null list makes addAll throw.
		_lots.clear();
		_lots.addAll(lots);
		this.notifyDataSetChanged();
	}

	// BaseAdapter methods
	@Override
	public int getCount() {
		return _lots.size();
	}

	@Override
	public Object getItem(int position) {
		return _lots.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a lot across setLots calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if(view==null) {
			// With a null parent, the root layout_ attributes of the row layout are ignored.
			view = LayoutInflater.from(_context).inflate(R.layout.announcelots_listitem, null);
		}
		
		LotViewHelper.getHelper(view).update(_lots.get(position));
		return view;
	}
	
	// PRIVATE DATA
	private final List<AnnounceLotModel> _lots = new ArrayList<AnnounceLotModel>();
	private final Context _context;
}
