/*
 * Checks the two share dialogs the game opens. For a plant, the game hands over a screenshot as
 * PNG bytes; for the garden, the app draws the snapshot itself from the plant data. Either dialog
 * shows its snapshot in iv_plant_share. Its share button adds a ShareChooserDialogFragment tagged
 * "dialog" to the support fragment manager.
 */
package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyralix.plantnanny.dialog.ShareChooserDialogFragment;
import com.cyralix.plantnanny.dialog.ShareGardenDialog;
import com.cyralix.plantnanny.dialog.SharePlantDialog;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing the snapshots the game takes of the plant and of the garden. */
@RunWith(RobolectricTestRunner.class)
public class StartShareTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartRun.fresh();
        main = StartRun.launch();
        CoreDataManager.getInstance().createPlant(2, 1, "Sprout");
    }

    /**
     * Reads the snapshot bitmap before clicking share, checks that the chooser fragment was added,
     * and returns the bitmap for the size checks.
     */
    private Bitmap shareAndChoose(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        Bitmap snapshot = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_plant_share)).getDrawable()).getBitmap();
        dialog.findViewById(R.id.btn_share).performClick();
        StartRun.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShareChooserDialogFragment);
        return snapshot;
    }

    @Test
    public void plantSnapshotIsFramedAndShared() {
        // the game's screen 640 and 720 px wide
        for (int width : new int[] {640, 720}) {
            // The height keeps the 640:1136 ratio, for example 720 wide gives 1278 high. Both
            // widths must yield a 500 by 500 snapshot, so the framing scales any screen width to a
            // fixed output.
            Bitmap screen = Bitmap.createBitmap(width, width * 1136 / 640, Bitmap.Config.ARGB_8888);
            screen.eraseColor(Color.GREEN);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
            BroadcastManager.getInstance().receivePlantImage("Sprout", 2, png.toByteArray());
            StartRun.idle();
            Bitmap snapshot = shareAndChoose(SharePlantDialog.class);
            assertEquals(500, snapshot.getWidth());
            assertEquals(500, snapshot.getHeight());
        }
        // the chooser comes back when the activity is made anew
        main = StartRun.main.recreate().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShareChooserDialogFragment);
    }

    @Test
    public void gardenSnapshotIsDrawnAndShared() {
        CoreDataManager.getInstance().createPlant(1, 2, "Dandy", true);
        BroadcastManager.getInstance().receiveGardenImage(0);
        StartRun.idle();
        Bitmap snapshot = shareAndChoose(ShareGardenDialog.class);
        float height = main.getResources().getDimension(R.dimen.share_garden_dialog_snapshot_height);
        assertEquals((int) height, snapshot.getHeight());
        // The expected width is (240 + 95 * 2) / 460, that is 430/460, of the dimension's height.
        // For example, a height of 460 px gives 430 px. The int cast truncates, as the snapshot's
        // size does.
        assertEquals((int) ((240 + 95 * 2) * height / 460), snapshot.getWidth());
    }
}
