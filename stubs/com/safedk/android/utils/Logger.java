// Stand-in for SafeDK's Logger (ad-monitoring SDK, not rebuilt): logs with Log.d under tag "SafeDK".
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
