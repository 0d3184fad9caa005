/*
 * Shows a spinner-only dialog with no title and a transparent window, built entirely in code.
 * builder() creates a fresh Dialog each time it is called. setCancelable dereferences mDialog, so
 * it must come after builder(). show() builds the dialog if needed, and both show and closeDialog
 * check isShowing, so repeated calls are no-ops.
 */
package com.dalraria.football.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a plain dialog, built in code. Use: new LoadingDialog(ctx).builder().setCancelable(false),
 * then show() and closeDialog() as often as needed.
 */
public class LoadingDialog {
    private final Context mContext;
    /**
     * Null until builder() or show() runs; only closeDialog tolerates it being null.
     */
    private Dialog mDialog;

    public LoadingDialog(Context context) {
        mContext = context;
    }

    /**
     * Creates the dialog; returns this for chaining.
     */
    public LoadingDialog builder() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(mContext));
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent background leaves just the ProgressBar visible instead of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    /**
     * False keeps the dialog up on back presses and outside taps, so only closeDialog removes it.
     */
    public LoadingDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Shows the dialog, creating it first if builder() was not called.
     */
    public void show() {
        if (mDialog == null) {
            builder();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dismisses the dialog if it is showing.
     */
    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
