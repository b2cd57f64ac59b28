/*
 * Wraps the Localytics and Flurry SDK calls behind static helpers. Some methods tag events in
 * Localytics only, some in Flurry only, and logEventEverywhere tags both. Purchase status goes
 * from tagPurchaseStatus into AppPreferences under one key, and setCustomerType later reads it
 * back to restore custom dimension 0 and the customer_type profile attribute. The Flurry helpers
 * build a one-entry attribute map and swallow any exception, so a null or failing argument drops
 * the event instead of crashing the caller. The class itself holds no state.
 */
package com.pelrora.mfamily.utils;

import com.flurry.android.FlurryAgent;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.InviteChannel;
import com.pelrora.mfamily.MenuScreen;
import com.pelrora.mfamily.SignInMethod;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.FromSource;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class Analytics {

    public static void logEvent(String action, Map<String, String> attributes) {
        Localytics.tagEvent(action, attributes);
    }

    public static void logEventWithTimeout(String action, Map<String, String> attributes) {
        // Same as logEvent but calls the three-argument Localytics overload with the fixed value
        // 199 as its last argument.
        Localytics.tagEvent(action, attributes, 199);
    }

    public static void logEventEverywhere(String event) {
        Localytics.tagEvent(event);
        FlurryAgent.logEvent(event);
    }

    public static void logEventWithParam(String event, String key, String value) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(key, value);
        Localytics.tagEvent(event, attributes);
    }

    public static void trackEvent(String event) {
        // The one-argument overload reaches both SDKs, while the three-argument overload below
        // reaches Localytics only.
        logEventEverywhere(event);
    }

    public static void trackEvent(String event, String key, String value) {
        logEventWithParam(event, key, value);
    }

    public static void subscribeAll() {
        // The INSTANCE field is read on the calling thread when the argument is evaluated. The
        // subscribe has no callbacks, so the emitted item is discarded on the io scheduler.
        Observable.just(LocalyticsProfileUpdater.INSTANCE).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Custom dimension 1 and the loneness attribute are both derived from the same hasSharedCircle
     * check, so they always carry the same value.
     */
    public static void setUserProfile(UserManager paramUserManager, UserItem user) {
        //Custom Dimension: Family
        Localytics.setCustomDimension(1, paramUserManager.hasSharedCircle() ? "has_family" : "Alone");
        Localytics.setProfileAttribute("circle_ids", AppUtils.getCircleIds(user), Localytics.ProfileScope.ORGANIZATION);
        Localytics.setProfileAttribute("\u0441ircle_count", user.getCircles().size(), Localytics.ProfileScope.ORGANIZATION);
        Localytics.setProfileAttribute("loneness", paramUserManager.hasSharedCircle() ? "has_family" : "Alone");
    }

    public static void setCustomerType() {
        // Replays whatever tagPurchaseStatus last stored, or FreeUsers if nothing was stored, into
        // dimension 0 and customer_type.
        Localytics.setCustomDimension(0, AppPreferences.getString("PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION", "FreeUsers"));
        Localytics.setProfileAttribute("customer_type", AppPreferences.getString("PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION", "FreeUsers"));
    }

    public static void tagPurchaseStatus(String sku, boolean purchased) {
        String dimensionKey = null;
        String result = "";
        int slot = -1;
        // Only SKUs in PREMIUM_SKUS select a key and slot; for any other SKU dimensionKey stays
        // null and the method does nothing.
        if (PurchaseManager.PREMIUM_SKUS.contains(sku)) {
            dimensionKey = "PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION";
            slot = 0;
        }

        if (dimensionKey != null) {
            // A premium SKU that matches none of these cases leaves result as the empty string,
            // and that empty string is still stored below. Example: annual_geopro_subscription
            // with purchased false stores AnnualPremiumCanceledUsers.
            switch (sku) {
                case "free_premium_activated": {
                    result = purchased ? "FreePremiumUsers" : "FreeExpired";
                    break;
                }
                case "premium_subscription_lite":
                case "premium_subscription":
                case "monthly_premium_subscription":
                case "monthly_geopro_subscription": {
                    result = purchased ? "PremiumUsers" : "PremiumCanceledUsers";
                    break;
                }
                case "annual_premium_subscription":
                case "annual_geopro_subscription": {
                    result = purchased ? "AnnualPremiumUsers" : "AnnualPremiumCanceledUsers";
                    break;
                }
            }

            AppPreferences.setString(dimensionKey, result);

            // Reads back the value just written, so the getCustomerDimension fallback applies only
            // if the stored read returns the default.
            Localytics.setCustomDimension(slot, AppPreferences.getString(dimensionKey, getCustomerDimension(sku)));
            // Inside this branch the PREMIUM_SKUS check has already passed, so the attribute key
            // resolves to customer_type.
            Localytics.setProfileAttribute(PurchaseManager.PREMIUM_SKUS.contains(sku) ? "customer_type" : "", AppPreferences.getString(dimensionKey, getCustomerDimension(sku)));
        }
    }

    private static String getCustomerDimension(String sku) {
        return PurchaseManager.PREMIUM_SKUS.contains(sku) ? "FreeUsers" : "";
    }

    //Flurry
    public static void logFlurryEvent(String eventType) {
        FlurryAgent.logEvent(eventType);
    }

    public static void logCircleInviteAccepted(CircleItem circleItem) {
        // Any exception, including a null circleItem or null user id list, is swallowed and the
        // event is simply not logged.
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Users in circle:", String.valueOf(circleItem.getUsersIds().size()));
            FlurryAgent.logEvent("Circle Invite Accepted", attributes);
        } catch (Exception ignore) {}
    }

    public static void logLocationRefresh(MenuScreen referer) {
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Referer:", referer.getLabel());
            FlurryAgent.logEvent("Location Refresh Tapped", attributes);
        } catch (Exception ignore) {}
    }

    public static void logAuthentication(String eventName, SignInMethod method) {
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Authentication through:", method.getValue());
            FlurryAgent.logEvent(eventName, attributes);
        } catch (Exception ignore) {}
    }

    public static void logAuthenticationByName(String eventName, String methodName) {
        try {
            Map<String, String> attributes = new HashMap<>();
            // If fromLabel yields null for an unknown name, getValue throws, the exception is
            // swallowed and no event is sent.
            attributes.put("Authentication through:", SignInMethod.fromLabel(methodName).getValue());
            FlurryAgent.logEvent(eventName, attributes);
        } catch (Exception ignore) {}
    }

    public static void logSentVia(String event, InviteChannel method) {
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("SentVia:", method.getLabel());
            FlurryAgent.logEvent(event, attributes);
        } catch (Exception ignore) {}
    }

    public static void logMessageFrom(String event, FromSource from) {
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("From:", from.getLabel());
            FlurryAgent.logEvent(event, attributes);
        } catch (Exception ignore) {}
    }
}
