package com.ixdevia.base.framework.findphone;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    /**
     * Vibrate one time.
     *
     * @param context an instance of Context
     * @param milliseconds the length of time to vibrate, in milliseconds.
     */
    public static void Vibrate(Context context, long milliseconds) {
        // Vibrates once for the given number of milliseconds.
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * Vibrate
     *
     * @param context an instance of Context
     * @param pattern an array of longs of times for which to turn on or off the
     *            vibrator.
     * @param isRepeat true to repeat from index 1 of the pattern, false to
     *                vibrate once.
     */
    public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 1 restarts from pattern[1], skipping the initial delay at index 0. -1 plays
        // the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
