package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversion for custom drawing. It starts with the system's density, and resetDensity takes
 * the one of a view's context.
 */
public class DrawUtil {

	private static float density = Resources.getSystem().getDisplayMetrics().density;
	private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;

	public static void resetDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		scaledDensity = metrics.scaledDensity;
	}

	public static int dip2px(float dip) {
		return (int) (dip * density + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (sp * scaledDensity + 0.5f);
	}
}
