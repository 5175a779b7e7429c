package dolphin.tools.util;

import android.util.Log;

/**
 * 日志工具，所有级别都写在同一个tag下
 */
public class LogUtil {
    public static final String TAG = "dolphin_tools";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
