package dolphin.tools.util;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtil {

    /**
     * Adds offset to each of red, green and blue, kept within 0..255; alpha stays. A negative
     * offset darkens.
     */
    public static int offset(int color, int offset) {
        return Color.argb(Color.alpha(color),
                clamp(Color.red(color) + offset),
                clamp(Color.green(color) + offset),
                clamp(Color.blue(color) + offset));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
