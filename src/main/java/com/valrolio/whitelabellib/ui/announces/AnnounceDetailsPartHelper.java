/*
 * Binds an announce and its load status to the views of an announce details layout, and turns taps
 * on that layout into calls on a Listener. One instance is made per root view and cached in that
 * view's tag by getHelperForView. The constructor looks up every child view once and registers
 * itself as the click handler. Each update stores the announce, looks up its agency, fills the
 * header, pictures, description, contact block, favorite button and energy block, then shows or
 * hides the modal overlay for the status. Listener callbacks receive the helper itself, so
 * handlers read getAnnounce, getAgency and the contact getters as left by the latest update.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.model.announces.values.LotsValue;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;

import java.util.Locale;

public class AnnounceDetailsPartHelper implements
	View.OnClickListener
{
	/**
	 * Returns the helper stored in the view's tag under R.id.announcedetails, creating and storing
	 * one on first use, so repeated calls for the same view share one instance and its click
	 * listeners are registered only once.
	 */
	public static final AnnounceDetailsPartHelper getHelperForView(View				view)
	{
		AnnounceDetailsPartHelper	result;

		if ((result = (AnnounceDetailsPartHelper)view.getTag(R.id.announcedetails)) == null)
			view.setTag(R.id.announcedetails, result = new AnnounceDetailsPartHelper(view));

		return result;
	}

	/**
	 * Expects the view to contain every announcedetails child id looked up here; the picture and
	 * frame arrays are parallel, and slot i of each belongs to picture index i.
	 */
	public AnnounceDetailsPartHelper(View view)
	{
		_context = view.getContext();

		_scrollView = (ScrollView)view.findViewById(R.id.announcedetails_scrollview);

		_mainPictureView = (ImageView)view.findViewById(R.id.announcedetails_header_picture);
		_mainPictureFrameView = view.findViewById(R.id.announcedetails_header_picture_frame);
		_mainView = (TextView)view.findViewById(R.id.announcedetails_header_main);
		_priceMinView = (TextView)view.findViewById(R.id.announcedetails_header_price_min);
		_localityView = (TextView)view.findViewById(R.id.announcedetails_header_locality);
		_propertyTypeView = (TextView)view.findViewById(R.id.announcedetails_header_propertytype);
		_othersView = (TextView)view.findViewById(R.id.announcedetails_header_others);

		_seeLotsButton = (Button)view.findViewById(R.id.announcedetails_seelots);
		_shareButton = (Button)view.findViewById(R.id.announcedetails_share);
		_favoriteButton = (Button)view.findViewById(R.id.announcedetails_favorite);

		_picturesViews = new ImageView[]
			{
				(ImageView)view.findViewById(R.id.announcedetails_picture_1),
				(ImageView)view.findViewById(R.id.announcedetails_picture_2),
				(ImageView)view.findViewById(R.id.announcedetails_picture_3),
				(ImageView)view.findViewById(R.id.announcedetails_picture_4)
			};
		_pictureFramesViews = new View[]
			{
				view.findViewById(R.id.announcedetails_picture_1_frame),
				view.findViewById(R.id.announcedetails_picture_2_frame),
				view.findViewById(R.id.announcedetails_picture_3_frame),
				view.findViewById(R.id.announcedetails_picture_4_frame)
			};

		_textView = (TextView)view.findViewById(R.id.announcedetails_text);

		_agencyView = view.findViewById(R.id.announcedetails_agency);
		_agencyLogoView = (ImageView)view.findViewById(R.id.announcedetails_agency_logo);
		_agencyNameView = (TextView)view.findViewById(R.id.announcedetails_agency_name);
		_agencyAddressView = (TextView)view.findViewById(R.id.announcedetails_agency_address);
		_agencyLocalityView = (TextView)view.findViewById(R.id.announcedetails_agency_locality);
		_agencyPhoneNumberView = (TextView)view.findViewById(R.id.announcedetails_agency_numbers_phone);
		_agencyFaxNumberView = (TextView)view.findViewById(R.id.announcedetails_agency_numbers_fax);
		_agencyMailButton = (Button)view.findViewById(R.id.announcedetails_agency_email);
		_agencyCallButton = (Button)view.findViewById(R.id.announcedetails_agency_call);

		_environmentView = view.findViewById(R.id.announcedetails_environment);
		_dpeView = view.findViewById(R.id.announcedetails_dpe);
		_gheView = view.findViewById(R.id.announcedetails_ghe);
		_dpeImageView = (ImageView)view.findViewById(R.id.announcedetails_dpe_image);
		_gheImageView = (ImageView)view.findViewById(R.id.announcedetails_ghe_image);
		_dpeLevelView = (TextView)view.findViewById(R.id.announcedetails_dpe_level);
		_gheLevelView = (TextView)view.findViewById(R.id.announcedetails_ghe_level);

		_modalView = view.findViewById(R.id.announcedetails_modal);
		_modalLoadingView = view.findViewById(R.id.announcedetails_modal_loading);
		_modalMessageView = (TextView)view.findViewById(R.id.announcedetails_modal_message);

		// The main picture frame and the four thumbnail frames all route to onClick, which tells
		// them apart by identity.
		_mainPictureFrameView.setOnClickListener(this);

		for (View pictureFrameView: _pictureFramesViews)
			pictureFrameView.setOnClickListener(this);

		_seeLotsButton.setOnClickListener(this);
		_shareButton.setOnClickListener(this);
		_favoriteButton.setOnClickListener(this);

		_agencyView.setOnClickListener(this);
		_agencyMailButton.setOnClickListener(this);
		_agencyCallButton.setOnClickListener(this);
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one, and while it is null
	 * onClick does nothing.
	 */
	public void setListener(Listener			listener)
	{
		_listener = listener;
	}

	/**
	 * With a null announce no view content is touched, so the previous announce's texts and
	 * pictures stay on screen; only the agency is cleared, and the status overlay is still
	 * applied.
	 */
	public void update(AnnounceModel				announce,
					   AbstractItemsHolderSlot.Status		status)
	{
		if ((_announce = announce) != null)
		{
			// The agency is found through the application's white-label holder by the announce's
			// Presto identifier and kept for the contact getters and the agency block below.
			_agency = WhiteLabelApplication.getInstance(_context).getWhiteLabelHolder().get().findAgencyByPrestoIdentifier(announce.getAgencyPrestoIdentifier());

			AnnouncePropertyHelper			propertyHelper =
				AnnouncePropertyHelperSingleton.getInstance(_context);

			// Program announces lead with their name, show a minimum price and summarise lot count
			// and delivery date, and hide the property type; other announces lead with the price,
			// hide the minimum price and summarise area and room count.
			if (_announce.getUniverse() == UniverseModel.programUniverse)
			{
				_mainView.setText(propertyHelper.format(_announce.getPropertyValue(AnnounceModel.NameKey)));
				_priceMinView.setVisibility(View.VISIBLE);
				_priceMinView.setText(AnnouncePropertyHelperSingleton.getInstance(_context).format(announce.getPropertyValue(AnnounceModel.PriceKey), AnnounceModel.PriceProgramStyle));
				_localityView.setText(F.formatLocality(_announce.getPosition().getLocality()));
				_propertyTypeView.setVisibility(View.GONE);
				_othersView.setText(U.formatValues(_context.getString(R.string.separators_bullet),
												   propertyHelper,
												   _announce.getPropertyValue(AnnounceModel.NumberOfLotsKey),
												   _announce.getPropertyValue(AnnounceModel.DeliveryDateKey)));
			}
			else
			{
				_mainView.setText(propertyHelper.format(_announce.getPropertyValue(AnnounceModel.PriceKey)));
				_priceMinView.setVisibility(View.GONE);
				_localityView.setText(F.formatLocality(_announce.getPosition().getLocality()));
				_propertyTypeView.setVisibility(View.VISIBLE);
				_propertyTypeView.setText(propertyHelper.format(_announce.getPropertyValue(AnnounceModel.PropertyTypeKey)));
				_othersView.setText(U.formatValues(_context.getString(R.string.separators_bullet),
												   propertyHelper,
												   _announce.getPropertyValue(AnnounceModel.AreaKey),
												   _announce.getPropertyValue(AnnounceModel.NumberOfRoomsKey)));
			}

			// The see-lots button is shown only when the announce carries a LotsValue.
			_updateSeeLotsView(_seeLotsButton, _announce);

			// The header picture uses descriptor 0 and stays visible even without a picture, while
			// each thumbnail i also uses descriptor i, so the first thumbnail repeats the header
			// picture; thumbnails with no descriptor become invisible but still keep their space.
			_updatePictureViews(_mainPictureView, _mainPictureFrameView, _announce, 0, false);

			for (int pictureI = 0, pictureIEnd = _picturesViews.length; pictureI != pictureIEnd; ++pictureI)
				_updatePictureViews(_picturesViews[pictureI], _pictureFramesViews[pictureI], announce, pictureI, true);

			_textView.setText(propertyHelper.format(_announce.getPropertyValue(AnnounceModel.TextKey)));

			_updateAgencyBlock(_announce.getContact(),
					_agency,
					_agencyLogoView,
					_agencyNameView,
					_agencyAddressView,
					_agencyLocalityView,
					_agencyCallButton,
					_agencyMailButton,
					_agencyFaxNumberView,
					_agencyPhoneNumberView);

			// The favorite label is read from AnnouncesPreferences on each update, so after the
			// favorite status changes, update must be called again for the label to follow.
			if (AnnouncesPreferences.instance(_context).isFavorite(_announce))
				_favoriteButton.setText(R.string.announcedetails_favorites_remove);
			else _favoriteButton.setText(R.string.announcedetails_favorites_add);

			_updateEnvironmentBlock(_announce,
									propertyHelper,
									_environmentView,
									_dpeView,
									_dpeImageView,
									_dpeLevelView,
									_gheView,
									_gheImageView,
									_gheLevelView);
		}
		else _agency = null;

		// Runs for a null announce too, so an error, vanished or loading state can be shown over
		// an empty page.
		_updateStatus(_modalView, _modalLoadingView, _modalMessageView, status, _context);
	}

	/**
	 * The scroll is posted to the view's queue so it runs after pending layout, for example after
	 * update has changed the content height.
	 */
	public void scrollToTop()
	{
	    final ScrollView scrollView = _scrollView;

	    scrollView.post(new Runnable()
	    {
	            @Override
	            public void run()
	            {
	                    scrollView.smoothScrollTo(0, 0);
	            }
	    });
	}

	// OnClickListener

	@Override
	public void onClick(View				view)
	{
		// Picture taps pass the tapped index: the header frame reports 0, and thumbnail frames
		// report their array position, so the second frame gives 1.
		if (_listener != null)
		{
			if (view == _seeLotsButton)		_listener.onSeeLotsIntent(this);
			// This check is not chained to the one above it, so a tap on the see-lots button also
			// falls through the chain below; it is not a picture frame, so no further callback
			// fires.
			if (view == _shareButton)		_listener.onShareIntent(this);
			else if (view == _favoriteButton) _listener.onFavoriteStatusChangeIntent(this);
			else if (view == _agencyView)	_listener.onAgencyOpeningIntent(this);
			else if (view == _agencyCallButton) _listener.onCallIntent(this);
			else if (view == _agencyMailButton) _listener.onEmailIntent(this);
			else if (view == _mainPictureFrameView) _listener.onPictureOpeningIntent(0, this);
			else
			{
				// Counts frames until the tapped one matches; if no frame matches, no callback is
				// made.
				int				pictureIndex = 0;

				for (View pictureFrameView: _pictureFramesViews)
				{
					if (view == pictureFrameView)
					{
						_listener.onPictureOpeningIntent(pictureIndex, this);
						break;
					}
					else ++pictureIndex;
				}
			}
		}
	}

	// Getters

	public AnnounceModel getAnnounce() {
		return _announce;
	}

	public AgencyModel getAgency() {
		return _agency;
	}

	/**
	 * Passes the contact's value and the agency's value to U.defaultValue, each side being null
	 * when its source is null; the static form lets the agency block and the instance getters
	 * resolve the number the same way.
	 */
	public static String retrieveContactPhoneNumber(ContactModel contact, AgencyModel agency) {
		return U.defaultValue(contact != null ? contact.getPhoneNumber() : null,
							  agency != null ? agency.getPhoneNumber() : null);
	}

	public static String retrieveContactEmailAddress(ContactModel contact, AgencyModel agency) {
		return U.defaultValue(contact != null ? contact.getEmailAddress() : null,
							  agency != null ? agency.getEmailAddress() : null);
	}

	/**
	 * Returns null before any announce has been bound; otherwise it uses the agency found by the
	 * latest update.
	 */
	public String retrieveContactPhoneNumber()
	{
		return (_announce != null ? retrieveContactPhoneNumber(_announce.getContact(), _agency) : null);
	}

	public String retrieveContactEmailAddress()
	{
		return (_announce != null ? retrieveContactEmailAddress(_announce.getContact(), _agency) : null);
	}

	// Privates

	private static void _updateSeeLotsView(Button				seeLotsView,
										   AnnounceModel		announce)
	{
		// Reads the Lots property only if it is a LotsValue; any other value or a missing one
		// hides the button.
		LotsValue			lotsValue = U.get(announce.getPropertyValue(AnnounceModel.LotsKey), LotsValue.class);

		seeLotsView.setVisibility(lotsValue != null ? View.VISIBLE : View.GONE);

		if (lotsValue != null)
		{
			int				numberOfLots = lotsValue.getLots().size();

			// Exactly one lot gets the singular string; any other count, zero included, goes into
			// the plural format, so 3 lots gives the see_x_lots string with "3" as formatted by
			// U.formatNumber.
			if (numberOfLots == 1)
				seeLotsView.setText(seeLotsView.getContext().getString(R.string.announcedetails_see_1_lot));
			else
			{
				seeLotsView.setText(seeLotsView.getContext()
						.getString(R.string.announcedetails_see_x_lots,
								   U.formatNumber(numberOfLots)));
			}
		}
	}

	/**
	 * Loads descriptor index of the announce into the image view, or clears it with null when the
	 * announce has fewer pictures; a frame without a picture is never clickable.
	 */
	private static void _updatePictureViews(ImageView				imageView,
											View					frameView,
											AnnounceModel			announce,
											int						index,
											boolean					removeIfNotUsed)
	{
		AnnounceRemoteImageDescriptor	pictureDescriptor =
			index < announce.getPictureDescriptors().size() ?
					announce.getPictureDescriptors().get(index) :
						null;
		boolean							used = pictureDescriptor != null;

		RemoteImageViewHelper.getHelperForImageView(imageView).loadDescriptor(pictureDescriptor);
		frameView.setClickable(used);
		// With removeIfNotUsed false, an empty frame stays VISIBLE; with true it becomes INVISIBLE
		// rather than GONE, so the layout keeps its place.
		frameView.setVisibility(used || !removeIfNotUsed ? View.VISIBLE : View.INVISIBLE);
	}

	private static void _updateStatus(View					modalView,
									  View					loadingEffectiveView,
									  TextView				messageEffectiveView,
									  AbstractItemsHolderSlot.Status		status,
									  Context				context)
	{
		// InError and Vanished map to localized messages and None shows a literal question mark;
		// Loading and any other status give no message.
		String				messageString =
			status == AbstractItemsHolderSlot.Status.InError ? context.getString(R.string.announcedetails_error) :
				status == AbstractItemsHolderSlot.Status.None ? "?" :
					status == AbstractItemsHolderSlot.Status.Vanished ? context.getString(R.string.announcedetails_not_available) :
						null;
		boolean				loadingIsVisible =
			status == AbstractItemsHolderSlot.Status.Loading;
		boolean				messageIsVisible =
			messageString != null;
		boolean				modalIsVisible =
			loadingIsVisible ||
			messageIsVisible;

		modalView.setVisibility(modalIsVisible ? View.VISIBLE : View.GONE);

		// When the overlay is hidden, the message and loading views are left as they were, since
		// only the overlay's own visibility matters then.
		if (modalIsVisible)
		{
			messageEffectiveView.setVisibility(messageIsVisible ? View.VISIBLE : View.GONE);
			messageEffectiveView.setText(messageString);
			loadingEffectiveView.setVisibility(loadingIsVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Each field prefers the announce contact and falls back to the agency through U.defaultValue;
	 * the logo always comes from the agency alone, and a null agency clears the logo image.
	 */
	private static void _updateAgencyBlock(ContactModel			contact,
										   AgencyModel			agency,
										   ImageView			imageView,
										   TextView				nameTextView,
										   TextView				addressTextView,
										   TextView				localityTextView,
										   Button				callButtonView,
										   Button				mailButtonView,
										   TextView				faxNumberTextView,
										   TextView				phoneNumberTextView)
	{
		RemoteImageDescriptor		logoDescriptor = agency != null ? agency.getLogoDescriptor() : null;
		String						name = U.defaultValue(contact != null ? contact.getName() : null,
																agency != null ? agency.getName() : null);
		// A non-null contact or agency is expected to return a non-null position here, as
		// getPosition is called on it directly.
		String						address = U.defaultValue(contact != null ? contact.getPosition().getAddress() : null,
														  agency != null ? agency.getPosition().getAddress() : null);
		String						phoneNumber = retrieveContactPhoneNumber(contact, agency);
		String						faxNumber = U.defaultValue(contact != null ? contact.getFaxNumber() : null,
															   agency != null ? agency.getFaxNumber() : null);
		String						emailAddress = retrieveContactEmailAddress(contact, agency);
		LocalityModel				locality = U.defaultValue(contact != null ? contact.getPosition().getLocality() : null,
																agency != null ? agency.getPosition().getLocality() : null);

		RemoteImageViewHelper.getHelperForImageView(imageView).loadDescriptor(logoDescriptor);
		nameTextView.setText(name);
		addressTextView.setText(address);
		localityTextView.setText(F.formatLocality(locality));
		// The call and mail buttons are disabled rather than hidden when no number or address is
		// resolved.
		callButtonView.setEnabled(phoneNumber != null);
		mailButtonView.setEnabled(emailAddress != null);
		faxNumberTextView.setText(faxNumber);
		phoneNumberTextView.setText(phoneNumber);
	}

	/**
	 * DPE and GHE levels are formatted to text, and each is shown only when a drawable named after
	 * its level exists; when neither exists the whole environment block is GONE.
	 */
	private static void _updateEnvironmentBlock(AnnounceModel			announce,
												AnnouncePropertyHelper	propertyHelper,
												View					viewEnvironment,
												View					viewDpe,
												ImageView				viewDpeImage,
												TextView				viewDpeLevel,
												View					viewGhe,
												ImageView				viewGheImage,
												TextView				viewGheLevel)
	{
		Context				context = viewEnvironment.getContext();
		String				dpe = propertyHelper.format(announce.getPropertyValue(AnnounceModel.DPEKey));
		String				ghe = propertyHelper.format(announce.getPropertyValue(AnnounceModel.GHEKey));
		// For a level formatted as "C", the lookup name becomes "c_dpe_c_img".
		int					dpeImageResId = _imageResId(dpe, "c_dpe_%s_img", context);
		int					gheImageResId = _imageResId(ghe, "c_ghe_%s_img", context);
		boolean				dpeIsVisible = dpeImageResId != 0;
		boolean				gheIsVisible = gheImageResId != 0;
		boolean				showEnvironment = dpeIsVisible || gheIsVisible;

		viewEnvironment.setVisibility(showEnvironment ? View.VISIBLE : View.GONE);

		if (showEnvironment)
		{
			viewDpe.setVisibility(dpeIsVisible ? View.VISIBLE : View.GONE);

			if (dpeIsVisible)
			{
				viewDpeImage.setImageResource(dpeImageResId);
				viewDpeLevel.setText(dpe);
			}

			viewGhe.setVisibility(gheIsVisible ? View.VISIBLE : View.GONE);

			if (gheIsVisible)
			{
				viewGheImage.setImageResource(gheImageResId);
				viewGheLevel.setText(ghe);
			}
		}
	}

	/**
	 * Builds a drawable name from the lowercased level and the pattern and resolves it in the
	 * app's package; a null level or a name with no matching drawable yields 0.
	 */
	private static int _imageResId(String letter, String formatPattern, Context context)
	{
		int			result = 0;

		if (letter != null)
		{
			// Lowercasing with Locale.US keeps the resource name independent of the device
			// language.
			String		resImage = String.format(formatPattern, letter.toLowerCase(Locale.US));

			result = context.getResources().getIdentifier(resImage, "drawable", context.getPackageName());
		}

		return result;
	}

	// Fields

	private final Context _context;
	/**
	 * Not final, as setListener can replace it after construction.
	 */
	private Listener _listener;

	private final ScrollView _scrollView;
	private final ImageView _mainPictureView;
	private final View _mainPictureFrameView;
	private final TextView _mainView;
	private final TextView _priceMinView;
	private final TextView _localityView;
	private final TextView _propertyTypeView;
	private final TextView _othersView;
	private final Button _seeLotsButton;
	private final Button _shareButton;
	private final Button _favoriteButton;
	/**
	 * Both arrays have four entries and are indexed together by update and onClick.
	 */
	private final ImageView[] _picturesViews;
	private final View[] _pictureFramesViews;

	private final TextView _textView;

	private final View _agencyView;
	private final ImageView _agencyLogoView;
	private final TextView _agencyNameView;
	private final TextView _agencyAddressView;
	private final TextView _agencyLocalityView;
	private final TextView _agencyPhoneNumberView;
	private final TextView _agencyFaxNumberView;
	private final Button _agencyMailButton;
	private final Button _agencyCallButton;
	private final View _environmentView;
	private final View _dpeView;
	private final View _gheView;

	private final ImageView _dpeImageView;
	private final ImageView _gheImageView;
	private final TextView _dpeLevelView;
	private final TextView _gheLevelView;

	private final View _modalView;
	private final View _modalLoadingView;
	private final TextView _modalMessageView;

	/**
	 * Set by every update call, null included; read by the getters and the contact methods.
	 */
	private AnnounceModel _announce;
	private AgencyModel _agency;

	// Subtypes

	interface Listener
	{
		void onSeeLotsIntent(AnnounceDetailsPartHelper	helper);
		void onShareIntent(AnnounceDetailsPartHelper	helper);
		void onFavoriteStatusChangeIntent(AnnounceDetailsPartHelper	helper);
		/**
		 * The index is the picture descriptor position, with 0 for both the header picture and the
		 * first thumbnail.
		 */
		void onPictureOpeningIntent(int					pictureIndex,
									AnnounceDetailsPartHelper	helper);
		void onAgencyOpeningIntent(AnnounceDetailsPartHelper	helper);
		void onCallIntent(AnnounceDetailsPartHelper		helper);
		void onEmailIntent(AnnounceDetailsPartHelper	helper);
	}
}
