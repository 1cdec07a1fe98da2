/*
 * Opens each game dialog the way the game does: a BroadcastManager call, an idle of the main
 * looper, then ShadowDialog.getLatestDialog() to get the dialog that opened. setUp starts a fresh
 * app, launches it through the launcher and creates a plant, because several dialogs act on the
 * current plant. GameNotifications.record() is called just before the click under test, so types()
 * lists only what that click sent, in order. The checks cover the dialog's class, whether it
 * closed, and changes in CoreDataManager and DefaultManager.
 */
package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.cyralix.plantnanny.dialog.PlantBringItBackDialog;
import com.cyralix.plantnanny.dialog.PlantDeadDialog;
import com.cyralix.plantnanny.dialog.PlantMoveToGardenDialog;
import com.cyralix.plantnanny.dialog.QuitGameDialog;
import com.cyralix.plantnanny.dialog.RateReminderDialog;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The dialogs the game opens through BroadcastManager. */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {
    private MainActivity main;
    private CoreDataManager data;

    @Before
    public void setUp() throws Exception {
        StartRun.fresh();
        main = StartRun.launch();
        data = CoreDataManager.getInstance();
        data.createPlant(1, 1, "Sprout");
    }

    /**
     * Opens a dialog by its key and returns the newest shown dialog. It fails at once if that
     * dialog isn't showing, so every caller can rely on an open dialog.
     */
    private Dialog show(String id) {
        BroadcastManager.getInstance().showDialog(id);
        StartRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void gardenAndDyingInfo() {
        // Compares against the string resources rather than literal text. texts() collects only
        // the visible, non-empty text views under the dialog's decor view.
        assertTrue(StartRun.texts(show("key-dialog-info-garden").getWindow().getDecorView())
                .contains(main.getString(R.string.info_garden)));
        assertTrue(StartRun.texts(show("key-dialog-info-dying").getWindow().getDecorView())
                .contains(main.getString(R.string.info_dying)));
    }

    @Test
    public void moveToGardenAsksAndCloses() {
        Dialog dialog = show("key-dialog-action-movetogarden");
        assertTrue(dialog instanceof PlantMoveToGardenDialog);
        // Recording starts after the dialog is open, so the list holds only what the move button
        // sent: exactly one "noti-move-to-garden".
        GameNotifications.record();
        dialog.findViewById(R.id.btn_move).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("noti-move-to-garden"), GameNotifications.types());
    }

    @Test
    public void bringBackSpendsWaterOfLife() {
        // The plant's state is set before the dialog opens. After the water-of-life button, the
        // test expects state 1 and one water of life fewer than was read here.
        data.setPlantState(4);
        int water = DefaultManager.getInstance().waterOfLifeNumber();
        Dialog dialog = show("key-dialog-action-bringback");
        assertTrue(dialog instanceof PlantBringItBackDialog);
        GameNotifications.record();
        dialog.findViewById(R.id.btn_wateroflife_action).performClick();
        // Advancing the clock one second lets delayed main-looper work run. The water update must
        // be sent before the state-change notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("noti-water_life-updated", "noti_drink_result_change_state"), GameNotifications.types());
        assertFalse(dialog.isShowing());
        assertEquals(1, data.getPlant().getState().intValue());
        assertEquals(water - 1, DefaultManager.getInstance().waterOfLifeNumber());
    }

    @Test
    public void deadPlantIsBuriedOrRevived() {
        Dialog dead = show("key-dialog-action-dead");
        assertTrue(dead instanceof PlantDeadDialog);
        // In the dead-plant dialog, the water-of-life button opens the bring-back dialog instead
        // of reviving the plant directly.
        dead.findViewById(R.id.btn_wateroflife_action).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlantBringItBackDialog);

        GameNotifications.record();
        // A second dead-plant dialog is opened for burying. Bury removes the current plant, so
        // getPlant() returns null, and it asks the game for the plant picker.
        show("key-dialog-action-dead").findViewById(R.id.btn_bury).performClick();
        assertNull(data.getPlant());
        assertTrue(GameNotifications.types().contains("noti-show-plant-picker"));
    }

    @Test
    public void rateReminderAndQuit() {
        BroadcastManager.getInstance().showRateReminder();
        StartRun.idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateReminderDialog);
        // Pot 5 is first checked as not purchased, so the later true shows that the rate button
        // granted it.
        assertFalse(data.isFlowerPotPurchased(5));
        // rating now unlocks the rating pot and opens the store page
        rate.findViewById(R.id.btn_go).performClick();
        assertTrue(data.hideCommentReminder());
        assertTrue(data.isFlowerPotPurchased(5));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details"));

        BroadcastManager.getInstance().showQuitGameDialog();
        StartRun.idle();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof QuitGameDialog);
        // Confirming quit both finishes MainActivity and kills the process. ShadowProcess only
        // records the kill, so the test keeps running.
        quit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rateWithNoStoreAppCloses() {
        // With checkActivities(true), Robolectric makes startActivity fail when no activity
        // resolves the intent, as on a device with no store app. The pot must still be granted and
        // the dialog still close.
        shadowOf(main.getApplication()).checkActivities(true);
        BroadcastManager.getInstance().showRateReminder();
        StartRun.idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btn_go).performClick();
        assertTrue(data.isFlowerPotPurchased(5));
        assertFalse(rate.isShowing());
    }

    @Test
    public void nameInputDialogGivesTheGameTheName() {
        BroadcastManager.getInstance().showInputTextDialog("Name", "Name your plant", "Sprout");
        StartRun.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The input dialog is an AlertDialog whose custom view is an EditText prefilled with the
        // third argument.
        assertEquals("Sprout", ((EditText) shadowOf(dialog).getView()).getText().toString());
        GameNotifications.record();
        // The positive button closes the dialog and sends the single
        // "noti-android-input-dialog-did-close" notification.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartRun.idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("noti-android-input-dialog-did-close"), GameNotifications.types());
    }
}
