// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): sound effects are logged, not played.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

    private static final String TAG = "Cocos2dxHelper";

    private Cocos2dxHelper() {
    }

    public static void playEffect(String path, boolean loop) {
        Log.i(TAG, "effect: " + path + (loop ? " (loop)" : ""));
    }
}
