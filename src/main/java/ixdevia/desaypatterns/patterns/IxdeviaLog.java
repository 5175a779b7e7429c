/*
 * Writes debug messages through Android's Log under one fixed tag. A static switch gates the
 * output, and setDEBUG changes it for every caller at once.
 */
package ixdevia.desaypatterns.patterns;

import android.util.Log;

/**
 * 用于打印日志
 */
public class IxdeviaLog {
    public static final String LOG_TAG = "ixdevia_log";
    /**
     * 是否打印
     */
    private static boolean DEBUG = true;

    /**
     * 设置是否打印
     */
    public static void setDEBUG(boolean isDebug) {
        DEBUG = isDebug;
    }


    public interface OnLogCallBackListener {
        void OnCallBack(String msg);
    }


    /**
     * 打印Log 级别e
     *
     * @param msg
     */
    public static void d(String msg) {
        // Same as e(): both methods log at error level.
        if (DEBUG)
            Log.e(IxdeviaLog.LOG_TAG, msg);
    }

    /**
     * 打印Log 级别e
     *
     * @param msg
     */
    public static void e(String msg) {
        if (DEBUG)
            Log.e(IxdeviaLog.LOG_TAG, msg);
    }


}
