/*
 * Feeds lists of CampaignEx into b through the static campaign unit set on
 * com.mbridge.msdk.mbbanner.common.e.a, then checks three things: the event strings in rep.events,
 * the unit ids passed to calls::add, and fields changed on the campaigns. start sets the unit,
 * idles, calls a with placement p1 and unit u1, then runs one main-looper task. settle then waits
 * on g.awaitIdle and idles three times so the chained work finishes. setUp resets the statics of
 * e.a and aa between tests.
 */
package com.mbridge.msdk.mbbanner.common.c;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.mbridge.msdk.foundation.entity.*;
import com.mbridge.msdk.foundation.tools.*;
import com.mbridge.msdk.mbbanner.common.a.c;
import com.mbridge.msdk.mbbanner.common.util.a;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class bTest {
    Context ctx = RuntimeEnvironment.getApplication();
    a rep = new a();
    List<String> calls = new ArrayList<>();
    c cfg = new c(0, 9);

    @Before
    public void setUp() {
        com.mbridge.msdk.mbbanner.common.e.a.reset();
        aa.reset();
    }

    @Test
    public void urlCampaignCompletesOnce() throws Exception {
        String url = file("b.html", "<p>"), img = file("i.png", "x");
        CampaignEx one = camp(url, "", img), two = camp("", "", img);
        go(null, one, two);
        // Only the first campaign has a banner URL, yet both end up with that URL and the template
        // mark, and completion is reported once.
        assertEquals("[request hasAdSource=false, received u1: 2 campaigns, complete u1]", rep.events + "");
        assertEquals("[u1]", calls + "");
        assertEquals(url, two.getBannerUrl());
        assertTrue(one.isHasMBTplMark() && two.isHasMBTplMark());
        assertEquals(3, ShadowLog.getLogsForTag("MBUrlLoader").size());
    }

    @Test
    public void htmlIsSavedByMd5() throws Exception {
        // The file saved later holds this text without the surrounding space and newline, named by
        // the MD5 of the trimmed text.
        String html = "<b><MBTPLMARK></b>";
        CampaignEx one = camp("", " " + html + "\n", ""), two = camp("", "", file("i.png", "x"));
        start(new b(ctx, cfg, null, rep), null, one, two);
        // Only two events exist before settle, so completion waits for the background save.
        assertEquals(2, rep.events.size());
        settle();
        File saved = new File(ctx.getCacheDir(), "mbridge_700_html/" + SameMD5.getMD5(html) + ".html");
        assertEquals(html, new String(Files.readAllBytes(saved.toPath())));
        assertEquals(saved.getAbsolutePath(), two.getBannerHtml());
        assertTrue(one.isHasMBTplMark() && two.isHasMBTplMark());
        assertEquals("complete u1", rep.events.get(2));
        assertEquals("[u1]", calls + "");
    }

    @Test
    public void imagesAloneCompleteAndFailuresCallBack() throws Exception {
        String miss = "file://" + ctx.getCacheDir() + "/none", img = file("i.png", "x");
        // Casting null to the array type passes a null list, which start turns into a null
        // campaign unit.
        go(null, (CampaignEx[]) null);
        go(null, camp("", "", ""));
        // Called without start and with a null third argument, so its failure message is checked
        // only by prefix.
        new b(ctx, cfg, null, rep).a("p1", "u1", null, calls::add);
        assertEquals("failed u1: No campaigns", rep.events.get(1));
        assertEquals("failed u1: Need show campaign list is NULL!", rep.events.get(4));
        assertTrue(rep.events.get(5).startsWith("failed u1: "));
        go(null, camp("", "", img));
        go(null, camp(miss, "", img));
        go(null, camp(file("b.html", "<p>"), "", miss));
        // Event count so far: the null list adds request and failure (0-1), the empty campaign
        // adds request, received and failure (2-4), and the direct call adds one failure (5). The
        // image-only load's completion therefore lands at index 8.
        assertEquals("complete u1", rep.events.get(8));
        assertEquals(1, Collections.frequency(rep.events, "complete u1"));
        assertEquals(2, Collections.frequency(rep.events, "resource failed u1"));
        // Every one of the six calls to a reaches the callback once, whatever the outcome.
        assertEquals(6, calls.size());
    }

    @Test
    public void campaignsAreFiltered() throws Exception {
        String img = file("i.png", "x"), own = ctx.getPackageName();
        // Installed packages with wtick 0 and rtins 0 are expected to be dropped, while wtick 1 or
        // a nonzero rtins keeps them.
        CampaignEx url = camp(file("b.html", "<p>"), "", ""), o99 = camp("", "", img), inst = app(own, 0, 0, img),
                wtick = app(own, 1, 0, img), rtIn = app(own, 0, 2, img), rtOut = app("not.installed", 0, 1, img);
        // Offer type 99 is expected to be excluded from the campaigns that get marked.
        o99.setOfferType(99);
        go(null, null, o99, camp("", "", ""), inst, url, wtick, rtIn, rtOut);
        assertFalse(o99.isHasMBTplMark() || inst.isHasMBTplMark());
        assertTrue(wtick.isHasMBTplMark() && rtIn.isHasMBTplMark() && rtOut.isHasMBTplMark());
        // The rtins type is rewritten by install state: 2 becomes 1 for this installed package,
        // and 1 becomes 2 for one that is not installed.
        assertEquals(1, rtIn.getRtinsType());
        assertEquals(2, rtOut.getRtinsType());
    }

    @Test
    public void requestCarriesCountTokensSession() throws Exception {
        // With cfg built as c(6, 2), cfg.b() is expected to read 2 after the "hb" load and 0 after
        // the plain one.
        cfg = new c(6, 2);
        aa.setToken("u1", "tk");
        String img = file("i.png", "x"), p = "request unit=u1 placement=p1 adType=296 type=1 token=";
        go("hb", camp("", "", img), camp("", "", img));
        assertEquals(2, cfg.b());
        go(null, camp("", "", img), camp("", "", img));
        assertEquals(0, cfg.b());
        assertEquals("request hasAdSource=true", rep.events.get(0));
        String q = " params={package_name=" + ctx.getPackageName() + ", unit_id=u1, ad_num=";
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("MBUnitLoader");
        // The token load sends ad_num 0 with token=hb. The plain load sends ad_num 2 and the
        // session id s1 set in start. Both carry j=tk from aa.setToken.
        assertEquals(p + "hb" + q + "0, refresh=0, token=hb, j=tk}", l.get(0).msg);
        assertEquals(p + "null" + q + "2, refresh=0, session_id=s1, j=tk}", l.get(2).msg);
    }

    @Test
    public void timeoutReportsWhileIncomplete() throws Exception {
        List<TimerTask> t = new ArrayList<>();
        // Reflection replaces mTimer with a Timer whose schedule only records tasks, storing null
        // for any delay other than 60000 ms, so the test fires the 60-second timeout by hand.
        java.lang.reflect.Field f = b.class.getDeclaredField("mTimer");
        f.setAccessible(true);
        b done = new b(ctx, cfg, null, rep), late = new b(ctx, cfg, null, rep);
        for (b l : List.of(done, late)) {
            f.set(l, new Timer(true) {
                @Override
                public void schedule(TimerTask task, long ms) {
                    t.add(ms == 60000 ? task : null);
                }
            });
        }
        start(done, null, camp(file("b.html", "<p>"), "", ""));
        settle();
        // Firing the timeout after completion adds nothing. Firing it before settle makes the late
        // load report Timeout! and suppresses its later completion, giving six events (three per
        // load) and two callbacks.
        t.get(0).run();
        start(late, null, camp(file("b.html", "<p>"), "", ""));
        t.get(1).run();
        settle();
        assertEquals("complete u1", rep.events.get(2));
        assertEquals("failed u1: Timeout!", rep.events.get(5));
        assertEquals(6, rep.events.size());
        assertEquals(2, calls.size());
    }

    private void go(String hb, CampaignEx... cs) throws Exception {
        start(new b(ctx, cfg, null, rep), hb, cs);
        settle();
    }

    private void start(b l, String hb, CampaignEx... cs) {
        CampaignUnit u = new CampaignUnit();
        u.setSessionId("s1");
        u.setAds(cs == null ? null : new ArrayList<>(Arrays.asList(cs)));
        com.mbridge.msdk.mbbanner.common.e.a.setCampaignUnit(cs == null ? null : u);
        // Idling first clears earlier posted work. runOneTask afterwards runs just the first
        // queued task, leaving the rest for settle.
        shadowOf(getMainLooper()).idle();
        l.a("p1", "u1", new com.mbridge.msdk.mbbanner.common.a.b(hb), calls::add);
        shadowOf(getMainLooper()).runOneTask();
    }

    private void settle() throws Exception {
        // Three rounds cover work that moves between background threads and the main looper more
        // than once.
        for (int i = 0; i < 3; i++) {
            com.mbridge.msdk.videocommon.download.g.awaitIdle(5000);
            shadowOf(getMainLooper()).idle();
        }
    }

    private CampaignEx camp(String url, String html, String img) {
        CampaignEx x = new CampaignEx();
        x.setBannerUrl(url);
        x.setBannerHtml(html);
        x.setImageUrl(img);
        return x;
    }

    private CampaignEx app(String pkg, int wtick, int rtins, String img) {
        CampaignEx x = camp("", "", img);
        x.setPackageName(pkg);
        x.setWtick(wtick);
        x.setRtinsType(rtins);
        return x;
    }

    private String file(String name, String text) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return "file://" + f;
    }
}
