package dolphin.tools.util;

import android.content.Context;

/**
 * 屏幕密度换算工具
 */
public class DensityUtil {

    /**
     * dip转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
