// Stand-in for Play Core's OnCompleteListener (store service, not rebuilt).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
