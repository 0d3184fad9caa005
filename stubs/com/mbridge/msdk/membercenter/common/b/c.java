// Stand-in for Mintegral's member-center bookkeeping (ad SDK, not rebuilt): getInstance() is the one
// instance; b(unitId) notes that the unit received campaigns, by logging it.
package com.mbridge.msdk.membercenter.common.b;

import android.util.Log;

public class c {

    private static final String TAG = "MBMemberCenter";
    private static final c INSTANCE = new c();

    public static c getInstance() {
        return INSTANCE;
    }

    public void b(String unitId) {
        Log.d(TAG, "campaigns received unit=" + unitId);
    }
}
