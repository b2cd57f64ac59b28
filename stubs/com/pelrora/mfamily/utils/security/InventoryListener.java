// Stand-in for the in-app billing helper that the app carried: told when an inventory query finishes.
package com.pelrora.mfamily.utils.security;

public interface InventoryListener {
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
