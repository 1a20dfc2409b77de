/*
 * Wraps a button: it registers itself as the button's click handler on construction and forwards
 * each click to its Listener, passing itself so one listener can tell helpers apart.
 */
package com.valrolio.whitelabellib.common.ui;

import android.view.View;
import android.widget.Button;

public class ActionHelper implements View.OnClickListener {
    private final Button _button;
    private final Listener _listener;

    public ActionHelper(Button button, Listener listener) {
        _button = button;
        _listener = listener;
        _button.setOnClickListener(this);
    }

    public void showWithText(int textResId) {
        _button.setText(textResId);
        _button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        _listener.onActionClick(this);
    }

    interface Listener {
        void onActionClick(ActionHelper helper);
    }
}
