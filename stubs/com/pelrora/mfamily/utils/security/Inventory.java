// Stand-in for the in-app billing helper that the app carried (outside sample code, after Google's
// IabHelper): com.pelrora.mfamily.utils.security.Inventory, the owned purchases and the catalogue
// items that a query found.
package com.pelrora.mfamily.utils.security;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
