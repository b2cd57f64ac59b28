// Stand-in for the in-app billing helper that the app carried (outside sample code, after Google's
// IabHelper): com.pelrora.mfamily.utils.security.Purchase, an owned item as the store describes it in
// JSON, with the store's signature.
package com.pelrora.mfamily.utils.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    public long getPurchaseTime() { return purchaseTime; }

    public int getPurchaseState() { return purchaseState; }

    public String getDeveloperPayload() { return developerPayload; }

    public String getToken() { return token; }

    public String getSignature() { return signature; }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
