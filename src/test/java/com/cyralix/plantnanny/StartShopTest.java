/*
 * Drives the launched MainActivity through the shop overlay under Robolectric. Each test resets
 * state with StartRun.fresh(), launches the activity, and opens the shop by setting shop
 * visibility on the BroadcastManager singleton. Because the shop loads asynchronously, the tests
 * poll the view tree with StartRun.waitFor instead of asserting right away. The checks cover the
 * server's tab labels and the seed and water-of-life counters against DefaultManager, closing with
 * the back key, recovering from a network error through the refresh button, and collecting free
 * seeds until the daily supply runs out.
 */
package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.dialog.GainSeedNoticeDialog;
import com.cyralix.plantnanny.dialog.NoFreeSeedDialog;
import com.cyralix.plantnanny.dialog.NoFreeSeedTodayDialog;
import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.jirbo.adcolony.AdColony;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shop overlay the game opens: tabs from the shop server, counters, network error, free seeds. */
@RunWith(RobolectricTestRunner.class)
public class StartShopTest {
    /**
     * Replaced in every setUp, so no view or state carries over from one test to the next.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartRun.fresh();
        main = StartRun.launch();
    }

    /**
     * Returns the tab indicator only once it exists and shows at least one label. Until then the
     * callable yields null, so a half-built shop is never handed to a test.
     */
    private View openShop() throws Exception {
        BroadcastManager.getInstance().setShopVisible(true);
        return StartRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                View indicator = main.findViewById(R.id.indicator);
                return indicator != null && !StartRun.texts(indicator).isEmpty() ? indicator : null;
            }
        });
    }

    /**
     * A missing view makes the cast target null, so the test fails with a NullPointerException
     * rather than comparing text.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void shopOpensWithServerTabsAndCountersAndBackClosesIt() throws Exception {
        View indicator = openShop();
        // The labels must match both in content and in order, seven tabs from Event through Apps.
        assertEquals(Arrays.asList("Event", "Plants", "Pots", "Scenes", "Seeds", "Water of Life", "Apps"),
                StartRun.texts(indicator));
        // The counters are compared as the decimal strings of the values DefaultManager holds at
        // that moment.
        assertEquals(String.valueOf(DefaultManager.getInstance().seedNumber()), text(R.id.tv_seed));
        assertEquals(String.valueOf(DefaultManager.getInstance().waterOfLifeNumber()), text(R.id.tv_waterlife));
        assertEquals(View.GONE, main.findViewById(R.id.keyShopLoading).getVisibility());

        // Only a key-up event is sent. The wait that follows ends once tv_seed has left the view
        // hierarchy.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.tv_seed) == null;
            }
        });
        // Once the overlay is gone, no layout type is left pending removal.
        assertEquals(MainActivity.CLOSE_NONE, MainActivity.mNeedRemoveLayoutType);
    }

    @Test
    public void networkErrorThenRefreshLoadsTheTabs() throws Exception {
        // Saved here so the real server can be restored before the refresh.
        String server = ApiManager.baseURL;
        // Port 0 lets the system pick a free port. The socket is closed right after reading the
        // port, so the shop's request goes to a port with no listener.
        ServerSocket closed = new ServerSocket(0);
        ApiManager.baseURL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        BroadcastManager.getInstance().setShopVisible(true);
        final View error = StartRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                View v = main.findViewById(R.id.network_error_message);
                return v != null && v.getVisibility() == View.VISIBLE ? v : null;
            }
        });
        // Restoring the address before the click makes the refresh's request reach the real
        // server.
        ApiManager.baseURL = server;
        main.findViewById(R.id.btn_refresh).performClick();
        StartRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StartRun.texts(main.findViewById(R.id.indicator)).isEmpty();
            }
        });
        // A successful reload hides both the error message and the refresh button.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_refresh).getVisibility());
    }

    @Test
    public void freeSeedsByVideoUntilNoneAreLeftToday() throws Exception {
        openShop();
        int seeds = DefaultManager.getInstance().seedNumber();
        int gained = 0;
        // The collect layout stays visible while free seeds remain, so the loop counts how many
        // one day gives.
        while (main.findViewById(R.id.layout_collect_seeds).getVisibility() == View.VISIBLE) {
            main.findViewById(R.id.btn_collect_seeds).performClick();
            // Idling lets the click's queued work run, so its dialog is shown before it is read.
            StartRun.idle();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice instanceof GainSeedNoticeDialog && notice.isShowing());
            // Dismissing here matters for the next round. If a later click showed no new dialog,
            // the latest one would still be this dismissed dialog, and the isShowing check would
            // fail.
            notice.dismiss();
            gained++;
            // Each collection raises the shown count by exactly one. For example, starting from 10
            // seeds, the third round expects "13".
            assertEquals(String.valueOf(seeds + gained), text(R.id.tv_seed));
        }
        // A fresh user gets eight free seeds per day.
        assertEquals(8, gained);
        main.findViewById(R.id.btn_collect_seeds).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoFreeSeedTodayDialog);
    }

    @Test
    public void noVideoToShowGivesNoSeed() throws Exception {
        openShop();
        int seeds = DefaultManager.getInstance().seedNumber();
        // Reconfiguring with the zone id "no-zone" leaves no video ready. The click therefore
        // shows NoFreeSeedDialog and the seed count stays unchanged.
        AdColony.configure(main, "", "", "no-zone");
        main.findViewById(R.id.btn_collect_seeds).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoFreeSeedDialog);
        assertEquals(seeds, DefaultManager.getInstance().seedNumber());
    }
}
