/*
 * Works out storage locations for the app and deletes files. It checks whether external storage is
 * mounted, reports free space on it in MB, and builds per-category folder paths under a folder
 * named by the path_name string resource. It also deletes files recursively, including the app's
 * data directory.
 */
package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.ixdevia.base.framework.R;

import java.io.File;

public class SdCardUtil {

	public static final int SAVE_PATH_LOG = 0;
	public static final int SAVE_PATH_PICTURE = 1;
	public static final int SAVE_PATH_OTA = 2;

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free bytes are available blocks times block size, divided twice by 1024, so the result
		// is truncated to whole MB.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB

	}

	/**
	 * 获取对应文件夹下的SDCARD路径
	 *
	 * @param path
	 *            根据SAVE_PATH_XX获取路径
	 */
	public static String getSdCardPath(Context context, int path) {
		// Every category folder sits under a folder named by the path_name string resource.
		String pn = context.getString(R.string.path_name);
		String file = "default";
		String ss = "/";
		String type;
		// Any code other than SAVE_PATH_LOG, SAVE_PATH_PICTURE or SAVE_PATH_OTA maps to the
		// "default" folder.
		switch (path) {
		case SAVE_PATH_LOG:
			type = "log";
			break;
		case SAVE_PATH_PICTURE:
			type = "picture";
			break;
		case SAVE_PATH_OTA:
			type = "update";
			break;
		default:
			type = file;
			break;
		}
		// The result has the form root + "/" + name + "/" + type + "/", always ending in a slash.
		// The root is the external storage directory when it is mounted, and "/sdcard" otherwise.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED))
			pn = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ ss + pn + ss;
		else
			pn = "/sdcard" + ss + pn + ss;
		String pn_type = pn + type + ss;

		return pn_type;
	}


	// 清除应用数据目录
	public static void clearAppData(Context context) {

		// This path has no leading slash, so File resolves it against the process working
		// directory.
		File file = new File("data/data/" + context.getPackageName());

		deleteFile(file);
	}

	// 递归删除文件或文件夹
	public static void deleteFile(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles() returns null on an I/O error, and the directory is then deleted
			// directly.
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				// Children are removed first because File.delete() cannot remove a non-empty
				// directory.
				for (File f : files) {
					deleteFile(f);
				}
				// 子文件已全部删除，再删除此文件夹
				file.delete();
			}
		}

	}
}
