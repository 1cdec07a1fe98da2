/*
 * Checks the three notices a free-seed request can end in. Each dialog is shown for a fresh user
 * with one plant, and its visible text and the sound effect it plays are captured together. Sound
 * effects are read from the log lines ShadowLog recorded under the tag Cocos2dxHelper, so a
 * dialog's sound is checked through the log rather than through any audio output.
 */
package com.cyralix.plantnanny.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.GainSeedNoticeDialog;
import com.cyralix.plantnanny.dialog.NoFreeSeedDialog;
import com.cyralix.plantnanny.dialog.NoFreeSeedTodayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The notices after asking for a free seed: one gained, no video now, none left today. */
@RunWith(RobolectricTestRunner.class)
public class ShopFreeSeedDialogTest {
    @Before
    public void setUp() {
        CoreTestSupport.start();
        CoreTestSupport.newUserWithPlant(1);
    }

    /** Shows the dialog and returns its text and the sound effects played. */
    private static List<String> show(Dialog dialog) {
        // Clearing the log first keeps effects from a dialog shown earlier in the same test out of
        // this list, so for the first two dialogs element 1 is that dialog's own sound.
        ShadowLog.clear();
        dialog.show();
        List<String> seen = new ArrayList<String>();
        // Element 0 is all text in the window, joined with no separator in depth-first child
        // order; the log messages follow in the order they were logged.
        seen.add(text(dialog.getWindow().getDecorView()));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxHelper")) {
            seen.add(item.msg);
        }
        return seen;
    }

    /**
     * Recurses through view groups; a TextView gives its own text and is not searched further, and
     * any other leaf view adds an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void tellsOfAGainedSeedAndOfNoFreeSeed() {
        android.content.Context context = CoreTestSupport.activity;
        List<String> gained = show(new GainSeedNoticeDialog(context));
        assertEquals(context.getString(R.string.notice_plant_seed), gained.get(0));
        assertEquals("effect: audio/harvest.mp3", gained.get(1));

        List<String> noVideo = show(new NoFreeSeedDialog(context));
        assertEquals(context.getString(R.string.no_free_seed), noVideo.get(0));
        assertEquals("effect: audio/toomuch.mp3", noVideo.get(1));

        List<String> noneToday = show(new NoFreeSeedTodayDialog(context));
        assertEquals(context.getString(R.string.no_free_seed_today), noneToday.get(0));
        // Only membership is checked for this notice, so it may log other effects before or after
        // this sound without failing the test.
        assertTrue(noneToday.contains("effect: audio/toomuch.mp3"));
    }
}
