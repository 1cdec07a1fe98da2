/*
 * Brings up the data core through CoreTestSupport.start, then a local shop server, points
 * ApiManager at it and creates the shop-side managers on the test activity. Tests call start
 * before fetchShop or item, and stop afterwards. await drives the Robolectric main looper so that
 * callbacks posted by requests get to run. fetchShop relies on it to wait for ApiManager's
 * listener, and item looks up a named item in the fetched shop.
 */
package com.cyralix.plantnanny;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.MyVolley;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.ApiRequestFinishedListener;
import com.cyralix.plantnanny.object.ImageCacheManager;
import com.cyralix.plantnanny.object.InAppManager;
import com.cyralix.plantnanny.object.ResourceManager;
import com.cyralix.shopserver.ShopServer;
import com.android.volley.VolleyError;

import org.json.JSONException;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the data core as CoreTestSupport does, then the shop's managers as MainApplication and
 * MainActivity create them, with the shop server stand-in on 127.0.0.1.
 */
public final class ShopTestSupport {
    public static ShopServer server;

    private ShopTestSupport() {
    }

    public static void start() throws IOException {
        // Must run first: it resets the singletons and creates the activity that the managers
        // below are handed.
        CoreTestSupport.start();
        server = new ShopServer(0);
        server.start();
        // Set before MyVolley and the managers are created, so later ApiManager requests built on
        // baseURL reach the local server.
        ApiManager.baseURL = server.getBaseUrl();
        // MainActivity: onCreate, initManager, onResume
        MyVolley.init(CoreTestSupport.activity);
        ImageCacheManager.createInstance(CoreTestSupport.activity);
        // MainActivity.initManager creates it on the game activity
        InAppManager.createInstance(CoreTestSupport.activity);
        ResourceManager.getInstance().registerBroadcast();
    }

    public static void stop() {
        // Only the server stops; the managers remain until the next start resets them.
        server.stop();
    }

    /** Runs the main looper, its clock going on, until done is true (at most 10 s). */
    public static void await(String what, Callable<Boolean> done) {
        // Wall-clock deadline 10000 ms from now, independent of the looper's clock that idleFor
        // advances.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // Advancing the looper's clock by 20 ms runs delayed posts as well. The 5 ms sleep
                // gives other threads time to post their results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The shop as ApiManager fetches it from the server. */
    public static Shop fetchShop() {
        // One-element array so the anonymous listener can store into it; it ends up holding the
        // error, the parse exception or the fetched object.
        final Object[] result = new Object[1];
        ApiManager.getInstance().getShopData(new ApiRequestFinishedListener() {
            public void onFailure(VolleyError error) {
                result[0] = error;
            }

            public void onParseError(JSONException e) {
                result[0] = e;
            }

            public void onSuccess(Object object) {
                result[0] = object;
            }
        });
        await("the shop", () -> result[0] != null);
        // An error also ends the wait, so the type is checked and the failure reported with the
        // value's text.
        if (!(result[0] instanceof Shop)) {
            throw new AssertionError("shop not fetched: " + result[0]);
        }
        return (Shop) result[0];
    }

    /**
     * Searches each list of the shop in order and returns the first item whose name equals the
     * given one; with no match the test fails instead of getting null.
     */
    public static Item item(Shop shop, String name) {
        for (com.cyralix.plantnanny.api.List list : shop.lists) {
            for (Item item : list.items) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }
}
