// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): one instance per
// process, holding the trackers by tracking id and the default tracker; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private Tracker mDefaultTracker;

    private GoogleAnalytics() {
    }

    /**
     * The context is not needed by the stand-in, so it may be null.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /**
     * Null until {@link #setDefaultTracker(Tracker)} is called.
     */
    public synchronized Tracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        mDefaultTracker = tracker;
    }
}
