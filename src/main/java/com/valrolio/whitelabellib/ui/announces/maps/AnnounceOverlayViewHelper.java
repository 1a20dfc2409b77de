/*
 * Fills the map info-window content for one announce: a name line and a detail line joined by
 * commas. Program announces show the program name, or a fallback label, then their lot count.
 * Other announces show the property type, then area and rooms. Both kinds end with the address and
 * the formatted locality. A new helper is built per view it is given, so the view lookups in the
 * constructor run each time.
 */
package com.valrolio.whitelabellib.ui.announces.maps;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class AnnounceOverlayViewHelper {

	// CONSTRUCTOR
	public AnnounceOverlayViewHelper(View rootView) {
		_context = rootView.getContext();
		
		_nameView = (TextView)rootView.findViewById(R.id.announce_name);
		_addressView = (TextView)rootView.findViewById(R.id.announce_address);
	}

	// PUBLIC METHODS
	public void update(AnnounceModel announce) {
		AnnouncePropertyHelper propertyHelper = AnnouncePropertyHelperSingleton.getInstance(_context);
		
		// This is a reference comparison, so only that exact UniverseModel instance takes the
		// program branch.
		if (announce.getUniverse() == UniverseModel.programUniverse) {
			String programName = propertyHelper.format(
					announce.getPropertyValue(AnnounceModel.NameKey));
			// When the name property formats to null, the generic program label is shown instead.
			_nameView.setText(programName != null ? programName : _context.getString(R.string.announcesearchresults_map_program));
			// The order of the detail line is lot count, street address, then locality.
			_addressView.setText(U.formatStrings(_context.getString(R.string.separators_comma), 
					propertyHelper.format(announce.getPropertyValue(AnnounceModel.NumberOfLotsKey)), 
					announce.getPosition().getAddress(),
					F.formatLocality(announce.getPosition().getLocality())));
		} else {
			// Unlike the program branch, there is no fallback text when the property type formats
			// to null.
			_nameView.setText(propertyHelper.format(
					announce.getPropertyValue(AnnounceModel.PropertyTypeKey)));
			// The order is area, room count, street address, then locality. The dash-joined type
			// line of a lot row is built the same way, but with another separator.
			_addressView.setText(U.formatStrings(_context.getString(R.string.separators_comma), 
					propertyHelper.format(announce.getPropertyValue(AnnounceModel.AreaKey)), 
					propertyHelper.format(announce.getPropertyValue(AnnounceModel.NumberOfRoomsKey)), 
					announce.getPosition().getAddress(),
					F.formatLocality(announce.getPosition().getLocality())));
		}
	}

	// PRIVATE DATA
	private final Context _context;
	private final TextView _nameView;
	private final TextView _addressView;
}
