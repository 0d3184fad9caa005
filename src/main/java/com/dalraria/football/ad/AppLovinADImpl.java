package com.dalraria.football.ad;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.gson.Gson;
import com.dalraria.football.R;
import com.dalraria.football.data.AppCallbackData;

import game.JSBridge;

import layaair.game.browser.ConchJNI;

/**
 * APPLovin广告
 */
public class AppLovinADImpl extends ADAdapter {


    private MaxRewardedAd rewardedAd;


    public AppLovinADImpl(Activity activity) {
        super(activity);
    }

    @Override
    String getRewardVideoId() {

        return activityContext.getResources().getString(R.string.applovin_reward_video_id);
    }

    @Override
    void createRewardVideoAd() {

        MaxRewardedAdListener listener = new MaxRewardedAdListener() {
            /**
             * 广告加载成功
             *
             * @param ad The ad object for which a new ad has been loaded.
             */
            @Override
            public void onAdLoaded(final MaxAd ad) {

                // Records which network filled the ad, for the game side.
                JSBridge.sAdChannel = ad.getNetworkName();
                iAdListener.onAdLoadSuccess();
            }

            /**
             * 广告加载失败
             *
             * @param adUnitId  将加载错误广告的广告单元
             * @param error An object that provides error code and message information of the error
             *                           that occurred when a
             *                           reward-based video ad failed to load.
             */
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                // The base listener reports this to the game only when the load was not a preload.
                iAdListener.onAdLoadFail(error.getCode(), error.getMessage());
            }

            /**
             * 广告展示失败
             *
             * @param ad The ad object for which displaying ad has failed.
             * @param error     An object that provides error code and message
             *                           information of the error that occurred when a
             *                           reward-based video ad failed to display.
             */
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                iAdListener.onVideoPlayError(error.getCode(), error.getMessage());
            }

            /**
             * 广告广告会话开始,展示时调用
             *
             * @param ad The ad object for which the ad has been displayed.
             */
            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            /**
             * 广告关闭
             *
             * @param ad The ad object for which the ad has been hidden.
             */
            @Override
            public void onAdHidden(final MaxAd ad) {

                // The base handler starts the next preload and reports the reward or skip.
                iAdListener.onVideoClose();
            }

            /**
             * 广告点击
             *
             * @param ad The ad object for which a click occurred.
             */
            @Override
            public void onAdClicked(final MaxAd ad) {

                // 视频点击打点
                ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("0", "7", JSBridge.sShowVideoADType)) + "')");
            }

            /**
             * 用户完成广告奖励
             *
             * @param ad The ad object for which the rewarded video ad has been displayed.
             */
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {

                // The reward state is set here, before the close callback that reads it.
                iAdListener.onReward();

                // Revenue goes to Adjust in USD only from this callback, so only views that earn a
                // reward are tracked.
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
// Revenue is a double representing the ad revenue
                adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
                adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
                Adjust.trackAdRevenue(adjustAdRevenue);
            }

            /**
             * 广告会话开始
             *
             * @param ad The ad object for which the rewarded video ad has started playing.
             */
            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {

                iAdListener.onVideoPlayStart();
                // Keeps the revenue of the ad that just started, for the game side.
                JSBridge.sAdRevenue = ad.getRevenue();
            }

            /**
             * 广告会话结束
             *
             * @param ad The ad object for which the rewarded video ad has completed
             *             playing.
             */
            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {

            }
        };


        // Called before every load, so a fresh listener is attached each time.
        rewardedAd = MaxRewardedAd.getInstance(getRewardVideoId(), activityContext);
        rewardedAd.setListener(listener);
    }

    @Override
    void load(boolean preload) {
        if (rewardedAd != null) {
            rewardedAd.loadAd();
        }

    }

    @Override
    boolean isADReady() {

        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }

        return false;
    }

    @Override
    void show() {
        // rewardedAd is null until createRewardVideoAd runs. The base class calls this only after
        // isADReady returned true.
        rewardedAd.showAd();
    }

    @Override
    public void exit(Activity context) {

    }

    @Override
    String getAppId() {
        // No app id is used for this network.
        return "";
    }

    @Override
    public void init(Context context) {

    }
}
