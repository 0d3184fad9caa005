// Stand-in for Mintegral's banner unit loader (ad SDK, not rebuilt): a(...) answers on the main looper
// with the campaign unit a test gave through setCampaignUnit, or with the listener's error callback
// (-1, "No campaigns") when it holds none. The constructor also gives the cache-folder helper
// (foundation.same.b.e) its context.
package com.mbridge.msdk.mbbanner.common.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignUnit;

public class a {

    private static final String TAG = "MBUnitLoader";
    private static volatile CampaignUnit sCampaignUnit;

    public a(Context context) {
        com.mbridge.msdk.foundation.same.b.e.setContext(context);
    }

    public void a(int type, com.mbridge.msdk.foundation.same.net.g.d params,
            final com.mbridge.msdk.mbbanner.common.f.a listener, String token) {
        Log.d(TAG, "request unit=" + listener.d + " placement=" + listener.e + " adType=" + listener.f
                + " type=" + type + " token=" + token + " params=" + params);
        final CampaignUnit unit = sCampaignUnit;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unit != null) {
                Log.d(TAG, "answer unit=" + listener.d + ": " + (unit.getAds() == null ? 0 : unit.getAds().size()) + " campaigns");
                listener.a(unit);
            } else {
                Log.d(TAG, "answer unit=" + listener.d + ": error -1 No campaigns");
                listener.a(-1, "No campaigns");
            }
        });
    }

    /** Test hook: the campaign unit every following request answers with (null: the error callback). */
    public static void setCampaignUnit(CampaignUnit unit) {
        sCampaignUnit = unit;
    }

    /** Test hook: forgets the campaign unit. */
    public static void reset() {
        sCampaignUnit = null;
    }
}
