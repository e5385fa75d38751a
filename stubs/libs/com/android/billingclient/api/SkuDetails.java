/*
 * Part of the stand-in for Google Play Billing (com.android.billingclient.api): only 4.0+ is
 * served here, without Purchase.getSku(). See BillingClient.java.
 */
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    /** The stand-in store charges nothing. */
    public String getPrice() {
        return "0,00 ₺";
    }
}
