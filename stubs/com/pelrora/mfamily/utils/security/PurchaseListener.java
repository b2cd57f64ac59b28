// Stand-in for the in-app billing helper that the app carried: told when a purchase flow finishes.
package com.pelrora.mfamily.utils.security;

public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
