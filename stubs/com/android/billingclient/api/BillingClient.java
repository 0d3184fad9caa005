// Stand-in for Google Play Billing's BillingClient (store service, not rebuilt): connects, answers
// SKU queries, purchase flows, purchase queries and consumption from PlayStoreStandIn, posting
// every result on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private static final String TAG = PlayStoreStandIn.TAG;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; Play Billing's newBuilder needs it to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(() -> {
            if (PlayStoreStandIn.isServiceAvailable()) {
                ready = true;
                Log.i(TAG, "startConnection: OK");
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            } else {
                ready = false;
                Log.i(TAG, "startConnection: disconnected");
                listener.onBillingServiceDisconnected();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
            final SkuDetailsResponseListener listener) {
        if (!ready) {
            Log.i(TAG, "querySkuDetails: not connected");
            post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found =
                PlayStoreStandIn.findSkus(params.getSkusList(), params.getSkuType());
        List<String> foundSkus = new ArrayList<>();
        for (SkuDetails details : found) {
            foundSkus.add(details.getSku());
        }
        Log.i(TAG, "querySkuDetails: asked=" + params.getSkusList() + " found=" + foundSkus);
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Never shows a purchase screen: PlayStoreStandIn settles the outcome at once, the listener
     * gets it later on the main looper, and the activity only supplies the package name.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            Log.i(TAG, "launchBillingFlow: not connected");
            return disconnected();
        }
        SkuDetails details = params.getSkuDetails();
        if (details == null) {
            Log.i(TAG, "launchBillingFlow: no SKU");
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details must be set");
        }
        final PlayStoreStandIn.FlowOutcome outcome =
                PlayStoreStandIn.purchase(details.getSku(), activity.getPackageName());
        String order = outcome.purchases == null ? ""
                : " orderId=" + outcome.purchases.get(0).getOrderId();
        Log.i(TAG, "launchBillingFlow: sku=" + details.getSku()
                + " result=" + outcome.responseCode + order);
        post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(outcome.responseCode, outcome.debugMessage), outcome.purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        if (!ready) {
            Log.i(TAG, "queryPurchases: not connected");
            post(() -> listener.onQueryPurchasesResponse(disconnected(),
                    new ArrayList<Purchase>()));
            return;
        }
        // Only INAPP is answered; any other type gives an empty OK list, where Play Billing also
        // returns subscriptions for SUBS.
        final List<Purchase> list = SkuType.INAPP.equals(skuType)
                ? PlayStoreStandIn.ownedPurchases() : new ArrayList<Purchase>();
        List<String> orderIds = new ArrayList<>();
        for (Purchase purchase : list) {
            orderIds.add(purchase.getOrderId());
        }
        Log.i(TAG, "queryPurchases: owned=" + orderIds);
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult res;
        if (!ready) {
            res = disconnected();
        } else if (token != null && PlayStoreStandIn.consume(token)) {
            res = result(BillingResponseCode.OK, "");
        } else {
            res = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        }
        Log.i(TAG, "consume: token=" + token + " result=" + res.getResponseCode());
        post(() -> listener.onConsumeResponse(res, token));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op, and build() checks neither this nor the listener; Play Billing's build() throws
         * IllegalArgumentException when either is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Lacks FEATURE_NOT_SUPPORTED (-2) and SERVICE_TIMEOUT (-3), which Play Billing defines; the
     * values present match it.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * Only INAPP here; Play Billing also defines SUBS.
     */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
