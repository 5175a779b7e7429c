/*
 * Logs the language of the context's configuration locale and reports whether it ends with "zh",
 * so "zh" gives true and "en" false.
 */
package com.ixdevia.base.framework.dsUtils;

import android.content.Context;

import java.util.Locale;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

public class SystemLanguageUtil {

	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		IxdeviaLog.e(" language = " + language);
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
