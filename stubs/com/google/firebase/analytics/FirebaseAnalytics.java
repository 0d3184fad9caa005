// Stand-in for Firebase's FirebaseAnalytics (analytics service, not rebuilt): logEvent logs under
// tag "FirebaseAnalytics" as "logEvent <name> {k1=v1, k2=v2}", keys sorted, each value written
// as a Java literal so its type shows: String "USD" (quoted), Integer 1, Long 1L, Float 1.5f,
// Double 1.5, Boolean true; anything else by its toString().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes the event to logcat, whereas the real FirebaseAnalytics records it and uploads
     * it to Analytics.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + render(params));
    }

    private static String render(Bundle params) {
        if (params == null) return "{}";
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(literal(params.get(key)));
        }
        return sb.append('}').toString();
    }

    private static String literal(Object value) {
        if (value instanceof String) return "\"" + value + "\"";
        if (value instanceof Long) return value + "L";
        if (value instanceof Float) return value + "f";
        return String.valueOf(value);
    }
}
