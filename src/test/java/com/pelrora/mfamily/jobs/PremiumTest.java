package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.PermissionListener;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.premium.PremiumFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;
import com.pelrora.mfamily.utils.security.BillingHelper;
import com.pelrora.mfamily.utils.security.BillingResult;
import com.pelrora.mfamily.utils.security.Purchase;
import com.pelrora.mfamily.utils.security.TokenCodec;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 18: premium status, its gates, and the purchase flow against the unpaid billing stand-in; a
 * purchase that the store reports counts only until the server finds it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * The store grants a purchase the server then revokes. Billing must be ready before Buy is
     * tapped, or the tap does not reach the store.
     */
    @Test
    public void anUnpaidUserMeetsTheGateTheStoreSellsNothingAndTheServerRevokesAnUnpaidPurchase() throws Exception {
        TestBackend.signUp("Pia", "pia@example.org");
        TestBackend.createCircle("Home");
        MainActivity main = Jobs.mainScreen();
        PurchaseManager purchases = ControllersProvider.getInstance().getSettingsController();
        Jobs.waitFor("billing is set up", purchases::isBillingReady);

        main.switchScreen(Screen.PROFILE, false);
        Jobs.waitFor("the profile", () -> Jobs.shown(main, MyAccountFragment.class) != null);
        Jobs.shown(main, MyAccountFragment.class).getView().findViewById(R.id.incognito_mode_layout).performClick();
        Jobs.waitFor("incognito leads to the premium screen", () -> Jobs.shown(main, PremiumFragment.class) != null);
        View premiumScreen = Jobs.shown(main, PremiumFragment.class).getView();
        // The store sells nothing here, so the tap must leave the user without premium and keep
        // the buy layout showing.
        premiumScreen.findViewById(R.id.buyNow).performClick();
        // Runs the work the tap posted, so hasPremium and the layout show its outcome.
        ShadowLooper.idleMainLooper();
        assertFalse(purchases.hasPremium());
        assertEquals(View.VISIBLE, premiumScreen.findViewById(R.id.buyPremiumLayout).getVisibility());

        // Thread-safe because the listener may add from another thread while waitFor reads the
        // list. It is registered only after the buy tap, so it records only the inventory query.
        List<Boolean> premium = new CopyOnWriteArrayList<>();
        purchases.addStatusListener(new PermissionListener() {
            @Override public void onPermissionsChanged(Map<String, Boolean> permissions) { premium.add(purchases.hasPremium()); }
            @Override public void onStateChanged(BillingResult result) { }
        });
        // An owned purchase the store reports as purchased (purchaseState 0). Its signature comes
        // from two random UUIDs, so it differs on every run.
        BillingHelper.addOwnedPurchase(new Purchase("subs",
                "{\"productId\":\"monthly_premium_subscription\",\"purchaseState\":0,\"purchaseToken\":\"token-1\"}",
                TokenCodec.encode(UUID.randomUUID().toString(), UUID.randomUUID().toString())));
        // The store grant must come first and the server's revocation second; anything after the
        // first two changes is not checked.
        try {
            purchases.queryInventory();
            Jobs.waitFor("granted, then taken back by the server check", () -> premium.size() >= 2);
            assertEquals(Arrays.asList(true, false), premium.subList(0, 2));
        } finally {
            // Runs in finally so the owned purchase does not reach later tests even when the wait
            // or the assert fails.
            BillingHelper.clearOwnedPurchases();
        }
    }
}
