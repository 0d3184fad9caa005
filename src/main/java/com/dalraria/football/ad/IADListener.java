package com.dalraria.football.ad;

/**
 * Rewarded-video events an ad network reports to ADAdapter.
 */
public interface IADListener {

    void onAdLoadSuccess();

    void onAdLoadFail(int code, String errorMsg);

    void onVideoPlayStart();

    void onVideoPlayError(int code, String errorMsg);

    void onVideoSkip();

    void onVideoClose();

    void onReward();
}
