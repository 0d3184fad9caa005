// Stand-in for SafeDK's DexBridge (ad-monitoring SDK, not rebuilt): the application start hook,
// which does nothing here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
