// Stand-in for Play Core's Task (store service, not rebuilt): the result of an asynchronous call.
package com.google.android.play.core.tasks;

public abstract class Task<T> {
    /** Runs listener on the main looper once the task is complete. */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public abstract boolean isSuccessful();

    /** The result; throws RuntimeException wrapping the failure when the task failed. */
    public abstract T getResult();

    public abstract Exception getException();
}
