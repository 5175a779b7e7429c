package com.ixdevia.base.framework.DownLoadFiles;

import android.content.Context;

import com.ixdevia.base.framework.dsUtils.SdCardUtil;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.response.DeviceVer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads firmware update packages into the app's update folder.
 */
public class DownLoadUtil {

	public interface DownloadCallback {
		void onSuccess(DeviceVer deviceVer);

		void onFailed(DeviceVer deviceVer);
	}

	/**
	 * The update folder on the storage card, ending in "/".
	 */
	public static String getDataPath(Context context) {
		return SdCardUtil.getSdCardPath(context, SdCardUtil.SAVE_PATH_OTA);
	}

	/**
	 * Fetches url on a worker thread into dirPath, under the last segment of the url's path, and
	 * reports to callback on that thread. A partly written file is deleted on failure.
	 */
	public static void downloadFile(final URL url, final String dirPath, final DownloadCallback callback, final DeviceVer deviceVer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = url.getPath();
				File file = new File(dirPath, path.substring(path.lastIndexOf('/') + 1));
				boolean ok = false;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
							ok = true;
						} finally {
							out.close();
							in.close();
						}
					}
				} catch (IOException e) {
					IxdeviaLog.e("downloadFile " + url + " failed: " + e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				if (ok) {
					callback.onSuccess(deviceVer);
				} else {
					file.delete();
					callback.onFailed(deviceVer);
				}
			}
		}).start();
	}
}
