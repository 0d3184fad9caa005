/*
 * Fires a single vibration of a given length through the system vibrator, using VibrationEffect on
 * Android O and later and the older millisecond call below that.
 */
package com.dalraria.football.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtil {
    private final Context mContext;

    public VibrateUtil(Context context) {
        // Keeping the application context means this helper never holds a reference to a
        // short-lived activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Vibrates once for the given number of milliseconds; does nothing on a device without a
     * vibrator.
     */
    public void doVibrate(long ms) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }
}
