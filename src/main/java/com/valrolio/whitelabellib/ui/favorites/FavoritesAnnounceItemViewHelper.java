/*
 * Fills one favorites row from a saved consultation. The helper is attached to its row's tag on
 * first use and keeps references to the row's child views, so a recycled row is refreshed by
 * calling update with another consultation. update picks the universe icon, then lays the row out
 * either for a program (name, minimum price, lots and delivery date) or for any other announce
 * (price, property type, area and rooms). It blanks the row when the consultation has no announce,
 * and it writes the read date in every case.
 */
package com.valrolio.whitelabellib.ui.favorites;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;

import java.util.List;

public class FavoritesAnnounceItemViewHelper {

	public static FavoritesAnnounceItemViewHelper getHelper(View view) {

		// Stored under R.id.consultation_item so later calls on the same row return this helper.
		FavoritesAnnounceItemViewHelper helper = (FavoritesAnnounceItemViewHelper) view.getTag(R.id.consultation_item);

		if(helper == null) {
			helper = new FavoritesAnnounceItemViewHelper(view);
			view.setTag(R.id.consultation_item, helper);
		}

		return helper;
	}

	public FavoritesAnnounceItemViewHelper(View view) {

		_context = view.getContext();
		_universeView = (ImageView) view.findViewById(R.id.consultation_announce_universe);
		_pictureView = (ImageView) view.findViewById(R.id.consultation_announce_picture);
		_mainView = (TextView) view.findViewById(R.id.consultation_announce_main);
		_priceMinView = (TextView) view.findViewById(R.id.consultation_announce_price_min);
		_localityView = (TextView) view.findViewById(R.id.consultation_announce_locality);
		_propertyTypeView = (TextView) view.findViewById(R.id.consultation_announce_propertytype);
		_othersView = (TextView) view.findViewById(R.id.consultation_announce_others);
		_readDateView = (TextView) view.findViewById(R.id.consultation_announce_readdate);
	}

	public void update(AnnounceConsultationModel consultation) {

		RemoteImageDescriptor mainPictureDescriptor = null;
		final UniverseModel universe = consultation.getUniverse();
		final AnnounceModel announce = consultation.getAnnounce();

		// The icon follows the consultation's universe, while the layout below follows the
		// announce's own universe; an unknown universe clears the icon.
		if(universe == UniverseModel.saleUniverse)
			_universeView.setImageResource(R.drawable.t_announce_sale_icn);
		else if(universe == UniverseModel.rentUniverse)
			_universeView.setImageResource(R.drawable.t_announce_rent_icn);
		else if(universe == UniverseModel.programUniverse)
			_universeView.setImageResource(R.drawable.t_announce_program_icn);
		else
			_universeView.setImageDrawable(null);

		if(announce != null) {

			final List<? extends RemoteImageDescriptor> pictureDescriptors = announce.getPictureDescriptors();

			// The first picture is the main one; with no pictures the descriptor stays null.
			if(!pictureDescriptors.isEmpty())
				mainPictureDescriptor = pictureDescriptors.get(0);

			final AnnouncePropertyHelper propertyHelper = AnnouncePropertyHelperSingleton.getInstance(_context);

			RemoteImageViewHelper.getHelperForImageView(_pictureView).loadDescriptor(mainPictureDescriptor);

			_localityView.setText(F.formatLocality(announce.getPosition().getLocality()));

			// _priceMinView visibility is set in every branch because a recycled row keeps
			// whatever the previous consultation left.
			if (announce.getUniverse() == UniverseModel.programUniverse) {

				_mainView.setText(AnnouncePropertyHelperSingleton.getInstance(_context).format(announce.getPropertyValue(AnnounceModel.NameKey)));

				_priceMinView.setVisibility(View.VISIBLE);
				_priceMinView.setText(AnnouncePropertyHelperSingleton.getInstance(_context).format(announce.getPropertyValue(AnnounceModel.PriceKey), AnnounceModel.PriceProgramStyle));

				_propertyTypeView.setVisibility(View.GONE);

				// Lots and delivery date are formatted through the property helper and joined with
				// the bullet separator string.
				_othersView.setText(U.formatValues(_context.getString(R.string.separators_bullet),AnnouncePropertyHelperSingleton.getInstance(_context),
						announce.getPropertyValue(AnnounceModel.NumberOfLotsKey),
						announce.getPropertyValue(AnnounceModel.DeliveryDateKey)));
			}
			else {
				// Outside programs the price takes the main line and the minimum-price view is
				// hidden.
				_mainView.setText(propertyHelper.format(announce.getPropertyValue(AnnounceModel.PriceKey)));

				_priceMinView.setVisibility(View.GONE);

				_propertyTypeView.setVisibility(View.VISIBLE);
				_propertyTypeView.setText(propertyHelper.format(announce.getPropertyValue(AnnounceModel.PropertyTypeKey)));

				_othersView.setText(U.formatValues(_context.getString(R.string.separators_bullet), propertyHelper,
						announce.getPropertyValue(AnnounceModel.AreaKey),
						announce.getPropertyValue(AnnounceModel.NumberOfRoomsKey)));
			}
		}
		else {

			// With no announce, the picture reverts to its default and the texts are cleared; the
			// universe icon and read date are still shown.
			RemoteImageViewHelper.getHelperForImageView(_pictureView).resetToDefault();

			_mainView.setText(null);
			_priceMinView.setVisibility(View.GONE);
			_localityView.setText(null);
			_propertyTypeView.setText(null);
			_othersView.setText(null);
		}

		// The read timestamp is formatted into the favorites_read_on_the_x string, with a space
		// appended.
		_readDateView.setText(_context.getString(R.string.favorites_read_on_the_x, F.formatDate(consultation.getReadTimeStamp())) + " ");
	}

	/*---------------------------------------------------------------------------------------------*/

	private final Context _context;
	private final ImageView _universeView;
	private final ImageView _pictureView;
	private final TextView _mainView;
	private final TextView _priceMinView;
	private final TextView _localityView;
	private final TextView _propertyTypeView;
	private final TextView _othersView;
	private final TextView _readDateView;
}
