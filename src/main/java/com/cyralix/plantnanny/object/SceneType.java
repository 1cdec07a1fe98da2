/*
 * Enumerates two scene kinds, background and foreground, in that order.
 */
package com.cyralix.plantnanny.object;

public enum SceneType {
    SceneTypeBackground, SceneTypeForeground
}
