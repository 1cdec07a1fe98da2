/*
 * Covers the launch recovery of downloaded items whose files are gone, and a pot load whose
 * sources give no download base. The recovery test records a plant, a pot and a scene as owned
 * without their files. It then starts RecoverActivity, records every percent text the recovery
 * dialog shows, and waits for the activity to finish before checking the files, the bar and the
 * next activity.
 */
package com.cyralix.plantnanny.shop;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.RecoverActivity;
import com.cyralix.plantnanny.ShopTestSupport;
import com.cyralix.plantnanny.api.PNPotUnlockMethod;
import com.cyralix.plantnanny.api.PNSceneType;
import com.cyralix.plantnanny.dialog.RecoverResourceDialog;
import com.cyralix.plantnanny.object.PotHelper;
import com.cyralix.plantnanny.object.ResourceManager;
import com.cyralix.plantnanny.object.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launch's recovery: a downloaded plant, pot and scene whose files are gone are found missing,
 * fetched again from their shop items' sources one after another, with the progress in the
 * recovery dialog, and then the game opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRecoveryTest {
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
        CoreTestSupport.newUserWithPlant(1);
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    private static boolean resource(String file) {
        return new File(Utils.getResourceDirectory(), file).isFile();
    }

    @Test
    public void launcherFetchesMissingDownloadsAgainWithProgress() throws Exception {
        // got from the shop before (the plant from the event list), but the files are not on this phone
        cdm.addPlantToStore("plant_9", "download");
        // The plant, pot 16 and the scene are recorded as owned through the data manager only;
        // none of their files are fetched by these calls.
        cdm.flowerpotImport(new PotHelper(16, false, PNPotUnlockMethod.PNPotUnlockMethodSeed, 2.5, 500));
        cdm.importScene("snowfield", PNSceneType.PNSceneTypeBackground);
        // None of the files may exist yet; otherwise the recovery would have nothing to fetch and
        // the checks below would prove nothing.
        assertFalse(resource("plant_9@2x.png") || resource("pot_16_d-hd.png") || resource("scene-background-snowfield_d.jpg"));

        // setup takes RecoverActivity through its launch lifecycle, which starts the check for
        // missing files.
        final RecoverActivity recover = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        // The dialog appears asynchronously, so the watcher can be attached only after this wait.
        await("the recovery dialog", () -> ShadowDialog.getLatestDialog() instanceof RecoverResourceDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView percent = (TextView) dialog.findViewById(R.id.tv_download_percent);
        final List<String> shown = new ArrayList<String>();
        // Each percent text set is recorded, since the view keeps only the last one.
        percent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The activity finishes once recovery is done; the files and the dialog are checked after
        // that.
        await("the game", recover::isFinishing);

        assertTrue(resource("plant_9@2x.png") && resource("plant_9_4_n_2_anim.plist"));
        assertTrue(resource("pot_16_d-hd.png") && resource("pot_16_n-hd.png"));
        assertTrue(resource("scene-background-snowfield_d.jpg") && resource("scene-background-snowfield_n.jpg"));
        // the three downloads in turn: a third each, then the full bar
        assertTrue(shown.contains("33 %") && shown.contains("66 %"));
        // With three downloads each adds a third: 33 % after the first and 66 % after the second
        // (66.7 cut to a whole number), then 100 % at the end.
        assertEquals("100 %", shown.get(shown.size() - 1));
        ImageView bar = (ImageView) dialog.findViewById(R.id.iv_exp_bar);
        ImageView track = (ImageView) dialog.findViewById(R.id.iv_exp_bar_bg);
        assertTrue(track.getMeasuredWidth() > 0);
        // A full bar has its layout width set to the track's measured width.
        assertEquals(track.getMeasuredWidth(), bar.getLayoutParams().width);
        assertFalse(dialog.isShowing());
        assertTrue(Utils.hasRecovered());
        assertEquals(MainActivity.class.getName(), shadowOf(recover).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * MalformedURLException is a subclass of IOException, which the test's name refers to; loadPot
     * is given null for its two other arguments.
     */
    @Test
    public void anItemWithNoDownloadBaseFailsAsAnIOException() {
        // the Puppy Pot's sources name no server to download from
        assertThrows(MalformedURLException.class, () -> ResourceManager.getInstance()
                .loadPot(ShopTestSupport.item(ShopTestSupport.fetchShop(), "Puppy Pot").sources, null, null));
    }
}
