// Stand-in for Google Play Billing's SkuDetailsResponseListener (store service, not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    /** list is null when the client is not connected. */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list);
}
