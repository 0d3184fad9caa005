/*
 * Tests Google Play billing as driven through JSBridge: preLoadSku, dealPay, finishPay and
 * starPayServer run against PlayStoreStandIn. Results are read from the ConchJNI skus/receipt
 * messages, the ThinkingAnalytics pay steps, the Adjust and Firebase revenue logs, and the "game"
 * SharedPreferences. setUp registers products 101 and 102 and resets the static game ID and
 * current product. launch builds MainActivity, idles and clears the log, so only output from each
 * test's own calls is compared.
 */
package com.dalraria.football.util;

import static org.junit.Assert.*;
import static com.dalraria.football.ad.AppLovinADImplTest.log;

import android.content.SharedPreferences;

import com.android.billingclient.api.PlayStoreStandIn;

import game.JSBridge;
import game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePayUtilTest {
    /**
     * Only the opening of a paid receipt is given, so checks use startsWith. The purchase JSON in
     * the json field is URL-encoded.
     */
    static final String PAID = "natvieCallJs('receipt','{\"code\":\"0\",\"signature\":\"standin-signature-0001\","
            + "\"type\":\"2\",\"json\":\"%7B%22orderId%22%3A%22GPA.0000-0001%22%2C";
    /**
     * The receipt sent when no purchase completes, with code -1 and type 3.
     */
    static final String CANCEL = "natvieCallJs('receipt','{\"code\":-1,\"type\":3}')\n";
    private ActivityController<MainActivity> c;

    // Activities other tests left started stay subscribed to the shared EventBus and repeat
    // WxPayEvent receipts, so those are checked with startsWith.

    @Before
    public void setUp() {
        PlayStoreStandIn.reset();
        // Prices are in micros: 990000 becomes 0.99 USD and 2000000 becomes 2.00 EUR in the skus
        // message.
        PlayStoreStandIn.addProduct("101", 990000, "USD");
        PlayStoreStandIn.addProduct("102", 2000000, "EUR");
        JSBridge.sGameID = "7";
        JSBridge.sCurProductID = null;
    }

    @After
    public void tearDown() {
        c.pause().stop().destroy();
    }

    private void launch() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        // log("") is called only for its looper idle, so startup output is flushed before being
        // cleared.
        log("");
        ShadowLog.clear();
    }

    @Test
    public void preloadPayReceiptAndConsume() {
        launch();
        JSBridge.preLoadSku("101,102,9");
        // The unknown id 9 is left out of param, which lists id,price pairs.
        assertEquals("natvieCallJs('skus','{\"code\":\"0\",\"type\":\"2\",\"param\":\"101,0.99,102,2.00\","
                + "\"currencyCode\":\"EUR\"}')\n", log("ConchJNI"));
        ShadowLog.clear();
        PlayStoreStandIn.payNextPurchase();
        JSBridge.dealPay("102");
        assertTrue(log("ConchJNI").startsWith(PAID));
        // After preloading, dealPay is expected to reuse the cached details rather than query
        // again.
        assertFalse(log("BillingStandIn").contains("querySkuDetails"));
        JSBridge.finishPay("GPA.0000-0001");
        JSBridge.starPayServer();
        // A single line in total means the receipt from dealPay was not delivered again once
        // finishPay had run.
        assertEquals(1, log("ConchJNI").split("\n").length);
    }

    @Test
    public void paidPurchaseTracksStepsAndRevenueAndIsRedeliveredAfterRestart() {
        launch();
        PlayStoreStandIn.payNextPurchase();
        JSBridge.dealPay("102");
        assertEquals("102", JSBridge.sCurProductID);
        String ta = log("ThinkingAnalytics");
        SharedPreferences p = c.get().getSharedPreferences("game", 0);
        // Each product's price in micros and its currency are stored under "<id>_price" and
        // "<id>_currencyCode".
        assertEquals(2000000, p.getLong("102_price", 0));
        assertEquals("EUR", p.getString("102_currencyCode", ""));
        assertTrue(ta.contains("\"product_id\":102,\"product_cnt\":1,\"pay_setp\":1}"));
        // cost 200 is 2.00 EUR in cents, that is 2000000 micros divided by 10000.
        assertTrue(ta.contains("\"pay_setp\":2,\"cost\":200}"));
        assertTrue(ta.contains("\"pay_setp\":3,\"cost\":200}"));
        // Relaunching without finishPay checks that the unconsumed purchase is delivered again by
        // starPayServer. The user id mcjm_7 in the revenue logs comes from sGameID "7".
        c.pause().stop().destroy();
        launch();
        JSBridge.starPayServer();
        assertTrue(log("ConchJNI").startsWith(PAID));
        assertTrue(log("Adjust").contains("callback={userid=mcjm_7} revenue=2.0 EUR"));
        assertTrue(log("FirebaseAnalytics").contains(
                "logEvent purchase {currencyCode=\"EUR\", revenue=2, userid=\"mcjm_7\"}"));
    }

    @Test
    public void unpaidFailedUnknownAndEmptyPurchases() {
        launch();
        JSBridge.dealPay("101");
        assertTrue(log("ConchJNI").startsWith(CANCEL));
        // A purchase that is never paid logs step 4 with reason 3, and cost 99 is 0.99 USD in
        // cents.
        assertTrue(log("ThinkingAnalytics").contains("\"pay_setp\":4,\"reason\":3,\"cost\":99}"));
        ShadowLog.clear();
        // Failure code 6 is expected to appear as reason 106 and as receipt type 2.
        PlayStoreStandIn.failNextPurchase(6);
        JSBridge.dealPay("101");
        assertTrue(log("ConchJNI").startsWith("natvieCallJs('receipt','{\"code\":-1,\"type\":2}')"));
        assertTrue(log("ThinkingAnalytics").contains("\"pay_setp\":4,\"reason\":106,"));
        ShadowLog.clear();
        // An id that was never registered gets a cancel receipt but no step-4 event.
        JSBridge.dealPay("9");
        assertTrue(log("ConchJNI").startsWith(CANCEL));
        assertFalse(log("ThinkingAnalytics").contains("\"pay_setp\":4"));
        ShadowLog.clear();
        // An empty id is expected to produce no output of either kind.
        JSBridge.dealPay("");
        assertEquals("", log("ConchJNI") + log("ThinkingAnalytics"));
    }

    @Test
    public void disconnectRetriesThreeTimesThenToasts() {
        PlayStoreStandIn.setServiceAvailable(false);
        c = Robolectric.buildActivity(MainActivity.class).setup();
        // split yields one more piece than there are matches, so 4 "disconnected" entries mean the
        // first attempt plus three retries, after which the toast appears.
        assertEquals(4, log("BillingStandIn").split("disconnected").length - 1);
        assertEquals("Cannot connect to Google Play services", ShadowToast.getTextOfLatestToast());
    }
}
