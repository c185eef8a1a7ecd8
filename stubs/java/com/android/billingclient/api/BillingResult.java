// Stand-in for Google Play Billing's BillingResult: a response code.
package com.android.billingclient.api;

/**
 * Keeps no debug message, unlike the library's BillingResult.
 */
public class BillingResult {
    private int responseCode;

    public int getResponseCode() { return responseCode; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int code) { result.responseCode = code; return this; }
        public BillingResult build() { return result; }
    }
}
