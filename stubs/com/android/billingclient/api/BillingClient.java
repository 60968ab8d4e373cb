/*
 * Stand-in for the billing client library (the billing service is not rebuilt here). Its store
 * answers unpaid: it offers no products and holds no purchases, so nothing can be bought. Only a
 * test's own call to addProduct or addPurchase changes that.
 */
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static BillingClient connected;

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = this;
        stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
    }

    public List<SkuDetails> querySkuDetails() {
        return Collections.unmodifiableList(new ArrayList<>(products));
    }

    public List<Purchase> queryPurchases() {
        return Collections.unmodifiableList(new ArrayList<>(purchases));
    }

    /**
     * Opens the store's purchase screen for the product. The purchase itself only ever arrives
     * through addPurchase.
     */
    public BillingResult launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        if (!products.contains(skuDetails)) {
            return new BillingResult(ITEM_UNAVAILABLE, "Unknown product " + skuDetails.getSku());
        }
        return new BillingResult(OK, "");
    }

    /** For tests: the store offers this product from now on. */
    public static void addProduct(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    /** For tests: the user has bought this; the connected client's listener is told. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
        if (connected != null) {
            connected.listener.onPurchasesUpdated(new BillingResult(OK, ""), Collections.singletonList(purchase));
        }
    }

    /** For tests: back to the unpaid store. */
    public static void reset() {
        products.clear();
        purchases.clear();
        connected = null;
    }
}
