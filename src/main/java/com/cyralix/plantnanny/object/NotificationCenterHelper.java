/*
 * Posts typed notifications into the native "game" library loaded below.
 */
package com.cyralix.plantnanny.object;

public class NotificationCenterHelper {
    public static native void postNotification(String type, Object data);

    static {
        System.loadLibrary("game");
    }
}
