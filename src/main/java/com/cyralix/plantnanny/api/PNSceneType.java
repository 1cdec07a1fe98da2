/*
 * Int codes for the two scene layers, background 0 and foreground 1.
 */
package com.cyralix.plantnanny.api;

public class PNSceneType {

    public static final int PNSceneTypeBackground = 0;
    public static final int PNSceneTypeForeground = 1;

}
