// Stand-in for Play Core's ReviewInfo (store service, not rebuilt): a granted review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
