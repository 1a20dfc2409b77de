package com.valrolio.whitelabellib.ui.announces.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;

/**
 * Holds the child views of one announce row. update sets the logo, the visibility of the minimum
 * price and the unread marker in every case, because recycled rows would otherwise keep the
 * previous announce's state.
 */
public class AnnounceListItemViewHelper {

	//
	// Memory
	//

	private final Context _context;
	private final ImageView _logoIV;
	private final TextView _mainTV;
	private final TextView _priceMinTV;
	private final TextView _othersTV;
	private final TextView _localityTV;
	private final View _unreadView;

	//
	// ViewsHelper
	//

	public static AnnounceListItemViewHelper getHelperForView(View view) {
		// The helper is stored in the row's tag under R.id.announce_item. This way a recycled row
		// view reuses its helper and does not look up its children again.
		AnnounceListItemViewHelper helper = (AnnounceListItemViewHelper) view
				.getTag(R.id.announce_item);
		if (helper == null) {
			helper = new AnnounceListItemViewHelper(view);
			view.setTag(R.id.announce_item, helper);
		}
		return helper;
	}

	//
	// Life
	//

	public AnnounceListItemViewHelper(View view) {
		super();
		_context = view.getContext();
		_logoIV = (ImageView) view.findViewById(R.id.announce_item_logo);
		_mainTV = (TextView) view.findViewById(R.id.announce_item_main);
		_priceMinTV = (TextView) view.findViewById(R.id.announce_item_price_min);
		_localityTV = (TextView) view
				.findViewById(R.id.announce_item_locality);
		_othersTV = (TextView) view.findViewById(R.id.announce_item_others);
		_unreadView = view.findViewById(R.id.announce_unread);
	}

	//
	// Updating
	//

	public void update(AnnounceModel announce) {

		// Logo
		if (announce.getPictureDescriptors().size() > 0)
			RemoteImageViewHelper
					.getHelperForImageView(_logoIV)
					.loadDescriptor(
							announce.getPictureDescriptors().get(0));
		else
			RemoteImageViewHelper.getHelperForImageView(_logoIV)
			.resetToDefault();

		// Program announces show their name, a minimum price and a lot summary. Other announces
		// show their price and hide the minimum price line.
		if(announce.getUniverse() == UniverseModel.programUniverse)
		{
			// Main
			_mainTV.setText(AnnouncePropertyHelperSingleton.getInstance(_context).format(announce.getPropertyValue(AnnounceModel.NameKey)));

			// Price min

			_priceMinTV.setVisibility(View.VISIBLE);
			// The program price style is used only for this minimum price line.
			_priceMinTV.setText(AnnouncePropertyHelperSingleton.getInstance(_context).format(announce.getPropertyValue(AnnounceModel.PriceKey),AnnounceModel.PriceProgramStyle));

			// Others

			_othersTV.setText(U.formatValues(_context.getString(R.string.separators_bullet),
					AnnouncePropertyHelperSingleton.getInstance(_context),
					announce.getPropertyValue(AnnounceModel.NumberOfLotsKey),
					announce.getPropertyValue(AnnounceModel.DeliveryDateKey)));

		}
		else
		{

			// Main
			_mainTV.setText(AnnouncePropertyHelperSingleton.getInstance(_context).format(announce.getPropertyValue(AnnounceModel.PriceKey)));

			// Price min
			_priceMinTV.setVisibility(View.GONE);

			// Others
			_othersTV.setText(U.formatValues(_context.getString(R.string.separators_bullet),
					AnnouncePropertyHelperSingleton.getInstance(_context), announce.getPropertyValue(AnnounceModel.PropertyTypeKey),
					announce.getPropertyValue(AnnounceModel.AreaKey),
					announce.getPropertyValue(AnnounceModel.NumberOfRoomsKey)));

		}

		// Locality
		_localityTV.setText(F.formatLocality(announce.getPosition()
				.getLocality()));

		// Unreadness
		_unreadView.setVisibility(AnnouncesPreferences.instance(_context)
				.isRead(announce) ? View.INVISIBLE : View.VISIBLE);
	}

}
