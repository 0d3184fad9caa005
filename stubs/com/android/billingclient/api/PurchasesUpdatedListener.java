// Stand-in for Google Play Billing's PurchasesUpdatedListener (store service, not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** list is null when the purchase flow ended without a purchase. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);
}
