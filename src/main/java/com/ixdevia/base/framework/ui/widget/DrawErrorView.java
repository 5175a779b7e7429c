/*
 * Animates an error mark: each frame advances a counter and draws a counterclockwise circle
 * outline, and after 100 frames two diagonal strokes grow and cross into an X inside it. The view
 * redraws itself every 5 ms through postInvalidateDelayed, so all progress is kept in the instance
 * fields between frames.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevia.base.framework.R;

public class DrawErrorView extends View {
	private int progress = 0;
	private int line1_x = 0;
	private int line1_y = 0;
	private int line2_x = 0;
	private int line2_y = 0;
	private int CIRLE_STEP = 1;
	private int LINE_STEP = 1;
	private onDrawCompleteListenter listenter;
	private boolean completeNotified = false;
	private int color=getResources().getColor(R.color.arc_orange);
	public DrawErrorView(Context context) {
		super(context);
	}

	public DrawErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The counter gains one per frame, so the sweep of -360 * progress / 100 closes the circle
		// at progress 100. The sweep is negative, so the arc runs counterclockwise from 235
		// degrees.
		progress = progress + CIRLE_STEP;
		Paint linePaint = new Paint();
		linePaint.setColor(color);
		linePaint.setStrokeWidth(5);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		int center_x = getWidth() / 2;
		int r = getWidth() / 2 - 5;
		// For a 200 px view, the center is 100, r is 95 and the offset is 50, so the first stroke
		// runs from (50,50) toward (150,150).
		int offest = center_x - getWidth() / 4;
		RectF oval = new RectF(center_x - r - 1, center_x - r - 1, center_x + r
				+ 1, center_x + r + 1);
		canvas.drawArc(oval, 235, -360 * progress / 100, false, linePaint);
		if (progress >= 100) {
			if (line1_x < getWidth() / 2) {
				line1_x = line1_x + LINE_STEP;
				line1_y = line1_y + LINE_STEP;
			}
			canvas.drawLine(0 + offest, 0 + offest, line1_x + offest, line1_y + offest, linePaint);
			// Runs on the one frame the first stroke reaches half width. It starts the second
			// stroke from zero and bumps line1_x past half width, so this runs only once and the
			// first stroke stops growing.
			if (line1_x == getWidth() / 2) {
				line2_x = 0;
				line2_y = 0;
				line1_x = line1_x + 1;
				line1_y = line1_y + 1;
			}
			if (line1_x >= getWidth() / 2 && line2_x <= getWidth() / 2) {
				line2_x = line2_x + LINE_STEP;
				line2_y = line2_y + LINE_STEP;
			}
			// The second stroke starts at the first stroke's right x and at the top offset, then
			// grows down and to the left so that the two strokes cross.
			canvas.drawLine(line1_x  + offest, offest, line1_x + offest - line2_x, line2_y + offest,
					linePaint);
			// Redrawing never stops, so a flag keeps the listener to a single call once the
			// second stroke passes half width.
			if (line2_x >= getWidth() / 2 && !completeNotified) {
				completeNotified = true;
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
