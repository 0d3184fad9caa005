/*
 * Application subclass that runs once at process start. It enables multidex loading from
 * attachBaseContext, then onCreate records itself as a static singleton and starts the ad
 * mediation, analytics and attribution SDKs in that order, reading their keys and server URL from
 * string resources. Other code reaches the analytics client through getInstance().getTAInstance().
 */
package game;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dalraria.football.R;
import com.dalraria.football.adjust.AdjustLifecycleCallbacks;

public class GameApplication extends MultiDexApplication {
    public static String TAG = "layabox";
    public static String sGameVersion = "v1.0.0";
    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    private void initAppLovin() {
        AdSettings.setDataProcessingOptions(new String[]{});

        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The listener is empty, so nothing here waits for or reads the returned SDK
        // configuration.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    /**
     * Stays null until initTA runs from onCreate.
     */
    private ThinkingAnalyticsSDK taInstance;
    private void initTA() {

        taInstance = ThinkingAnalyticsSDK.sharedInstance(this, this.getResources().getString(R.string.ta_appid), this.getResources().getString(R.string.ta_server_url));
        ThinkingAnalyticsSDK.enableTrackLog(true);
    }

    public ThinkingAnalyticsSDK getTAInstance() {
        return taInstance;
    }

    private void initAdjust() {
        String adjustToken = this.getResources().getString(R.string.adjust_token);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, adjustToken, environment);
        // Only warnings and errors from the attribution SDK are logged.
        config.setLogLevel(LogLevel.WARN);
        Adjust.onCreate(config);

        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load when the SDKs start.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lgame/GameApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        instance = this;


        // Runs after the instance is stored, so code reached during SDK start-up can already use
        // getInstance().
        initAppLovin();

        // TA
        initTA();

        // Adjust
        initAdjust();
    }
}
