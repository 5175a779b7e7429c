package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.DrawUtil;

/**
 * Scale of three blood pressure zones, low, normal and high, as one bar each, with a marker and
 * the value "sbp/dbp" in the zone of the latest reading. -1 for both values draws no marker.
 */
public class BloodScaleView extends View {

	public static final int ZONE_LOW = 0, ZONE_NORMAL = 1, ZONE_HIGH = 2;
	/** Systolic bounds of the zones, used to place the marker inside its zone. */
	private static final int[] SBP_BOUNDS = {40, 90, 140, 200};
	private static final int[] ZONE_COLOR = {0xff6bb7ff, 0xff4ce0a0, 0xffff5858};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dbp = -1, sbp = -1;

	public BloodScaleView(Context context) {
		this(context, null);
	}

	public BloodScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DrawUtil.resetDensity(context);
		paint.setTextSize(DrawUtil.sp2px(10));
	}

	public void setBloodValue(int dbp, int sbp) {
		this.dbp = dbp;
		this.sbp = sbp;
		invalidate();
	}

	/**
	 * High when either value is high (systolic 140 or more, diastolic 90 or more), otherwise low
	 * when either is low (below 90 or below 60), otherwise normal.
	 */
	public static int zoneOf(int dbp, int sbp) {
		if (sbp >= 140 || dbp >= 90) {
			return ZONE_HIGH;
		}
		if (sbp < 90 || dbp < 60) {
			return ZONE_LOW;
		}
		return ZONE_NORMAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a fixed height it is 60 dp high.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (60 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] names = {getContext().getString(R.string.low), getContext().getString(R.string.normal), getContext().getString(R.string.high)};
		float zoneWidth = getWidth() / 3f;
		float barTop = DrawUtil.dip2px(20);
		float barBottom = barTop + DrawUtil.dip2px(8);
		for (int i = 0; i < 3; i++) {
			paint.setColor(ZONE_COLOR[i]);
			canvas.drawRoundRect(new RectF(i * zoneWidth + 2, barTop, (i + 1) * zoneWidth - 2, barBottom), 5, 5, paint);
			paint.setColor(0xff666666);
			canvas.drawText(names[i], i * zoneWidth + DrawUtil.dip2px(4), getHeight() - DrawUtil.dip2px(4), paint);
		}
		if (dbp < 0 || sbp < 0) {
			return;
		}
		int zone = zoneOf(dbp, sbp);
		float fraction = (sbp - SBP_BOUNDS[zone]) / (float) (SBP_BOUNDS[zone + 1] - SBP_BOUNDS[zone]);
		float x = (zone + Math.max(0.05f, Math.min(0.95f, fraction))) * zoneWidth;
		paint.setColor(ZONE_COLOR[zone]);
		canvas.drawRect(x - 3, barTop - DrawUtil.dip2px(6), x + 3, barBottom + DrawUtil.dip2px(6), paint);
		String text = sbp + "/" + dbp;
		paint.setColor(0xff666666);
		canvas.drawText(text, Math.max(0, Math.min(getWidth() - paint.measureText(text), x - paint.measureText(text) / 2)), barTop - DrawUtil.dip2px(8), paint);
	}
}
