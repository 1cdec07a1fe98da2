package com.cyralix.plantnanny.shop;

import static com.cyralix.plantnanny.CoreTestSupport.activity;
import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.ShopTestSupport.await;
import static com.cyralix.plantnanny.ShopTestSupport.fetchShop;
import static com.cyralix.plantnanny.ShopTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.ShopTestSupport;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.dialog.RecoverResourceDialog;
import com.cyralix.plantnanny.object.ExpansionManager;
import com.cyralix.plantnanny.object.ResourceDownloadTaskListener;
import com.cyralix.plantnanny.object.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What the launch's recovery uses: a downloaded plant whose files are gone is found missing,
 * fetched again from its shop item's sources, and the progress shows in the recovery dialog.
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

    @Test
    public void fetchesAMissingDownloadedPlantAgainWithProgress() throws Exception {
        // the plant was downloaded before, but its files are not on this phone
        cdm.addPlantToStore("plant_9", "download");
        ExpansionManager files = ExpansionManager.getInstance();
        assertNull(files.getInputStream("images/plant_9@2x.png"));
        assertNull(files.getInputStreamFromExternal("plant_9@2x.png"));

        Item fern = item(fetchShop(), "Gift Fern");
        final RecoverResourceDialog dialog = new RecoverResourceDialog(activity, 0x7f0a0019);
        dialog.show();
        final List<Integer> progress = new ArrayList<Integer>();
        final Boolean[] done = new Boolean[1];
        ResourceManager.getInstance().loadPlant(fern.sources, new ResourceDownloadTaskListener() {
            public void onResourceDownloading(int percentage) {
                progress.add(percentage);
                dialog.updatePercentage(percentage);
            }

            public void onResourceDownloadFailed() {
                done[0] = false;
            }

            public void onResourceDownloaded(Boolean completed) {
                done[0] = completed;
            }
        }, null);
        await("the plant", () -> done[0] != null);
        assertTrue(done[0]);
        assertNotNull(files.getInputStreamFromExternal("plant_9@2x.png"));
        assertNotNull(files.getInputStreamFromExternal("plant_9_4_t_1_anim.plist"));
        assertEquals(100, (int) progress.get(progress.size() - 1));

        TextView percent = (TextView) dialog.findViewById(R.id.tv_download_percent);
        assertEquals("100 %", percent.getText().toString());
        final ImageView bar = (ImageView) dialog.findViewById(R.id.iv_exp_bar);
        final ImageView track = (ImageView) dialog.findViewById(R.id.iv_exp_bar_bg);
        await("the full bar", () -> track.getWidth() > 0 && bar.getWidth() == track.getWidth());
    }
}
