/*
 * Opens the settings overlay with BroadcastManager.setConfigVisible(page, true). As the indicator
 * labels show, page 0 is achievements, 1 history, 2 status and 3 settings. The helpers open a page
 * and wait for a view on it, click a view and advance the looper clock one second, or send a back
 * key. MainActivity.mNeedRemoveLayoutType is static state that tells which layer back closes, and
 * the tests check that it returns to CLOSE_NONE. setUp creates a plant first, because the status
 * and history pages read the current plant.
 */
package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyralix.plantnanny.dialog.AchievementDialog;
import com.cyralix.plantnanny.dialog.PlantDeleteDialog;
import com.cyralix.plantnanny.dialog.PlantRenameDialog;
import com.cyralix.plantnanny.dialog.VolumeDialog;
import com.cyralix.plantnanny.model.Plant;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.view.ArcView;
import com.cyralix.plantnanny.view.StatusChartView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings overlay the game opens, on each of its pages, with back and Up inside it. */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartRun.fresh();
        main = StartRun.launch();
        CoreDataManager.getInstance().createPlant(1, 1, "Sprout");
    }

    /**
     * Polls through waitFor. Each round advances the looper clock 100 ms, so delayed and animated
     * work runs, until the wanted view exists in the activity. Fails after 10 seconds.
     */
    private View open(int page, final int viewId) throws Exception {
        BroadcastManager.getInstance().setConfigVisible(page, true);
        return StartRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return main.findViewById(viewId);
            }
        });
    }

    /**
     * Advancing the clock one second, not just idling, lets delayed posts and transitions finish
     * before the next check.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void back() {
        // Only ACTION_UP is dispatched, so these tests depend on the activity handling back when
        // the key is released.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void achievementsListAndDetail() throws Exception {
        ListView list = (ListView) open(0, R.id.fragment_achievement_listview);
        // Opening the overlay shows the action bar, and childPagesGoBackByBackAndUp checks that
        // closing it hides the bar again.
        assertTrue(main.getActionBar().isShowing());
        assertEquals(Arrays.asList("Achievements", "History", "Status", "Settings"),
                StartRun.texts(main.findViewById(R.id.indicator)));
        assertTrue(list.getAdapter().getCount() > 0);
        // A click at position 0 opens the detail dialog for the first achievement.
        list.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AchievementDialog);
    }

    @Test
    public void historyStarsAndRankDialog() throws Exception {
        CoreDataManager data = CoreDataManager.getInstance();
        long bottle = data.createCupWithName("Bottle", 500, "cup_3");
        // Drinks the 500 ml cup floor(required / 500) + 1 times, so the total always ends above
        // the requirement. For example, with 1800 required it drinks at 0, 500, 1000 and 1500,
        // giving 2000 ml. This fills the day enough for the fifth rank star to show.
        for (int drunk = 0; drunk <= data.userRequiredVolume(); drunk += 500) {
            data.drink(bottle, data.getPlant().getId());
        }
        open(1, R.id.iv_rank_detail);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rank_star_5).getVisibility());
        click(R.id.iv_rank_detail);
        Dialog rank = ShadowDialog.getLatestDialog();
        assertTrue(rank.isShowing());
        String shown = String.join("\n", StartRun.texts(rank.getWindow().getDecorView()));
        // Only the opening of the rank rule text is checked, matched across the dialog's text
        // views joined by newlines.
        assertTrue(shown.contains("1 star up to 15%, 2 stars up to 40%,"));
    }

    @Test
    public void statusRenameAndDelete() throws Exception {
        open(2, R.id.status_tv_plant_name);
        assertEquals("Sprout", ((TextView) main.findViewById(R.id.status_tv_plant_name)).getText().toString());
        click(R.id.status_tv_plant_name);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlantRenameDialog);
        click(R.id.status_btn_plant_delete);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlantDeleteDialog);
    }

    /** Built with only a context, the status and achievement charts draw at their laid-out size. */
    @Test
    public void chartsBuiltInCodeTakeTheirLaidOutSize() {
        StatusChartView chart = new StatusChartView(main);
        chart.setPercent(37);
        ArcView arc = new ArcView(main);
        arc.setPercent(37);
        for (View view : new View[] {chart, arc}) {
            // layout() is called without measure(), so each chart has to take its size from the
            // laid-out bounds. In the 96 px square, (48, 48) is the centre and (3, 48) lies on the
            // ring's left edge.
            view.layout(0, 0, 96, 96);
            Bitmap drawn = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            // the chart's centre and the ring's left side
            assertTrue(drawn.getPixel(view == chart ? 48 : 3, 48) != 0);
        }
    }

    @Test
    public void statusOfAFullGrownPlantMovesItToTheGarden() throws Exception {
        Plant plant = CoreDataManager.getInstance().getPlant();
        // The plant is given level 4 and a large experience value, and saved through the DAO so
        // the status page reads it from storage.
        plant.setLevel(4);
        plant.setEx(100000f);
        CoreDataManager.getInstance().getSession().getPlantDao().update(plant);
        open(2, R.id.status_btn_plant_delete);
        int dialogs = ShadowDialog.getShownDialogs().size();
        GameNotifications.record();
        click(R.id.status_btn_plant_delete);
        // For this plant, the delete button opens no new dialog. Instead it sends the garden move
        // and then closes the settings, in that order.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.CLOSE_NONE, MainActivity.mNeedRemoveLayoutType);
        assertEquals(Arrays.asList("noti-move_plant_to_garden_when_push", "noti-close-settings"), GameNotifications.types());
    }

    @Test
    public void settingsHomeRows() throws Exception {
        open(3, R.id.tv_title_info);
        // Each switch is checked against the stored value read just before toggling it, so the
        // test passes whatever the starting value is. The temp-unit switch drives showClock().
        boolean sound = DefaultManager.getInstance().enableSound();
        ((Switch) main.findViewById(R.id.switch_item_sound)).toggle();
        assertEquals(!sound, DefaultManager.getInstance().enableSound());
        boolean anim = DefaultManager.getInstance().disableGardenAnim();
        ((Switch) main.findViewById(R.id.switch_item_garden_anim)).toggle();
        assertEquals(!anim, DefaultManager.getInstance().disableGardenAnim());
        boolean clock = CoreDataManager.getInstance().showClock();
        ((Switch) main.findViewById(R.id.switch_item_temp_unit)).toggle();
        assertEquals(!clock, CoreDataManager.getInstance().showClock());
        click(R.id.tv_volume_unit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VolumeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(R.id.tv_title_body_info);
        assertNotNull(main.findViewById(R.id.fragment_bodyinfo_dailyrequired_text));
        // Back from the body info page returns to the settings home.
        back();

        GameNotifications.record();
        click(R.id.tv_re_intro);
        // Re-intro leaves no layer to close and sends only "noti-show-intro-pn".
        assertEquals(MainActivity.CLOSE_NONE, MainActivity.mNeedRemoveLayoutType);
        assertEquals(Arrays.asList("noti-show-intro-pn"), GameNotifications.types());
    }

    @Test
    public void childPagesGoBackByBackAndUp() throws Exception {
        open(3, R.id.tv_title_info);
        click(R.id.tv_title_info);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.tv_current_version_value)).getText().toString());
        // Opening a child page sets CLOSE_SETTINGS_CHILD, so back removes just that child and the
        // settings home stays.
        assertEquals(MainActivity.CLOSE_SETTINGS_CHILD, MainActivity.mNeedRemoveLayoutType);
        back();
        assertNull(main.findViewById(R.id.tv_current_version_value));
        assertNotNull(main.findViewById(R.id.tv_title_info));

        click(R.id.tv_item_reminder);
        assertNotNull(main.findViewById(R.id.lv_custom_reminder));
        // Up from the reminder page must lead back to the settings home, the same as back.
        main.onNavigateUp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(main.findViewById(R.id.tv_title_info));

        back();
        assertEquals(MainActivity.CLOSE_NONE, MainActivity.mNeedRemoveLayoutType);
        // Back on the home page only resets the close state. The overlay itself is removed here by
        // setConfigVisible(0, false), after which the settings layout is gone and the action bar
        // is hidden.
        BroadcastManager.getInstance().setConfigVisible(0, false);
        StartRun.idle();
        assertNull(main.findViewById(R.id.settings_layout));
        assertFalse(main.getActionBar().isShowing());
    }
}
