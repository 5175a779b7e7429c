package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Shares the share screens: a view is drawn into a PNG file, which goes to the system chooser.
 */
public class ShareUtils {

	private static Handler handler;

	/**
	 * A handler on the main thread.
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * Draws view as it is laid out now into a PNG in the picture folder and returns its path, or
	 * null when the view has no size yet or the file cannot be written.
	 */
	public static String getBitmappath(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File folder = new File(SdCardUtil.getSdCardPath(view.getContext(), SdCardUtil.SAVE_PATH_PICTURE));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, "share_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			IxdeviaLog.e("getBitmappath: " + e);
			return null;
		} finally {
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Opens the system chooser for a text share, with the file at path attached when it exists;
	 * fileName gives the attachment's type, e.g. "share.png".
	 */
	public static void shareMsg(String dialogTitle, String subject, String content, String path, String fileName, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (path != null && new File(path).isFile()) {
			String type = URLConnection.guessContentTypeFromName(fileName);
			intent.setType(type != null ? type : "*/*");
			intent.putExtra(Intent.EXTRA_STREAM, getShareUri(context, new File(path)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, dialogTitle));
	}

	/**
	 * The file's content Uri from the app's file provider, which the receiving app reads with the
	 * intent's read grant.
	 */
	public static Uri getShareUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
