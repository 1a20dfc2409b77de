/*
 * Binds one agency's logo, name, address, locality, phone and fax numbers into a detail view, and
 * turns presses on its six action buttons into calls on a Listener. getHelperForView attaches a
 * single helper to the root view's tag, so repeated lookups on the same view reuse the child views
 * found once in the constructor. update stores the agency that the listener callbacks later read
 * back through getAgency, and it sets which buttons are shown or enabled. The sales, rents and
 * programs buttons appear only for universes the white label has announces for, and each is
 * labeled with the agency's count in that universe.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.formatting.F;

public class AgencyDetailsPartHelper implements View.OnClickListener {

    /**
     * Each callback receives this helper, so the receiver can read the agency that was bound last
     * through getAgency.
     */
    interface Listener {
        void onAnnouncesSearchIntent(final UniverseModel universe, final AgencyDetailsPartHelper agencydetailspart);

        void onCallIntent(final AgencyDetailsPartHelper agencydetailspart);

        void onMapsIntent(final AgencyDetailsPartHelper agencydetailspart);

        void onMailIntent(final AgencyDetailsPartHelper agencydetailspart);
    }

    private final Context           _context;

    private final ImageView         _logoIV;
    private final TextView          _nameTV;
    private final TextView          _addressTV;
    private final TextView          _localityTV;
    private final TextView          _phoneNumberTV;
    private final TextView          _faxNumberTV;
    private final Button            _mailB;
    private final Button            _callB;
    private final Button            _salesB;
    private final Button            _rentsB;
    private final Button            _programsB;
    private final Button            _localizeB;

    /**
     * Optional; while it is null, onClick ignores every press.
     */
    private Listener                _listener;

    /**
     * Null until the first update, and replaced by each later update.
     */
    private AgencyModel             _agency;

    /**
     * The helper is cached in the view's tag under R.id.agencydetails, so binding the same view
     * again reuses one helper instead of repeating the findViewById lookups.
     */
    public static final AgencyDetailsPartHelper getHelperForView(final View view) {
        AgencyDetailsPartHelper helper = (AgencyDetailsPartHelper) view.getTag(R.id.agencydetails);
        if (helper == null) {
            helper = new AgencyDetailsPartHelper(view);
            view.setTag(R.id.agencydetails, helper);
        }

        return helper;
    }

    /**
     * Every looked-up button must exist in the layout, since setOnClickListener is called on each
     * one and a missing view would throw a NullPointerException.
     */
    public AgencyDetailsPartHelper(final View view) {
        _context           = view.getContext();
        _logoIV            = (ImageView) view.findViewById(R.id.agencydetails_logo);
        _nameTV            = (TextView) view.findViewById(R.id.agencydetails_name);
        _addressTV         = (TextView) view.findViewById(R.id.agencydetails_address);
        _localityTV        = (TextView) view.findViewById(R.id.agencydetails_locality);
        _phoneNumberTV     = (TextView) view.findViewById(R.id.agencydetails_numbers_phone);
        _faxNumberTV       = (TextView) view.findViewById(R.id.agencydetails_numbers_fax);
        _mailB             = (Button) view.findViewById(R.id.agencydetails_contacts_mail);
        _callB             = (Button) view.findViewById(R.id.agencydetails_contacts_call);
        _salesB            = (Button) view.findViewById(R.id.agencydetails_sales);
        _rentsB            = (Button) view.findViewById(R.id.agencydetails_rents);
        _programsB         = (Button) view.findViewById(R.id.agencydetails_programs);
        _localizeB         = (Button) view.findViewById(R.id.agencydetails_localize);

        _mailB.setOnClickListener(this);
        _callB.setOnClickListener(this);
        _salesB.setOnClickListener(this);
        _rentsB.setOnClickListener(this);
        _programsB.setOnClickListener(this);
        _localizeB.setOnClickListener(this);
    }

    public void setListener(final Listener listener) {
        _listener = listener;
    }

    public AgencyModel getAgency() {
        return _agency;
    }

    /**
     * The agency and its position must be non-null, because both are dereferenced without checks.
     */
    public void update(final AgencyModel agency) {
        _agency = agency;

        RemoteImageViewHelper.getHelperForImageView(_logoIV).loadDescriptor(_agency.getLogoDescriptor());
        _nameTV.setText(_agency.getName());
        _addressTV.setText(_agency.getPosition().getAddress());
        _localityTV.setText(F.formatLocality(_agency.getPosition().getLocality()));

        _phoneNumberTV.setText(agency.getPhoneNumber());
        _faxNumberTV.setText(agency.getFaxNumber());
        // The call and mail buttons are enabled on presence alone, so a non-null but empty phone
        // number or email address still enables them.
        _callB.setEnabled(agency.getPhoneNumber() != null);
        _mailB.setEnabled(agency.getEmailAddress() != null);
        boolean localizationIsOK = agency.getPosition().hasValidCoordinates();
        // With invalid coordinates the localize button is removed from the layout with GONE rather
        // than disabled.
        _localizeB.setVisibility(!localizationIsOK ? View.GONE : View.VISIBLE);

        _updateAnnouncesButton(_salesB, UniverseModel.saleUniverse, _agency, R.string.agencydetails_sales_x, _context);
        _updateAnnouncesButton(_rentsB, UniverseModel.rentUniverse, _agency, R.string.agencydetails_rents_x, _context);
        _updateAnnouncesButton(_programsB, UniverseModel.programUniverse, _agency, R.string.agencydetails_programs_x, _context);
    }

    @Override
    public void onClick(final View theButtonPressed) {
        // Buttons are matched by identity against the stored fields, so a click from any other
        // view does nothing.
        if (_listener != null) {
            if (theButtonPressed == _salesB) {
                _listener.onAnnouncesSearchIntent(UniverseModel.saleUniverse, this);
            } else if (theButtonPressed == _rentsB) {
                _listener.onAnnouncesSearchIntent(UniverseModel.rentUniverse, this);
            } else if (theButtonPressed == _programsB) {
                _listener.onAnnouncesSearchIntent(UniverseModel.programUniverse, this);
            } else if (theButtonPressed == _callB) {
                _listener.onCallIntent(this);
            } else if (theButtonPressed == _mailB) {
                _listener.onMailIntent(this);
            } else if (theButtonPressed == _localizeB) {
                _listener.onMapsIntent(this);
            }
        }

    }

    /**
     * The white label lookup uses the _context field, while the label string is built from the
     * context parameter. Example: if the count map has no entry for rentUniverse, the count
     * becomes 0, the rents button keeps its label with 0 formatted into it, and it is disabled.
     */
    private void _updateAnnouncesButton(final Button announcesButton,
                                        final UniverseModel universe,
                                        final AgencyModel agency,
                                        final int announcesButtonResId,
                                        final Context context) {
        boolean whiteLabelHasAnnouncesForUniverse = WhiteLabelApplication.getInstance(_context).getWhiteLabelHolder().get().hasAnnouncesForUniverse(universe);

        announcesButton.setVisibility(whiteLabelHasAnnouncesForUniverse ? View.VISIBLE : View.GONE);

        // A hidden button keeps the text and enabled state left by any earlier update.
        if (whiteLabelHasAnnouncesForUniverse) {
            Integer agencyUniverseCountInteger = agency.getCountByUniverseMap().get(universe);
            // A universe missing from the map counts as 0 instead of failing on unboxing.
            int agencyUniverseCount = (agencyUniverseCountInteger != null ? agencyUniverseCountInteger : 0);

            announcesButton.setText(context.getString(announcesButtonResId, U.formatNumber(agencyUniverseCount)));
            announcesButton.setEnabled(agencyUniverseCount > 0);
        }
    }

}
