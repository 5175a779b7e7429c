package ixdevia.dsnetwork.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats of the app and its network client. The server's times are timeFormat9
 * (14 digits) or, in older records, timeFormat7 (12 digits). Each format is one shared instance,
 * so a time zone set on one applies to all its uses.
 */
public class SystemContant {

    public static final SimpleDateFormat timeFormat0 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat timeFormat0s = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    public static final SimpleDateFormat timeFormat2a = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat timeFormat3 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat timeFormat3s = new SimpleDateFormat("MM-dd hh:mm a", Locale.getDefault());
    public static final SimpleDateFormat timeFormat4 = new SimpleDateFormat("MM-dd", Locale.getDefault());
    public static final SimpleDateFormat timeFormat6 = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
    public static final SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public static final SimpleDateFormat timeFormat10 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final SimpleDateFormat timeFormat13 = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
    public static final SimpleDateFormat timeFormat13b = new SimpleDateFormat("MMM d", Locale.getDefault());
    public static final SimpleDateFormat timeFormat13c = new SimpleDateFormat("MM/dd", Locale.getDefault());
    public static final SimpleDateFormat timeFormat14 = new SimpleDateFormat("yyyy", Locale.US);
    public static final SimpleDateFormat timeFormat15 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat timeFormat16 = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat timeFormat17 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat timeFormat118 = new SimpleDateFormat("HHmm", Locale.US);
}
