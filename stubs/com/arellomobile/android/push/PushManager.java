// Stand-in for the Pushwoosh push manager: start-up only logs; no registration with a push service.
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private final String senderId;
    private final String appId;

    public PushManager(Context context, String senderId, String appId) {
        this.senderId = senderId;
        this.appId = appId;
    }

    public void onStartup(Context context) {
        Log.i(TAG, "start-up: app " + appId + ", sender " + senderId);
    }
}
