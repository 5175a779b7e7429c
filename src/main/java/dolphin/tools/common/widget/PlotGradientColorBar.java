/*
 * Horizontal bar filled with a left-to-right three-colour linear gradient, spanning the full view
 * width and drawn with fully rounded ends. Its thickness comes from a styled attribute or the
 * constructor. onLayout turns that thickness into a vertically centred rectangle, which onDraw
 * then paints.
 */
package dolphin.tools.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import dolphin.tools.R;
import dolphin.tools.util.DensityUtil;

/**
 * 线性渐变色条
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class PlotGradientColorBar extends View {
	private int barWidth;// 进度条宽度
	private int barHeight;// 进度条高度
	private int trackWidth;// 进度条粗细
	private RectF rect = new RectF();
	int[] colors = new int[] { Color.rgb(241, 136, 194),Color.rgb(84, 196, 241),Color.rgb(48, 223, 74) };

	public PlotGradientColorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressBar);
		// Falls back to 18dp when the attribute is absent.
		trackWidth = a.getDimensionPixelSize(
				R.styleable.ProgressBar_trackWidth,
				DensityUtil.dip2px(getContext(), 18));
		a.recycle();
	}

	public PlotGradientColorBar(Context context, int trackWidth) {
		super(context);
		this.trackWidth = trackWidth;
	}

	/**
	 * 设定进度条宽度
	 * 
	 * @param trackWidth
	 */
	public void setTrackWidth(int trackWidth) {
		// Takes effect only at the next layout pass, because onLayout derives the bar height from
		// it.
		this.trackWidth = trackWidth;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		barWidth = getWidth();// 条宽
		
		// The bar is as thick as trackWidth but never taller than the view. For example, a
		// 40px-high view with trackWidth 18 gives top 11 and bottom 29.
		if (trackWidth < getHeight()) {
			this.barHeight = trackWidth;
		}else{
			this.barHeight = getHeight();
		}
		
		// 进度条绘制区域
		rect.left = 0;
		rect.top = (getHeight() - barHeight) / 2;
		rect.right = getWidth();
		rect.bottom = rect.top + barHeight;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制色彩填充条
		drawBar(canvas, rect);
	}
	
	/**
	 * 绘制色彩填充条
	 * 
	 * @param canvas
	 * @param oval
	 */
	private void drawBar(Canvas canvas, RectF oval) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);// FILL

		// 跟进渐变色 accent,forground,开始颜色，中间颜色（或者渐变），结束颜色
		LinearGradient linearGradient = new LinearGradient(oval.left, oval.top, oval.right, oval.top, colors,null, TileMode.CLAMP);
		// The gradient runs horizontally along the top edge, and null positions spread the three
		// colours evenly from left to right.
		paint.setShader(linearGradient);// 渲染像素或填充区域
		// A corner radius of half the height turns both ends into semicircles; for the 18px bar
		// above, the radius is 9.
		float r = oval.height()/2;
		canvas.drawRoundRect(oval, r, r, paint);	//圆角圆，圆角尺寸
	}
}
