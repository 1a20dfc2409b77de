/*
 * Fills one agency row of a list with the agency's logo, name, address and locality.
 * getHelperForView stores the helper in the row view's tag under R.id.agencieslist_agency_item, so
 * a recycled row reuses its four looked-up child views and only update runs on each bind.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class AgencyListItemViewHelper {

    private final ImageView _agencyLogoView;
    private final TextView  _agencyNameView;
    private final TextView  _agencyAddressView;
    private final TextView  _agencyLocalityView;


    public static AgencyListItemViewHelper getHelperForView(final View rootView) {
        AgencyListItemViewHelper helper = (AgencyListItemViewHelper) rootView.getTag(R.id.agencieslist_agency_item);
        if (helper == null) {
            helper = new AgencyListItemViewHelper(rootView);
            rootView.setTag(R.id.agencieslist_agency_item, helper);
        }

        return helper;
    }


    /**
     * The child views are looked up once here; if one is missing from the row layout it stays
     * null, and update then throws.
     */
    public AgencyListItemViewHelper(final View rootView) {
        _agencyLogoView     = (ImageView) rootView.findViewById(R.id.agency_logo);
        _agencyNameView     = (TextView) rootView.findViewById(R.id.agency_name);
        _agencyAddressView  = (TextView) rootView.findViewById(R.id.agency_address);
        _agencyLocalityView = (TextView) rootView.findViewById(R.id.agency_locality);
    }


    /**
     * No reference to the agency is kept, and the agency and its position must both be non-null.
     */
    public void update(final AgencyModel agency) {
        RemoteImageViewHelper.getHelperForImageView(_agencyLogoView).loadDescriptor(agency.getLogoDescriptor());
        _agencyNameView.setText(agency.getName());
        String agencyAddress = agency.getPosition().getAddress();
        _agencyAddressView.setText(agencyAddress);
        LocalityModel agencyLocality = agency.getPosition().getLocality();
        _agencyLocalityView.setText(F.formatLocality(agencyLocality));
    }
}
