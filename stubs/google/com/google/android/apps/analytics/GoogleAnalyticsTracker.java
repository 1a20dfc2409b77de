/*
 * Stand-in for Google Analytics v1's com.google.android.apps.analytics.GoogleAnalyticsTracker
 * (libGoogleAnalytics.jar, which no registry serves): it sends nothing and logs what it is given
 * under the tag "GoogleAnalyticsTracker".
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private boolean anonymizeIp;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        Log.i(TAG, "session " + accountId + " every " + dispatchPeriod + "s, anonymized IP: " + anonymizeIp);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }
}
