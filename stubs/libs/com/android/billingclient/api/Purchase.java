/*
 * Part of the stand-in for Google Play Billing (com.android.billingclient.api): only 4.0+ is
 * served here, without Purchase.getSku(). See BillingClient.java.
 */
package com.android.billingclient.api;

import java.util.UUID;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final String orderId = "GPA.test-" + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();

    Purchase(String sku) {
        this.sku = sku;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
