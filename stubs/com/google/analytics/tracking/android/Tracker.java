// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android): values set on
// it are added to every later hit; each hit is logged.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final String mTrackingId;
    private final Map<String, String> mValues = new HashMap<String, String>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * A null value removes the key.
     */
    public synchronized void set(String key, String value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(mValues);
        hit.putAll(params);
        Log.i(TAG, "hit " + mTrackingId + ": " + hit);
    }
}
