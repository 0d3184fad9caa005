// Small replacement for notchlib's NotchScreenManager (library not served): reads the window's
// DisplayCutout once the decor view is attached and reports it.
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;

public final class NotchScreenManager {
    private static final String TAG = "NotchLib";
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back once the decor view is attached (insets exist only then): hasNotch and the
     * bounding rects of the window's cutout; when the window's insets carry no cutout, the
     * display's cutout is used.
     */
    public void getNotchInfo(final Activity activity,
            final INotchScreen.NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            DisplayCutout cutout = null;
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                cutout = insets.getDisplayCutout();
            }
            if (cutout == null) {
                Display display = decor.getDisplay();
                if (display != null) {
                    cutout = display.getCutout();
                }
            }
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            info.notchRects = new ArrayList<>();
            if (cutout != null) {
                for (Rect rect : cutout.getBoundingRects()) {
                    if (!rect.isEmpty()) {
                        info.notchRects.add(new Rect(rect));
                    }
                }
            }
            info.hasNotch = !info.notchRects.isEmpty();
            Log.i(TAG, "notch: hasNotch=" + info.hasNotch + " rects=" + info.notchRects);
            callback.onResult(info);
        });
    }
}
