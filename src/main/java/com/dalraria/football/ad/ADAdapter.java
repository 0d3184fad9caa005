/*
 * Base for rewarded-video ads that runs load and show through one shared listener and reports
 * outcomes to the game script as JSON video callbacks through ConchJNI.RunJS. Subclasses supply
 * the ad-specific hooks: loadRewardVideo calls createRewardVideoAd and then load, and
 * showRewardVideo uses isADReady and show. Events from the ad reach iAdListener, which moves
 * mVideoStateTag through play start, reward, error or skip, and on close decides which result is
 * sent. A load the user asked for can show a loading dialog and plays the ad as soon as it loads;
 * each close starts a silent preload of the next ad.
 */
package com.dalraria.football.ad;

import android.app.Activity;

import com.google.gson.Gson;
import com.dalraria.football.R;
import com.dalraria.football.data.AppCallbackData;
import com.dalraria.football.util.CommonUtil;
import com.dalraria.football.view.LoadingDialog;

import game.GameApplication;
import game.JSBridge;

import layaair.game.browser.ConchJNI;

/**
 * 广告实现的基类
 */
public abstract class ADAdapter implements IAD {

    protected Activity activityContext;

    protected Object rewardedAd;//保存激励视频的对象
    /**
     * 0:第一步，视频广告展示成功；1:第二步，视频广告奖励达成成功，此时是可以掉用奖励接口的；
     * 2:第三步，视频广告播放失败，这种情况不能调奖励接口；3:第四步，视频广告中玩家点击了跳过;
     * -1:默认值
     */
    private int mVideoStateTag = -1;

    /**
     * Set by each loadRewardVideo call and cleared by showRewardVideo when it joins a running
     * load; while true, a load failure is only logged and not sent to the game script.
     */
    private boolean mIsPreLoad;

    /**
     * 是否是自动播放，这里主要是处理 先调用load，再调用show, 由于加载有延迟，则需要这ADAdapter处理加载完之后直接播放视频，而不需要再调用一次show方法。
     */
    protected boolean isAutoPlay;

    /**
     * 视频是否在加载
     */
    protected boolean isVideoLoading;


    /**
     * 广告监听回调，这里实际操作视频的各种回调
     */
    protected IADListener iAdListener = new IADListener() {

        /**
         * 广告加载成功
         */
        @Override
        public void onAdLoadSuccess() {

            CommonUtil.showLog("onAdLoadSuccess call");
            isVideoLoading = false;
            if (mDialogOnOff) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.closeDialog();
                }
            }
            // isAutoPlay is true after a load with preload false, or after showRewardVideo found a
            // load still running, so the ad plays here without a second show call.
            if (isAutoPlay) {
                showRewardVideo();
            }
        }

        /**
         * 广告加载失败
         */
        @Override
        public void onAdLoadFail(int code, String errorMsg) {

            CommonUtil.showLog("code=" + code + ", message=" + errorMsg);
            isVideoLoading = false;
            rewardedAd = null;
            if (mDialogOnOff) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.closeDialog();
                }
            }
            // A failed preload stays silent; only a failure the user is waiting for is sent to the
            // game script.
            if (!mIsPreLoad) {
                ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("-1", "2", JSBridge.sShowVideoADType)) + "')");
            }
        }

        /**
         * 视频播放开始
         */
        @Override
        public void onVideoPlayStart() {
            mVideoStateTag = 0;//第一步，视频广告播放成功;
            // 视频播放开始打点
            ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("0", "6", JSBridge.sShowVideoADType)) + "')");
        }

        /**
         * 视频播放失败
         */
        @Override
        public void onVideoPlayError(int code, String errorMsg) {

            CommonUtil.showLog("code=" + code + ", message=" + errorMsg);
            // State 2 matches neither branch in onVideoClose, so a play that failed sends no close
            // result.
            mVideoStateTag = 2;
            // 视频播放失败打点
            ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("-1", "5", JSBridge.sShowVideoADType)) + "')");
        }

        /**
         * 跳过视频
         */
        @Override
        public void onVideoSkip() {

            CommonUtil.showLog("onVideoSkip call");
            // A skip counts only after the play started; a skip after the reward (state 1) keeps
            // the reward.
            if (mVideoStateTag == 0) {
                mVideoStateTag = 3;//第四步，视频广告中玩家点击了跳过
            }
        }

        @Override
        public void onVideoClose() {

            CommonUtil.showLog("call, mVideoStateTag=" + mVideoStateTag);
            // Every close starts a preload of the next ad; because preload is true it shows no
            // dialog and does not autoplay.
            loadRewardVideo(true);
            if (mVideoStateTag == 1) {
                // Reset so a later close without a new reward cannot send the reward result again.
                mVideoStateTag = -1;
                ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("0", "3", JSBridge.sShowVideoADType)) + "')");
            } else if (mVideoStateTag == 3) {
                ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("0", "4", JSBridge.sShowVideoADType)) + "')");
            }
        }
        /**
         * 视频广告奖励
         */
        @Override
        public void onReward() {
            CommonUtil.showLog("call");
            mVideoStateTag = 1;//第二步，视频广告奖励达成成功
        }
    };
    private LoadingDialog mLoadingDialog;
    /**
     * Read once per adapter: the loading dialog is used only when the show_load_dialog string
     * resource equals "1".
     */
    private boolean mDialogOnOff = "1".equals(GameApplication.getInstance().getString(R.string.show_load_dialog));



    public ADAdapter(Activity activityContext){
        this.activityContext = activityContext;
    }


    abstract String getAppId();

    abstract String getRewardVideoId();

    /**
     * The ad object built here is what load, isADReady and show then work on; loadRewardVideo
     * rebuilds it on every load.
     */
    abstract void createRewardVideoAd();

    abstract void load(boolean preload);

    abstract boolean isADReady();

    abstract void show();

    @Override
    public void loadRewardVideo(boolean preload) {
        CommonUtil.showLog("call");
        mIsPreLoad = preload;
        // A user load (preload false) shows the dialog and plays on load success; a preload only
        // fills the cache for a later showRewardVideo.
        this.isAutoPlay = !preload;
        this.isVideoLoading = true;
        if (!preload) {
            if (mDialogOnOff) {
                showLoading(activityContext);
            }
        }

        createRewardVideoAd();
        load(preload);

    }

    @Override
    public void showRewardVideo() {

        if (isADReady()) {
            CommonUtil.showLog("reward video is ready.");
            show();
        } else {
            // A load is already running, so no second load is started. The ad plays when that load
            // finishes; as the user now waits for it, a failure of it is reported.
            if (isVideoLoading) {
                CommonUtil.showLog("The rewarded ad is loading.");
                isAutoPlay = true;
                mIsPreLoad = false;
                showLoading(activityContext);
            } else {
                CommonUtil.showLog("The rewarded ad wasn't ready yet.");
                // Nothing is ready and no load is running, so a user load starts, which shows the
                // dialog and autoplays on success.
                loadRewardVideo(false);
            }
        }

    }

    public void showLoading(Activity activity) {
        if (mDialogOnOff) {
            // The dialog is built lazily once, not cancelable, and reused for every later show.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(activity);
                mLoadingDialog.builder().setCancelable(false);
            }
            mLoadingDialog.show();
        }
    }

    public void closeLoading() {
        if (mDialogOnOff) {
            if (mLoadingDialog != null) {
                mLoadingDialog.closeDialog();
            }
        }
    }

}
