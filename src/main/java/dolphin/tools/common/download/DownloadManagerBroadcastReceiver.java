/*
 * Broadcast receiver for DownloadManager events that a caller attaches with register and detaches
 * with unregister. onReceive reads the download id and dispatches on the action. For a completed
 * download it looks the id up in DownloadManager, turns the recorded local file name into a File,
 * and hands it to an overridable hook. The three hooks are empty here, so subclasses supply the
 * behaviour.
 */
package dolphin.tools.common.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;

import dolphin.tools.util.DownloadUtil;
import dolphin.tools.util.StringUtil;

import java.io.File;

/**
 * 类说明:广播接收器，对于Download相关的通知进行处理
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadManagerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Defaults to 0 when the broadcast carries no id, and that 0 is passed on to the hook
		// unchanged.
		long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
				0);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			onDownloadComplete(context, reference);
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onClickNotification(context, reference);
		} else if (DownloadManager.ACTION_VIEW_DOWNLOADS.equals(action)) {
			onViewDownloads(context, reference);
		}
	}

	public void onDownloadComplete(Context context, long taskId,
			File localFile) {
	}

	public void onClickNotification(Context context, long taskId) {
	}

	public void onViewDownloads(Context context, long taskId) {
	}

	/**
	 * Only the first matching row is read. When the id matches no row, the three-argument hook is
	 * not called at all.
	 */
	public void onDownloadComplete(Context context, long taskId) {
		DownloadManager downloadManager = DownloadUtil
				.getDownloadManager(context);
		// 检查下载状态
		Query query = new Query();
		query.setFilterById(taskId);
		Cursor cursor = downloadManager.query(query);
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			int columnIndex = cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			String localFileName = cursor.getString(columnIndex);
			// 获取文件下载路径
			File file = null;// 防止空指针异常
			// A blank file name gives the hook a null File rather than a File with an empty path.
			if (!StringUtil.isBlank(localFileName)) {
				file = new File(localFileName);
			}
			onDownloadComplete(context, taskId, file);
		}
		cursor.close();
	}

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		context.registerReceiver(this, intentFilter);
	}

	public void unregister(Context context) {
		// Must follow a matching register on the same Context, because Android throws
		// IllegalArgumentException for a receiver that is not registered.
		context.unregisterReceiver(this);
	}

}
