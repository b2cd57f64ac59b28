// Stand-in for the in-app billing helper that the app carried (outside sample code, after Google's
// IabHelper): com.pelrora.mfamily.utils.security.SkuDetails, an item of the store's catalogue.
package com.pelrora.mfamily.utils.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.sku = o.optString("productId");
        this.price = o.optString("price");
    }

    public String getSku() { return sku; }

    public String getPrice() { return price; }
}
