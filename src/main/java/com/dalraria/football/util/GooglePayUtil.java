/*
 * Runs Google Play in-app purchases for the game's JavaScript layer and reports what happens to
 * them to analytics. A caller first runs init to build the billing client and connect. It can then
 * preload SKU details, which go back to JS as a 'skus' message, or ask for one product. That
 * product is taken from the in-memory SKU cache, or fetched and then passed to launchBilling.
 * Purchase results, whether from the billing flow or from queryPurchases, all go through
 * handleGooglePurchase: it sends each completed purchase to JS as a 'receipt', keeps its token by
 * order id for a later handleConsumePurchase call, and logs revenue. Failures are posted on
 * EventBus as a WxPayEvent and traced as failed steps, and prices and currencies are also saved
 * through CommonUtil in the "game" store so revenue can still be reported when the SKU cache lacks
 * the product.
 */
package com.dalraria.football.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.dalraria.football.R;
import com.dalraria.football.data.AppCallbackData;
import com.dalraria.football.data.CommonEvent;
import com.dalraria.football.data.GooglePurchaseData;
import com.dalraria.football.event.WxPayEvent;

import game.JSBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ConchJNI;

import org.greenrobot.eventbus.EventBus;

public class GooglePayUtil implements PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener,
        PurchasesResponseListener, ConsumeResponseListener {
    private static final String TAG = "pay";
    /**
     * Number of reconnects allowed after a disconnect before giving up with a toast; the count
     * goes back to zero whenever a setup finishes.
     */
    private static final int MAX_RECONNECT_TIME = 3;
    private Context mContext;
    private BillingClient mBillingClient;
    /**
     * Picks the branch onSkuDetailsResponse takes: true after preLoadSkuDetails, false after
     * querySkuDetail. It is read when a response arrives, not when the request was made, so
     * whichever of the two ran last decides how a pending response is handled.
     */
    private boolean isPreLoadSku = false;
    /**
     * Cache of details keyed by sku id. Both preload and single-product responses fill it, and
     * querySkuDetail, handleGooglePurchase and trackPurchaseFail read it.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private int mCurReconnectTime = 0; // 当前重连次数
    // 用于消耗性商品的key为orderId，value为token
    public HashMap<String, String> orderTokens = new HashMap<String, String>();

    public GooglePayUtil(Context context) {
        mContext = context;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
            List<Purchase> list) {
        CommonUtil.showLog("onPurchasesUpdated: responseCode="
                + billingResult.getResponseCode() + ", debugMessage="
                + billingResult.getDebugMessage());
        handleGooglePurchase(billingResult, list);
    }

    /**
     * Must run before any other billing method, because they all use mBillingClient. This object
     * is the purchase listener, so finished purchase flows arrive in onPurchasesUpdated.
     */
    public void init() {
        mBillingClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        startConn();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Reset on every finished setup, whatever its response code, so a later disconnect gets a
        // fresh set of retries.
        mCurReconnectTime = 0;
        CommonUtil.showLog("onBillingSetupFinished: responseCode="
                + billingResult.getResponseCode() + ", debugMessage="
                + billingResult.getDebugMessage());
    }

    @Override
    public void onBillingServiceDisconnected() {
        CommonUtil.showLog("onBillingServiceDisconnected: ");
        // 谷歌服务器连接失败尝试重新连接
        if (mCurReconnectTime < MAX_RECONNECT_TIME) {
            mCurReconnectTime++;
            startConn();
        } else {
            Toast.makeText(
                            mContext,
                            mContext.getResources()
                                    .getString(
                                            R.string.google_play_service_disconnect),
                            Toast.LENGTH_SHORT).show();
        }
    }

    public void startConn() {
        mBillingClient.startConnection(this);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
            List<SkuDetails> list) {
        int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();
        Gson gson = new Gson();
        String cmd;
        // When the list is null, JS still receives a 'skus' message, carrying only the response
        // code and no products.
        if (billingResult == null || list == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            cmd = "natvieCallJs('skus','"
                    + gson.toJson(AppCallbackData.createData(
                            String.valueOf(responseCode), "2"))
                    + "')";
            CommonUtil.showLog("handleGooglePurchase: cmd=" + cmd);
            ConchJNI.RunJS(cmd);
        } else {
            Log.i(TAG, "onSkuDetailsResponse: responseCode=" + responseCode
                    + ",debugMessage=" + debugMessage);
            // 是否为预加载的sku
            if (isPreLoadSku) {
                // Builds a flat comma list that alternates id and price in whole units; for
                // example, sku x at 1990000 micros adds "x,1.99". Only the last sku's currency
                // code is kept, so the message carries a single currency.
                String productJsons = "";
                String currencyCode = "";
                for (SkuDetails skuDetails : list) {
                    mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    if (!TextUtils.isEmpty(productJsons)) {
                        productJsons += ",";
                    }
                    productJsons += skuDetails.getSku() + ","
                            + String.format("%.2f",
                                    skuDetails.getPriceAmountMicros() / 1000000f);
                    currencyCode = skuDetails.getPriceCurrencyCode();
                }
                String jsonData = gson.toJson(AppCallbackData.createData(
                        String.valueOf(responseCode), "2", productJsons,
                        currencyCode));
                cmd = "natvieCallJs('skus','" + jsonData + "')";
                CommonUtil.showLog("handleGooglePurchase: cmd=" + cmd);
                ConchJNI.RunJS(cmd);
            } else {
                // The first detail is cached even when the response code is not OK.
                if (list != null && list.size() > 0
                        && list.get(0).getSku() != null) {
                    mSkuDetailsMap.put(list.get(0).getSku(), list.get(0));
                }
                if (responseCode == BillingClient.BillingResponseCode.OK
                        && list != null && list.size() > 0) {
                    // ok，getSkuDetailsList ，即getDetails必须是一个非空无错的列表，成功了，也就是请求成功，发起支付，开启支付流程
                    launchBilling(list.get(0));
                } else {
                    // A failed single-product lookup posts -2 on EventBus and traces the response
                    // code plus 100 as the reason, so code 4 becomes 104.
                    EventBus.getDefault()
                            .post(WxPayEvent.createData(-2));
                    trackPurchaseFail(
                            responseCode + 100);
                }
            }
        }
    }

    /**
     * 预加载sku
     *
     * @param productIds
     */
    public void preLoadSkuDetails(
            List<String> productIds) {
        CommonUtil.showLog("preLoadSkuDetails: call");
        // Set before the query so the asynchronous response takes the preload branch.
        isPreLoadSku = true;
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams
                .newBuilder();
        skuDetailsParamsBuilder
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                this);
    }

    /**
     * 2. 请求购买的商品
     * 
     * @param productId
     */
    public void querySkuDetail(String productId) {
        // Cleared so that, if a query is needed, its response starts the billing flow instead of
        // reporting a list to JS.
        isPreLoadSku = false;

        SkuDetails skuDetails = mSkuDetailsMap.get(productId);
        // A cached detail starts the flow at once, with no network query.
        if (skuDetails != null) {
            launchBilling(skuDetails);
            CommonUtil.showLog("querySkuDetail: sku found in local data");
        } else {
            //如果本地缓存没有信息，则重新请求
            List<String> skuList = new ArrayList<String>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            mBillingClient.querySkuDetailsAsync(params.build(), this);
        }
    }

    /**
     * 3. 开启支付流程
     * 
     * @param skuDetails
     */
    public void launchBilling(SkuDetails skuDetails) {
        // Returns quietly when not connected: nothing is posted or traced, so the caller gets no
        // result.
        if (!mBillingClient.isReady()) {
            CommonUtil.showLog("launchBillingFlow: BillingClient is not ready");
            return;
        }

        Gson gson = new Gson();
        // productId and orderId are read from the detail's raw JSON through GooglePurchaseData.
        GooglePurchaseData data = gson.fromJson(
                skuDetails.getOriginalJson(), GooglePurchaseData.class);
        String productId = data.getProductId();
        if (!TextUtils.isEmpty(productId)) {
            String priceKey = productId + "_price";
            Long priceAmountMicros = CommonUtil.getSPLongValue(mContext,
                    "game", priceKey);
            // Price and currency are written only when missing or changed, under
            // productId+"_price" and productId+"_currencyCode". handleGooglePurchase and
            // trackPurchaseFail read them back when the in-memory cache lacks the product.
            if (priceAmountMicros == 0
                    || priceAmountMicros != skuDetails
                            .getPriceAmountMicros()) {
                CommonUtil.setSPLongValue(mContext, "game",
                        priceKey, skuDetails.getPriceAmountMicros());
                CommonUtil.showLog(
                        "launchBilling, set " + priceKey + "=" + skuDetails.getPriceAmountMicros());
            }

            String currencyCodeKey = productId + "_currencyCode";
            String currentCurrencyCode = CommonUtil.getSPStringValue(mContext,
                    "game", currencyCodeKey);
            if (TextUtils.isEmpty(currentCurrencyCode)
                    || !currentCurrencyCode.equals(skuDetails.getPriceCurrencyCode())) {
                CommonUtil.setSPStringValue(mContext, "game",
                        currencyCodeKey, skuDetails.getPriceCurrencyCode());
                CommonUtil.showLog("launchBilling, set " + currencyCodeKey + "=" + skuDetails.getPriceCurrencyCode());
            }
        } else {
            submitDebugEvent("#launchBilling, productId is empty");
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(
                (AppCompatActivity) mContext, flowParams); // 这里context必需是activity，否则会报错
        // The code is only logged here; the purchase result itself arrives later in
        // onPurchasesUpdated.
        int responseCode = billingResult.getResponseCode();
        CommonUtil.showLog("launchBilling: responseCode=" + responseCode);

        // Step 2 is traced with the stored price after the flow is launched, whatever its response
        // code.
        if (!TextUtils.isEmpty(productId)) {
            String priceKey = productId + "_price";
            Long priceAmountMicros = CommonUtil.getSPLongValue(mContext,
                    "game", priceKey);
            TAUtil.tracePurchaseWaiting(data.getOrderId(), productId, priceAmountMicros);
        }
    }

    /**
     * 4. 查询已购买商品的回调
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        Log.i(TAG,
                "onQueryPurchasesResponse: responseCode="
                        + billingResult.getResponseCode()
                        + ",debugMessage="
                        + billingResult.getDebugMessage());
        // 操作与支付成功回调onPurchasesUpdated一致
        handleGooglePurchase(billingResult, list);
    }

    public void handleGooglePurchase(BillingResult billingResult,
            List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        CommonUtil.showLog("handleGooglePurchase: responseCode="
                + responseCode + ", debugMessage="
                + billingResult.getDebugMessage());
        // 根据结果进行发货或提示玩家失败原因
        if (responseCode == BillingClient.BillingResponseCode.OK
                && list != null) {
            Gson gson = new Gson();
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    CommonUtil.showLog("handleGooglePurchase: token=" + purchase.getPurchaseToken());
                    // The token is kept for handleConsumePurchase. Entries are never removed, and
                    // a repeated order id overwrites its earlier token.
                    orderTokens.put(purchase.getOrderId(), purchase.getPurchaseToken());

                    String signature = "";
                    String originalJson = "";
                    // Signature and JSON are URL-encoded so they can sit inside the single-quoted
                    // JS call; if encoding throws, they stay empty strings.
                    try {
                        signature = URLEncoder.encode(purchase.getSignature(), "utf-8");
                        originalJson = URLEncoder.encode(purchase.getOriginalJson(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    AppCallbackData receiptData = AppCallbackData.createGooglePayData("0", "2", signature, originalJson);
                    String jsonData = gson.toJson(receiptData);
                    String cmd = "natvieCallJs('receipt','" + jsonData + "')";
                    CommonUtil.showLog("handleGooglePurchase: cmd=" + cmd);
                    ConchJNI.RunJS(cmd);

                    GooglePurchaseData googlePurchaseData = gson.fromJson(purchase.getOriginalJson(), GooglePurchaseData.class);
                    String productId = googlePurchaseData.getProductId();
                    if (!TextUtils.isEmpty(productId)) {
                        // Revenue uses the cached SkuDetails when present. Otherwise it falls back
                        // to the stored price and currency, and reports nothing but a debug event
                        // if the price is 0 or the currency is empty.
                        if (mSkuDetailsMap.get(productId) != null) {
                            SkuDetails skuDetails = mSkuDetailsMap.get(productId);
                            submitPurchaseEvent(purchase.getOrderId(), productId, skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
                        } else {
                            String priceKey = productId + "_price";
                            String currencyCodeKey = productId + "_currencyCode";
                            Long price = CommonUtil.getSPLongValue(mContext, "game", priceKey);
                            String currencyCode = CommonUtil.getSPStringValue(mContext, "game", currencyCodeKey);

                            CommonUtil.showLog("#handleGooglePurchase, price=" + price + ", currencyCode=" + currencyCode);
                            if (price != 0 && !TextUtils.isEmpty(currencyCode)) {
                                submitPurchaseEvent(purchase.getOrderId(), productId, price, currencyCode);
                                submitDebugEvent("#handleGooglePurchase, get price and currencyCode from local");
                            } else {
                                submitDebugEvent("#handleGooglePurchase, price=" + price + ", currencyCode=" + currencyCode);
                            }
                        }
                    } else {
                        submitDebugEvent("#handleGooglePurchase, productId is empty");
                    }
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            EventBus.getDefault().post(WxPayEvent.createData(-2));
            trackPurchaseFail(3);
        } else {
            // 其他错误原因
            EventBus.getDefault().post(WxPayEvent.createData(-1));
            trackPurchaseFail(responseCode + 100);
        }
    }

    private void submitPurchaseEvent(String orderId, String productId, Long price, String currencyCode) {
        CommonUtil.showLog("price=" + price + ", currencyCode=" + currencyCode);
        TAUtil.tracePurchaseSuccess(orderId, productId, price);

        {
            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
            // Micros are divided as longs, so revenue is cut to whole units: 1990000 gives 1 and
            // 990000 gives 0.
            event.setRevenue(price / 1000000, currencyCode);
            // The user id is the game id with a fixed prefix; Firebase gets the same value below.
            event.addCallbackParameter("userid", "mcjm_" + JSBridge.sGameID);
            Adjust.trackEvent(event);
        }

        {
            List<CommonEvent.EventData> array = new ArrayList<>();
            // Firebase gets the same whole-unit revenue as Adjust, as a string.
            array.add(CommonEvent.EventData.create(0, "revenue", String.valueOf(price / 1000000)));
            array.add(CommonEvent.EventData.create(1, "currencyCode", currencyCode));
            array.add(CommonEvent.EventData.create(1, "userid", "mcjm_" + JSBridge.sGameID));
            CommonEvent commonEvent = CommonEvent.create("purchase", array);
            FirebaseUtil.getInstance().submitEvent(mContext, commonEvent);
        }
    }

    /**
     * Returns without a result when not connected. Results come back through
     * onQueryPurchasesResponse into handleGooglePurchase, so owned purchases that were not
     * consumed are sent to JS as receipts again.
     */
    public void queryPurchases() {
        CommonUtil.showLog("queryPurchases");
        if (!mBillingClient.isReady()) {
            CommonUtil.showLog("queryPurchases: BillingClient is not ready");
            return;
        }
        // 异步查询用户购买project
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        int responseCode = billingResult.getResponseCode();
        CommonUtil.showLog("onConsumeResponse: responseCode=" + responseCode + ", debugMessage=" + billingResult.getDebugMessage());
        // Only logged; the token stays in orderTokens whatever the outcome.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // 消耗成功
            CommonUtil.showLog("onConsumeResponse ok");
        }
    }

    /**
     * Finds a token only for order ids recorded by handleGooglePurchase in this object's lifetime;
     * the consume result arrives in onConsumeResponse.
     */
    public void handleConsumePurchase(String orderId) {
        String purchaseToken = orderTokens.get(orderId);
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        mBillingClient.consumeAsync(consumeParams, this);
    }

    private void trackPurchaseFail(int reason) {
        // Nothing is traced unless JS has a current product id and that product's details are
        // cached.
        if (TextUtils.isEmpty(JSBridge.sCurProductID)) {
            return;
        }

        SkuDetails skuDetails = mSkuDetailsMap.get(JSBridge.sCurProductID);
        if (skuDetails == null) {
            return;
        }

        Gson gson = new Gson();
        // Order and product ids are read from the cached detail's JSON, and the price from the
        // value stored for that product.
        GooglePurchaseData data = gson.fromJson(skuDetails.getOriginalJson(), GooglePurchaseData.class);
        String orderId = data.getOrderId();
        String productId = data.getProductId();
        String priceKey = productId + "_price";
        Long price = CommonUtil.getSPLongValue(mContext, "game", priceKey);
        TAUtil.tracePurchaseFail(orderId, productId, price, reason);
    }

    private void submitDebugEvent(String content) {
    }
}
