package com.ixdevia.base.framework.dsUtils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Language and clock choices that decide how text is built and sent to the band.
 */
public class LocaleUtil {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * True when the phone's language is Chinese, simplified or traditional.
	 */
	public static boolean isChinese(Context context) {
		return SystemLanguageUtil.isZh(context);
	}

	/**
	 * True when the phone's language is Chinese; the same choice as isChinese.
	 */
	public static boolean isZh(Context context) {
		return SystemLanguageUtil.isZh(context);
	}

	/**
	 * True when the phone is set to the 24-hour clock.
	 */
	public static boolean isTWhours(Context context) {
		return IxdeviaTimeUtil.isTWhours(context);
	}

	/**
	 * True when text holds at least one Chinese character; false for null.
	 */
	public static boolean checkStringContainChinese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}
}
