// Stand-in for Adjust's SDK entry point (attribution service, not rebuilt): onCreate keeps the
// config and gives the install an adid (32 random hex digits, kept in the SharedPreferences file
// "adjust_stand_in" under "adid"); everything it receives is logged under tag "Adjust".
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final String PREFS = "adjust_stand_in";
    private static final String KEY_ADID = "adid";

    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences prefs = prefs();
        if (prefs.getString(KEY_ADID, null) == null) {
            // The real SDK gets the adid from Adjust's servers after install; this stub makes it
            // locally at once.
            String adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ADID, adid).apply();
        }
        Log.i(TAG, "onCreate token=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel + " adid=" + getAdid());
    }

    /** The install's adid; null before onCreate or when none is kept. */
    public static String getAdid() {
        if (config == null) return null;
        return prefs().getString(KEY_ADID, null);
    }

    public static void trackEvent(AdjustEvent event) {
        String line = "trackEvent token=" + event.eventToken
                + " partner=" + event.partnerParameters
                + " callback=" + event.callbackParameters;
        if (event.revenue != null) {
            line += " revenue=" + event.revenue + " " + event.currency;
        }
        // Only logs the event; the real trackEvent also sends it to Adjust.
        Log.i(TAG, line);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue source=" + adRevenue.source
                + " revenue=" + adRevenue.revenue + " " + adRevenue.currency
                + " network=" + adRevenue.adRevenueNetwork
                + " unit=" + adRevenue.adRevenueUnit
                + " placement=" + adRevenue.adRevenuePlacement);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    private static SharedPreferences prefs() {
        return config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
