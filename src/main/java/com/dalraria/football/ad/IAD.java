package com.dalraria.football.ad;

import android.app.Activity;
import android.content.Context;

/**
 * Rewarded-video ad service as the game shell uses it.
 */
public interface IAD {

    /**
     * Loads a rewarded video. preload true loads in the background; false means the user is
     * waiting, so the ad plays once loaded.
     */
    void loadRewardVideo(boolean preload);

    /**
     * Plays the rewarded video now if it is ready, otherwise loads it and plays it when loaded.
     */
    void showRewardVideo();

    void exit(Activity activity);

    void init(Context context);
}
