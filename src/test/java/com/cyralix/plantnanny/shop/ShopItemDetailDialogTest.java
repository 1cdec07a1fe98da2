/*
 * Drives the shop's item detail dialog over the listing fetched from the test server in setUp.
 * Each test opens one item through a ShopItemAdapter set to a category, taps the dialog's single
 * action button, then confirms or reads the AlertDialog that follows. The results are read back
 * from seeds, water of life, purchased pots and scenes, resource files on disk, and the purchase
 * report the server received. Background work such as layout, banner loading and downloads is
 * waited on with await. Anything posted to the main looper is run by idling it.
 */
package com.cyralix.plantnanny.shop;

import static com.cyralix.plantnanny.CoreTestSupport.activity;
import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.dm;
import static com.cyralix.plantnanny.ShopTestSupport.await;
import static com.cyralix.plantnanny.ShopTestSupport.fetchShop;
import static com.cyralix.plantnanny.ShopTestSupport.item;
import static com.cyralix.plantnanny.ShopTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.ShopTestSupport;
import com.cyralix.plantnanny.api.FDShopListCategory;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.PNSceneType;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.api.Source;
import com.cyralix.plantnanny.dialog.FDShopItemDetailDialog;
import com.cyralix.plantnanny.fragment.ShopItemAdapter;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.TextProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The item detail dialog and what its button does: seeds, rating, downloads, in-app purchase. */
@RunWith(RobolectricTestRunner.class)
public class ShopItemDetailDialogTest {
    /**
     * Fetched again in each setUp; tests change its items (the purchased flag, a source's value)
     * before opening a dialog, so the dialog sees the changed item.
     */
    private Shop shop;
    /**
     * Seeds start at 0 for the new user, and seedHarvested credits them against this plant;
     * getsAPotWithSeeds relies on that count.
     */
    private long plantId;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
        plantId = CoreTestSupport.newUserWithPlant(1).getId();
        shop = fetchShop();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    /** Opens the item's dialog from a page of the given category, as a tap on the grid does. */
    private FDShopItemDetailDialog open(String name, int category) {
        // The adapter holds just this item under the given category, so the dialog's page adapter
        // has a row at position 0 to redraw after a purchase.
        ShopItemAdapter adapter = new ShopItemAdapter(CoreTestSupport.app);
        adapter.setCategory(category);
        adapter.setData(new ArrayList<Item>(java.util.Collections.singletonList(item(shop, name))));
        FDShopItemDetailDialog dialog = new FDShopItemDetailDialog(activity, R.style.Theme_ShopDialog, adapter, item(shop, name));
        dialog.show();
        // A non-zero button width shows that layout has run; the banner and progress checks read
        // sizes and pixels that exist only after it.
        await("the dialog laid out", () -> button(dialog).getWidth() > 0);
        return dialog;
    }

    private static Button button(FDShopItemDetailDialog dialog) {
        // One button serves download, buy and rate; its text, enabled state and left compound
        // drawable tell which case the dialog chose.
        return (Button) dialog.findViewById(R.id.item_download_btn);
    }

    /** The newest alert; its positive button is pressed when confirm is true. */
    private static AlertDialog alert(boolean confirm) {
        // Returns the newest alert of the whole test. After a confirm that raises a follow-up,
        // such as the not-enough-seeds notice, a second call returns that follow-up.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        if (confirm) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs what the positive click posted, such as the next alert or the start of a
            // purchase, before the test reads its effects.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return alert;
    }

    private static String message(AlertDialog alert) {
        return shadowOf(alert).getMessage().toString();
    }

    private static boolean resource(String file) {
        // Checks only that the file exists in the resource directory, not its contents.
        return new File(Utils.getResourceDirectory(), file).isFile();
    }

    private static Map<String, String> report() throws InterruptedException {
        // Waits up to 10000 ms for one report. Asserting a size of exactly 1 rejects a second
        // report if it has already arrived by then.
        List<Map<String, String>> reports = server.awaitReports(1, 10000);
        assertEquals(1, reports.size());
        return reports.get(0);
    }

    @Test
    public void showsTheItemWithItsBannerAndAction() {
        FDShopItemDetailDialog dialog = open("Cactus", FDShopListCategory.FDShopListCategoryPlantNannyPlants);
        assertEquals("Cactus", ((TextView) dialog.findViewById(R.id.item_name)).getText().toString());
        assertEquals("Needs little water.", ((TextView) dialog.findViewById(R.id.item_description)).getText().toString());
        Button button = button(dialog);
        assertEquals("Download", button.getText().toString());
        assertTrue(button.isEnabled());
        // Index 0 of getCompoundDrawables is the left drawable; a free download shows no lock
        // there.
        assertNull(button.getCompoundDrawables()[0]);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_download_bar).getVisibility());
        // the banner from the server replaces the grey placeholder, as a square of the banner width
        final ImageView preview = (ImageView) dialog.findViewById(R.id.item_preview_image);
        // The placeholder's pixel at (20, 20) is sampled first, and the wait below ends once that
        // pixel differs, meaning the drawable was replaced by the banner.
        final int placeholder = ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(20, 20);
        await("the banner", () -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(20, 20) != placeholder);
        // getDimension gives pixels at the current density; it is truncated to int to compare with
        // the bitmap width.
        int side = (int) activity.getResources().getDimension(R.dimen.shop_dialog_banner_width);
        assertEquals(side, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        // a seed-priced item shows the lock; one already had shows its label on a disabled button
        assertNotNull(button(open("Clay Pot", FDShopListCategory.FDShopListCategoryPlantNannyPots)).getCompoundDrawables()[0]);
        // Marking the shop item purchased before opening makes the dialog start in its owned
        // state.
        item(shop, "Golden Pot").purchased = true;
        Button owned = button(open("Golden Pot", FDShopListCategory.FDShopListCategoryPlantNannyPots));
        assertEquals("Owned", owned.getText().toString());
        assertFalse(owned.isEnabled());
        assertNull(owned.getCompoundDrawables()[0]);
    }

    /** Rows of the bar, drawn at its laid-out size (or 240 x 96), that hold its text colour. */
    private static int textRows(TextProgressBar bar) {
        // A bar built in code and never laid out has zero size, and createBitmap rejects a zero
        // width, so it is laid out at 240 x 96 first.
        if (bar.getWidth() == 0) {
            bar.layout(0, 0, 240, 96);
        }
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int rows = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                // Only pixels exactly equal to the text colour count, and each row counts once at
                // its first match, so the result is the number of rows the text covers.
                if (drawn.getPixel(x, y) == bar.getTextColor()) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    /** At twice the base density the 12dp text is drawn 24 px high at most; a bar built in code draws too. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void progressTextIsDrawnAtItsLayoutSize() {
        TextProgressBar bar = (TextProgressBar) open("Cactus", FDShopListCategory.FDShopListCategoryPlantNannyPlants).findViewById(R.id.dialog_download_bar);
        bar.setText("100%");
        // 12dp at xhdpi's density of 2.0 gives 24 px.
        assertEquals(24f, bar.getTextSize(), 0f);
        int rows = textRows(bar);
        // A zero count would mean no text was drawn; more than 24 rows would mean the text was
        // drawn larger than its 24 px size.
        assertTrue(rows > 0 && rows <= 24);
        TextProgressBar built = new TextProgressBar(activity);
        built.setText("100%");
        built.setTextSize(24f);
        assertTrue(textRows(built) > 0);
    }

    @Test
    public void getsAPotWithSeeds() throws Exception {
        // 20 seeds fall short of the pot's price of 30.
        cdm.seedHarvested(20, plantId);
        FDShopItemDetailDialog dialog = open("Clay Pot", FDShopListCategory.FDShopListCategoryPlantNannyPots);
        button(dialog).performClick();
        // Confirming with 20 seeds raises a second alert saying there are not enough, and pot 15
        // stays unpurchased.
        assertEquals("Get this pot for 30 seeds?", message(alert(true)));
        assertEquals(activity.getString(R.string.shop_buy_pot_not_enough), message(alert(false)));
        assertFalse(cdm.isFlowerPotPurchased(15));

        // A second 20 brings the count to 40; paying 30 leaves the 10 checked below.
        cdm.seedHarvested(20, plantId);
        button(dialog).performClick();
        alert(true);
        // The pot's files download in the background, so the test waits until the purchase is
        // recorded.
        await("the pot", () -> cdm.isFlowerPotPurchased(15));
        assertEquals(10, dm.seedNumber());
        assertTrue(resource("pot_15_d-hd.png") && resource("pot_15_n-hd.png"));
        assertFalse(dialog.isShowing());
        // the page's row now shows the item as had
        TextView row = (TextView) dialog.getPageAdapter().getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.tv_shop_item_name);
        // getView rebuilds the row from the page adapter after the purchase, showing the Owned
        // label in the purchased colour.
        assertEquals("Owned", row.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.pn_purchased), row.getCurrentTextColor());
        Map<String, String> report = report();
        assertEquals("pot-15", report.get("purchased"));
        assertEquals("seed", report.get("currency"));
        assertEquals("30", report.get("price"));
    }

    @Test
    public void getsAPotForRatingTheApp() {
        FDShopItemDetailDialog dialog = open("Star Pot", FDShopListCategory.FDShopListCategoryPlantNannyPots);
        assertNotNull(button(dialog).getCompoundDrawables()[0]);
        button(dialog).performClick();
        assertEquals(activity.getString(R.string.button_appraisal_message), message(alert(true)));
        assertTrue(cdm.isFlowerPotPurchased(5));
        assertTrue(dm.hasLinkToStore());
        assertEquals(0, dm.seedNumber());
        assertFalse(dialog.isShowing());
        // getNextStartedActivity returns the intent the activity started; its data is the store's
        // details page for this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.cyralix.plantnanny", store.getDataString());
    }

    @Test
    public void getsASceneWithSeeds() throws Exception {
        // 60 seeds less the scene's price of 50 leaves the 10 checked below.
        cdm.seedHarvested(60, plantId);
        button(open("Snowfield", FDShopListCategory.FDShopListCategoryPlantNannyScenes)).performClick();
        assertEquals("Get this scene for 50 seeds?", message(alert(true)));
        await("the scene", () -> cdm.isContainsScene("snowfield", PNSceneType.PNSceneTypeBackground));
        assertEquals(10, dm.seedNumber());
        assertTrue(resource("scene-background-snowfield_d.jpg"));
        Map<String, String> report = report();
        assertEquals("scene-snowfield", report.get("purchased"));
        assertEquals("50", report.get("price"));
    }

    @Test
    public void buysWaterOfLifeWithSeeds() {
        // 20 seeds buy exactly the pack of 5, leaving 0.
        cdm.seedHarvested(20, plantId);
        int water = dm.waterOfLifeNumber();
        FDShopItemDetailDialog dialog = open("5 Water of Life", FDShopListCategory.FDShopListCategoryPlantNannyWaterLife);
        button(dialog).performClick();
        assertEquals("Buy water of life for 20 seeds?", message(alert(true)));
        assertEquals(water + 5, dm.waterOfLifeNumber());
        assertEquals(0, dm.seedNumber());
        // water can be bought again: the button stays
        assertTrue(dialog.isShowing() && button(dialog).isEnabled());
    }

    @Test
    public void downloadsAPlantAndReportsIt() throws Exception {
        FDShopItemDetailDialog dialog = open("Cactus", FDShopListCategory.FDShopListCategoryPlantNannyPlants);
        final TextProgressBar bar = (TextProgressBar) dialog.findViewById(R.id.dialog_download_bar);
        button(dialog).performClick();
        // The Cactus is plant 7, as the report below shows; its download runs in the background
        // until the plant is recorded.
        await("the plant", () -> cdm.isPlantDownloaded(7));
        // The progress bar is made visible for the download and left at 100 with the text 100%.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        assertEquals("100%", bar.getText());
        assertTrue(resource("plant_7@2x.png") && resource("plant_7_4_n_2_anim.plist"));
        // The last plant-store entry is the one just added, marked as coming from a download.
        assertEquals("download", cdm.getPlantStores().get(cdm.getPlantStores().size() - 1).getFrom());
        assertFalse(dialog.isShowing());

        // the server records the form ApiManager prepared, field by field
        Map<String, String> report = report();
        // The list comparison checks the order in which the report's key set yields the fields, as
        // well as their names.
        assertEquals(Arrays.asList("purchased", "currency", "price", "device_token", "started_at", "created_at",
                "plants", "seeds", "water", "locale", "os", "app_version"), new ArrayList<String>(report.keySet()));
        assertEquals("plant-7", report.get("purchased"));
        assertEquals("download", report.get("currency"));
        // A free download is reported with the currency download and a price of 0.
        assertEquals("0", report.get("price"));
        assertEquals(dm.userUUID(), report.get("device_token"));
        // The first plant's date is formatted with a fixed pattern in the US locale, so the
        // expected text does not depend on the device locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(cdm.firtPlantDate()),
                report.get("started_at"));
        assertEquals(String.valueOf(cdm.gardenPlantCount()), report.get("plants"));
        assertEquals(String.valueOf(dm.seedNumber()), report.get("seeds"));
        assertEquals(String.valueOf(dm.waterOfLifeNumber()), report.get("water"));
        assertEquals(Utils.getLocale(), report.get("locale"));
        assertEquals("android", report.get("os"));
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                report.get("app_version"));
    }

    @Test
    public void aFailedDownloadTakesNothing() {
        cdm.seedHarvested(40, plantId);
        // Renaming the filename source to a zip the server does not have makes the pot's download
        // fail.
        for (Source source : item(shop, "Clay Pot").sources) {
            if (source.key.equals("filename")) {
                source.value = "pot_missing.zip";
            }
        }
        FDShopItemDetailDialog dialog = open("Clay Pot", FDShopListCategory.FDShopListCategoryPlantNannyPots);
        button(dialog).performClick();
        alert(true);
        // The dialog becomes cancelable on outside touch again once the failure is handled, so the
        // test waits for that.
        await("the failure", () -> shadowOf(dialog).isCancelableOnTouchOutside());
        assertFalse(cdm.isFlowerPotPurchased(15));
        // All 40 seeds remain: the price is not taken when the download fails.
        assertEquals(40, dm.seedNumber());
        assertTrue(dialog.isShowing());
        // No purchase report is sent for a failed download.
        assertTrue(server.getReports().isEmpty());
    }

    @Test
    public void anInAppPurchaseIsAnsweredUnpaid() throws Exception {
        int seeds = dm.seedNumber();
        // The Seed Box is sold by in-app purchase; here the purchase flow ends failed, so nothing
        // is granted.
        FDShopItemDetailDialog dialog = open("Seed Box", FDShopListCategory.FDShopListCategoryPlantNannySeeds);
        int water = dm.waterOfLifeNumber();
        button(dialog).performClick();
        // Idling runs the purchase callback before the counts are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seeds, dm.seedNumber());
        assertEquals(water, dm.waterOfLifeNumber());
        // Waits 500 ms for a report that must not come; an empty list means none was sent.
        assertTrue(server.awaitReports(1, 500).isEmpty());
        assertTrue(dialog.isShowing());
    }
}
