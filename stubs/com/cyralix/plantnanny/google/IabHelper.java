// Stand-in for the in-app billing helper IabHelper (Google Play billing is absent). It answers UNPAID: setup succeeds,
// the inventory holds no purchase and no product details, every purchase flow ends failed with no purchase, so there is
// never anything to consume, and no activity result is its own.
package com.cyralix.plantnanny.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private boolean debugLogging;
    private boolean setupDone;

    public IabHelper(Context context, String publicKey) {
        // No store checks signatures here, so the key is not kept.
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        logDebug("setup done");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        // No store answers here, so no product's details are known either.
        logDebug("inventory: no purchase, no product details");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
                    new Inventory());
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("purchase of " + sku + " failed: billing unavailable");
        if (listener != null) {
            listener.onIabPurchaseFinished(
                    new IabResult(IabResult.BILLING_UNAVAILABLE, "Billing unavailable, " + sku + " not bought."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // No purchase flow ever waits for an activity result here.
        return false;
    }

    /** Never called: InAppManager consumes only a purchase that succeeded, and none does. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }
}
