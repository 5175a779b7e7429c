package com.ixdevia.base.framework.dsUtils;

import android.os.Build;

/**
 * Phone maker checks.
 */
public class Rom {

	/**
	 * True on OPPO phones (ColorOS).
	 */
	public static boolean isOppo() {
		return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
	}
}
