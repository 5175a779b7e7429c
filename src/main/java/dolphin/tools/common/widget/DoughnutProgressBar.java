/*
 * Circular progress view that draws a multicolour sweep-gradient arc from twelve o'clock, sized as
 * the largest square that fits the view. setProgress only records a target. A Handler then raises
 * the drawn progress by one every ANIM_INTERVAL ms and invalidates after each step, so onDraw
 * animates toward the target. onLayout fixes the drawing rectangle once the size is known, and
 * onDraw reads it together with progress and maxProgress. The colour getters fill in defaults
 * lazily on first read.
 */
package dolphin.tools.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import dolphin.tools.R;
import dolphin.tools.util.ColorUtil;
import dolphin.tools.util.DensityUtil;

/**
 * 环形渐变色进度条
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class DoughnutProgressBar extends View {
	private int maxProgress = 100;// 进度条最大值
	private int progress;// 当前进度条进度
	private int targetProgress;// 当前进度条目标
	private int barWidth;// 进度条宽度
	private int barHeight;// 进度条高度
	private Integer fillColor;
	private Integer fillShadeColor;// 双色渲染
	private int trackWidth;// 进度条轨道宽度
	private int haloRadius;// 光晕半径
	private RectF rect = new RectF();
	private Integer barBgColor;
	private Integer barBgBorderColor;

	public DoughnutProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressBar);
		try {
			trackWidth = a.getDimensionPixelSize(
					R.styleable.ProgressBar_trackWidth,
					DensityUtil.dip2px(getContext(), 18));
			haloRadius = a.getDimensionPixelSize(
					R.styleable.ProgressBar_haloRadius,
					DensityUtil.dip2px(getContext(), 5));
			// maxProgress divides the sweep angle in drawBarFill, so it must not be 0.
			maxProgress = a.getInt(R.styleable.ProgressBar_maxProgress, 100);
		} finally {
			a.recycle();
		}
	}

	private final int ANIM_INTERVAL = 10;// 动画间隔
	
	private Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Progress only climbs. A target below the current value leaves the arc where it is,
			// and the loop stops once progress reaches the target.
			if (progress < targetProgress) {
				progress = progress + 1;
				invalidate();
				handler.sendEmptyMessageDelayed(0, ANIM_INTERVAL);
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 进度条尺寸
		if (getWidth() < getHeight()) {
			barWidth = getWidth();
			barHeight = barWidth;
		} else {
			barHeight = getHeight();
			barWidth = barHeight;
		}

		// 进度条绘制区域
		rect.left = (getWidth() - barWidth) / 2 + haloRadius + trackWidth;
		rect.top = (getHeight() - barHeight) / 2 + haloRadius
				+ trackWidth;
		rect.right = rect.left + barWidth - (haloRadius + trackWidth) * 2;
		rect.bottom = rect.top + barHeight - (haloRadius + trackWidth) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		// Outside EXACTLY mode the result is only the padding sum, capped by the spec under
		// AT_MOST, so a wrap_content view with no padding measures 0.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制色彩填充条
		drawBarFill(canvas, rect, progress);
	}

	/**
	 * 刷新进度
	 */
	private synchronized void refreshProgress() {
		// Checking for a pending message keeps a single animation loop running even when
		// setProgress is called repeatedly.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, ANIM_INTERVAL);
		}
	}

	/**
	 * 绘制色彩填充条
	 * 
	 * @param canvas
	 * @param oval
	 */
	private void drawBarFill(Canvas canvas, RectF oval, int progress) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(trackWidth);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.ROUND);// 圆形线帽

		// The glowing full ring is drawn only when progress is exactly 100, whatever maxProgress
		// is, and the gradient arc is then painted over it.
		if (progress == 100) {
			paint.setShadowLayer(haloRadius, 0, 0, Color.rgb(226, 255, 132));// 设置光晕
			// 完整圆绘制
			canvas.drawArc(oval, -90, 360, false, paint);// 起始角度,扫过角度,-90在正上方
			paint.clearShadowLayer();// 清除阴影层
		}

		// 跟进渐变色 accent,forground,开始颜色，中间颜色（或者渐变），结束颜色
		int[] array = { Color.rgb(208, 140, 154), Color.rgb(251, 164, 76),
				Color.rgb(140, 192, 145), Color.rgb(33, 206, 234),
				Color.rgb(150, 174, 201), Color.rgb(255, 139, 167),
				Color.rgb(214, 126, 203), Color.rgb(141, 119, 253),
				Color.rgb(208, 140, 154) };
		// The first and last gradient colours match, so the sweep shows no seam where 360 degrees
		// meets 0.
		SweepGradient sweepGradient = new SweepGradient(oval.left + oval.width()
				/ 2, oval.top + oval.height() / 2, array, null);
		// The shader is centred on the oval. The arc drawn below sweeps progress*360/maxProgress
		// degrees in integer arithmetic; for example, 25 of 100 gives 90, a quarter turn clockwise
		// from the top.
		paint.setShader(sweepGradient);// 渲染像素或填充区域
		// 非完整圆绘制
		canvas.drawArc(oval, -90, progress * 360 / maxProgress, false, paint);
	}

	/*--- get set 方法 ---*/

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public synchronized void setProgress(int progress) {
		// Only the target changes here; the visible value catches up through the Handler loop.
		this.targetProgress = progress;
		refreshProgress();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillColor() {
		if (fillColor == null) {
			fillColor = Color.rgb(252, 42, 151);
		}
		return fillColor;
	}

	public int getFillColor2() {
		// Reads through the lazy getter, so the default colour is stored before it is offset by
		// -50.
		fillColor = getFillColor();
		return ColorUtil.offset(fillColor, -50);
	}

	public Integer getFillShadeColor() {
		if (fillShadeColor == null) {
			// Built from the already offset colour, so unless set explicitly the shade is offset
			// twice from the fill colour.
			fillShadeColor = ColorUtil.offset(getFillColor2(), -50);
		}

		return fillShadeColor;
	}

	public void setFillShadeColor(int fillShadeColor) {
		this.fillShadeColor = fillShadeColor;
	}

	public Integer getBarBgColor() {
		if (barBgColor == null) {
			barBgColor = Color.rgb(49, 49, 49);
		}
		return barBgColor;
	}

	public void setBarBgColor(Integer barBgColor) {
		this.barBgColor = barBgColor;
	}

	public Integer getBarBgBorderColor() {
		if (barBgBorderColor == null) {
			barBgBorderColor = Color.argb(180, 255, 255, 255);
		}
		return barBgBorderColor;
	}

	public void setBarBgBorderColor(Integer barBgBorderColor) {
		this.barBgBorderColor = barBgBorderColor;
	}

}
