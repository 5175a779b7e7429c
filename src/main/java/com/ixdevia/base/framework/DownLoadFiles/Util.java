package com.ixdevia.base.framework.DownLoadFiles;

import android.os.Environment;

public class Util {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean isSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
