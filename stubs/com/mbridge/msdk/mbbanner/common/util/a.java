// Stand-in for Mintegral's banner reporter (ad SDK, not rebuilt): each report is logged under
// "MBBannerReport" and kept, with the same text, in the events list tests read.
package com.mbridge.msdk.mbbanner.common.util;

import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.mbbanner.common.b.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {

    private static final String TAG = "MBBannerReport";

    /** Every report so far, oldest first, as logged. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /** Request start: whether a bidding token already names the ad source. */
    public void a(boolean hasAdSource) {
        record("request hasAdSource=" + hasAdSource);
    }

    /** Campaign answer received (null when the answer had none). */
    public void a(b adData, CampaignUnit campaignUnit, String unitId) {
        int n = campaignUnit == null || campaignUnit.getAds() == null ? -1 : campaignUnit.getAds().size();
        record("received " + unitId + ": " + (campaignUnit == null ? "null" : n + " campaigns"));
    }

    /** Load completed. */
    public void a(b adData, String unitId) {
        record("complete " + unitId);
    }

    /** A resource (URL, HTML or image) failed to load. */
    public void b(b adData, String unitId) {
        record("resource failed " + unitId);
    }

    /** Load failed with a message. */
    public void a(b adData, String message, String unitId) {
        record("failed " + unitId + ": " + message);
    }

    private void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}
