/*
 * Shows either the logo or the text in a header view, as the boolean whitelabel_has_header_logo
 * resource decides. getHelperForView stores one helper in the view's tag under the main_header id,
 * so later calls for the same view get that instance back. Nothing changes on screen until update
 * is called.
 */
package com.valrolio.whitelabellib.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

public class HeaderHelper {
    private final ImageView _logoView;
    private final TextView _textView;

    private final Context _context;

    public static HeaderHelper getHelperForView(View headerView) {
        HeaderHelper helper = (HeaderHelper) headerView.getTag(R.id.main_header);
        if (helper == null) {
            helper = new HeaderHelper(headerView);
            headerView.setTag(R.id.main_header, helper);
        }
        return helper;
    }

    public HeaderHelper(View headerView) {
        _logoView = (ImageView) headerView.findViewById(R.id.header_logo);
        _textView = (TextView) headerView.findViewById(R.id.header_text);
        _context = headerView.getContext();
    }

    public void update() {
        // The resource is read again on each update, and exactly one of the two views ends up
        // visible.
        boolean hasLogo = _context.getResources().getBoolean(R.bool.whitelabel_has_header_logo);
        _logoView.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
        _textView.setVisibility(hasLogo ? View.GONE : View.VISIBLE);
    }
}
