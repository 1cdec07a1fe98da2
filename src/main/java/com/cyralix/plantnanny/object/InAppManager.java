/*
 * Runs in-app purchases of five consumable seed and water-life products through IabHelper and
 * credits them to the user. The constructor starts billing setup, and once setup succeeds it
 * queries the inventory, which is kept in mInventory. A buy-button handler launches the purchase
 * flow. The purchase listener checks the result, consumes a recognised SKU, sends an analytics
 * event and reports the price to ApiManager, reading that price from mInventory. The consume
 * listener credits seed or water-life through CoreDataManager and then notifies both the shop
 * screen and the native game layer.
 */
package com.cyralix.plantnanny.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cyralix.plantnanny.google.IabHelper;
import com.cyralix.plantnanny.google.IabResult;
import com.cyralix.plantnanny.google.Inventory;
import com.cyralix.plantnanny.google.Purchase;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

public class InAppManager
{
    // Debug tag, for logging
    static final String TAG = "InAppManager";
    /**
     * Shared manager, set by createInstance and read by getInstance; it is null until
     * createInstance runs.
     */
    private static InAppManager instance;


    /**
     * The buy handlers cast this to Activity and the consume listener casts it to
     * Cocos2dxActivity, so it must be an activity of both kinds.
     */
    Context context;

    // The helper object
    IabHelper mHelper;

    // Current Inventory
    Inventory mInventory;


    // SKUs for our products (all consumable)
    public static final String SKU_SEED_PACKAGE = "inapp.plantnanny.seed.package";
    public static final String SKU_SEED_BAG = "inapp.plantnanny.seed.bag";
    public static final String SKU_SEED_BOX = "inapp.plantnanny.seed.box";
    public static final String SKU_WATERLIFE_SMALL = "inapp.plantnanny.waterlife.small";
    public static final String SKU_WATERLIFE_LARGE = "inapp.plantnanny.waterlife.large";

    // (arbitrary) request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    // Listener that's called when we finish querying the items we own and their details
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
            {
                return;
            }

            // Assigned before the failure check, so a failed query still replaces mInventory with
            // whatever inventory the helper passed in.
            mInventory = inventory;

            // Is it a failure?
            if (result.isFailure())
            {
                complain("Failed to query inventory: " + result);
                return;
            }

            String log = "";
            if (inventory.getSkuDetails(SKU_SEED_PACKAGE) != null)
            {
                log = "SKU_SEED_PACKAGE: " + inventory.getSkuDetails(SKU_SEED_PACKAGE).getPrice();
            }

            if (inventory.getSkuDetails(SKU_SEED_BAG) != null)
            {
                log = "SKU_SEED_BAG: " + inventory.getSkuDetails(SKU_SEED_BAG).getPrice();
            }

            if (inventory.getSkuDetails(SKU_SEED_BOX) != null)
            {
                log = "SKU_SEED_BOX: " + inventory.getSkuDetails(SKU_SEED_BOX).getPrice();
            }

            if (inventory.getSkuDetails(SKU_WATERLIFE_SMALL) != null)
            {
                log = "SKU_WATERLIFE_SMALL: " + inventory.getSkuDetails(SKU_WATERLIFE_SMALL).getPrice();
            }

            if (inventory.getSkuDetails(SKU_WATERLIFE_LARGE) != null)
            {
                log = "SKU_WATERLIFE_LARGE: " + inventory.getSkuDetails(SKU_WATERLIFE_LARGE).getPrice();
            }



            // Reached only when the query succeeded; the failure branch returns before clearing
            // the wait screen.
            setWaitScreen(false);
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Receives the outcome of launchPurchaseFlow. A failed result or a rejected payload stops
        // here after clearing the wait screen. Otherwise a recognised SKU is consumed so that it
        // can be bought again, and the purchase is tracked and reported.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
            {
                return;
            }

            if (result.isFailure())
            {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            // Each recognised SKU is handed to mConsumeFinishedListener, which does the crediting.
            // An SKU outside the five falls through without being consumed, but it is still
            // tracked and reported below.
            if (purchase.getSku().equals(SKU_SEED_PACKAGE))
            {
                alert("Thank you for purchase seed package!");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                setWaitScreen(false);
            }
            else if (purchase.getSku().equals(SKU_SEED_BAG))
            {
                alert("Thank you for purchase seed bag!");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                setWaitScreen(false);
            }
            else if (purchase.getSku().equals(SKU_SEED_BOX))
            {
                alert("Thank you for purchase seed box!");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                setWaitScreen(false);
            }
            else if (purchase.getSku().equals(SKU_WATERLIFE_SMALL))
            {
                alert("Thank you for purchase water small!");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                setWaitScreen(false);
            }
            else if (purchase.getSku().equals(SKU_WATERLIFE_LARGE))
            {
                alert("Thank you for purchase water large!");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                setWaitScreen(false);
            }

            GoogleAnalytics.getInstance(InAppManager.this.context).getDefaultTracker()
                    .send(MapBuilder.createEvent("shop", "iap-purchased",
                            purchase.getSku(), null)
                            .build()
            );


            // The price is read from mInventory, so this relies on the inventory query having
            // completed and holding details for this SKU; otherwise mInventory or getSkuDetails
            // yields null.
            ApiManager.getInstance().reportPurchase(purchase.getSku(), "", mInventory.getSkuDetails(purchase.getSku()).getPrice());
        }

    };


    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Credits a purchase only after it has been consumed. For example, a consumed seed bag
        // adds 600 seed and a consumed small water-life adds 10 water-life, with the SKU passed
        // along each time. A failed consume credits nothing.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
            {
                return;
            }

            if (result.isSuccess())
            {
                // Credit the consumed item to the user data
                if (purchase.getSku().equals(SKU_SEED_PACKAGE))
                {
                    alert("add 100 seed");
                    CoreDataManager.getInstance().seedPurchased(100, SKU_SEED_PACKAGE);
                }
                else if (purchase.getSku().equals(SKU_SEED_BAG))
                {
                    alert("add 600 seed");
                    CoreDataManager.getInstance().seedPurchased(600, SKU_SEED_BAG);
                }
                else if (purchase.getSku().equals(SKU_SEED_BOX))
                {
                    alert("add 3000 seed");
                    CoreDataManager.getInstance().seedPurchased(3000, SKU_SEED_BOX);
                }
                else if (purchase.getSku().equals(SKU_WATERLIFE_SMALL))
                {
                    alert("add 10 waterlife");
                    CoreDataManager.getInstance().waterLifePurchased(10,SKU_WATERLIFE_SMALL);
                }
                else if (purchase.getSku().equals(SKU_WATERLIFE_LARGE))
                {
                    alert("add 50 waterlife");
                    CoreDataManager.getInstance().waterLifePurchased(50, SKU_WATERLIFE_LARGE);
                }

                // Tell the Java side to refresh the shop data
                Intent intent = new Intent("refresh-user-shop-data");
                BroadcastManager.getInstance().call(intent);

                // Tell the native game side that water and life changed
                ((Cocos2dxActivity) InAppManager.this.context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenterHelper.postNotification("noti-water_life-updated", null);
                    }
                });



            }
            else
            {
                complain("Error while consuming: " + result);
            }
            // Runs on success and on failure alike, so the wait screen set by a buy handler is
            // cleared on either path.
            setWaitScreen(false);

        }
    };

    /**
     * Setup is asynchronous, so getInventory returns null until the setup listener's inventory
     * query has delivered a result. Purchases made before then cannot have their price reported.
     */
    public InAppManager(Context activityContext)
    {
        context = activityContext;

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                // A failed setup is only logged, and mInventory stays null.
                if (!result.isSuccess())
                {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                {
                    return;
                }

                // query inventory
                List<String> moreSkus = new ArrayList<String>();
                moreSkus.add(SKU_SEED_PACKAGE);
                moreSkus.add(SKU_SEED_BAG);
                moreSkus.add(SKU_SEED_BOX);
                moreSkus.add(SKU_WATERLIFE_SMALL);
                moreSkus.add(SKU_WATERLIFE_LARGE);
                mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
            }
        });
    }
    /**
     * Verifies the developer payload of a purchase. Every payload is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p)
    {
        String payload = p.getDeveloperPayload();
        return true;
    }
    public IabHelper getIabHelper() {
        return mHelper;
    }

    public Inventory getInventory() {
        return mInventory;
    }

    void setWaitScreen(boolean set)
    {

    }

    void alert(String message)
    {
    }

    /**
     * Logs at error level with a fixed prefix and also passes the message to alert. Every failure
     * path in the setup, inventory, purchase and consume listeners goes through here.
     */
    void complain(String message)
    {
        Log.e(TAG, "**** PlantNanny Error: " + message);
        alert("Error: " + message);
    }


    // User clicked the "Buy Seed Bag" button
    public void onBuySeedBagButtonClicked(View view)
    {
        // The wait screen is shown before the flow starts and is cleared later by the purchase or
        // consume listener. The five buy handlers differ only in their SKU.
        setWaitScreen(true);

        String payload = "";

        // The flow reports back to mPurchaseFinishedListener, and RC_REQUEST tags the request made
        // from the activity.
        mHelper.launchPurchaseFlow((Activity) context, SKU_SEED_BAG, RC_REQUEST,
                                   mPurchaseFinishedListener, payload);
    }
    public void onBuySeedBoxButtonClicked(View view)
    {
        setWaitScreen(true);

        String payload = "";

        mHelper.launchPurchaseFlow((Activity) context, SKU_SEED_BOX, RC_REQUEST,
                                   mPurchaseFinishedListener, payload);
    }
    public void onBuySeedPackageButtonClicked(View view)
    {
        setWaitScreen(true);

        String payload = "";

        mHelper.launchPurchaseFlow((Activity) context, SKU_SEED_PACKAGE,
                                   RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    public void onBuyWaterSmallButtonClicked(View view)
    {
        setWaitScreen(true);
        String payload = "";

        mHelper.launchPurchaseFlow((Activity) context, SKU_WATERLIFE_SMALL,
                                   RC_REQUEST,
                                   mPurchaseFinishedListener, payload);
    }

    public void onBuyWaterLargeButtonClicked(View view)
    {
        setWaitScreen(true);
        String payload = "";

        mHelper.launchPurchaseFlow((Activity) context, SKU_WATERLIFE_LARGE,
                                   RC_REQUEST,
                                   mPurchaseFinishedListener, payload);
    }

    /**
     * Constructs on the first call only, so the first activity passed is the one every later
     * purchase, cast and GL-thread post uses.
     */
    public static InAppManager createInstance(Context context)
    {
        if (instance == null)
        {
            instance = new InAppManager(context);
        }
        return instance;
    }

    /**
     * Returns null until createInstance has run.
     */
    public static synchronized InAppManager getInstance()
    {
        return instance;
    }

}
