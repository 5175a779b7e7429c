package com.ixdevia.base.framework.dsUtils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHandle {

	/**
	 * Downloads the picture at url, such as a third-party account's portrait, into the picture
	 * folder and returns the file's path.
	 */
	public static String getAndStoreImageFromUrl(String url, Context context) throws IOException {
		File folder = new File(SdCardUtil.getSdCardPath(context, SdCardUtil.SAVE_PATH_PICTURE));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, "portrait_" + System.currentTimeMillis() + ".jpg");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		return file.getAbsolutePath();
	}
}
