/*
 * Robolectric tests for JSBridge.trace, which takes a JSON event from the game and forwards it to
 * Adjust, Firebase Analytics and ThinkingData. The helpers build that JSON from typed key/value
 * entries, clear ShadowLog, call trace and join each service's log lines, so one string shows what
 * each service received. Which services an event reaches depends on its name, and JSBridge's
 * static ad fields and the super properties add further values.
 */
package game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.adjust.sdk.Adjust;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TraceTest {
    ActivityController<MainActivity> c;

    @Before
    public void setUp() {
        // JSBridge keeps these as statics, which survive from one test to the next in the same
        // JVM, so they are cleared before the activity is set up.
        JSBridge.sGameID = null;
        JSBridge.sAdRevenue = 0;
        JSBridge.sAdChannel = null;
        c = Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String log(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so that posted tracking has run; lines are joined with ';' in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining(";"));
    }

    /** Traces the event; returns what reached Adjust, Firebase, then the ThinkingData event's own keys. */
    static String trace(String name, String data) {
        // Clearing drops the activity's startup lines, so only this event's output is read.
        ShadowLog.clear();
        JSBridge.trace("{\"eventName\":\"" + name + "\",\"eventData\":[" + data + "]}");
        String ta = log("ThinkingAnalytics");
        // Skips the ThinkingData line up to the end of the adjust_id value: 13 characters for the
        // quoted key, colon and opening quote, 32 hex digits of adid, then the closing quote, 46
        // in all. What is left is the event's own keys.
        return log("Adjust") + "|" + log("FirebaseAnalytics") + "|"
                + ta.substring(ta.indexOf("\"adjust_id\":\"" + Adjust.getAdid() + "\"") + 46);
    }

    static String kv(int type, String key, String value) {
        // type chooses how the value is converted; the value itself is always written as a JSON
        // string.
        return "{\"type\":" + type + ",\"key\":\"" + key + "\",\"value\":\"" + value + "\"}";
    }

    @Test
    public void traceReachesAdjustFirebaseAndThinkingData() {
        // The game uid set here shows up in Adjust's callback parameters as userid.
        JSBridge.setItem("gameUID", "7");
        log("");
        // Adjust gets the value as given in partner, while Firebase and ThinkingData get level as
        // a number.
        assertEquals("trackEvent token=fh82qs partner={level=3} callback={userid=mcjm_7}|logEvent video_1 {level=3}|"
                + ",\"level\":3}}", trace("video_1", kv(0, "level", "3")));
        assertTrue(log("ThinkingAnalytics").startsWith("{\"#type\":\"track\",\"#event_name\":\"video_1\""));
    }

    @Test
    public void valuesAreTypedAndBadOnesDropped() {
        // Adjust receives all six entries unchanged, while Firebase and ThinkingData drop type 9
        // (t) and an int entry holding 1.5 (bad); 5000000000 exceeds 2147483647, so it needs type
        // 3.
        assertEquals("trackEvent token=hspaf2 partner={i=3, s=x, f=1.5, l=5000000000, t=1, bad=1.5} callback={}"
                + "|logEvent purchase_1 {f=1.5f, i=3, l=5000000000L, s=\"x\"}"
                + "|,\"i\":3,\"s\":\"x\",\"f\":1.5,\"l\":5000000000}}",
                trace("purchase_1", String.join(",", kv(0, "i", "3"), kv(1, "s", "x"), kv(2, "f", "1.5"),
                        kv(3, "l", "5000000000"), kv(9, "t", "1"), kv(0, "bad", "1.5"))));
    }

    @Test
    public void routingByTablesAndUserSet() {
        // The name decides routing: t_login reaches Adjust but not Firebase, and other reaches
        // only ThinkingData.
        assertEquals("trackEvent token=c9fktv partner={a=1} callback={}||,\"a\":1}}", trace("t_login", kv(0, "a", "1")));
        assertEquals("||,\"a\":1}}", trace("other", kv(0, "a", "1")));
        // user_set reaches ThinkingData as a user_set record with no #event_name.
        assertEquals("||,\"a\":\"b\"}}", trace("user_set", kv(1, "a", "b")));
        assertTrue(log("ThinkingAnalytics").startsWith("{\"#type\":\"user_set\",\"#distinct_id\""));
    }

    @Test
    public void advertStep4TakesLastAdRevenueAndChannel() {
        // At step 4 the static values replace the event's own ad_revenue and ad_channel.
        JSBridge.sAdRevenue = 0.5;
        JSBridge.sAdChannel = "Mintegral";
        String ad = kv(1, "ad_revenue", "9") + "," + kv(1, "ad_channel", "x");
        assertEquals("||,\"advert_step\":4,\"ad_revenue\":0.5,\"ad_channel\":\"Mintegral\"}}",
                trace("t_advert", kv(0, "advert_step", "4") + "," + ad));
        // The second, identical trace shows ad_revenue 0: sAdRevenue was reset after use, while
        // the channel stays.
        assertEquals("||,\"advert_step\":4,\"ad_revenue\":0,\"ad_channel\":\"Mintegral\"}}",
                trace("t_advert", kv(0, "advert_step", "4") + "," + ad));
        JSBridge.sAdRevenue = 0.5;
        // With an empty channel the event keeps its own values, so ad_revenue stays the string
        // "9"; of the two advert_step entries, the later one (4) wins.
        JSBridge.sAdChannel = "";
        assertEquals("||,\"advert_step\":4,\"ad_revenue\":\"9\",\"ad_channel\":\"x\"}}",
                trace("t_advert", kv(0, "advert_step", "1") + "," + kv(0, "advert_step", "4") + "," + ad));
    }

    @Test
    public void everyEventCarriesSuperProperties() throws Exception {
        // The '|' is dropped from brand, which reads "AB robolectric"; the country ISO below is
        // lowercased to "fr".
        ShadowBuild.setManufacturer("A|B");
        shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("FR");
        trace("other", "");
        JSONObject p = new JSONObject(log("ThinkingAnalytics")).getJSONObject("properties");
        long t = p.getLong("ftime");
        // ftime is in seconds and within 5 of the clock; fday is its local date as yyyyMMdd.
        assertEquals(System.currentTimeMillis() / 1000, t, 5);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(t * 1000)), p.remove("fday"));
        // #ip, timezone and ftime change from run to run, so they are removed before the exact
        // comparison.
        assertNotNull(p.remove("#ip"));
        assertNotNull(p.remove("timezone"));
        p.remove("ftime");
        // toString keeps insertion order, so the key order is asserted too.
        assertEquals("{\"platform\":\"overseas_distribute\",\"appname\":\"mcjm\",\"#device_id\":\""
                + GameApplication.getInstance().getTAInstance().getDeviceId() + "\",\"version\":1107,"
                + "\"brand\":\"AB robolectric\",\"#os\":\"Android\",\"os_info\":\"15\",\"lang\":\"en\","
                + "\"country\":\"fr\",\"package\":0,\"login_type\":0,\"adjust_id\":\"" + Adjust.getAdid() + "\"}",
                p.toString());
    }

    @Test
    public void activityResumeAndPauseReachAdjust() {
        // setup has already resumed the activity, so Adjust's last line is onResume.
        assertTrue(log("Adjust").endsWith("onResume"));
        ShadowLog.clear();
        c.pause().resume();
        assertEquals("onPause;onResume", log("Adjust"));
    }
}
