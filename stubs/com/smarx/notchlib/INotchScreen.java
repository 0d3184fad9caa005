// Small replacement for notchlib's INotchScreen (library not served): the callback and its result.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /** Bounding rects of the cutout in window coordinates; empty when there is no notch. */
        public List<Rect> notchRects;
    }
}
