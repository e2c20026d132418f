/*
 * Stand-in for the old Google Analytics tracker of the Android SDK, which no registry serves.
 * It sends nothing: each call is written to the log under the tag "GoogleAnalyticsTracker".
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        Log.i(TAG, "startNewSession " + accountId + " " + dispatchPeriod + " "
                + context.getClass().getSimpleName());
    }

    public void trackPageView(String page) {
        Log.i(TAG, "trackPageView " + page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "trackEvent " + category + " | " + action + " | " + label + " | " + value);
    }

    public void stopSession() {
        Log.i(TAG, "stopSession");
    }
}
