package dolphin.tools.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具
 */
public class ToastUtil {

    public static void shortShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
