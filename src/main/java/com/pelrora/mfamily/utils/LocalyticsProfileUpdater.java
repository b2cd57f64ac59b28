/*
 * Callable that pushes the current user's identity and profile data to the Localytics SDK and
 * returns null. It reads the user from the user controller, sets the customer id, name and email,
 * and then sets custom dimensions and organization-scoped profile attributes. Those values come
 * from the user record and from AppPreferences. INSTANCE is the shared object to hand to whatever
 * runs Callables.
 */
package com.pelrora.mfamily.utils;

import android.text.TextUtils;

import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.concurrent.Callable;

final class LocalyticsProfileUpdater implements Callable {
    /**
     * The constructor is private, so this is the only instance.
     */
    static final Callable INSTANCE = new LocalyticsProfileUpdater();

    @Override
    public final Object call() {
        final UserManager userManager = ControllersProvider.getInstance().getUserController();
        // The next line calls getUserId on this value with no check, so a current user must exist
        // before call runs.
        final UserItem owner = userManager.getCurrentUser();

        com.localytics.android.Localytics.setCustomerId("" + owner.getUserId());

        // Name and email are sent only when they are neither null nor empty.
        if (!TextUtils.isEmpty(owner.getName())) {
            com.localytics.android.Localytics.setCustomerFullName(owner.getName());
        }

        if (!TextUtils.isEmpty(owner.getEmail())) {
            com.localytics.android.Localytics.setCustomerEmail(owner.getEmail());
        }

        if (owner.getGender() != null) {
            com.localytics.android.Localytics.setProfileAttribute("gender", owner.getGender().toString(),
                    com.localytics.android.Localytics.ProfileScope.ORGANIZATION);
        }

        // Age is read with a default of -1, so a missing key, zero or a negative value skips the
        // attribute; a stored 34 is sent as 34.
        if (AppPreferences.getInt(AppPreferences.ownerAgeKey, -1) > 0) {
            com.localytics.android.Localytics.setProfileAttribute("age", AppPreferences.getInt(AppPreferences.ownerAgeKey, 0),
                    com.localytics.android.Localytics.ProfileScope.ORGANIZATION);
        }

        // The birthday is sent only when the stored string is non-empty.
        if (!TextUtils.isEmpty(AppPreferences.getString(AppPreferences.ownerBirthdayKey, ""))) {
            com.localytics.android.Localytics.setProfileAttribute("birthday", AppPreferences.getString(AppPreferences.ownerBirthdayKey, ""),
                    com.localytics.android.Localytics.ProfileScope.ORGANIZATION);
        }

        // Dimension 1 and the loneness attribute below carry the same value, and dimension 0 and
        // customer_type both carry the purchase status, which defaults to "FreeUsers".
        com.localytics.android.Localytics.setCustomDimension(1, userManager.hasSharedCircle() ? "has_family" : "Alone");
        com.localytics.android.Localytics.setCustomDimension(0, AppPreferences.getString("PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION", "FreeUsers"));

        com.localytics.android.Localytics.setProfileAttribute("user_network_id", owner.getUserId());
        com.localytics.android.Localytics.setProfileAttribute("circle_ids", AppUtils.getCircleIds(owner), com.localytics.android.Localytics.ProfileScope.ORGANIZATION);
        com.localytics.android.Localytics.setProfileAttribute("\u0441ircle_count", owner.getCircles().size(), com.localytics.android.Localytics.ProfileScope.ORGANIZATION);
        com.localytics.android.Localytics.setProfileAttribute("loneness", userManager.hasSharedCircle() ? "has_family" : "Alone");
        com.localytics.android.Localytics.setProfileAttribute("customer_type", AppPreferences.getString("PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION", "FreeUsers"));
        // The boolean preferences are sent as the numbers 1 or 0 and not as booleans.
        com.localytics.android.Localytics.setProfileAttribute("Interest in Wearables", AppPreferences.getBoolean("wearables_is_interested", false) ? 1 : 0L);
        com.localytics.android.Localytics.setProfileAttribute("Ordered Trackr", AppPreferences.getBoolean("Ordered Trackr", false) ? 1 : 0L);
        return null;
    }

    private LocalyticsProfileUpdater() {
    }
}
