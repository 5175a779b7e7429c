package dolphin.tools.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null, empty or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String subString(String str, int start, int end) {
        return str.substring(start, end);
    }
}
