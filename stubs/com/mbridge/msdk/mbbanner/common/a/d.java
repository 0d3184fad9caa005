// Stand-in for Mintegral's banner request builder (ad SDK, not rebuilt): a(...) puts the request's
// parameters in a map: package_name, unit_id, ad_num, refresh (the flag as given), session_id and
// token (each only when not empty).
package com.mbridge.msdk.mbbanner.common.a;

import android.content.Context;
import android.text.TextUtils;

public class d {

    public static com.mbridge.msdk.foundation.same.net.g.d a(boolean refresh, Context context, String unitId,
            String session, int count, b bannerSize) {
        com.mbridge.msdk.foundation.same.net.g.d params = new com.mbridge.msdk.foundation.same.net.g.d();
        params.a("package_name", context.getPackageName());
        params.a("unit_id", unitId);
        params.a("ad_num", String.valueOf(count));
        params.a("refresh", refresh ? "1" : "0");
        if (!TextUtils.isEmpty(session)) {
            params.a("session_id", session);
        }
        if (bannerSize != null && !TextUtils.isEmpty(bannerSize.c())) {
            params.a("token", bannerSize.c());
        }
        return params;
    }
}
