/*
 * Robolectric tests for what MainActivity does around the splash screen, the back-button exit
 * dialog and the network check before an update. Each test builds a fully set-up activity and
 * drives it through JSBridge calls or lifecycle steps. Results are read from ShadowLog tags
 * (ConchJNI for script calls, GameEngine for the engine's lifecycle) or from the latest
 * AlertDialog. The helpers idle the main looper before reading, so that work posted there has run
 * first.
 */
package game;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.*;
import android.provider.Settings;
import android.view.View;

import com.dalraria.football.R;
import com.dalraria.football.ad.IAD;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import layaair.game.config.config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SplashExitNetworkTest {
    /**
     * The expected hide and show script calls, and the message of the network-settings dialog.
     */
    private static final String HIDE = "natvieCallJs('onHide','')", SHOW = "natvieCallJs('onShow','')",
            NET = "是否对网络进行设置?";

    @Before
    public void reset() {
        // config is reset before each test so that state left by an earlier test does not carry
        // over.
        config.reset();
    }

    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static List<String> logs(String tag) {
        shadowOf(getMainLooper()).idle();
        // Gives every message logged so far under the tag, oldest first; the log is not cleared
        // within a test, so later calls also include earlier lines.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
    }

    private static AlertDialog dialog(String message) {
        shadowOf(getMainLooper()).idle();
        // getLatestDialog returns the newest dialog of any kind, cast here; the message check
        // confirms which dialog it is.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage());
        return d;
    }

    private static void press(AlertDialog d, int which, String text) {
        // Checks the label before clicking, then idles so that work posted by the click has run.
        assertEquals(text, d.getButton(which).getText());
        d.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void closeAfterTimerHidesAtOnceLifecycleReachesGame() {
        var c = start();
        c.pause().resume();
        // Before closeWaiting, pausing and resuming send nothing to the script.
        assertEquals(List.of(), logs("ConchJNI"));
        JSBridge.closeWaiting();
        // Called only to idle the looper so that closeWaiting's work completes.
        logs("ConchJNI");
        assertEquals(View.GONE, c.get().findViewById(R.id.splash_container).getVisibility());
        c.pause().resume().pause().stop().destroy();
        // The second pause, resume and pause give hide, show and hide; stop and destroy add no
        // further calls.
        assertEquals(List.of(HIDE, SHOW, HIDE), logs("ConchJNI"));
        List<String> engine = logs("GameEngine");
        // The first GameEngine line, logged before the first resume, is skipped; the rest is
        // setup's resume, two pause/resume pairs, a last pause and destroy, with nothing for stop.
        assertEquals(List.of("resume", "pause", "resume", "pause", "resume", "pause", "destroy"),
                engine.subList(1, engine.size()));
    }

    @Test
    public void closeDuringTimerHidesAtItsEndHideShowStillSent() {
        // With the choreographer paused, frames advance only as idleFor moves the looper clock, so
        // the splash timer runs on the 16 ms steps below.
        ShadowChoreographer.setPaused(true);
        var c = start();
        View splash = c.get().findViewById(R.id.splash_container);
        // closeWaiting comes after 6 × 16 = 96 ms and the splash is still visible at 112 ms; it
        // must be gone after 86 × 16 = 1376 ms.
        for (int i = 0; i < 86; i++) {
            if (i == 6) JSBridge.closeWaiting();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            if (i == 6) assertEquals(View.VISIBLE, splash.getVisibility());
        }
        assertEquals(View.GONE, splash.getVisibility());
        c.pause().resume();
        // Hide and show are still sent even though the close was deferred.
        assertEquals(List.of(HIDE, SHOW), logs("ConchJNI"));
    }

    @Test
    public void backExitDialogCancelClosesOkExitsAdSdk() throws Exception {
        MainActivity a = start().get();
        JSBridge.onBackPressed();
        AlertDialog d = dialog("是否退出游戏?");
        assertEquals("退出", shadowOf(d).getTitle());
        // Cancel only dismisses the dialog.
        press(d, BUTTON_NEGATIVE, "取消");
        assertFalse(d.isShowing());

        // mIAD is replaced through reflection with a proxy that throws on any call; its message is
        // the method name followed by whether the first argument is the activity.
        var ad = MainActivity.class.getDeclaredField("mIAD");
        ad.setAccessible(true);
        ad.set(a, Proxy.newProxyInstance(IAD.class.getClassLoader(), new Class<?>[]{IAD.class},
                (p, m, args) -> { throw new IllegalStateException(m.getName() + (args[0] == a)); }));
        JSBridge.onBackPressed();
        AlertDialog ok = dialog("是否退出游戏?");
        // The exception escapes performClick, so "exittrue" shows that OK called a method named
        // exit with the activity as its first argument.
        assertEquals("exittrue", assertThrows(IllegalStateException.class,
                () -> press(ok, BUTTON_POSITIVE, "确定")).getMessage());
    }

    @Test
    public void onlineCallsBackOfflineAsksNetworkSettings() {
        MainActivity a = start().get();
        List<Integer> got = new ArrayList<>();
        // Robolectric's default network counts as connected, so the callback gets 1 at once.
        a.checkApkUpdate(a, got::add);
        assertEquals(List.of(1), got);

        // A disconnected Wi-Fi network makes the check ask about network settings instead of
        // calling back.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        a.checkApkUpdate(a, got::add);
        AlertDialog d = dialog(NET);
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        press(d, BUTTON_POSITIVE, "是");
        var started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        // Yes opens the wireless settings for a result under AR_CHECK_UPDATE, and the callback is
        // not called yet.
        assertEquals(MainActivity.AR_CHECK_UPDATE, started.requestCode);

        a.checkApkUpdate(a, got::add);
        // No finishes the activity, and the callback never gets a second value.
        press(dialog(NET), BUTTON_NEGATIVE, "否");
        assertTrue(a.isFinishing());
        assertEquals(List.of(1), got);
    }
}
