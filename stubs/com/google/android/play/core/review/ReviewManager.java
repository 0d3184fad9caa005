// Stand-in for Play Core's ReviewManager (store service, not rebuilt): both flows succeed, as the
// store's review sheet does.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.CompletedTask;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    static final String TAG = "ReviewStandIn";

    ReviewManager() {
    }

    /**
     * Always succeeds here, whereas the real request can fail, for example when the Play Store is
     * missing.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i(TAG, "requestReviewFlow");
        return CompletedTask.success(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "launchReviewFlow: " + activity.getClass().getName());
        return CompletedTask.success(null);
    }
}
