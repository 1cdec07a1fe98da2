/*
 * Checks three things on the launched game screen: the AdMob banner's visibility as the game
 * toggles it, the interstitial the game requests, and the two push broadcasts the app reports to
 * analytics. Each test starts with StartRun.fresh() and a full launch through the launcher, so the
 * singletons and MainActivity are new every time. The assertions read only views or the log lines
 * Robolectric captured, never an ad or push service.
 */
package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The banner and the interstitial the game asks for, and the push receivers. */
@RunWith(RobolectricTestRunner.class)
public class StartAdsPushTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartRun.fresh();
        main = StartRun.launch();
    }

    /**
     * Returns true if any log message Robolectric captured under the tag contains the text as a
     * substring. Returns false when nothing was logged under that tag.
     */
    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerLoadsAndTheGameShowsOrHidesIt() {
        View banner = main.findViewById(R.id.adView);
        BroadcastManager.getInstance().setAdmobAdVisible(false);
        // Each visibility change is followed by idle(), so that anything posted to the main looper
        // has run before the visibility is read.
        StartRun.idle();
        assertEquals(View.GONE, banner.getVisibility());
        BroadcastManager.getInstance().loadAd();
        StartRun.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A plant exists before config page 3 (the settings page) opens over the game, and opening
        // that overlay must hide the banner again.
        CoreDataManager.getInstance().createPlant(1, 1, "Sprout");
        BroadcastManager.getInstance().setConfigVisible(3, true);
        StartRun.idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialIsAskedForAtTheGameScreen() {
        BroadcastManager.getInstance().callByMessage("noti-ad-chartboost-show");
        StartRun.idle();
        assertTrue(logged("Chartboost", "Game Screen"));
    }

    @Test
    public void pushReceiversCountMessagesAndRegistrations() {
        // Both action strings start with the package name. The test expects one log containing
        // "accepted" for the message and one containing "registered" for the registration.
        main.sendBroadcast(new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE"));
        main.sendBroadcast(new Intent(main.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
        StartRun.idle();
        assertTrue(logged("GoogleAnalytics", "accepted"));
        assertTrue(logged("GoogleAnalytics", "registered"));
    }
}
