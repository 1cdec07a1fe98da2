// Stand-in for the Chartboost SDK: every call does nothing; no interstitial is ever on screen.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false in this stub; the real SDK returns true when the back press closed an ad it was
     * showing.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void showInterstitial(String location) {
        Log.i(TAG, "interstitial at " + location + ": none");
    }
}
