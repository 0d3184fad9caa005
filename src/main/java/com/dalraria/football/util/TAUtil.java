/*
 * Builds 't_pay_flow_step' analytics events for the payment funnel and passes each one, serialized
 * by one shared Gson, to JSBridge.trace. The four methods differ in their pay_setp value (1 start,
 * 2 waiting, 3 success, 4 failure) and in which extra fields they add: order id, cost and, for
 * failures, a reason code. Product ids go through parseProductID before being sent.
 */
package com.dalraria.football.util;

import com.google.gson.Gson;
import com.dalraria.football.data.CommonEvent;

import game.JSBridge;

import java.util.ArrayList;
import java.util.List;

public class TAUtil {
    private static Gson gson = new Gson();

    /**
     * Step 1 carries no order id or cost, only the product and a count of one.
     */
    public static void traceStartPurchase(String productId) {
        List<CommonEvent.EventData> data = new ArrayList<>();
        CommonEvent commonEvent = CommonEvent.create("t_pay_flow_step", data);
        data.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        data.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        data.add(CommonEvent.EventData.create(0, "pay_setp", "1"));
        JSBridge.trace(gson.toJson(commonEvent));
    }

    public static void tracePurchaseWaiting(String orderId, String productId, long price) {
        List<CommonEvent.EventData> data = new ArrayList<>();
        CommonEvent commonEvent = CommonEvent.create("t_pay_flow_step", data);
        data.add(CommonEvent.EventData.create(1, "order_id", orderId));
        data.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        data.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        data.add(CommonEvent.EventData.create(0, "pay_setp", "2"));
        // cost is micros divided by 10000 in integer arithmetic, which gives hundredths of the
        // currency unit: 1990000 becomes 199.
        data.add(CommonEvent.EventData.create(0, "cost", String.valueOf(price/10000)));
        JSBridge.trace(gson.toJson(commonEvent));
    }

    public static void tracePurchaseSuccess(String orderId, String productId, long price) {
        List<CommonEvent.EventData> data = new ArrayList<>();
        CommonEvent commonEvent = CommonEvent.create("t_pay_flow_step", data);
        data.add(CommonEvent.EventData.create(1, "order_id", orderId));
        data.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        data.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        data.add(CommonEvent.EventData.create(0, "pay_setp", "3"));
        data.add(CommonEvent.EventData.create(0, "cost", String.valueOf(price/10000)));
        JSBridge.trace(gson.toJson(commonEvent));
    }

    public static void tracePurchaseFail(String orderId, String productId, long price, int reason) {
        List<CommonEvent.EventData> data = new ArrayList<>();
        CommonEvent commonEvent = CommonEvent.create("t_pay_flow_step", data);
        data.add(CommonEvent.EventData.create(1, "order_id", orderId));
        data.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        data.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        data.add(CommonEvent.EventData.create(0, "pay_setp", "4"));
        // reason is the code from GooglePayUtil: 3 for a user cancel, or a billing response code
        // plus 100.
        data.add(CommonEvent.EventData.create(0, "reason", String.valueOf(reason)));
        data.add(CommonEvent.EventData.create(0, "cost", String.valueOf(price/10000)));
        JSBridge.trace(gson.toJson(commonEvent));
    }

    /**
     * Strips the package-style prefix, so "com.dalraria.mcjm.google.gem_100" becomes "gem_100".
     * An id without the prefix is returned unchanged.
     */
    public static String parseProductID(String productID) {
        // Stays "0" when replace throws, as it does on a null id, so a null product is sent as
        // "0".
        String result = "0";
        try {
            result = productID.replace("com.dalraria.mcjm.google.", "");
        } catch (RuntimeException e) {
        }

        return result;
    }
}
