// Stand-in for AppLovin's AppLovinSdk (ad service, not rebuilt): keeps the mediation provider and
// reports initialization on the main looper. Logs under tag "AppLovin".
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovin";
    private static AppLovinSdk instance;

    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
        Log.i(TAG, "setMediationProvider " + provider);
    }

    /**
     * Always succeeds with an empty configuration on the next main-looper turn, whatever the
     * context.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
