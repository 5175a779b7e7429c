/*
 * Draws a horizontal stadium-shaped track, two half-circle ends joined by straight top and bottom
 * strips, whose outline fills clockwise with gradient strokes as a progress value climbs. onLayout
 * fits a 2.5:1 box into the view and insets it by the halo radius. Each frame, onDraw splits that
 * box into four rectangles and passes them to drawBarBg for the grey track and to drawBarFill,
 * which maps the value onto five outline segments. setProgress only records a target; a Handler
 * then raises the drawn value one step every 10 ms and invalidates until the target is reached.
 * When the drawn value equals maxProgress, the track gets a coloured shadow halo.
 */
package dolphin.tools.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import dolphin.tools.R;
import dolphin.tools.util.ColorUtil;
import dolphin.tools.util.DensityUtil;

/**
 * 进度条
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class TrackProgressBar extends View {

    /**
     * 底色
     */
    private Integer barBgColor;
    /**
     * 底色边框
     */
    private Integer barBgBorderColor;
    /**
     * 进度条进度颜色
     */
    private Integer fillColor;
    /**
     * 进度条进度渐变颜色
     */
    private Integer fillShadeColor;
    /**
     * 轨道宽度
     */
    private int trackWidth;
    /**
     * 进度条光晕半径
     */
    private int haloRadius;
    /**
     * 宽度
     */
    private int barWidth;
    /**
     * 高度
     */
    private int barHeight;
    /**
     * 长宽比基准高度比例
     */
    private final double RATE = 0.4;
    /**
     * 可动态调整的进度
     */
    private int progress = 0;
    /**
     * 进度
     */
    private int progress1 = 0;

    /**
     * 最大进度
     */
    private int maxProgress;

    /**
     * 进度条绘制矩形
     */
    private RectF rect = new RectF();

    /**
     * 绘制动态进度线程动画间隔
     */
    private final int ANIM_INTERVAL = 10;

    /**
     * 动态绘制动态进度条异步线程
     */

    private Handler handler = new Handler(new Handler.Callback() {

        // Each tick adds one unit of the raw scale, not one percent, and re-posts itself. With the
        // default maximum of 100, going from 0 to 100 takes about 100 ticks. The chain stops once
        // progress reaches progress1; if the target is below the drawn value, the drawn value
        // stays where it is.
        @Override
        public boolean handleMessage(Message message) {
            if (progress < progress1 ) {
                progress += 1;
                invalidate();
                // 通过不断调用本身循环执行
                handler.sendEmptyMessageDelayed(0, ANIM_INTERVAL);
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Reads track width, halo radius and maximum from the ProgressBar styleable. The defaults are
     * DensityUtil.dip2px of 18 and 5, and 100 for the maximum.
     */
    public TrackProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性值

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
        try {

            trackWidth = typedArray.getDimensionPixelSize(R.styleable.ProgressBar_trackWidth, DensityUtil.dip2px(getContext(),18));
            haloRadius = typedArray.getDimensionPixelSize(R.styleable.ProgressBar_haloRadius, DensityUtil.dip2px(getContext(),5));
            maxProgress = typedArray.getInt(R.styleable.ProgressBar_maxProgress,100);
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws; it must not be
            // read after this.
            typedArray.recycle();
        }
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    /**
     * Returns the field itself, so changes a caller makes to it move the next drawing until
     * onLayout rewrites it.
     */
    public RectF getRect() {
        return rect;
    }

    /**
     * 测量宽高
     *
     * @param widthMeasureSpec  宽
     * @param heightMeasureSpec 高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis is measured on its own. An exact spec is used as given; otherwise the size is
        // that axis's padding, capped by the spec size under AT_MOST. The bar's geometry is set in
        // onLayout, not here.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * 布局
     *
     * @param changed 是否改变
     * @param left    距离左边距
     * @param top     距离上边距
     * @param right   距离右边矩
     * @param bottom  距离下边距
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fits the largest box whose height is 0.4 of its width. For example, a 500×100 view fails
        // 500 <= 100/0.4 = 250, so barHeight is 100 and barWidth is 250.
        super.onLayout(changed, left, top, right, bottom);

        // 左右留出光晕距离
        if (getWidth() <= getHeight() / RATE) {
            // 宽度占满
            this.barWidth = getWidth();
            this.barHeight = (int) (this.barWidth * RATE);
        } else {
            // 高度占满
            this.barHeight = getHeight();
            this.barWidth = (int) (this.barHeight / RATE);
        }
        // Centres the box and shrinks it by haloRadius on every side to leave room for the shadow.
        // For the 500×100 view with haloRadius 10: left 10+125=135, top 10, right 135+250-20=365,
        // bottom 10+100-20=90, giving a 230×80 rect.
        rect.left = haloRadius + (getWidth() - barWidth) / 2;
        rect.top = haloRadius + (getHeight() - barHeight) / 2;
        rect.right = rect.left + barWidth - haloRadius * 2;
        rect.bottom = rect.top + barHeight - haloRadius * 2;
    }

    /**
     * 进度条由左半圆、上方直线、右半圆、下方直线四部分组成
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Holds the view's monitor, the same one setProgress and refreshProgress take, while the
        // shape rectangles are rebuilt from rect. They are recomputed every frame, so they follow
        // the latest layout.
        synchronized (this) {
            super.onDraw(canvas);

            // 进度条左半圆所在的矩形
            RectF left = new RectF();

            // The left oval is inset by half the track width, so a trackWidth stroke centred on it
            // keeps its outer edge on rect. Its width is 0.4 of rect's width, e.g. 92 for a
            // 230-wide rect. trackWidth/2 is integer division, so an odd width drops half a pixel.
            left.left = rect.left + trackWidth / 2;
            left.right = (float) (left.left + rect.width() * RATE);
            left.top = rect.top + trackWidth / 2;
            left.bottom = rect.bottom - trackWidth / 2;

            // 进度条右半圆所在的矩形
            RectF right = new RectF();
            // Mirrors the left oval against rect's right edge and shares its top and bottom.
            right.right = rect.right - trackWidth / 2;
            right.left = (float) (right.right - rect.width() * RATE);
            right.top = left.top;
            right.bottom = left.bottom;


            // 进度条中段部分的矩形
            RectF center = new RectF();
            // The straight strips run from the centre x of the left oval to the centre x of the
            // right one, where the half-circle arcs end. The top strip covers rect.top to rect.top
            // + trackWidth, the same band the arc strokes cover at their highest points.
            center.left = left.right - left.width() / 2;
            center.right = right.left + right.width() / 2;
            center.top = rect.top;
            center.bottom = center.top + trackWidth;
            // 进度条下方直线部分的矩形
            RectF bottomCenter = new RectF();
            bottomCenter.left = center.left;
            bottomCenter.right = center.right;
            // The bottom strip takes the last trackWidth pixels of rect, matching the arcs' lowest
            // band.
            bottomCenter.top = rect.bottom - trackWidth;
            bottomCenter.bottom = bottomCenter.top + trackWidth;
            //分解以后的图形

            RectF[] rectFs = {left, center, right, bottomCenter};
            // 绘制进度条背景
            drawBarBg(canvas, rectFs);
            // 绘制进度条
            drawBarFill(canvas, rectFs, progress);
        }
    }

    /**
     * Posts the first tick only when none is pending, since a second chain would double the step
     * rate. While a chain is running, raising progress1 extends it without a new post.
     */
    private synchronized void refreshProgress() {
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, ANIM_INTERVAL);
        }
    }


    /**
     * 绘制进度条
     *
     * @param canvas
     * @param rectFs
     * @param progress
     */
    private void drawBarFill(Canvas canvas, RectF[] rectFs, int progress) {

        // One Paint is shared by all five segment calls. Stroke width is set once here, and each
        // segment call sets its own style, cap and shader.
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(trackWidth);


        // The top strip ends on color3, where the right arc starts, and the right arc ends on
        // color4, where the bottom strip starts.
        int color1 = Color.rgb(248, 163, 150);
        int color2 = Color.rgb(41, 226, 128);
        int color3 = Color.rgb(189, 210, 89);
        int color4 = Color.rgb(161, 227, 71);
        double rate = 1.0;
        // The outline is split on a fixed 0–100 scale: 0–10 upper-left arc, 10–40 top bar, 40–60
        // right arc, 60–90 bottom bar, 90–100 lower-left arc, after scaling by maxProgress. rate
        // changes only inside the segment that holds progress, so every earlier segment keeps 1.0
        // and is drawn whole. For example, at 25 the upper-left arc is full and the top bar is
        // drawn at (25-10)/30 = 0.5.
        progress = progress * 100 / maxProgress;
        // The scaling truncates, e.g. 3 of maxProgress 7 gives 42, and a maxProgress of 0 makes
        // the integer division throw. A value exactly on a boundary such as 10 draws the earlier
        // segment full, while the next test, progress > 10, stays false.
        if (progress > 0) {
            if (progress < 10) {
                rate = progress / 10.0;
            }
            // rectFs[0] serves both the upper-left and lower-left arcs, so onDraw must keep
            // building the array in the order left, top, right, bottom.
            drawBarFill1(canvas, fillPaint, rectFs[0], trackWidth, color1, color2, rate);
        }
        if (progress > 10) {
            if (progress < 40) {
                rate = (progress - 10) / 30.0;
            }
            drawBarFill2(canvas, fillPaint, rectFs[1], trackWidth, color1, color3, rate);
        }
        if (progress > 40) {
            if (progress < 60) {
                rate = (progress - 40) / 20.0;
            }
            drawBarFill3(canvas, fillPaint, rectFs[2], trackWidth, color3, color4, rate);
        }
        if (progress > 60) {
            if (progress < 90) {
                rate = (progress - 60) / 30.0;
            }
            drawBarFill4(canvas, fillPaint, rectFs[3], trackWidth, color4, color2, rate);
        }
        if (progress > 90) {
            if (progress < 100) {
                rate = (progress - 90) / 10.0;
            }
            drawBarFill5(canvas, fillPaint, rectFs[0], trackWidth, color1, color2, rate);
        }

    }

    /**
     * 绘制进度条填充
     *
     * @param canvas      画布
     * @param paint       画笔
     * @param rectF       矩形
     * @param trackWidth  轨道宽度
     * @param startColor  填充色
     * @param endColor    填充色渐变色
     * @param rate        比例
     */
    private void drawBarFill1(Canvas canvas, Paint paint, RectF rectF, float trackWidth, int startColor, int endColor, double rate) {
        // 绘制左半圆上段圆弧
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Vertical gradient from trackWidth plus a third of the oval's height below its top to
        // trackWidth above its bottom; CLAMP keeps startColor for points above that span.
        paint.setShader(new LinearGradient(
                0, rectF.top + trackWidth + rectF.height() / 3,
                0, rectF.bottom - trackWidth,
                startColor, endColor, Shader.TileMode.CLAMP)
        );
        // Starts at the leftmost point (-180°) and sweeps clockwise toward the top: 90° at rate
        // 1.0, 45° at rate 0.5.
        canvas.drawArc(rectF, -180, (float) (90 * rate), false, paint);
    }

    /**
     * @param canvas      画布
     * @param paint       画笔
     * @param rectF       矩形
     * @param trackWidth  轨道宽度
     * @param startColor  填充色
     * @param endColor    填充色渐变色
     * @param rate        比例
     */
    private void drawBarFill2(Canvas canvas, Paint paint, RectF rectF, float trackWidth, int startColor, int endColor, double rate) {
        // 绘制矩形条
        float res = trackWidth / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        RectF backwardRect = new RectF(rectF);
        backwardRect.left -= res;
        backwardRect.right += res;
        // The gradient is set on the full widened strip before the right edge is cut back, so
        // colours stay fixed on screen as the fill grows. CLAMP holds the end colours in the outer
        // quarters.
        paint.setShader(new LinearGradient(
                backwardRect.left + backwardRect.width() / 4,
                0,
                backwardRect.right - backwardRect.width() / 4,
                0,
                startColor, endColor, Shader.TileMode.CLAMP)
        );
        // The strip was widened by res on each side so its rounded ends, radius res, reach into
        // the arcs. The fill keeps 2·res for the caps and adds the strip's width times rate. For a
        // 100-wide strip, res 9 and rate 0.5, it runs from 9 px before the strip's start to 59 px
        // past it.
        backwardRect.right = backwardRect.left + (float) ((backwardRect.width() - 2 * res) * rate) + 2 * res;
        canvas.drawRoundRect(backwardRect, res, res, paint);
    }

    /**
     * @param canvas      画布
     * @param paint       画笔
     * @param rectF       矩形
     * @param trackWidth  轨道宽度
     * @param startColor  填充色
     * @param endColor    填充色渐变色
     * @param rate        比例
     */
    private void drawBarFill3(Canvas canvas, Paint paint, RectF rectF, float trackWidth, int startColor, int endColor, double rate) {
        // 绘制右半圆弧
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(new LinearGradient(
                0,
                rectF.top,
                0,
                rectF.bottom,
                startColor, endColor, Shader.TileMode.CLAMP)
        );
        // Starts at the top (-90°) and sweeps clockwise down the right side to the bottom, 180° at
        // rate 1.0. The vertical gradient spans the oval's full height.
        canvas.drawArc(rectF, -90, (float) (180 * rate), false, paint);
    }


    /**
     * @param canvas      画布
     * @param paint       画笔
     * @param rectF       矩形
     * @param trackWidth  轨道宽度
     * @param startColor  填充色
     * @param endColor    填充色渐变色
     * @param rate        比例
     */
    private void drawBarFill4(Canvas canvas, Paint paint, RectF rectF, float trackWidth, int startColor, int endColor, double rate) {
        // 绘制反向矩形条
        float res = trackWidth / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        RectF forwardRect = new RectF(rectF);
        forwardRect.left -= res;
        forwardRect.right += res;
        // Colours run right to left, mirroring drawBarFill2, because this strip fills from the
        // right arc back toward the left.
        paint.setShader(new LinearGradient(
                forwardRect.right - forwardRect.width() / 4,
                0,
                forwardRect.left + forwardRect.width() / 4,
                0,
                startColor, endColor, Shader.TileMode.CLAMP)
        );
        // Moves the left edge in by the unfilled share of the widened width, so the fill grows
        // leftward from the right end. For a 100-wide strip with res 9, the widened width is 118.
        // Rate 0.5 moves the edge by 59 and leaves 59 px; rate 0 leaves zero width.
        forwardRect.left += (float) (forwardRect.width() * (1 - rate));
        canvas.drawRoundRect(forwardRect, res, res, paint);
    }


    /**
     * @param canvas      画布
     * @param paint       画笔
     * @param rectF       矩形
     * @param trackWidth  轨道宽度
     * @param startColor  填充色
     * @param endColor    填充色渐变色
     * @param rate        比例
     */
    private void drawBarFill5(Canvas canvas, Paint paint, RectF rectF, float trackWidth, int startColor, int endColor, double rate) {
        // 绘制左半圆下段圆弧
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(new LinearGradient(
                0,
                rectF.top + trackWidth + (rectF.height() / 3),
                0,
                rectF.bottom - trackWidth,
                startColor, endColor, Shader.TileMode.CLAMP)
        );
        // Starts at the bottom (90°) and sweeps clockwise up the left side, 90° at rate 1.0. It
        // closes the loop where drawBarFill1 began, using the same oval and gradient.
        canvas.drawArc(rectF, 90, (float) (90 * rate), false, paint);
    }


    /**
     * 绘制进度条背景
     *
     * @param canvas
     * @param rectF
     */
    private void drawBarBg(Canvas canvas, RectF[] rectF) {

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // 绘制光晕
        if (progress == maxProgress) {
            // The halo appears only when the animated value, not the target, equals maxProgress,
            // so it shows once the fill animation finishes. This compares the raw value, not the
            // 0–100 scale used in drawBarFill.
            bgPaint.setShadowLayer(haloRadius, 0, 0, Color.rgb(229, 255, 147));
        }
        bgPaint.setStrokeWidth(trackWidth);
        bgPaint.setStyle(Paint.Style.STROKE);


        bgPaint.setColor(getBarBgColor());
        // The arcs are stroked on the inset ovals and the strips are filled rectangles, so the
        // style switches between STROKE and FILL before each shape. Together the two arcs cover
        // the left half from 90° and the right half from -90°.
        canvas.drawArc(rectF[0], 90, 180, false, bgPaint);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF[1], bgPaint);
        bgPaint.setStyle(Paint.Style.STROKE);

        bgPaint.setColor(getBarBgColor());
        canvas.drawArc(rectF[2], -90, 180, false, bgPaint);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF[3], bgPaint);

    }

    /**
     * 获取进度条最大进度
     *
     * @return 最大进度
     */
    public int getMaxProgress() {
        return this.maxProgress;
    }

    /**
     * 设置进度条最大进度
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // Only stores the value. The new maximum applies to the percentage and the halo check on
        // the next draw, which this does not request.
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度值
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Stores the target only; the drawn value catches up through the Handler ticks that
        // refreshProgress starts.
        this.progress1 = progress;
        refreshProgress();
    }


    /**
     * 设置进度条填充色
     *
     * @param color
     */
    public void setFillColor(int color) {
        fillColor = color;
    }

    /**
     * 获取进度条填充色
     *
     * @return
     */
    public int getFillColor() {
        if (fillColor == null) {
            // Fills in a default on first read, so later reads return the same value.
            fillColor = Color.rgb(252,42,151);
        }
        return fillColor;
    }

    /**
     * 获取进度条渐变色
     *
     * @return
     */
    public int getFillColor2() {
        // Assigns fillColor the value getFillColor already holds, then passes it to
        // ColorUtil.offset with -50.
        fillColor = getFillColor();
        return ColorUtil.offset(fillColor, -50);
    }


    public Integer getFillShadeColor() {
        if (fillShadeColor != null) {
            return fillShadeColor;
        }
        // Computed once from getFillColor2 with a further -50 offset, then cached. A later
        // setFillColor does not change it; only setFillShadeColor does.
        fillShadeColor = ColorUtil.offset(getFillColor2(), -50);
        return fillShadeColor;
    }

    public void setFillShadeColor(int fillShadeColor) {
        this.fillShadeColor = fillShadeColor;
    }

    /**
     * 获取进度条背景
     *
     * @return
     */
    public Integer getBarBgColor() {
        if (barBgColor != null) {
            return barBgColor;
        }
        // Default used when none is set; passing null to setBarBgColor brings the default back on
        // the next read.
        barBgColor = Color.rgb(243, 243, 243);
        return barBgColor;
    }

    /**
     * 设置进度条背景
     *
     * @param barBgColor
     */
    public void setBarBgColor(Integer barBgColor) {
        this.barBgColor = barBgColor;
    }

    /**
     * 获取进度条背景border
     *
     * @return
     */
    public Integer getBarBgBorderColor() {
        if (barBgBorderColor != null) {
            return barBgBorderColor;
        }
        // Default of white with alpha 180, filled in on first read the same way.
        barBgBorderColor = Color.argb(180, 255, 255, 255);
        return barBgBorderColor;
    }

    /**
     * 设置进度条背景border颜色
     *
     * @param borderColor
     */
    public void setBarBgBorderColor(Integer borderColor) {
        this.barBgBorderColor = borderColor;
    }

}
