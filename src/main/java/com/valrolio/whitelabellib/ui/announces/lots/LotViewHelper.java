/*
 * Fills one lot row with its type, count, area and price. getHelper caches one helper per row view
 * in the view's tag under R.id.lot_root. The findViewById lookups therefore run once per inflated
 * row, and rows recycled by LotsAdapter reuse them. update then writes the formatted lot values
 * into the four text views.
 */
package com.valrolio.whitelabellib.ui.announces.lots;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.AnnounceLotModel;
import com.valrolio.whitelabellib.R;

public class LotViewHelper {

	// PUBLIC METHODS
	public static LotViewHelper getHelper(View rootView) {
		// The cast assumes nothing else is stored under the R.id.lot_root tag key of this view.
		LotViewHelper helper = (LotViewHelper)rootView.getTag(R.id.lot_root);
		if (helper == null) {
			helper = new LotViewHelper(rootView);
			rootView.setTag(R.id.lot_root, helper);
		}
		return helper;
	}
	
	public LotViewHelper(View rootView) {
		// The context is kept so update can fetch the property helper singleton and the separator
		// string.
		_context = rootView.getContext();
		_typeView = (TextView)rootView.findViewById(R.id.lot_type);
		_quantityView = (TextView)rootView.findViewById(R.id.lot_quantity);
		_areaView = (TextView)rootView.findViewById(R.id.lot_area);
		_priceView = (TextView)rootView.findViewById(R.id.lot_price);
	}
	
	public void update(AnnounceLotModel lot) {
		AnnouncePropertyHelper propertyHelper = AnnouncePropertyHelperSingleton.getInstance(_context); 

		// The type line joins the property type and the room count, formatted with
		// NumberOfRoomsStyle, using the dash separator string.
		_typeView.setText(U.formatStrings(_context.getString(R.string.separators_dash), 
				propertyHelper.format(lot.getPropertyValue(AnnounceLotModel.PropertyTypeKey)),
				propertyHelper.format(lot.getPropertyValue(AnnounceLotModel.NumberOfRoomsKey), AnnounceLotModel.NumberOfRoomsStyle)));
		// The count goes through U.formatNumber, not the property helper, because it is a plain
		// number rather than a property value.
		_quantityView.setText(U.formatNumber(lot.getCount()));
		_areaView.setText(propertyHelper.format(lot.getPropertyValue(AnnounceLotModel.AreaKey)));
		_priceView.setText(propertyHelper.format(lot.getPropertyValue(AnnounceLotModel.PriceKey)));
	}

	// PRIVATE DATA
	private final Context _context;
	private final TextView _typeView;
	private final TextView _quantityView;
	private final TextView _areaView;
	private final TextView _priceView;

}
