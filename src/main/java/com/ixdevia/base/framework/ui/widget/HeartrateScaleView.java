/*
 * Draws a horizontal heart-rate scale of four colored segments made of small rounded bars, with
 * threshold numbers above, band names below and, once a value is set, a taller bar and dot marking
 * where that value falls. onMeasure takes the offered size as is and calls initSize, which derives
 * the bar count and left margin from the width. onDraw reads those fields, so it relies on
 * measurement having run first. setHearRateValue stores the value and redraws.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.DrawUtil;

public class HeartrateScaleView extends View {

	private Paint mLinePaint, mValuePaint, mTipPaint;
	// 最小值0；静坐97；极限135；
	private final int mlineSpace = 13;
	private final int mLineWidth = 9;// 实线的宽度
	private int mLineHeight = DrawUtil.sp2px(50);
	private int mWidth;
	
	private int mPerLineCount, mPerLineWidth, mStartX;
	/**
	 * One color per segment; init swaps in another set for two specific application package names.
	 */
	private int[] LineColor = { 0xffffda6b, 0xffffb05b, 0xffff815f,0xffff5858 };
	private final int[] COLOR_GREEN = { 0xffb7efca, 0xff82f2a8, 0xff1fbc51,0xff026b26 };
	private final int[] COLOR_E_FIT = { 0xffffffff, 0xffffffb1, 0xffffff4b,0xfffff000 };
	
	/**
	 * Segment i covers values from LineValue[i] up to but not including LineValue[i+1], so 255 and
	 * above lies outside the scale.
	 */
	private int[] LineValue = { 0, 97, 135, 164, 255 };
	/**
	 * -1 is below every segment, so no marker is drawn until a value is set.
	 */
	private int mValue = -1;
	private Context context;

	public HeartrateScaleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HeartrateScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public HeartrateScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Style.STROKE);
		mLinePaint.setStyle(Style.FILL);
		mLinePaint.setStrokeWidth(mLineWidth);
		mLinePaint.setColor(0xffffda6b);
		mValuePaint = new Paint();
		mValuePaint.setAntiAlias(true);
		mValuePaint.setStyle(Style.STROKE);
		mValuePaint.setTextSize(DrawUtil.dip2px(30));
		mValuePaint.setColor(0xffc4c4c4);
		mTipPaint = new Paint();
		mTipPaint.setAntiAlias(true);
		mTipPaint.setStyle(Style.STROKE);
		mTipPaint.setTextSize(DrawUtil.dip2px(30));
		mTipPaint.setColor(0xff666666);
		if ("com.forevermove.base.framework".equals(getContext().getPackageName())) {
			LineColor = COLOR_GREEN;
		}else if ("com.cctechhk.efitapp".equals(getContext().getPackageName())) {
			LineColor = COLOR_E_FIT;
			mValuePaint.setColor(0xff000000);
			mTipPaint.setColor(0xff000000);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		width = widthSize;
		height = heightSize;
		// 最终设置整个view大小
		setMeasuredDimension(width, height);
		initSize(width);
	}

	private void initSize(int width) {
		DrawUtil.resetDensity(context);
		mWidth = width;
		// Each bar takes mPerLineWidth = 9 + 13 = 22 px, the width is split into four equal
		// segments, and mStartX centers what is left over. For 1080 px that gives 1080 / 4 / 22 =
		// 12 bars per segment and a margin of (1080 - 22 * 12 * 4) / 2 = 12 px.
		mPerLineCount = mWidth / 4 / (mLineWidth + mlineSpace);
		mPerLineWidth = mLineWidth + mlineSpace;
		mStartX = (mWidth - mPerLineWidth * mPerLineCount * 4) / 2;
		mLineHeight = DrawUtil.dip2px(30);
		mValuePaint.setTextSize(DrawUtil.dip2px(10));
		mTipPaint.setTextSize(DrawUtil.dip2px(10));
	}

	private int measureWidth(int measureSpec) {

		// 获取测量模式
		int mode = MeasureSpec.getMode(measureSpec);
		// 获取尺寸
		int size = MeasureSpec.getSize(measureSpec);

		int result;
		// 精确模式
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
			// 自适应模式
		} else if (mode == MeasureSpec.AT_MOST) {
			result = Math.min(400, size);
		} else {
			result = 400;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		// 获取测量模式
		int mode = MeasureSpec.getMode(measureSpec);
		// 获取尺寸
		int size = MeasureSpec.getSize(measureSpec);

		int result;
		// 精确模式
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
			// 自适应模式
		} else if (mode == MeasureSpec.AT_MOST) {
			result = Math.min(100, size);
		} else {
			result = 100;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] string = new String[] { context.getString(R.string.less), context.getString(R.string.light), context.getString(R.string.medium), context.getString(R.string.heavy) };
		int mStartX = this.mStartX;
		int mStartY = DrawUtil.dip2px(10) ;
		// The threshold numbers 97, 135 and 164 are drawn at the segment boundaries, measured from
		// 0 rather than from mStartX.
		for (int i = 1; i < 4; i++) {
			canvas.drawText(LineValue[i] + "", mPerLineCount * mPerLineWidth * i, mStartY, mValuePaint);
		}
		mStartY = mStartY + DrawUtil.dip2px(10);
		for (int i = 0; i < 4; i++) {
			int start = this.mStartX + mPerLineCount * mPerLineWidth * i;
			mLinePaint.setColor(LineColor[i]);
			for (int j = 0; j < mPerLineCount; j++) {
				RectF rectF = new RectF();
				rectF.left = start + j * (mPerLineWidth) ;
				rectF.top=mStartY;
				rectF.right =  + start + j * (mPerLineWidth) + mLineWidth;
				rectF.bottom=mStartY + mLineHeight;
				canvas.drawRoundRect(rectF, 5, 5, mLinePaint);
			}
		}

		// Band names sit 10 dp above the bottom edge. The last one is right-aligned 20 dp from the
		// right edge so it is not clipped, and the others start 10 dp into their segment.
		mStartY=getHeight() - DrawUtil.dip2px(10);
		for (int i = 0; i < 4; i++) {
			int start = mPerLineCount * mPerLineWidth * i;
			if (i == 3) {
				float width = mTipPaint.measureText(string[i]);
				canvas.drawText(string[i] + "", getWidth()- width-DrawUtil.dip2px(20), mStartY, mTipPaint);
			} else {
				canvas.drawText(string[i] + "", start + DrawUtil.dip2px(10), mStartY, mTipPaint);
			}
		}
		

		for (int i = 0; i < 4; i++) {
			if (mValue >= LineValue[i] && mValue < LineValue[i + 1]) {
				mLinePaint.setColor(LineColor[i]);
				// yingshe is the value range per bar, rounded up, and pianyi is the bar index,
				// also rounded up. With 12 bars, the 97..135 segment gives yingshe (38 + 11) / 12
				// = 4, and a value of 110 gives pianyi (13 + 3) / 4 = 4, the fifth bar of the
				// second segment.
				int yingshe = (LineValue[i + 1] - LineValue[i] + mPerLineCount - 1) / mPerLineCount;
				int pianyi = (mValue - LineValue[i] + yingshe - 1) / yingshe;
				int start = this.mStartX + mPerLineCount * mPerLineWidth * i;
				int startY = DrawUtil.dip2px(15);
				
				RectF rectF = new RectF();
				rectF.left = start + pianyi * (mPerLineWidth) ;
				rectF.top=startY;
				rectF.right =  + start + pianyi * (mPerLineWidth) + mLineWidth;
				// The marker bar starts 5 dp above the scale bars and ends 5 dp below them, with a
				// dot of 5 dp radius centered on its bottom edge.
				rectF.bottom=startY + mLineHeight + DrawUtil.dip2px(10);
				canvas.drawRoundRect(rectF, 5, 5, mLinePaint);
				
				canvas.drawCircle(start + pianyi * (mPerLineWidth)  + mLineWidth/2, startY + mLineHeight + DrawUtil.dip2px(10), DrawUtil.dip2px(5), mLinePaint);
				break;
			}
		}
	}

	/**
	 * Values below 0 or at 255 and above match no segment, so the next draw shows no marker.
	 */
	public void setHearRateValue(int value) {
		this.mValue = value;
		invalidate();
	}

}
