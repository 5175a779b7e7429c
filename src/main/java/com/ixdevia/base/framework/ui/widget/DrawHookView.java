/*
 * Animates a check mark: a counterclockwise circle outline fills over 100 frames, then a short
 * stroke grows down-right from left of center and a longer one grows up-right from its end. The
 * view redraws every 5 ms and keeps its progress in the fields. Each stroke is clamped to its
 * length, so the finished mark stays still while frames continue.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevia.base.framework.R;

public class DrawHookView extends View {
	private int progress = 0;
	private int line1_x = 0;
	private int line1_y = 0;
	private int line2_x = 0;
	private int line2_y = 0;
	private int CIRLE_STEP = 1;
	private int LINE_STEP = 1;
	private onDrawCompleteListenter listenter;
	private boolean drawCompleteNotified = false;
	private int color=getResources().getColor(R.color.arc_orange);
	public DrawHookView(Context context) {
		super(context);
	}
	public DrawHookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DrawHookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		progress = progress + CIRLE_STEP;
		Paint linePaint = new Paint();
		linePaint.setColor(color);
		linePaint.setStrokeWidth(5);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		int center_x = getWidth() / 2;
		// For a 200 px view, the offset is 60 and r is 95, so the short stroke ends at r/3 = 31
		// and the long one at r/2 + 5 = 52.
		int offest = center_x - getWidth() / 5;// 偏移量
		int r = getWidth() / 2 - 5;// 半径
		RectF oval = new RectF(center_x - r - 1, center_x - r - 1, center_x + r + 1,
				center_x + r + 1);
		canvas.drawArc(oval, 235, -360 * progress / 100, false, linePaint);  //参数：矩形区域 起始角度 扫过角度  
																				//顺序/逆时针（加负）
		if (progress >= 100) {
			if (line1_x < r / 3) {
				line1_x = line1_x + LINE_STEP;
				line1_y = line1_y + LINE_STEP;
			}
			// Once the first stroke has passed its target, it is held at r/3 + 1, the same value
			// the bump below gives it.
			if (line1_x > r / 3) {
				line1_x = r / 3 + 1;
				line1_y = line1_x;
			}
			canvas.drawLine(0 + offest, center_x, line1_x + offest, line1_y + center_x,
					linePaint);
			if (line1_x == r / 3) {
				line2_x = 0;
				line2_y = 0;
				line1_x = line1_x + 1;
				line1_y = line1_y + 1;
			}
			if (line1_x >= r / 3 && line2_x <= r / 2 + 5) {
				line2_x = line2_x + LINE_STEP;
				line2_y = line2_y - LINE_STEP;
			}
			if (line2_x > r / 2 + 5) {
				line2_x = r / 2 + 5;
			}
			// This stroke starts one pixel left of the first stroke's end and climbs because
			// line2_y goes negative. In the 200 px case it runs from (91,132) to (143,80).
			canvas.drawLine(line1_x  + offest -1 , line1_y + center_x, line1_x + offest -1 + line2_x, center_x+line1_y+ line2_y,
					linePaint);
			// The second stroke is clamped at r/2 + 5; the listener is notified only on the first
			// frame that reaches it.
			if (line2_x == r / 2 + 5 && !drawCompleteNotified) {
				drawCompleteNotified = true;
				if (listenter != null) {
					listenter.onDrawComplete();
				}
			}
		}
		this.postInvalidateDelayed(5);
	}
	public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
		this.listenter = listenter;
	}
	public void setDrawColor(int color){
		this.color=color;
	}
	public interface onDrawCompleteListenter {
		void onDrawComplete();
	}
}
