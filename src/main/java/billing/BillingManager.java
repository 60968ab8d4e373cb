/*
 * Wraps a single BillingClient: startSetup creates and connects it, queryInventory caches the
 * product details and owned purchases, launchPurchase starts a flow for a cached product, and
 * onPurchasesUpdated passes results to the current activity when it implements PurchaseListener.
 * startSetup must run before the other calls, since client is null until then, and queryInventory
 * before launchPurchase, since skuDetails starts empty. The purchases list is shared by
 * queryInventory, getPurchase and purchase updates.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import navigation.BackStackManager;

/**
 * The app's one billing connection. Purchases are launched on, and their updates go to, the
 * MainActivity showing now (the one BackStackManager holds).
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult billingResult, Purchase purchase);
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult billingResult);
    }

    public interface InventoryListener {
        void onInventoryFinished(BillingResult billingResult, List<SkuDetails> skuDetails, List<Purchase> purchases);
    }

    private static BillingManager instance;
    private BillingClient client;
    private List<SkuDetails> skuDetails = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void startSetup(Activity activity, final SetupListener listener) {
        client = new BillingClient(this);
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onSetupFinished(billingResult);
            }
        });
    }

    public void queryInventory(InventoryListener listener) {
        // Replaces the cached list, so launchPurchase finds only products from the latest query.
        skuDetails = client.querySkuDetails();
        purchases.clear();
        // The listener gets this same list object, which later purchase updates keep adding to.
        purchases.addAll(client.queryPurchases());
        // The result handed on is built here with an OK code rather than taken from the client.
        listener.onInventoryFinished(new BillingResult(BillingClient.OK, ""), skuDetails, purchases);
    }

    public Purchase getPurchase(String sku) {
        for (Purchase purchase : purchases) {
            // Returns the first purchase whose products include sku, or null when none does.
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * False when the store does not offer the product or refuses to open the purchase.
     */
    public boolean launchPurchase(String sku) {
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) {
                // The flow runs on the activity BackStackManager holds; true only when the client
                // answers OK.
                return client.launchBillingFlow(BackStackManager.getInstance().getActivity(), details).getResponseCode() == BillingClient.OK;
            }
        }
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> updated) {
        Activity activity = BackStackManager.getInstance().getActivity();
        // Updates arriving while the current activity is not a PurchaseListener are dropped.
        if (!(activity instanceof PurchaseListener)) {
            return;
        }
        // A null or empty list still reports once, with a null purchase.
        if (updated == null || updated.isEmpty()) {
            ((PurchaseListener) activity).onPurchaseFinished(billingResult, null);
            return;
        }
        for (Purchase purchase : updated) {
            // Cached before the listener hears of it, so getPurchase called from the callback
            // finds it.
            purchases.add(purchase);
            ((PurchaseListener) activity).onPurchaseFinished(billingResult, purchase);
        }
    }
}
