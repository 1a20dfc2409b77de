package com.valrolio.whitelabellib.common.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewStub;
import android.widget.Button;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.data.notifications.NotificationsService;

import java.util.HashMap;
import java.util.Map;

public class AppActivity extends FragmentActivity implements EventsDataProvider, ActionHelper.Listener {
    private final Map<String, Object> _eventData = new HashMap<String, Object>();
    private final DialogInterface.OnCancelListener _onGPSErrorDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            AppActivity.this.finish();
        }
    };
    private HeaderHelper _headerHelper;
    private ActionHelper _actionHelper;

    protected void setContentViewWithHeader(int layoutResID) {
        setContentView(R.layout.main_templatepage);

        if (_headerHelper == null)
            _headerHelper = HeaderHelper.getHelperForView(findViewById(R.id.main_header));
        // Header visibility is recomputed each time the template is set.
        _headerHelper.update();

        ViewStub mainContentStub = (ViewStub) findViewById(R.id.main_content);
        mainContentStub.setLayoutResource(layoutResID);
        // The setContentView call above supplies a fresh stub, so inflating once per call is
        // allowed.
        mainContentStub.inflate();

        // Recreated because setContentView replaced the header button with a new view.
        _actionHelper = new ActionHelper((Button) findViewById(R.id.header_action), this);
    }

    public WhiteLabelApplication getWhiteLabelApp() {
        return (WhiteLabelApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notifications stay disabled while this activity exists; onDestroy turns them back on.
        NotificationsService.disableNotifications(this);
    }

    /**
     * Checks if Google Play Services are available, and opens the generic Android dialog to inform the user in case they are not, with options to install or update them.
     * onCancel callback is called when the user taps the Back button, so in this case we finish the Activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (isGooglePlayServicesAvailable != ConnectionResult.SUCCESS) {
            // Returns a Dialog to install/update GPlay services
            GooglePlayServicesUtil.getErrorDialog(isGooglePlayServicesAvailable, this, 1, _onGPSErrorDialogCancelListener).show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Fires on every focus gain, so returning from a dialog or another activity tracks the
            // page again.
            trackPageView();
        }
    }

    /**
     * Override this method to automatically track the view of this page when its window gets focus, using the key given by this method.
     */
    public String getPageViewKey() {
        CLog.w(getClass().getSimpleName() + ": " + "pageViewKey not overridden, this page won't be tracked.");
        return null;
    }

    public void trackPageView() {
        trackPageView(getPageViewKey());
    }

    public void trackPageView(String pageKey) {
        _track(pageKey, true);
    }

    public void trackEvent(String eventKey) {
        _track(eventKey, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restore the possibility of displaying notifications.
        NotificationsService.enableNotifications();
    }

    @Override
    public <Type> Type getEventData(String key, Class<Type> expectedType) {
        // Computed on each call, so a value stored under this key with setEventData is never
        // returned.
        if ("clientTrackingId".equals(key))
            return U.get(TrackingHelper.getWhiteLabelTrackingId(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()), expectedType);

        return _eventData.containsKey(key) ? U.get(_eventData.get(key), expectedType) : null;
    }

    public ActionHelper getActionHelper() {
        return _actionHelper;
    }

    @Override
    public void onActionClick(ActionHelper actionHelper) {
        // No default behavior
    }

    // region Internal helpers
    protected void setEventData(String key, Object value) {
        // Kept only until the next tracked event or page view, which clears it.
        _eventData.put(key, value);
    }

    private void _track(String key, boolean isPageView) {
        getWhiteLabelApp().getTrackingCenter().track(key, isPageView, this);
        // Cleared after every track, including the automatic page view on focus, so set data right
        // before the track call it belongs to.
        _eventData.clear();
    }
    // endregion
}
