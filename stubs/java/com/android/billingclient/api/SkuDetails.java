// Stand-in for Google Play Billing's SkuDetails: one product entry read from the catalog file.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) { this.json = json; }

    public String getSku() { return json.optString("sku"); }
    public String getPrice() { return json.optString("price"); }
    public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod"); }
    public String getType() { return json.optString("type"); }
}
