/*
 * Recursively sets the enabled state of a view group and its nested groups, and gives each
 * TextView one of two text colors by that state. The three overloads differ only in where the
 * colors come from: fixed hex strings, color resources read through a context, or caller-supplied
 * ints. getFontHeight measures a Paint's text height.
 */
package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.base.framework.R;

public class TextUtil {
	/**
	 * Enabled text gets #DEDEDE and disabled text #505050; views that are neither TextView nor
	 * ViewGroup are left as they are.
	 */
	@SuppressWarnings("deprecation")
	public static void setTextEnableStyle(ViewGroup viewgroup, boolean enabled) {
		viewgroup.setEnabled(enabled);
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View childView = viewgroup.getChildAt(i);
			if (childView instanceof TextView) {
				((TextView) childView).setEnabled(enabled);
				if (enabled) {
					((TextView) childView).setTextColor(Color
							.parseColor("#DEDEDE"));
				} else {
					((TextView) childView).setTextColor(Color
							.parseColor("#505050"));
				}
			}
			if (childView instanceof ViewGroup) {
				setTextEnableStyle((ViewGroup) childView, enabled);
			}
		}
	}

	/**
	 * Colors are looked up from the context's resources for each TextView found.
	 */
	public static void setTextEnableStyle(ViewGroup viewgroup, boolean enabled,
			Context mContext) {
		viewgroup.setEnabled(enabled);
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View childView = viewgroup.getChildAt(i);
			if (childView instanceof TextView) {
				((TextView) childView).setEnabled(enabled);
				if (enabled) {
					((TextView) childView).setTextColor(mContext
							.getResources().getColor(R.color.alarm_time));
				} else {
					((TextView) childView).setTextColor(mContext
							.getResources().getColor(R.color.switch_colse_text_gray));
				}
			}
			if (childView instanceof ViewGroup) {
				setTextEnableStyle((ViewGroup) childView, enabled, mContext);
			}
		}
	}

	/**
	 * colorE and colorGray are color ints, not resource ids, since setTextColor takes them
	 * directly.
	 */
	public static void setTextEnableStyle(ViewGroup viewgroup, boolean enabled,
			int colorE, int colorGray) {
		viewgroup.setEnabled(enabled);
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View childView = viewgroup.getChildAt(i);
			if (childView instanceof TextView) {
				((TextView) childView).setEnabled(enabled);
				if (enabled) {
					((TextView) childView).setTextColor(colorE);
				} else {
					((TextView) childView).setTextColor(colorGray);
				}
			}
			if (childView instanceof ViewGroup) {
				setTextEnableStyle((ViewGroup) childView, enabled, colorE, colorGray);
			}
		}
	}

	public static float getFontHeight(Paint tPaint) {
		Paint.FontMetrics fm = tPaint.getFontMetrics();
		// Ascent is negative above the baseline and descent positive below it, so ascent -28 and
		// descent 7 give 35.
		return fm.descent - fm.ascent;
	}
}
