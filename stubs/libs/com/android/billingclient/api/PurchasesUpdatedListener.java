/*
 * Part of the stand-in for Google Play Billing (com.android.billingclient.api): only 4.0+ is
 * served here, without Purchase.getSku(). See BillingClient.java.
 */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
