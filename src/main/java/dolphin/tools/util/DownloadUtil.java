package dolphin.tools.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Build;

/**
 * 系统下载管理工具
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadUtil {

    public static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
