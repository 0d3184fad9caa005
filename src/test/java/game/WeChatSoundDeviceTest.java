/*
 * Robolectric tests for JSBridge features backed by MainActivity: the WeChat-missing error, sound,
 * vibration and music playback, device answers, the notch height, and opening the store, WhatsApp
 * and the review flow. Media players are recorded as they are created, so their states can be
 * checked by index. The SoundPool is read from the sound util's private field. Static state such
 * as NOTCH_HEIGHT is reset first, and the main looper is idled after bridge calls so their posted
 * work has run before anything is checked.
 */
package game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.media.*;
import android.net.Uri;
import android.os.Vibrator;
import android.view.DisplayCutout;

import com.dalraria.football.R;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WeChatSoundDeviceTest {
    private static final String WAV = "/sdcard/a.wav", MP3 = "/sdcard/m.mp3";
    /**
     * Every MediaPlayer created during the test, in creation order; state(i) indexes this list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void reset() {
        MainActivity.NOTCH_HEIGHT = 0;
        // ShadowMediaPlayer needs info registered for each data source before it can be set: here
        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static SoundPool pool(MainActivity a) throws Exception {
        // mSoundPool is private, so it is read through reflection to let the shadow complete loads
        // and check plays.
        var f = a.getSoundUtil().getClass().getDeclaredField("mSoundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(a.getSoundUtil());
    }

    private State state(int i) {
        return shadowOf(players.get(i)).getState();
    }

    @Test
    public void weChatAbsentGivesErrorAndShareTip() throws Exception {
        String tip = start().getString(R.string.wx_not_install_tip);
        JSBridge.bindWeChat();
        // The game's script calls the bridge from its own thread, which has no looper.
        Thread script = new Thread(() -> JSBridge.appShare("t", "tips", "u", "", "0,0,1,1"));
        script.start();
        script.join();
        idle();
        // Without WeChat installed, the share sends an error call carrying the tip to the script
        // and shows the same tip as a toast.
        assertEquals("natvieCallJs('error','" + tip + "')", ShadowLog.getLogsForTag("ConchJNI").get(0).msg);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundVibrateMusicLoopAndRelease() throws Exception {
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        var vibrator = a.getApplication().getSystemService(Vibrator.class);
        JSBridge.playSound("", "0");
        JSBridge.playMusic("", "-1");
        idle();
        // Empty paths create no pool, start no vibration and create no player.
        assertNull(pool(a));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(players.isEmpty());

        JSBridge.playSound(WAV, "1");
        JSBridge.playMusic(MP3, "-1");
        idle();
        // Reporting the WAV load as done lets the pool play it.
        shadowOf(pool(a)).notifyPathLoaded(WAV, true);
        assertTrue(shadowOf(pool(a)).wasPathPlayed(WAV));
        // With "1" the sound also vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // "-1" makes the music loop; "0" below does not.
        assertTrue(players.get(0).isLooping());
        JSBridge.stopMusic();
        idle();
        // stopMusic releases the player (END), so the next track gets a new one.
        assertEquals(State.END, state(0));
        JSBridge.playMusic(MP3, "0");
        idle();
        assertEquals(State.STARTED, state(1));
        assertFalse(players.get(1).isLooping());
        // Stopping the activity releases the playing music, and destroy then drops the pool.
        c.pause().stop();
        assertEquals(State.END, state(1));
        c.destroy();
        assertNull(pool(a));
    }

    @Test
    public void deviceAnswersAndLanguageTypes() {
        start();
        assertEquals("com.dalraria.mcjm.google", JSBridge.getPackageName());
        assertEquals(1, JSBridge.getPlatform());
        assertEquals(0, JSBridge.getNotchHeight());
        String types = "";
        for (String tag : new String[]{"en-US", "zh-CN", "zh-TW", "fr-FR"}) {
            // getLanguageType reads the default locale on each call: English and French both give
            // 1, Simplified Chinese 2 and Traditional Chinese 3.
            Locale.setDefault(Locale.forLanguageTag(tag));
            types += JSBridge.getLanguageType();
        }
        assertEquals("1231", types);
    }

    /**
     * w360dp at xxhdpi (3x) gives a screen 1080 px wide.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void notchFromCutoutScaledTo750() {
        // An 80 px cutout on the top edge.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(
                Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        start();
        assertEquals(80, JSBridge.getNotchHeight());
        // 55 is the 80 px notch scaled to a 750-wide design: 80 × 750 / 1080 ≈ 55.6, truncated to
        // 55.
        assertEquals(55, JSBridge.getScreenHeight());
    }

    @Test
    public void storeWhatsAppAndReview() {
        MainActivity a = start();
        JSBridge.openGooglePlay();
        idle();
        // openGooglePlay targets the Play Store app with a market: URI for the package.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.vending market://details?id=com.dalraria.mcjm.google",
                market.getPackage() + " " + market.getDataString());
        JSBridge.openWhatsApp("123");
        JSBridge.systemComent();
        idle();
        idle();
        Intent wa = shadowOf(a).getNextStartedActivity();
        // WhatsApp is opened by package with a send link for the given number.
        assertEquals("com.whatsapp https://api.whatsapp.com/send?phone=123", wa.getPackage() + " " + wa.getDataString());
        assertTrue(ShadowLog.getLogsForTag("cyj").stream().anyMatch(l -> l.msg.endsWith("system comment complete")));
    }

    @Test
    public void noStoreAppWebPageNoWhatsAppToast() {
        MainActivity a = start();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.dalraria.mcjm.google"));
        // Only the web page resolves, and checkActivities makes startActivity throw
        // ActivityNotFoundException for any other intent, so the store app and WhatsApp both look
        // absent.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(a.getApplication()).checkActivities(true);
        JSBridge.openGooglePlay();
        JSBridge.openWhatsApp("123");
        idle();
        // The store falls back to the web page, while WhatsApp starts nothing and shows its
        // not-installed toast.
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.whats_app_not_install), ShadowToast.getTextOfLatestToast());
    }
}
