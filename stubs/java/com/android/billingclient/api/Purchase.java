// Stand-in for Google Play Billing's Purchase: one held purchase of a single sku, plus the
// PurchasesResult that queryPurchases returns.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Every purchase here reports PURCHASED from getPurchaseState, unlike the library, where that call
 * can also give PENDING.
 */
public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    final String sku, type, token;
    private final long time;
    boolean acknowledged;

    Purchase(String sku, String type, long time, String token, boolean acknowledged) {
        this.sku = sku;
        this.type = type;
        this.time = time;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public long getPurchaseTime() { return time; }
    public String getPurchaseToken() { return token; }
    public boolean isAcknowledged() { return acknowledged; }
    public ArrayList<String> getSkus() { ArrayList<String> s = new ArrayList<>(); s.add(sku); return s; }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() { return billingResult.getResponseCode(); }
        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
