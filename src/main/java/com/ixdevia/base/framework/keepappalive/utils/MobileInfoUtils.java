package com.ixdevia.base.framework.keepappalive.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * Opens the phone maker's auto-start settings, so the user can let the app run in the background
 * and keep the band connected.
 */
public class MobileInfoUtils {

	/**
	 * Opens the auto-start page of the phone's maker where one is known, otherwise, or when that
	 * page cannot be opened, the app's details page in the system settings.
	 */
	public static void jumpStartInterface(Context context) {
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		ComponentName component = null;
		if (maker.contains("xiaomi")) {
			component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
		} else if (maker.contains("huawei") || maker.contains("honor")) {
			component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
		} else if (maker.contains("oppo")) {
			component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
		} else if (maker.contains("vivo")) {
			component = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
		} else if (maker.contains("meizu")) {
			component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
		} else if (maker.contains("samsung")) {
			component = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (component != null) {
			intent.setComponent(component);
			try {
				context.startActivity(intent);
				return;
			} catch (Exception e) {
				IxdeviaLog.e("jumpStartInterface " + component + " failed: " + e);
			}
		}
		intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			IxdeviaLog.e("jumpStartInterface settings failed: " + e);
		}
	}
}
