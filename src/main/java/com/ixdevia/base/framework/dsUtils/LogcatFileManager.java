package com.ixdevia.base.framework.dsUtils;

import android.content.Context;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Copies the app's logcat into logcat-&lt;day&gt;.log in a folder, where the about screen's hidden
 * export picks it up.
 */
public class LogcatFileManager {

	private static LogcatFileManager instance;
	private Process process;

	private LogcatFileManager() {
	}

	public static synchronized LogcatFileManager getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatFileManager();
		}
		return instance;
	}

	/**
	 * Starts the capture into dir, unless one is running already.
	 */
	public synchronized void start(String dir) {
		if (process != null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String file = new File(folder, "logcat-" + SystemContant.timeFormat6.format(new Date()) + ".log").getAbsolutePath();
		try {
			process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file});
		} catch (IOException e) {
			IxdeviaLog.e("LogcatFileManager start: " + e);
		}
	}

	/**
	 * Stops the capture, if one runs.
	 */
	public synchronized void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
