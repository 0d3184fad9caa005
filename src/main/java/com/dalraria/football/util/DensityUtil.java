package com.dalraria.football.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Screen width in pixels in the current orientation, read from the system resources, so no
     * context is needed.
     */
    public static int getWindowWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
