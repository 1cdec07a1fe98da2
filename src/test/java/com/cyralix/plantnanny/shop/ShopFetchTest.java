/*
 * Checks the shop screen fed by ShopTestSupport. MainActivity builds a ViewPager of category tabs,
 * each tab's fragment shows a ShopGridView of items, and a tap opens FDShopItemDetailDialog. The
 * second test drives ShopItemAdapter directly to show that an icon arriving late does not land on
 * a row already reused for another item. Loading is asynchronous, so await polls a condition until
 * it holds. tearDown calls ShopTestSupport.stop after each test.
 */
package com.cyralix.plantnanny.shop;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.ShopTestSupport;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.PNPotUnlockMethod;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.dialog.FDShopItemDetailDialog;
import com.cyralix.plantnanny.fragment.ShopItemAdapter;
import com.cyralix.plantnanny.fragment.ShopPageAdapter;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.ImageCacheManager;
import com.cyralix.plantnanny.object.PotHelper;
import com.cyralix.plantnanny.view.ShopGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game opens the shop: the server's lists as tabs, a category's items sorted on the shelves,
 * a tap opening an item's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFetchTest {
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
    public void fetchesTheShopAndShowsThePotsOnTheShelves() {
        // the golden pot is owned here
        cdm.flowerpotImport(new PotHelper(16, false, PNPotUnlockMethod.PNPotUnlockMethodSeed, 2.5, 500));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager can be missing or empty right after the shop is shown, so the test waits until
        // it has at least one page.
        BroadcastManager.getInstance().setShopVisible(true);
        await("the tabs", () -> main.findViewById(R.id.pager) != null
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

        // the list of a category the app does not know is left out, so the pots are the third tab
        assertEquals("Pots", pager.getAdapter().getPageTitle(2).toString());
        pager.setCurrentItem(2);
        // The grid comes from the view of the third page's fragment after that page is selected.
        // The shelf background must already be in ImageCacheManager's memory cache.
        final GridView grid = (GridView) ((ShopPageAdapter) pager.getAdapter()).getFragment(2).getView()
                .findViewById(R.id.gv_shop);
        assertTrue(grid instanceof ShopGridView);
        assertNotNull(ImageCacheManager.getInstance().getImageCache().getBitmapFromMemCache("shelf_background"));
        // Waits until all three rows exist and the last row's icon has become a BitmapDrawable, so
        // the icon checked below has loaded.
        await("the rows and their icons", () -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.im_shop_item)).getDrawable() instanceof BitmapDrawable);

        // by their sort: Clay Pot (new), Golden Pot (hot, owned), Star Pot (neither)
        View clay = grid.getChildAt(0), golden = grid.getChildAt(1), star = grid.getChildAt(2);
        TextView clayName = (TextView) clay.findViewById(R.id.tv_shop_item_name);
        assertEquals("Clay Pot", clayName.getText().toString());
        // A new item's name is drawn in pn_orange. An owned item reads Owned in pn_purchased
        // instead of its name.
        assertEquals(main.getResources().getColor(R.color.pn_orange), clayName.getCurrentTextColor());
        TextView goldenName = (TextView) golden.findViewById(R.id.tv_shop_item_name);
        assertEquals("Owned", goldenName.getText().toString());
        assertEquals(main.getResources().getColor(R.color.pn_purchased), goldenName.getCurrentTextColor());
        assertEquals("Star Pot", ((TextView) star.findViewById(R.id.tv_shop_item_name)).getText().toString());
        ImageView clayBadge = (ImageView) clay.findViewById(R.id.iv_item_badge);
        // Badges are compared by the drawable resource they were created from: new for the clay
        // pot, hot for the golden pot, and none shown for the star pot.
        assertEquals(R.drawable.admin_shop_item_category_badge_new, shadowOf(clayBadge.getDrawable()).getCreatedFromResId());
        ImageView goldenBadge = (ImageView) golden.findViewById(R.id.iv_item_badge);
        assertEquals(R.drawable.admin_shop_item_category_badge_hot, shadowOf(goldenBadge.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, star.findViewById(R.id.iv_item_badge).getVisibility());
        // the icon is the server's image, loaded by Volley
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) star.findViewById(R.id.im_shop_item)).getDrawable();
        assertTrue(icon.getBitmap().getWidth() > 0);
        // A positive width and a non-transparent top-left pixel show a decoded image, not an empty
        // bitmap.
        assertTrue(Color.alpha(icon.getBitmap().getPixel(0, 0)) > 0);

        // a tap opens the item's detail
        grid.performItemClick(clay, 0, 0);
        // Clicking the clay row at position 0 shows the detail dialog, which names the tapped
        // item.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof FDShopItemDetailDialog && detail.isShowing());
        assertEquals("Clay Pot", ((TextView) detail.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void aRecycledRowKeepsItsNewIcon() {
        Shop shop = ShopTestSupport.fetchShop();
        // The adapter is fed two items from a directly fetched shop, outside the pager, with a
        // bare FrameLayout as parent.
        ShopItemAdapter adapter = new ShopItemAdapter(CoreTestSupport.activity);
        adapter.setData(new ArrayList<Item>(Arrays.asList(ShopTestSupport.item(shop, "Clay Pot"), ShopTestSupport.item(shop, "Star Pot"))));
        FrameLayout parent = new FrameLayout(CoreTestSupport.activity);
        View star = adapter.getView(1, null, parent);
        await("the star's icon", () -> icon(star) instanceof BitmapDrawable);
        // the row asks for the clay pot's icon, then is reused for the star pot before it comes
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        // Keeps what the reused row shows right after rebinding to the star. The clay icon is then
        // loaded on a fresh row, and assertSame shows that its late arrival did not replace the
        // drawable on the reused row.
        Drawable shown = icon(row);
        View clay = adapter.getView(0, null, parent);
        await("the clay pot's icon", () -> icon(clay) instanceof BitmapDrawable);
        assertSame(shown, icon(row));
    }

    /**
     * Reads the icon drawable of a shop row from its im_shop_item view.
     */
    private static Drawable icon(View row) {
        return ((ImageView) row.findViewById(R.id.im_shop_item)).getDrawable();
    }
}
