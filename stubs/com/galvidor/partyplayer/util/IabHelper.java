/*
 * Stand-in for Google Play's in-app billing helper, which is not rebuilt here: there is no store
 * to talk to. It answers unpaid: setup succeeds, a query lists every queried product as for sale
 * and none as owned, and a purchase flow ends in a failure. Only a test's own call to
 * setPaid(true) makes a purchase succeed; the product bought then shows as owned.
 */
package com.galvidor.partyplayer.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    static boolean sPaid = false;

    public boolean mAsyncInProgress = false;
    Inventory mInventory = new Inventory();

    public IabHelper(Context context) {
    }

    /**
     * For tests only: whether the stand-in store takes payment.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful (stand-in store)"));
    }

    /**
     * Calls the listener at once on the caller's thread; the real helper queries on a background
     * thread and answers later.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
        for (String sku : skus) {
            mInventory.mSkuMap.put(sku, new SkuDetails(sku, sku, "", ""));
        }
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed"), mInventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        if (!sPaid) {
            listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid: " + sku), null);
            return;
        }
        Purchase purchase = new Purchase(sku);
        mInventory.mPurchaseMap.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(true, "Purchase paid: " + sku), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned = mInventory.mPurchaseMap.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, new IabResult(owned, owned ? "Consumed" : "Not owned"));
    }

    public void dispose() {
        mInventory = new Inventory();
    }
}
