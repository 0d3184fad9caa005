// Stand-in for AppLovin's MaxRewardedAd (ad service, not rebuilt): one ad per unit id. loadAd
// always fills (network "AppLovin", revenue 0.0125, placement "rewarded") and showAd plays it to
// the end, both reporting on the main looper. Other outcomes happen only when a test asks for them
// through the static hooks below, each for the next load or show only. Logs under tag "AppLovin".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "AppLovin";
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private static AdError nextLoadError;
    private static AdError nextDisplayError;
    private static boolean nextClosesEarly;
    private static boolean nextClicked;

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The activity is ignored; one shared ad is kept per unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        final AdError error = nextLoadError;
        nextLoadError = null;
        mainHandler.post(() -> {
            if (error != null) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            } else {
                ready = true;
                if (listener != null) listener.onAdLoaded(new Ad(adUnitId));
            }
        });
    }

    public void showAd() {
        Log.i(TAG, "showAd " + adUnitId);
        final AdError displayError = ready ? nextDisplayError : new AdError(-24, "Ad not ready");
        final boolean closesEarly = nextClosesEarly;
        final boolean clicked = nextClicked;
        nextDisplayError = null;
        nextClosesEarly = false;
        nextClicked = false;
        ready = false;
        mainHandler.post(() -> {
            if (listener == null) return;
            Ad ad = new Ad(adUnitId);
            if (displayError != null) {
                listener.onAdDisplayFailed(ad, displayError);
                return;
            }
            listener.onAdDisplayed(ad);
            if (clicked) listener.onAdClicked(ad);
            listener.onRewardedVideoStarted(ad);
            if (!closesEarly) {
                // The reward passed is empty, so no label or amount ever reaches the listener,
                // unlike AppLovin's rewards.
                listener.onUserRewarded(ad, new MaxReward() { });
                listener.onRewardedVideoCompleted(ad);
            }
            listener.onAdHidden(ad);
        });
    }

    /** Test hook: the next loadAd fails with onAdLoadFailed(code, message). */
    public static void failNextLoad(int code, String message) {
        nextLoadError = new AdError(code, message);
    }

    /** Test hook: the next showAd reports only onAdDisplayFailed(code, message). */
    public static void failNextDisplay(int code, String message) {
        nextDisplayError = new AdError(code, message);
    }

    /** Test hook: the next showAd is closed early: displayed, started, hidden, no reward. */
    public static void closeNextEarly() {
        nextClosesEarly = true;
    }

    /** Test hook: the next showAd is clicked (onAdClicked right after onAdDisplayed). */
    public static void clickNext() {
        nextClicked = true;
    }

    /** Test hook: forgets all ads and every pending outcome. */
    public static void reset() {
        instances.clear();
        nextLoadError = null;
        nextDisplayError = null;
        nextClosesEarly = false;
        nextClicked = false;
    }

    private static class Ad implements MaxAd {
        private final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public double getRevenue() {
            // Fixed for every ad; AppLovin reports each impression's own revenue.
            return 0.0125;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getPlacement() {
            return "rewarded";
        }
    }

    private static class AdError implements MaxError {
        private final int code;
        private final String message;

        AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
