/*
 * Tests the rewarded-video flow driven through JSBridge.initVideoAD and showVideoAD by reading log
 * tags. AppLovin records loadAd/showAd calls, ConchJNI records the natvieCallJs messages sent to
 * the game, and Adjust records revenue. setUp resets MaxRewardedAd and JSBridge's static ad fields
 * before building MainActivity because those statics survive between tests. A finished show is
 * expected to start a new load, which is why the expected AppLovin log reads load, show, load. A
 * closed dialog marks a load the user waited for, while no dialog marks a silent preload.
 */
package com.dalraria.football.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.dalraria.football.R;

import game.JSBridge;
import game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLovinADImplTest {
    private ActivityController<MainActivity> c;
    private String unit, load, show;

    @After
    public void tearDown() {
        c.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        MaxRewardedAd.reset();
        JSBridge.sAdChannel = null;
        JSBridge.sAdRevenue = 0;
        c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        unit = a.getString(R.string.applovin_reward_video_id);
        load = "loadAd " + unit + "\n";
        show = "showAd " + unit + "\n";
        ShadowLog.clear();
    }

    /** The messages logged under tag, one per line, after the main looper ran. */
    public static String log(String tag) {
        // Idling first runs posted callbacks so their log lines exist. The log is not cleared
        // here, so each call returns everything logged since the last ShadowLog.clear.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) b.append(i.msg).append('\n');
        return b.toString();
    }

    static String v(String code, String type) {
        // Expected callback line. For example, v("0", "6") gives
        // natvieCallJs('video','{"code":"0","type":"6","param":"t"}') plus a newline, matching the
        // "t" each test passes to showVideoAD.
        return "natvieCallJs('video','{\"code\":\"" + code + "\",\"type\":\"" + type + "\",\"param\":\"t\"}')\n";
    }

    /** A closed loading dialog: it was shown for a load the user waited for. */
    static void dialogShownAndClosed() {
        // Only a dialog that was created and then dismissed passes. A missing dialog fails the
        // assertNotNull.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertFalse(d.isShowing());
    }

    @Test
    public void showWithReadyAdSendsStartAndReward() {
        JSBridge.initVideoAD("x");
        assertEquals(load, log("AppLovin"));
        assertEquals("AppLovin", JSBridge.sAdChannel);
        JSBridge.showVideoAD("t");
        assertEquals("", JSBridge.sAdChannel);
        assertEquals(v("0", "6") + v("0", "3"), log("ConchJNI"));
        assertEquals(load + show + load, log("AppLovin"));
        assertTrue(log("Adjust").contains("trackAdRevenue source=applovin_max_sdk revenue=0.0125 USD"
                + " network=AppLovin unit=" + unit + " placement=rewarded"));
        // The static revenue must hold the same 0.0125 that was reported to Adjust.
        assertEquals(0.0125, JSBridge.sAdRevenue, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedPreloadIsSilentAndWaitedLoadFailureIsReported() {
        MaxRewardedAd.failNextLoad(204, "no fill");
        JSBridge.initVideoAD("x");
        assertEquals("", log("ConchJNI"));
        assertNull(ShadowDialog.getLatestDialog());
        // Each failNextLoad covers one load only, so it is armed again before the load the show
        // waits for.
        MaxRewardedAd.failNextLoad(204, "no fill");
        JSBridge.showVideoAD("t");
        assertEquals(v("-1", "2"), log("ConchJNI"));
        dialogShownAndClosed();
        MaxRewardedAd.failNextLoad(204, "no fill");
        JSBridge.initVideoAD("x");
        JSBridge.showVideoAD("t");
        assertEquals(v("-1", "2") + v("-1", "2"), log("ConchJNI"));
    }

    @Test
    public void showWithNoAdLoadsWithDialogThenPlays() {
        JSBridge.showVideoAD("t");
        assertEquals(v("0", "6") + v("0", "3"), log("ConchJNI"));
        assertEquals(load + show + load, log("AppLovin"));
        dialogShownAndClosed();
    }

    @Test
    public void showWhileLoadingWaitsForThatLoad() {
        JSBridge.initVideoAD("x");
        JSBridge.showVideoAD("t");
        assertEquals(v("0", "6") + v("0", "3"), log("ConchJNI"));
        assertEquals(load + show + load, log("AppLovin"));
        dialogShownAndClosed();
    }

    @Test
    public void displayFailureClickAndEarlyClose() {
        JSBridge.initVideoAD("x");
        // log("") is used only for its idle, letting the preload finish so the show plays a ready
        // ad instead of loading first.
        log(""); // idle: the ad is ready
        MaxRewardedAd.failNextDisplay(-23, "fail");
        JSBridge.showVideoAD("t");
        assertEquals(v("-1", "5"), log("ConchJNI"));
        MaxRewardedAd.clickNext();
        MaxRewardedAd.closeNextEarly();
        JSBridge.showVideoAD("t");
        // The ConchJNI log accumulates. The earlier -1/5 display failure stays, then the click
        // (0/7) and early close (0/6) follow, with no 0/3 reward message.
        assertEquals(v("-1", "5") + v("0", "7") + v("0", "6"), log("ConchJNI"));
        assertFalse(log("Adjust").contains("trackAdRevenue"));
    }
}
