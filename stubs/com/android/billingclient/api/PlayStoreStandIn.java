// Stand-in for the Google Play store behind Play Billing (store service, not rebuilt): the shared
// catalogue, the owned purchases and the outcome of the next purchase flow, with test hooks.
package com.android.billingclient.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlayStoreStandIn {
    static final String TAG = "BillingStandIn";

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static Integer failNextCode;
    private static boolean serviceAvailable = true;
    private static int orderCount;

    private PlayStoreStandIn() {
    }

    /** Test hook: puts an in-app product into the catalogue (replaces one with the same SKU). */
    public static synchronized void addProduct(String sku, long priceMicros, String currencyCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", BillingClient.SkuType.INAPP);
            json.put("price", formatPrice(priceMicros, currencyCode));
            json.put("price_amount_micros", priceMicros);
            json.put("price_currency_code", currencyCode);
            catalogue.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: the next purchase flow ends paid (PURCHASED). */
    public static synchronized void payNextPurchase() {
        payNext = true;
        failNextCode = null;
    }

    /** Test hook: the next purchase flow ends with this response code and no purchases. */
    public static synchronized void failNextPurchase(int responseCode) {
        failNextCode = responseCode;
        payNext = false;
    }

    /**
     * Test hook: false makes every connection attempt end in onBillingServiceDisconnected (and
     * drops clients' readiness on their next attempt); true (the default) lets them connect.
     */
    public static synchronized void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    /** Test hook: empty catalogue, nothing owned, next purchase unpaid, service available. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        payNext = false;
        failNextCode = null;
        serviceAvailable = true;
        orderCount = 0;
    }

    static synchronized boolean isServiceAvailable() {
        return serviceAvailable;
    }

    static synchronized List<SkuDetails> findSkus(List<String> skus, String skuType) {
        List<SkuDetails> found = new ArrayList<>();
        if (!BillingClient.SkuType.INAPP.equals(skuType) || skus == null) {
            return found;
        }
        for (String sku : skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null) {
                found.add(details);
            }
        }
        return found;
    }

    /** Runs one purchase flow for sku; takes up the next-purchase setting. */
    static synchronized FlowOutcome purchase(String sku, String packageName) {
        boolean paid = payNext;
        Integer failCode = failNextCode;
        payNext = false;
        failNextCode = null;

        if (failCode != null) {
            return new FlowOutcome(failCode, "Purchase failed", null);
        }
        if (!catalogue.containsKey(sku)) {
            return new FlowOutcome(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                    "Item is not available for purchase", null);
        }
        for (Purchase purchase : owned) {
            if (sku.equals(purchase.getSku())) {
                return new FlowOutcome(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item is already owned", null);
            }
        }
        // Without payNextPurchase a flow ends as USER_CANCELED at once, where the store would wait
        // for the user.
        if (!paid) {
            return new FlowOutcome(BillingClient.BillingResponseCode.USER_CANCELED,
                    "User canceled", null);
        }

        orderCount++;
        String number = String.format(Locale.US, "%04d", orderCount);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.0000-" + number);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            // Every purchase made here is purchased at once; the Play store can also leave one
            // pending.
            json.put("purchaseState", 0);
            json.put("purchaseToken", "standin-token-" + number);
            Purchase purchase = new Purchase(json.toString(), "standin-signature-" + number);
            owned.add(purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            return new FlowOutcome(BillingClient.BillingResponseCode.OK, "", list);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Removes the owned purchase with this token; false when there is none. */
    static synchronized boolean consume(String purchaseToken) {
        Iterator<Purchase> it = owned.iterator();
        while (it.hasNext()) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static String formatPrice(long priceMicros, String currencyCode) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(priceMicros / 1000000.0);
        } catch (RuntimeException e) {
            Log.w(TAG, "addProduct: unknown currency code " + currencyCode);
            return currencyCode + " " + String.format(Locale.US, "%.2f", priceMicros / 1000000.0);
        }
    }

    static final class FlowOutcome {
        final int responseCode;
        final String debugMessage;
        final List<Purchase> purchases;

        FlowOutcome(int responseCode, String debugMessage, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
            this.purchases = purchases;
        }
    }
}
