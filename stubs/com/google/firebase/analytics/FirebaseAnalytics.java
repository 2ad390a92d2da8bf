// Stand-in for Firebase Analytics (not served here): each event is written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
        public static final String SOURCE = "source";
    }

    private boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        // A new instance on each call, unlike Firebase's shared one, so the enabled flag isn't
        // shared.
        return new FirebaseAnalytics();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled)
            Log.i("FirebaseAnalytics", name + " " + params);
    }
}
