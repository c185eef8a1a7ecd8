// Stand-in for Google Play Billing's BillingClient: connects at once, sells the products in
// /billing-catalog.json, and holds purchases in process-wide state. Flows answer USER_CANCELED
// unless a test sets the next result; callbacks are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.json.JSONArray;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1, OK = 0,
            USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String SUBS = "subs", INAPP = "inapp";
    }

    private static final List<Purchase> held = new ArrayList<>();
    private static int nextFlowResult = BillingResponseCode.USER_CANCELED;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        /**
         * Unlike Play Billing, whose build() rejects a missing listener and requires
         * enablePendingPurchases, this stub accepts a null listener, makes enablePendingPurchases
         * a no-op and ignores the context passed to newBuilder.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    // Test-only: the next purchase flow answers with this code (once).
    public static void setNextFlowResult(int responseCode) { nextFlowResult = responseCode; }

    // Test-only: the process then holds an acknowledged, purchased subscription of this sku.
    public static void addPurchase(String sku, long purchaseTimeMillis) {
        held.add(new Purchase(sku, SkuType.SUBS, purchaseTimeMillis, UUID.randomUUID().toString(), true));
    }

    // Test-only: no purchases, and flows answer USER_CANCELED.
    public static void reset() {
        held.clear();
        nextFlowResult = BillingResponseCode.USER_CANCELED;
    }

    private static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : held) if (p.type.equals(skuType)) list.add(p);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        // Unlike the real client, which queries Google Play, this stub reads the catalog from the
        // classpath and throws IllegalStateException when it is missing or malformed instead of
        // answering with an error code.
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalog.json")) {
            JSONArray catalog = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                SkuDetails d = new SkuDetails(catalog.getJSONObject(i));
                if (params.skus.contains(d.getSku()) && d.getType().equals(params.type)) found.add(d);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /billing-catalog.json", e);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = nextFlowResult;
        nextFlowResult = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            SkuDetails d = params.skuDetails;
            Purchase p = new Purchase(d.getSku(), d.getType(), System.currentTimeMillis(), UUID.randomUUID().toString(), false);
            held.add(p);
            purchases = Collections.singletonList(p);
        }
        List<Purchase> answer = purchases;
        main.post(() -> { if (listener != null) listener.onPurchasesUpdated(result(code), answer); });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase p : held) {
            if (p.token.equals(params.token)) { p.acknowledged = true; code = BillingResponseCode.OK; }
        }
        int answer = code;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(answer)));
    }
}
