// Stand-in for the Vungle SDK: it never has a video to show.
package com.vungle.sdk;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    private static final String TAG = "VunglePub";

    public interface EventListener {
        void onVungleAdStart();

        void onVungleAdEnd();

        void onVungleView(double watchedSeconds, double totalSeconds);
    }

    public static void init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public static boolean isVideoAvailable() {
        return false;
    }

    /**
     * Ignores the listener; the real SDK calls it on ad events.
     */
    public static void setEventListener(EventListener listener) {
    }

    public static boolean displayAdvert() {
        return isVideoAvailable();
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
