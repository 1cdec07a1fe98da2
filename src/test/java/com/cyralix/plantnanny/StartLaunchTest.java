package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.InAppManager;
import com.cyralix.plantnanny.object.Utils;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher checks the downloaded files against the shop, then the game screen runs. */
@RunWith(RobolectricTestRunner.class)
public class StartLaunchTest {
    @Before
    public void setUp() throws Exception {
        StartRun.fresh();
    }

    @Test
    public void launcherOpensTheGameWithFirstRunData() throws Exception {
        // installed in the August 2014 event: the first run grants 100 seeds, which reach the
        // seed achievement check and earn "own 100 seeds" with its water of life; no ads
        Application app = RuntimeEnvironment.getApplication();
        // The first install time must be written to the package manager's mutable package info
        // before StartRun.launch(), since the first-run grants are decided during the launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                new DateTime(2014, 8, 23, 12, 0, DateTimeZone.UTC).getMillis();
        MainActivity main = StartRun.launch();
        assertTrue(Utils.hasRecovered());
        // The banner view is null here, not just hidden: the screen for this install has no ad
        // view at all.
        assertNull(main.findViewById(R.id.adView));
        assertEquals(100, DefaultManager.getInstance().seedNumber());
        assertTrue(DefaultManager.getInstance().achievementCompleted(main.getString(R.string.kGCAchievement_Seed_Own_100)));
        // Written as 8 + 1 so that the + 1 is the reward of the seed achievement asserted on the
        // line above.
        assertEquals(8 + 1, DefaultManager.getInstance().waterOfLifeNumber());
        assertTrue(CoreDataManager.getInstance().getRawPots().size() > 0);
        assertNotNull(InAppManager.getInstance().getIabHelper());
    }

    @Test
    public void launcherWithoutNetworkWarnsAndCloses() throws Exception {
        // Binding port 0 takes a free port, and closing it right away leaves that port with no
        // listener. The launcher's request is then refused at once, without waiting for a timeout.
        ServerSocket closed = new ServerSocket(0);
        ApiManager.baseURL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        final Activity recover = StartRun.startLauncher();
        // waitFor idles the main looper repeatedly until a dialog exists, giving up after 10
        // seconds.
        Dialog warning = StartRun.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                return ShadowDialog.getLatestDialog();
            }
        });
        // Pressing OK must finish the launcher without marking recovery as done.
        warning.findViewById(R.id.btn_ok).performClick();
        assertTrue(recover.isFinishing());
        assertFalse(Utils.hasRecovered());
    }
}
