// Stand-in for the in-app billing helper that the app carried (outside sample code, after Google's
// IabHelper): com.pelrora.mfamily.utils.security.BillingHelper. There is no store here, and the stand-in
// answers UNPAID: setup succeeds, an inventory query finds no purchase and no catalogue item, and a
// purchase flow ends with ITEM_UNAVAILABLE, so nothing is ever bought. The only way an owned purchase
// exists is a test's own call to addOwnedPurchase; the app's checks of it (signature, state, server)
// stay in force.
package com.pelrora.mfamily.utils.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public final class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public interface BillingSetupListener {
        void onBillingSetupFinished(BillingResult result);
    }

    /** Purchases owned on this device; empty unless a test adds one. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    /**
     * The key is dropped. IabHelper checks each owned purchase's signature against it during a
     * query, but this stub puts every purchase a test adds into the inventory unchecked.
     */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: an item that the user owns, as the store would report it. */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /** For tests only: the device owns nothing again. */
    public static synchronized void clearOwnedPurchases() {
        ownedPurchases.clear();
    }

    /** Nothing to prepare: there is no store service to bind to. */
    public void init() {
        checkNotDisposed();
    }

    public void startSetup(final BillingSetupListener listener) {
        checkNotDisposed();
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        mainHandler.post(() -> {
            if (disposed) return;
            setupDone = true;
            listener.onBillingSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isReady() {
        checkNotDisposed();
        return setupDone;
    }

    public synchronized boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public synchronized boolean isOperationInProgress() {
        return asyncInProgress;
    }

    /**
     * moreSkus is ignored, so the inventory never holds SkuDetails. IabHelper fetches store
     * details for those items.
     */
    public void queryInventoryAsync(final List<String> moreSkus, final InventoryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (BillingHelper.class) {
            for (Purchase purchase : ownedPurchases) inventory.addPurchase(purchase);
        }
        mainHandler.post(() -> {
            flagEndAsync();
            if (!disposed) listener.onInventoryQueried(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        });
    }

    /** The store sells nothing here: the flow ends at once with ITEM_UNAVAILABLE and no purchase. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, PurchaseListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        flagEndAsync();
        // The listener runs before this method returns, whereas IabHelper reports later through
        // handleActivityResult.
        listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item"), null);
    }

    /** No store screen is ever started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        return false;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    static String getResponseDesc(int code) {
        String[] desc = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/"
                + "6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < desc.length) return desc[code];
        return code + ":Unknown";
    }

    @Override
    public String toString() {
        return "BillingHelper{setupDone=" + setupDone + ", disposed=" + disposed + ", asyncOperation=" + asyncOperation + "}";
    }
}
