// Stand-in for Mintegral's campaign helpers (ad SDK, not rebuilt): retargeting offers (b), the
// installed-package check (c), dropping a campaign (a, logged) and the per-unit token (g).
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class aa {

    private static final String TAG = "MBTools";
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** True for a retargeting offer, i.e. one that carries an install state (rtins type not 0). */
    public static boolean b(CampaignEx campaign) {
        return campaign != null && campaign.getRtinsType() != 0;
    }

    /** True when the package is installed on this device. */
    public static boolean c(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /** Drops the campaign from the unit's answer for the given reason; logged. */
    public static void a(String unitId, CampaignEx campaign, String reason) {
        Log.d(TAG, "dropped unit=" + unitId + " package=" + (campaign == null ? null : campaign.getPackageName())
                + " reason=" + reason);
    }

    /** Token kept for the unit, "" when none. */
    public static String g(String unitId) {
        String token = unitId == null ? null : TOKENS.get(unitId);
        return token == null ? "" : token;
    }

    /** Test hook: keeps a token for the unit (sent as request parameter "j"). */
    public static void setToken(String unitId, String token) {
        TOKENS.put(unitId, token);
    }

    /** Test hook: forgets all tokens. */
    public static void reset() {
        TOKENS.clear();
    }
}
