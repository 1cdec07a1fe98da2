/*
 * Plays one-shot sound effects through the Cocos2d-x helper; each method first checks
 * DefaultManager's enableSound() and does nothing when it returns false.
 */
package com.cyralix.plantnanny.object;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SoundManager {
    /**
     * Prefix for every effect path, so callers pass names relative to the audio folder, e.g.
     * "drip.mp3" becomes "audio/drip.mp3".
     */
    private static final String AUDIO_PATH = "audio/";

    /**
     * Plays any effect by its name relative to AUDIO_PATH; the fixed methods below make the same
     * call with a set file name, and false plays the effect once without looping.
     */
    public static void playSound(String path){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + path, false);
        }
    }

    public static void playAlert(){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + "alert.mp3", false);
        }
    }

    public static void playBury(){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + "bury.mp3", false);
        }
    }

    public static void playDrip(){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + "drip.mp3", false);
        }
    }

    public static void playHeal(){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + "heal.mp3", false);
        }
    }

    public static void playNegative(){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + "negative.mp3", false);
        }
    }

    public static void playPositive(){
        if(DefaultManager.getInstance().enableSound()) {
            Cocos2dxHelper.playEffect(AUDIO_PATH + "positive.mp3", false);
        }
    }
}
