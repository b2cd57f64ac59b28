/*
 * Tracks which subscription SKUs the user holds by merging three sources: flags kept in
 * AppPreferences and loaded in the constructor, the billing inventory queried through
 * BillingHelper once start() finishes setup, and a payment server that confirms or revokes a
 * purchase token. Every change lands in purchaseStatus, is mirrored to a boolean preference, and
 * is pushed to PermissionListener instances. Price changes go to PreferenceListener instances, and
 * free-premium toggles go to RefreshCallback instances. start(activity) must run before buying or
 * querying, and the host activity must forward results to handleActivityResult. dispose() ends the
 * session, after which billing callbacks return early.
 */
package com.pelrora.mfamily.chat;

import rx.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelrora.mfamily.network.remote.PaymentRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.NetworkStateListener;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.security.BillingHelper;
import com.pelrora.mfamily.utils.security.BillingResult;
import com.pelrora.mfamily.utils.security.Inventory;
import com.pelrora.mfamily.utils.security.InventoryListener;
import com.pelrora.mfamily.utils.security.Purchase;
import com.pelrora.mfamily.utils.security.PurchaseListener;
import com.pelrora.mfamily.utils.security.SkuDetails;
import com.pelrora.mfamily.utils.security.TokenCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.joda.time.Period;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Implements NetworkStateListener so that start() can register it and a restored connection
 * triggers a fresh inventory query; dispose() unregisters it.
 */
public class PurchaseManager implements NetworkStateListener {

    /**
     * Fixed-size list (Arrays.asList) of the product ids treated as premium, including the
     * "free_premium_activated" entry that is granted locally rather than bought;
     * "watch_subscription" is queried for its price but is not in this list.
     */
    public static final List<String> PREMIUM_SKUS = Arrays.asList(
            "premium_subscription",
            "premium_subscription_lite",
            "monthly_premium_subscription",
            "annual_premium_subscription",
            "free_premium_activated",
            "monthly_geopro_subscription",
            "annual_geopro_subscription",
            "monthly_trial_premium_subscription");

    /**
     * Assigned once in the static initializer below and handed to every BillingHelper that start()
     * creates.
     */
    private static String billingKey;

    private static final String LOG_TAG = "";

    /**
     * SkuDetails for "watch_subscription" from the latest successful inventory query; null until
     * one arrives.
     */
    SkuDetails watchSku;
    private Activity activity;
    /**
     * Maps a SKU id to its owned flag and is the only in-memory source for isPurchased. Entries
     * are seeded from preferences in the constructor and only ever receive autoboxed booleans, so
     * the unboxing in isPurchased never meets null for a present key.
     */
    private Map<String, Boolean> purchaseStatus = new HashMap<>();
    /**
     * Copy-on-write sets let listeners add or remove themselves while a notification loop
     * iterates, and let the io-thread server callbacks iterate them without locking.
     */
    private CopyOnWriteArraySet<PermissionListener> statusListeners = new CopyOnWriteArraySet<>();
    CopyOnWriteArraySet<PreferenceListener> priceListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<RefreshCallback> refreshListeners = new CopyOnWriteArraySet<>();
    private boolean freePremiumEnabled;
    /**
     * Maps a SKU id to the formatted store price last seen; filled by getPurchaseAndPrice and read
     * by getPrice.
     */
    Map<String, String> prices = new HashMap<>();
    BillingHelper billingHelper;

    /**
     * Creates and initializes the billing helper for this activity, subscribes to network changes,
     * then begins asynchronous setup. The activity is kept because launchPurchaseFlow needs it, so
     * start must precede any buy call.
     */
    public void start(Activity activity) {
        this.activity = activity;
        billingHelper = new BillingHelper(activity, billingKey);
        billingHelper.init();

        AppForegroundTracker.getInstance().addNetworkListener(this);

        logTrace();

        billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                logTrace();
                // When setup fails, every subscription currently marked owned is demoted to not
                // owned in both the map and its preference, and listeners are told once if at
                // least one flag changed. The free premium flag is left untouched.
                if (!result.isSuccess()) {
                    logTrace("Problem setting up in-app billing: " + result);
                    boolean isPurchased = isPurchased("premium_subscription");
                    boolean isPurchasedLite = isPurchased("premium_subscription_lite");
                    boolean isPurchasedMonthly = isPurchased("monthly_premium_subscription");
                    boolean isPurchasedAnnual = isPurchased("annual_premium_subscription");
                    boolean isGeoproMonthly = isPurchased("monthly_geopro_subscription");
                    boolean isGeoproAnnual = isPurchased("annual_geopro_subscription");
                    boolean isPurchasedMonthlyTrial = isPurchased("monthly_trial_premium_subscription");

                    if (isPurchased) {
                        purchaseStatus.put("premium_subscription", false);
                        AppPreferences.setBoolean("IS_PREMIUM_STATUS_BOUGHT", false);
                    }

                    if (isPurchasedLite) {
                        purchaseStatus.put("premium_subscription_lite", false);
                        AppPreferences.setBoolean("IS_PREMIUM_LITE_STATUS_BOUGHT", false);
                    }

                    if (isPurchasedMonthly) {
                        purchaseStatus.put("monthly_premium_subscription", false);
                        AppPreferences.setBoolean("IS_MONTHLY_PREMIUM_STATUS_BOUGHT", false);
                    }

                    if (isPurchasedAnnual) {
                        purchaseStatus.put("annual_premium_subscription", false);
                        AppPreferences.setBoolean("IS_ANNUAL_PREMIUM_STATUS_BOUGHT", false);
                    }

                    if (isGeoproMonthly) {
                        purchaseStatus.put("monthly_geopro_subscription", false);
                        AppPreferences.setBoolean("IS_MONTHLY_GEOPRO_STATUS_BOUGHT", false);
                    }
                    if (isGeoproAnnual) {
                        purchaseStatus.put("annual_geopro_subscription", false);
                        AppPreferences.setBoolean("IS_ANNUAL_GEOPRO_STATUS_BOUGHT", false);
                    }

                    if (isPurchasedMonthlyTrial) {
                        purchaseStatus.put("monthly_trial_premium_subscription", false);
                        AppPreferences.setBoolean("IS_MONTHLY_TRIAL_PREMIUM_STATUS_BOUGHT", false);
                    }

                    if (isPurchased || isPurchasedLite || isPurchasedMonthly || isPurchasedAnnual || isGeoproMonthly || isGeoproAnnual
                            || isPurchasedMonthlyTrial) {
                        notifyStatusListeners();
                    }

                    return;
                }

                // dispose() may have nulled the helper while setup was running asynchronously, and
                // querying through it then would throw NullPointerException.
                if (billingHelper == null) {
                    return;
                }

                logTrace();
                // An IllegalStateException from the helper is only reported to Answers, so no
                // inventory arrives this time; the next network change or an explicit
                // queryInventory call tries again.
                try {
                    billingHelper.queryInventoryAsync(Arrays.asList("premium_subscription_lite", "monthly_premium_subscription",
                            "annual_premium_subscription",
                            "monthly_trial_premium_subscription",
                            "monthly_geopro_subscription",
                            "annual_geopro_subscription",
                            "watch_subscription",
                            "monthly_trial_premium_subscription"), inventoryListener);
                } catch (IllegalStateException e) {
                    Answers.getInstance().logCustom(new CustomEvent(billingHelper.toString()));
                }
            }
        });
    }

    static {
        // Derives the billing key at class load from the app version code. key2 is the version
        // code itself unless three times the version code exceeds 53, in which case it is 53. key3
        // is the version code divided by 20, raised by one when even, so for a non-negative
        // version code it is odd and at least 1. Each pass XORs every char with key2, and because
        // two XORs with the same value cancel, an odd number of passes equals a single pass.
        // Example: version code 40 gives key1 120, so key2 is 53, then 40 / 20 = 2 is even, so
        // key3 is 3.
        AppPreferences appPreferences = AppPreferences.getInstance();
        int key1 = appPreferences.getVersionCode();
        int key2 = key1;
        key1 *= 3;
        key2 = key1 > 53 ? 53 : key2;
        String str = "";
        str = str.concat(str) + str + str;
        appPreferences = AppPreferences.getInstance();
        key1 = appPreferences.getVersionCode() / 20;
        int key3 = key1;
        if (key1 % 2 == 0) {
            key3 = key1 + 1;
        }
        for (int i = 0; i < key3; i++) {
            char chars[] = str.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) ((int) chars[j] ^ key2);
            }
            str = String.valueOf(chars);
        }
        billingKey = str;
    }

    /**
     * Writes a debug entry under the class tag through CrashLogger.
     */
    private static void logTrace() {
        CrashLogger.logDebug(LOG_TAG);
        FileUtil.isAvailable();

    }

    // the message itself is not written anywhere
    private static void logTrace(String message) {
        logTrace();
    }

    /**
     * Receives the outcome of launchPurchaseFlow, and the order of its checks matters. A failed
     * result, or a purchase whose signature fails TokenCodec.verify, is reported to status
     * listeners and stops the method before anything is marked owned. Only a verified purchase is
     * recorded locally and then sent to the server, which can still revoke it.
     */
    PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            logTrace("Purchase finished: " + result + ", purchase: " + purchase);
            // Null after dispose(); the flow can finish after the manager was torn down.
            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                notifyPurchaseError(result);
                Answers.getInstance().logCustom(new CustomEvent("Purchase problem: result is failure " + result));
                return;
            }

            if (!TokenCodec.verify(purchase.getSignature())) {
                // A BillingResult built locally with a localized message travels the same
                // onStateChanged path as store failures.
                notifyPurchaseError(new BillingResult(-1003,
                        AppUtils.getResourceString(R.string.authenticity_verification_failed)));
                Answers.getInstance().logCustom(new CustomEvent("Purchase problem: verifyPayload in purchase " + purchase));
                return;
            }

            logTrace();
            // The SKU is marked owned before the server answers, so access starts at once;
            // checkPurchaseOnServer at the end sets it back to false on a 402.
            setPurchased(purchase.getSku(), true);
            if (!TextUtils.isEmpty(purchase.getToken()) && !TextUtils.isEmpty(purchase.getSku())) {
                // Token and SKU are persisted under the keys that checkPurchaseWithServer reads on
                // a later launch, so the server check can run without the store.
                AppPreferences.setString("PURCHASE_TOCKEN", purchase.getToken());
                AppPreferences.setString("premium_subscription", purchase.getSku());
                // PURCHASE_TIME only moves forward, so the "purchased" event fires once for each
                // newer purchase. Example: with 1000 stored, a purchase time of 900 logs nothing,
                // while 1200 is stored and logged.
                if (purchase.getPurchaseTime() > AppPreferences.getLong("PURCHASE_TIME", 0)) {
                    AppPreferences.setLong("PURCHASE_TIME", purchase.getPurchaseTime());
                    Map<String, String> params = new HashMap<>();
                    params.put("Item purchased", "Premium");

                    Analytics.logEventWithTimeout("purchased", params);
                }
            }

            checkPurchaseOnServer(purchase);
        }
    };

    /**
     * Handles an inventory query. It refreshes cached prices, reads the owned purchase for each
     * SKU, validates each one, and applies the results in a single updateSubscriptions call. It
     * then asks the server to confirm each valid purchase unless free premium is active.
     */
    InventoryListener inventoryListener = new InventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, Inventory inventory) {
            logTrace();
            if (billingHelper == null) {
                return;
            }

            // On failure nothing changes, so statuses loaded from preferences stay as they were
            // until a later query succeeds.
            if (result.isFailure()) {
                logTrace("Failed to query inventory: " + result);
            } else {

                logTrace();

                watchSku = inventory.getSkuDetails("watch_subscription");
                // Called for its price side effect only; the returned watch purchase is not used.
                getPurchaseAndPrice(inventory, "watch_subscription", "wearables_subscription_price");
                // Read without getPurchaseAndPrice, so no price is cached or broadcast for this
                // SKU.
                Purchase premiumPurchase = inventory.getPurchase("premium_subscription");
                Purchase premiumPurchaseLite = getPurchaseAndPrice(inventory, "premium_subscription_lite", "premium_subscription_lite_sum");
                Purchase premiumMonthlyPurchase = getPurchaseAndPrice(inventory, "monthly_premium_subscription", "monthly_premium_subscription_price");
                Purchase premiumMontlyTrialPurchase = getPurchaseAndPrice(inventory, "monthly_trial_premium_subscription", "monthly_premium_trial_subscription_price");
                Purchase premiumAnnualPurchase = getPurchaseAndPrice(inventory, "annual_premium_subscription", "annual_premium_subscription_price");
                Purchase geoproMonthlyPurchase = getPurchaseAndPrice(inventory, "monthly_geopro_subscription", "monthly_geopro_subscription_price");
                Purchase geoproAnnualPurchase = getPurchaseAndPrice(inventory, "annual_geopro_subscription", "annual_geopro_subscription_price");

                // Only the lite purchase's token and SKU are persisted here, overwriting the pair
                // stored by onPurchaseFinished; other inventory purchases do not update the pair
                // that checkPurchaseWithServer uses.
                if (premiumPurchaseLite != null && !TextUtils.isEmpty(premiumPurchaseLite.getToken()) &&
                        !TextUtils.isEmpty(premiumPurchaseLite.getSku())) {
                    AppPreferences.setString("PURCHASE_TOCKEN", premiumPurchaseLite.getToken());
                    AppPreferences.setString("premium_subscription", premiumPurchaseLite.getSku());
                }

                // A null purchase, such as a SKU never bought, yields false here, and
                // updateSubscriptions then clears a flag previously restored from preferences.
                boolean isPremium = isValidPurchase(premiumPurchase);
                boolean isPremiumLite = isValidPurchase(premiumPurchaseLite);
                boolean isPremiumMonthly = isValidPurchase(premiumMonthlyPurchase);
                boolean isPremiumMonthlyTrial = isValidPurchase(premiumMontlyTrialPurchase);
                boolean isPremiumAnnual = isValidPurchase(premiumAnnualPurchase);
                boolean isGeoproMonthly = isValidPurchase(geoproMonthlyPurchase);
                boolean isGeoproAnnual = isValidPurchase(geoproAnnualPurchase);

                // The free-premium argument is its current value, so an inventory result never
                // grants or removes free premium; only applyFreePremium does that.
                updateSubscriptions(isPremium, isPremiumLite, hasFreePremium(), isPremiumAnnual,
                        isPremiumMonthly, isGeoproMonthly, isGeoproAnnual, isPremiumMonthlyTrial);
                // While free premium is active, server confirmation is skipped. Otherwise each
                // valid SKU gets its own request, and a 402 for one SKU revokes only that SKU.
                if (isPremium) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(premiumPurchase);
                    }
                }

                if (isPremiumLite) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(premiumPurchaseLite);
                    }
                }

                if (isPremiumAnnual) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(premiumAnnualPurchase);
                    }
                }

                if (isPremiumMonthly) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(premiumMonthlyPurchase);
                    }
                }

                if (isGeoproMonthly) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(geoproMonthlyPurchase);
                    }
                }

                if (isGeoproAnnual) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(geoproAnnualPurchase);
                    }
                }

                if (isPremiumMonthlyTrial) {
                    if (!hasFreePremium()) {
                        checkPurchaseOnServer(premiumMontlyTrialPurchase);
                    }
                }

                logTrace("User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
                if (premiumPurchase != null) {
                    logTrace("Premium purchase info: " + premiumPurchase.toString());
                }

                logTrace("User is " + (isPremiumLite ? "PREMIUM LITE" : "NOT PREMIUM LITE"));
                if (premiumPurchaseLite != null) {
                    logTrace("Premium purchase lite info: " + premiumPurchaseLite.toString());
                }

                logTrace("User is " + (isPremiumAnnual ? "ANNUAL PREMIUM" : "NOT ANNUAL PREMIUM"));
                if (premiumAnnualPurchase != null) {
                    logTrace("Annual premium purchase info: " + premiumAnnualPurchase.toString());
                }

                logTrace("User is " + (isPremiumMonthly ? "MONTHLY PREMIUM" : "NOT MONTHLY PREMIUM"));
                if (premiumMonthlyPurchase != null) {
                    logTrace("Monthly premium purchase info: " + premiumMonthlyPurchase.toString());
                }

                logTrace("User is " + (isGeoproMonthly ? "MONTHLY GEOPRO" : "NOT MONTHLY GEOPRO"));
                if (geoproMonthlyPurchase != null) {
                    logTrace("Monthly geopro purchase info: " + geoproMonthlyPurchase.toString());
                }

                logTrace("User is " + (isGeoproAnnual ? "MONTHLY GEOPRO" : "NOT ANNUAL GEOPRO"));
                if (geoproAnnualPurchase != null) {
                    logTrace("Annual geopro purchase info: " + geoproAnnualPurchase.toString());
                }
            }
        }
    };

    /**
     * Restores the last known flags from preferences so hasPremium and hasAnySubscription answer
     * before billing setup completes or while offline. The watch SKU is not restored, and
     * isPurchased reads the missing entry as false.
     */
    public PurchaseManager() {
        boolean isPremiumCompleted = AppPreferences.getBoolean("IS_PREMIUM_STATUS_BOUGHT", false);
        boolean isPremiumLiteCompleted = AppPreferences.getBoolean("IS_PREMIUM_LITE_STATUS_BOUGHT", false);
        boolean isPremiumMonthlyCompleted = AppPreferences.getBoolean("IS_MONTHLY_PREMIUM_STATUS_BOUGHT", false);
        boolean isPremiumAnnualCompleted = AppPreferences.getBoolean("IS_ANNUAL_PREMIUM_STATUS_BOUGHT", false);
        boolean isGeoproMonthlyCompleted = AppPreferences.getBoolean("IS_MONTHLY_GEOPRO_STATUS_BOUGHT", false);
        boolean isGeoproAnnualCompleted = AppPreferences.getBoolean("IS_ANNUAL_GEOPRO_STATUS_BOUGHT", false);
        boolean isPremiumFree = AppPreferences.getBoolean("IS_FREE_PREMIUM_ACTIVATED", false);
        boolean isPremiumMonthlyTrialCompleted = AppPreferences.getBoolean("IS_MONTHLY_TRIAL_PREMIUM_STATUS_BOUGHT", false);
        purchaseStatus.put("premium_subscription", isPremiumCompleted);
        purchaseStatus.put("premium_subscription_lite", isPremiumLiteCompleted);
        purchaseStatus.put("monthly_premium_subscription", isPremiumMonthlyCompleted);
        purchaseStatus.put("monthly_trial_premium_subscription", isPremiumMonthlyTrialCompleted);
        purchaseStatus.put("annual_premium_subscription", isPremiumAnnualCompleted);
        purchaseStatus.put("monthly_geopro_subscription", isGeoproMonthlyCompleted);
        purchaseStatus.put("annual_geopro_subscription", isGeoproAnnualCompleted);
        purchaseStatus.put("free_premium_activated", isPremiumFree);
        freePremiumEnabled = AppPreferences.getBoolean("IS_FREE_PREMIUM_ENABLE_IN_SERVER", false);
    }

    @Override
    public void onConnectionChanged(boolean isNetworkAvailable) {
        // Only a connection becoming available triggers work; losing the network leaves statuses
        // unchanged.
        if (isNetworkAvailable) {
            queryInventory();
        }
    }

    public boolean isBillingReady() {
        // True only after start() has run and setup has completed; false again after dispose().
        return billingHelper != null && billingHelper.isSetupDone();
    }

    /**
     * Does nothing unless setup is done and no helper operation is in flight, so overlapping calls
     * from network changes are dropped rather than queued.
     */
    public void queryInventory() {
        if (billingHelper == null) {
            logTrace();
            return;
        }
        if (!billingHelper.isAsyncInProgress() && !billingHelper.isOperationInProgress() && billingHelper.isSetupDone()) {
            logTrace();
            try {
                billingHelper.queryInventoryAsync(Arrays.asList("premium_subscription_lite", "monthly_premium_subscription",
                        "monthly_trial_premium_subscription", "annual_premium_subscription", "monthly_geopro_subscription",
                        "annual_geopro_subscription", "watch_subscription"), inventoryListener);
            } catch (IllegalStateException e) {
                Answers.getInstance().logCustom(new CustomEvent(billingHelper.toString()));
            }
        } else {
            logTrace();
        }
    }

    /**
     * Releases the billing helper and network registration and clears status listeners, while
     * price and refresh listeners stay registered. Later billing callbacks see a null helper and
     * return, and startPurchase reports billing unsupported until start() runs again.
     */
    public void dispose() {
        logTrace();
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        AppForegroundTracker.getInstance().removeNetworkListener(this);
        activity = null;
        statusListeners.clear();
    }

    /**
     * Applies a full set of desired flags. Each SKU whose desired flag differs from its current
     * one is saved through saveSubscription, in the order free, lite, premium, monthly, annual,
     * geopro monthly, geopro annual, monthly trial. All current values are read before any save,
     * so the final check compares against the state on entry, and listeners are notified once if
     * anything changed.
     */
    public void updateSubscriptions(boolean isPremium,
                                    boolean isPremiumLite,
                                    boolean isPremiumFree,
                                    boolean isPremiumAnnual,
                                    boolean isPremiumMonthly,
                                    boolean isGeoproMonthly,
                                    boolean isGeoproAnnual,
                                    boolean isMonthlyTrial) {
        boolean isPremiumCompleted = isPurchased("premium_subscription");
        boolean isPremiumLiteCompleted = isPurchased("premium_subscription_lite");
        boolean isPremiumMonthlyCompleted = isPurchased("monthly_premium_subscription");
        boolean isPremiumMonthlyTrialCompleted = isPurchased("monthly_trial_premium_subscription");
        boolean isPremiumAnnualCompleted = isPurchased("annual_premium_subscription");
        boolean isGeoproMonthlyCompleted = isPurchased("monthly_geopro_subscription");
        boolean isGeoproAnnualCompleted = isPurchased("annual_geopro_subscription");
        boolean isPremiumFreeCompleted = isPurchased("free_premium_activated");
        String AttributePurchaseStatus = "";

        // Each saved change overwrites the same analytics dimension preference, so the last
        // changed SKU in this order decides its value. Example: lite turns on and annual turns off
        // in one call; lite writes "PremiumUsers", then annual writes
        // "AnnualPremiumCanceledUsers", which is what remains.
        if (isPremiumFreeCompleted != isPremiumFree) {
            AttributePurchaseStatus = isPremiumFree ? "FreePremiumUsers" : "FreeExpired";
            saveSubscription(isPremiumFree, "free_premium_activated", "IS_FREE_PREMIUM_ACTIVATED", AttributePurchaseStatus);
        }

        if (isPremiumLiteCompleted != isPremiumLite) {
            AttributePurchaseStatus = isPremiumLite ? "PremiumUsers" : "PremiumCanceledUsers";
            saveSubscription(isPremiumLite, "premium_subscription_lite", "IS_PREMIUM_LITE_STATUS_BOUGHT", AttributePurchaseStatus);

        }

        if (isPremiumCompleted != isPremium) {
            AttributePurchaseStatus = isPremium ? "PremiumUsers" : "PremiumCanceledUsers";
            saveSubscription(isPremium, "premium_subscription", "IS_PREMIUM_STATUS_BOUGHT", AttributePurchaseStatus);
        }

        if (isPremiumMonthlyCompleted != isPremiumMonthly) {
            AttributePurchaseStatus = isPremiumMonthly ? "PremiumUsers" : "PremiumCanceledUsers";
            saveSubscription(isPremiumMonthly, "monthly_premium_subscription", "IS_MONTHLY_PREMIUM_STATUS_BOUGHT", AttributePurchaseStatus);
        }

        if (isPremiumAnnualCompleted != isPremiumAnnual) {
            AttributePurchaseStatus = isPremiumAnnual ? "AnnualPremiumUsers" : "AnnualPremiumCanceledUsers";
            saveSubscription(isPremiumAnnual, "annual_premium_subscription", "IS_ANNUAL_PREMIUM_STATUS_BOUGHT", AttributePurchaseStatus);
        }

        if (isGeoproMonthlyCompleted != isGeoproMonthly) {
            AttributePurchaseStatus = isGeoproMonthly ? "PremiumUsers" : "PremiumCanceledUsers";
            saveSubscription(isGeoproMonthly, "monthly_geopro_subscription", "IS_MONTHLY_GEOPRO_STATUS_BOUGHT", AttributePurchaseStatus);
        }

        if (isGeoproAnnualCompleted != isGeoproAnnual) {
            AttributePurchaseStatus = isGeoproAnnual ? "AnnualPremiumUsers" : "AnnualPremiumCanceledUsers";
            saveSubscription(isGeoproAnnual, "annual_geopro_subscription", "IS_ANNUAL_GEOPRO_STATUS_BOUGHT", AttributePurchaseStatus);
        }

        if (isPremiumMonthlyTrialCompleted != isMonthlyTrial) {
            AttributePurchaseStatus = isMonthlyTrial ? "PremiumUsers" : "PremiumCanceledUsers";
            saveSubscription(isMonthlyTrial, "monthly_trial_premium_subscription", "IS_MONTHLY_TRIAL_PREMIUM_STATUS_BOUGHT", AttributePurchaseStatus);
        }

        if (isPremiumCompleted != isPremium ||
                isPremiumLiteCompleted != isPremiumLite ||
                isPremiumFreeCompleted != isPremiumFree ||
                isPremiumAnnualCompleted != isPremiumAnnual ||
                isPremiumMonthlyCompleted != isPremiumMonthly ||
                isGeoproMonthlyCompleted != isGeoproMonthly ||
                isGeoproAnnualCompleted != isGeoproAnnual ||
                isPremiumMonthlyTrialCompleted != isMonthlyTrial) {
            notifyStatusListeners();
        }
    }

    /**
     * Unlike setPurchased, this neither notifies listeners nor tags analytics per SKU, because
     * updateSubscriptions batches the notification. Analytics.setCustomerType runs after the
     * dimension preference is written.
     */
    private void saveSubscription(boolean flag, String purchaseId, String pref, String AttributePurchaseStatus) {
        purchaseStatus.put(purchaseId, flag);
        AppPreferences.setBoolean(pref, flag);
        AppPreferences.setString("PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION", AttributePurchaseStatus);
        Analytics.setCustomerType();
    }

    public boolean hasPremium() {
        // True for free premium or for any paid SKU; "watch_subscription" never counts.
        return isPurchased("free_premium_activated") || hasAnySubscription();
    }

    public boolean hasAnySubscription() {
        return isPurchased("premium_subscription_lite") || isPurchased("premium_subscription") ||
                isPurchased("annual_premium_subscription") || isPurchased("monthly_premium_subscription") ||
                isPurchased("monthly_geopro_subscription") || isPurchased("annual_geopro_subscription") ||
                isPurchased("monthly_trial_premium_subscription");
    }

    public boolean hasFreePremium() {
        return isPurchased("free_premium_activated");
    }

    /**
     * Passes every paid SKU's current value unchanged, so only the free flag can change, and
     * listeners hear about it only if that flag actually flips.
     */
    public void applyFreePremium(boolean apply) {
        updateSubscriptions(isPurchased("premium_subscription"),
                isPurchased("premium_subscription_lite"),
                apply,
                isPurchased("annual_premium_subscription"),
                isPurchased("monthly_premium_subscription"),
                isPurchased("monthly_geopro_subscription"),
                isPurchased("annual_geopro_subscription"),
                isPurchased("monthly_trial_premium_subscription"));
    }

    public boolean isFreePremiumEnabled() {
        return freePremiumEnabled;
    }

    public void setFreePremiumEnabled(boolean freePremiumEnabled) {
        // Persists the server-side free premium switch and calls refresh listeners only on a real
        // change, so repeated calls with the same value do nothing. It does not touch
        // purchaseStatus, which keeps availability separate from activation through
        // applyFreePremium.
        if (this.freePremiumEnabled != freePremiumEnabled) {
            this.freePremiumEnabled = freePremiumEnabled;
            AppPreferences.setBoolean("IS_FREE_PREMIUM_ENABLE_IN_SERVER", freePremiumEnabled);

            for (RefreshCallback callback : refreshListeners) {
                callback.onRefresh();
            }
        }
    }

    /*
     * In app purchases
     */

    public void buyMonthlyPremium() {
        startPurchase("monthly_premium_subscription");
    }

    public void buyMonthlyTrialPremium() {
        startPurchase("monthly_trial_premium_subscription");
    }

    public void buyAnnualPremium() {
        startPurchase("annual_premium_subscription");
    }

    /**
     * Shared by the buy methods. A missing or not-ready helper, or one that throws while being
     * checked, is reported to status listeners as an error instead of starting a flow.
     */
    private void startPurchase(String purchase_id) {
        try {
            if (billingHelper == null || !billingHelper.isReady()) {
                reportBillingUnsupported();
                return;
            }
        } catch (IllegalStateException e) {
            reportBillingUnsupported();
            return;
        }

        // The developer payload is two random UUIDs combined by TokenCodec.encode, so each attempt
        // carries a fresh value; it is sent with the "subs" item type.
        String payload = TokenCodec.encode(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        logTrace();
        try {
            billingHelper.launchPurchaseFlow(activity, purchase_id, "subs", purchaseListener, payload);
        } catch (IllegalStateException e) {
            // A launch failure goes to purchaseListener with a localized message and a null
            // purchase, so the UI takes the same path as for a store failure.
            purchaseListener.onPurchaseFinished(new BillingResult(5, AppUtils.getResourceString(R.string.cant_buy_premium_subscription)), null);
        }
    }

    private void reportBillingUnsupported() {
        // Logs the current helper, possibly null, to Answers, then sends a localized not-supported
        // result to status listeners.
        Answers.getInstance().logCustom(new CustomEvent("Purchase problem: buySubscription. iabHelper = " + billingHelper));
        notifyPurchaseError(new BillingResult(-1009,
                AppUtils.getResourceString(R.string.in_app_billing_not_supported_description)));
    }

    /**
     * The host activity must forward onActivityResult here. True means the helper consumed the
     * result; false, also returned after dispose or when the helper throws, leaves handling to the
     * caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logTrace("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper == null) {
            return false;
        }

        // Pass on the activity result to the helper for handling
        try {
            if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                logTrace();
                return true;
            }
        } catch (IllegalStateException e) {
            CrashLogger.logDebug(LOG_TAG);
            Answers.getInstance().logCustom(new CustomEvent("OnActivityResult problem: iabHelper = " + billingHelper));
        }
        return false;
    }

    private void notifyPurchaseError(BillingResult result) {
        // Errors reach the same PermissionListener set as status changes, through onStateChanged
        // rather than onPermissionsChanged.
        for (PermissionListener listener : statusListeners) {
            listener.onStateChanged(result);
        }
    }

    public void addRefreshListener(RefreshCallback listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(RefreshCallback listener) {
        refreshListeners.remove(listener);
    }

    public void addPriceListener(PreferenceListener listener) {
        priceListeners.add(listener);
    }

    public void removePriceListener(PreferenceListener listener) {
        priceListeners.remove(listener);
    }

    /**
     * Add listener to get current status
     */
    public void addStatusListener(PermissionListener listener) {
        statusListeners.add(listener);
    }

    /**
     * Remove status listener
     */
    public void removeStatusListener(PermissionListener listener) {
        statusListeners.remove(listener);
    }

    private void notifyStatusListeners() {
        // notify all listeners about permission changes
        for (PermissionListener listener : statusListeners) {
            // Listeners get the live map itself, so they see later changes, and anything they put
            // into it changes what isPurchased returns.
            listener.onPermissionsChanged(purchaseStatus);
        }
    }

    private boolean isPurchased(String key) {
        // Absent keys, such as "watch_subscription" or an unknown id, read as not owned.
        if (!purchaseStatus.containsKey(key)) {
            return false;
        }

        return purchaseStatus.get(key);
    }

    public void checkPurchaseWithServer() {
        // Re-checks the token and SKU last persisted by onPurchaseFinished or the lite inventory
        // entry, and returns when either is empty. No observeOn is applied, so the callbacks run
        // on the io scheduler, and setPurchased and listener notifications happen off the main
        // thread.
        final String token = AppPreferences.getString("PURCHASE_TOCKEN", "");
        final String productId = AppPreferences.getString("premium_subscription", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(productId)) {
            return;
        }

        ApiServices.INSTANCE.getPaymentService().checkPurchase(new PaymentRemote(token), productId)
                .map(PurchaseManager::paidOnly)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            StringUtils2.format("Purchase id: %s, purchase status: %d", productId, response.code());
                            logTrace();

                            // days is the days field of a Joda Period from the stored time to now.
                            // When it is positive, the stored time moves to now and a renewal
                            // event is logged, so the next event is measured from this moment.
                            long firstPurchasedTime = AppPreferences.getLong("PURCHASE_TIME", 0);
                            if (firstPurchasedTime > 0) {
                                long currentTime = System.currentTimeMillis();
                                int days = new Period(firstPurchasedTime, currentTime).getDays();
                                if (days > 0) {
                                    AppPreferences.setLong("PURCHASE_TIME", currentTime);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("Item purchased", "Premium renew");

                                    Analytics.logEventWithTimeout("purchased", params);
                                }
                            }

                            // A successful response marks the SKU owned even if billing had not
                            // marked it.
                            setPurchased(productId, true);
                        },
                        throwable -> {
                            // Only HTTP 402 revokes the SKU; network errors and other status codes
                            // are just traced and leave the flag as it was.
                            if (throwable instanceof HttpException) {
                                int code = ((HttpException) throwable).code();
                                if (code == 402) {
                                    StringUtils2.format("Purchase id: %s, purchase status: %d", productId, code);

                                    logTrace();
                                    setPurchased(productId, false);
                                    return;
                                }
                            }
                            logTrace("Problem with server when check purchase " + Log.getStackTraceString(throwable));
                        });
    }

    private void checkPurchaseOnServer(final Purchase purchase) {
        // Same server round trip as checkPurchaseWithServer, but for a Purchase already in hand
        // and without renewal analytics. It runs after a fresh purchase and for each valid
        // inventory purchase.
        ApiServices.INSTANCE.getPaymentService().checkPurchase(new PaymentRemote(purchase.getToken()), purchase.getSku())
                .map(PurchaseManager::paidOnly)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            StringUtils2.format("Purchase id: %s, purchase status: %d", purchase.getSku(), response.code());

                            logTrace();
                            setPurchased(purchase.getSku(), true);
                        },
                        throwable -> {
                            if (throwable instanceof HttpException) {
                                int code = ((HttpException) throwable).code();
                                if (code == 402) {
                                    StringUtils2.format("Purchase id: %s, purchase status: %d", purchase.getSku(), code);

                                    logTrace();
                                    setPurchased(purchase.getSku(), false);
                                    return;
                                }
                            }
                            logTrace("Problem with server when check purchase " + Log.getStackTraceString(throwable));
                        });
    }

    /** The server's answer as a response when it is a success; a refusal (402: unpaid) as the error it is. */
    private static Response<Void> paidOnly(Response<Void> response) {
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        return response;
    }

    public static Observable<Void> verifyPurchaseOnServer(String purchaseToken) {
        // Returns a cold Observable: nothing is sent until the caller subscribes, the request runs
        // on the io scheduler, and results arrive on the Android main thread.
        return ApiServices.INSTANCE.getVerificationService().check(purchaseToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Updates a single SKU for the purchase and server paths. The preference is written on every
     * call, but analytics tagging and listener notification happen only when the value changes.
     * SKUs without a dedicated preference, such as "free_premium_activated" or
     * "watch_subscription", all write the shared "UNKNOWN_PURCHASE" key, which the constructor
     * never reads back.
     */
    void setPurchased(String key, boolean isPurchased) {
        boolean wasPurchased = isPurchased(key);
        purchaseStatus.put(key, isPurchased);
        String pref;
        switch (key) {
            case "premium_subscription":
                pref = "IS_PREMIUM_STATUS_BOUGHT";
                break;
            case "premium_subscription_lite":
                pref = "IS_PREMIUM_LITE_STATUS_BOUGHT";
                break;
            case "annual_premium_subscription":
                pref = "IS_ANNUAL_PREMIUM_STATUS_BOUGHT";
                break;
            case "monthly_premium_subscription":
                pref = "IS_MONTHLY_PREMIUM_STATUS_BOUGHT";
                break;
            case "monthly_geopro_subscription":
                pref = "IS_MONTHLY_GEOPRO_STATUS_BOUGHT";
                break;
            case "annual_geopro_subscription":
                pref = "IS_ANNUAL_GEOPRO_STATUS_BOUGHT";
                break;
            case "monthly_trial_premium_subscription":
                pref = "IS_MONTHLY_TRIAL_PREMIUM_STATUS_BOUGHT";
                break;
            default:
                pref = "UNKNOWN_PURCHASE";
                break;
        }
        AppPreferences.setBoolean(pref, isPurchased);

        if (wasPurchased != isPurchased) {
            Analytics.tagPurchaseStatus(key, isPurchased);

            notifyStatusListeners();
        }
    }

    public String getPrice(String key) {
        // Null until an inventory query has delivered a price for that SKU.
        return prices.get(key);
    }

   public static int getFreePremiumExpiredTime() {
        // Returns -1 when no expiry time has been stored.
        return AppPreferences.getInt("FREE_PREMIUM_EXPIRED_TIME", -1);
    }

    public static void setFreePremiumExpiredTime(Integer freePremiumExpiredTime) {
        AppPreferences.setInt("FREE_PREMIUM_EXPIRED_TIME", freePremiumExpiredTime);
    }

    /**
     * Returns the inventory purchase for the SKU, possibly null, and as a side effect caches the
     * price and stores it under prefName. Listeners hear only about a price that differs from the
     * cached one, and the first query after construction always differs because the cache starts
     * empty.
     */
    private Purchase getPurchaseAndPrice(Inventory inventory, String purchaseId, String prefName) {
        Purchase premiumPurchaseLite = inventory.getPurchase(purchaseId);
        SkuDetails skuDetails = inventory.getSkuDetails(purchaseId);
        if (skuDetails != null) {
            if (!skuDetails.getPrice().equals(prices.get(purchaseId))) {
                String price = skuDetails.getPrice();
                prices.put(purchaseId, price);
                AppPreferences.setString(prefName, price);
                for (PreferenceListener listener : priceListeners) {
                    listener.onPreferenceChanged(purchaseId, price);
                }
            }
        }
        return premiumPurchaseLite;
    }

    private static boolean isValidPurchase(Purchase purchase) {
        // All three conditions must hold: non-null, signature verified by TokenCodec, and purchase
        // state 0. The check short-circuits, so a null purchase never reaches getSignature.
        return purchase != null &&
                TokenCodec.verify(purchase.getSignature()) &&
                purchase.getPurchaseState() == 0;
    }
}
