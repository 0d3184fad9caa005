/*
 * Tests JSBridge login, user info and storage calls against a fresh MainActivity. Results are read
 * from JSBridge getters, the "game" SharedPreferences and the ConchJNI and ThinkingAnalytics logs.
 * sGameID is static, so setUp nulls it before building the activity; otherwise a value would carry
 * over from an earlier test.
 */
package game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.dalraria.football.network.NetworkHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoginStorageTest {
    MainActivity a;

    @Before
    public void setUp() {
        JSBridge.sGameID = null;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs posted work, joins matching messages in log order with semicolons, then clears the log
     * so each call returns only new output.
     */
    static String out() {
        shadowOf(Looper.getMainLooper()).idle();
        String s = ShadowLog.getLogs().stream().filter(l -> l.tag.matches("ConchJNI|ThinkingAnalytics"))
                .map(l -> l.msg).collect(Collectors.joining(";"));
        ShadowLog.clear();
        return s;
    }

    @Test
    public void guestLoginStoresNewAccountAndIdentifies() {
        // Login type starts at "0" and becomes "2" after a guest login.
        assertEquals("0", JSBridge.loginType());
        ShadowLog.clear();
        JSBridge.loginGuest();
        // The first guest login identifies with the Adjust id and then sends check 0.
        assertEquals("identify " + Adjust.getAdid() + ";natvieCallJs('check','0')", out());
        String uid = JSBridge.getUid();
        // With no ANDROID_ID set, the account is a random UUID in 8-4-4-4-12 hex form.
        assertTrue(uid.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
        assertEquals("2", JSBridge.loginType());
        // loginGuest2 keeps the stored uid. After it, login() returns 2 and the order flips: check
        // 3 comes before identify.
        JSBridge.loginGuest2();
        out();
        assertEquals(uid, JSBridge.getUid());
        assertEquals(2, JSBridge.login());
        assertEquals("natvieCallJs('check','3');identify " + Adjust.getAdid(), out());
    }

    @Test
    public void deviceIdIsTheAccountAndAStoredAccountIsKept() {
        // The first ANDROID_ID becomes the account and is kept after the id changes, while getIDFA
        // reads the current value.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        JSBridge.loginGuest();
        assertEquals("dev-1", JSBridge.getUid());
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-2");
        JSBridge.loginGuest();
        assertEquals("dev-1", JSBridge.getUid());
        assertEquals("dev-2", JSBridge.getIDFA());
    }

    @Test
    public void userInfoFromNetworkHandlerIsReadAndFlagClearedOnce() {
        // Defaults before any user info: empty strings, gender 0 and updateUserInfo 0.
        assertEquals("||0|||0", JSBridge.loginName() + "|" + JSBridge.getAvatar() + "|" + JSBridge.getGender()
                + "|" + JSBridge.getWXUnionID() + "|" + JSBridge.getWXOpenID() + "|" + JSBridge.updateUserInfo());
        // A message with what 4 carries user JSON to NetworkHandler. updateUserInfo then returns 1
        // once and 0 on the next call.
        new NetworkHandler(a).obtainMessage(4, "{\"nickname\":\"Bo\",\"headimgurl\":\"http://h/a.png\",\"sex\":1,"
                + "\"unionid\":\"u1\",\"openid\":\"o1\"}").sendToTarget();
        out();
        assertEquals("Bo|http://h/a.png|1|u1|o1|1|0", JSBridge.loginName() + "|" + JSBridge.getAvatar() + "|"
                + JSBridge.getGender() + "|" + JSBridge.getWXUnionID() + "|" + JSBridge.getWXOpenID() + "|"
                + JSBridge.updateUserInfo() + "|" + JSBridge.updateUserInfo());
    }

    @Test
    public void storageKeepsGameKeysAndGameUidLogsIn() {
        JSBridge.setItem("account", "x");
        assertEquals("x", JSBridge.getItem("account"));
        // Keys are stored with a "game_" prefix, and a missing key reads as an empty string.
        assertEquals("x", a.getSharedPreferences("game", 0).getString("game_account", null));
        assertEquals("", JSBridge.getUid());
        assertEquals("", JSBridge.getItem("none"));
        JSBridge.setItem("gameUID", "123");
        // sGameID is set only after the looper runs, together with a "login mcjm_123" log.
        assertNull(JSBridge.sGameID);
        ShadowLog.clear();
        assertEquals("login mcjm_123", out());
        assertEquals("123", JSBridge.sGameID);
    }

    @Test
    public void adjustIdCountsPerAdidAndIsEmptyWithoutOne() {
        String adid = Adjust.getAdid();
        // Each call returns the Adjust id with a count that rises by one.
        assertEquals("{\"adjustID\":\"" + adid + "\",\"cnt\":0}", JSBridge.getAdjustId());
        assertEquals("{\"adjustID\":\"" + adid + "\",\"cnt\":1}", JSBridge.getAdjustId());
        assertEquals("{\"adjustID\":\"" + adid + "\",\"cnt\":2}", JSBridge.getAdjustId());
        // Clearing this preferences file leaves no adid, so getAdjustId returns an empty string.
        a.getSharedPreferences("adjust_stand_in", 0).edit().clear().commit();
        assertEquals("", JSBridge.getAdjustId());
    }
}
