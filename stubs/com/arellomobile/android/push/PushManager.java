// Stand-in for the Pushwoosh push manager: start-up only logs; no registration with a push service.
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private final String appId;
    private final String senderId;

    public PushManager(Context context, String appId, String senderId) {
        this.appId = appId;
        this.senderId = senderId;
    }

    public void onStartup(Context context) {
        Log.i(TAG, "start-up: app " + appId + ", sender " + senderId);
    }
}
