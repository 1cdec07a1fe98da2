package com.cyralix.plantnanny.shop;

import static com.cyralix.plantnanny.ShopTestSupport.await;
import static com.cyralix.plantnanny.ShopTestSupport.fetchShop;
import static com.cyralix.plantnanny.ShopTestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.ShopTestSupport;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.fragment.ShopItemAdapter;
import com.cyralix.plantnanny.object.ApiHelper;
import com.cyralix.plantnanny.object.ImageCacheManager;
import com.cyralix.plantnanny.view.ShopGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fetching the shop from the server and showing a category on the shelf grid. */
@RunWith(RobolectricTestRunner.class)
public class ShopFetchTest {
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void fetchesTheShopAndShowsThePotsOnTheShelves() {
        Shop shop = fetchShop();
        assertTrue(shop.result);
        com.cyralix.plantnanny.api.List pots = list(shop, "plantnanny-pots");
        assertEquals(1, ApiHelper.getCategory(pots.category));
        assertEquals(R.drawable.shop_list_pot, ApiHelper.getShopListIconRes(1));

        ViewGroup page = (ViewGroup) CoreTestSupport.activity.getLayoutInflater()
                .inflate(R.layout.fragment_shop_page, null);
        CoreTestSupport.activity.addContentView(page, new ViewGroup.LayoutParams(720, 1280));
        final GridView grid = (GridView) page.findViewById(R.id.gv_shop);
        assertTrue(grid instanceof ShopGridView);
        assertNotNull(ImageCacheManager.getInstance().getImageCache().getBitmapFromMemCache("shelf_background"));

        ShopItemAdapter adapter = new ShopItemAdapter(CoreTestSupport.app);
        adapter.setCategory(1);
        adapter.setData(pots.items);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        await("the rows and their icons", () -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.im_shop_item)).getDrawable() instanceof BitmapDrawable);

        // Star Pot (neither new nor hot), Clay Pot (new), Golden Pot (hot)
        View star = grid.getChildAt(0), clay = grid.getChildAt(1), golden = grid.getChildAt(2);
        TextView clayName = (TextView) clay.findViewById(R.id.tv_shop_item_name);
        assertEquals("Clay Pot", clayName.getText().toString());
        assertEquals(CoreTestSupport.app.getResources().getColor(R.color.pn_orange), clayName.getCurrentTextColor());
        assertEquals(View.INVISIBLE, star.findViewById(R.id.iv_item_badge).getVisibility());
        ImageView clayBadge = (ImageView) clay.findViewById(R.id.iv_item_badge);
        assertEquals(View.VISIBLE, clayBadge.getVisibility());
        assertEquals(R.drawable.admin_shop_item_category_badge_new, shadowOf(clayBadge.getDrawable()).getCreatedFromResId());
        ImageView goldenBadge = (ImageView) golden.findViewById(R.id.iv_item_badge);
        assertEquals(R.drawable.admin_shop_item_category_badge_hot, shadowOf(goldenBadge.getDrawable()).getCreatedFromResId());
        // the icon is the server's image, loaded by Volley
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) golden.findViewById(R.id.im_shop_item)).getDrawable();
        assertTrue(icon.getBitmap().getWidth() > 0);
        assertTrue(Color.alpha(icon.getBitmap().getPixel(0, 0)) > 0);
    }
}
