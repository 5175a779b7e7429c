/*
 * Draws a horizontal scale made of equal-width colored segments, with the inner boundary values
 * printed above the bar, a label centered under each segment, and an optional face icon placed
 * along the bar by value. onMeasure fixes the view size and, through initSize, caches the segment
 * count and width from the measured width. onDraw relies on those cached numbers, so segment data
 * must be in place before a measure pass; setInitdata requests one for this reason.
 * setDrawableAndValue only picks the icon and its value and asks for a redraw.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.DrawUtil;

public class ScaleIndicatorView extends View {

    /**
     * mStartX:开始画线坐标X mLineWidth:线的宽度 mLineHeight:线的高度 mPerLineWidth:每一段线的长度
     * mWidth:View的宽度 LineCount:画线的段数
     */
    private int mStartX, mLineWidth = 1, mLineHeight = DrawUtil.sp2px(8.0f),
            mWidth, mPerLineWidth, mLineCount;
    /**
     * Icon choices for setDrawableAndValue; any other id, including the default -1, draws the
     * happy icon.
     */
    public static final int STATE_HAPPY = 0, STATE_UNHAPPY = 1,
            STATE_CRY = 2;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Context context;

    /**
     * LineColor:每一段的颜色 LineValue：每一段的开始值
     * strTip：每一段的标注
     */
    private int[] LineColor = {0xFF91BE4D, 0xFF4BC355, 0xFFF3BA4D, 0xFFF57A6B};
    /**
     * Start value of each segment; by default the four starts match the four colors, and the
     * entries from index 1 are the numbers printed above the bar.
     */
    private float[] LineValue = {0f, 18.5f, 24f, 28f};
    private int[] strTip = {R.string.scale_weight_lean,
            R.string.scale_weight_standard, R.string.scale_weight_fat,
            R.string.scale_weight_fat};

    private int mValue = -1;
    /**
     * When false, the boundary numbers above the bar are skipped; the next two flags append "%"
     * and "kg" to those numbers.
     */
    private boolean bShowValue = true;
    private boolean bShowPerfenct = false;
    private boolean bShowKg = false;

    public ScaleIndicatorView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ScaleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScaleIndicatorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * values[i] is the start value of segment i, and colors.length sets the segment count at the
     * next measure, which is requested here.
     */
    public void setInitdata(float[] values, int[] colors, int[] strInfo,
                            boolean bValue, boolean bPerfect, boolean bShowKg) {
        // The arrays are kept as the same references that were passed in, and the new color count
        // only takes effect in the layout requested below.
        this.LineColor = colors;
        this.strTip = strInfo;
        this.LineValue = values;
        this.bShowValue = bValue;
        this.bShowPerfenct = bPerfect;
        this.bShowKg = bShowKg;
        requestLayout();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // This second setStyle call replaces STROKE, so the segments are drawn filled.
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(1f);
        mLinePaint.setColor(0xFFFFDA6B);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        // This 12dp size is replaced by 10dp in initSize at the first measure.
        mTextPaint.setTextSize(DrawUtil.dip2px(12f));
        mTextPaint.setColor(0xff666666);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("onMeasure", "widthSize: " + widthSize + ",heightSize:"
                + heightSize);
        // An exact size is kept; wrap_content and an unbounded parent get the default size.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Segment geometry comes from the final measured width, so it is recomputed on every
        // measure pass.
        initSize(getMeasuredWidth());
    }

    private void initSize(int widthSize) {
        DrawUtil.resetDensity(context);
        mWidth = widthSize;
        mLineCount = LineColor.length;
        // Integer division: a 1001 px width with four colors gives 250 px segments and leaves 1 px
        // unused at the right; an empty color array would divide by zero here.
        mPerLineWidth = mWidth / mLineCount;
        mStartX = (mWidth - mPerLineWidth * mLineCount * 4) / 2;
        // Bar thickness is reset to 4dp here, replacing the field's initial 8sp value.
        mLineHeight = DrawUtil.dip2px(4f);
        mTextPaint.setTextSize(DrawUtil.dip2px(10f));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // wrap_content gets a 400 px default, reduced to the available size when the parent
            // offers less.
            result = Math.min(400, specSize);
        } else {
            result = 400;
        }

        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Same rule as the width, with a 100 px default.
            result = Math.min(100, specSize);
        } else {
            result = 100;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String strInfo[] = new String[4];
        strInfo[0] = context.getString(R.string.less);
        strInfo[1] = context.getString(R.string.light);
        strInfo[2] = context.getString(R.string.medium);
        strInfo[3] = context.getString(R.string.heavy);
        int topY = 0;
        topY = DrawUtil.dip2px(15f);
        String strTxt;
        // Numbers start at index 1 because index 0 is the left edge; each is centered on x =
        // mPerLineWidth * i. With a 1000 px width, four segments and bShowKg, 18.5 prints as
        // "18.5kg" centered at x = 250, and a whole value such as 24 prints as "24.0kg".
        if (LineValue != null && LineValue.length > 0 && bShowValue == true) {
            for (int i = 1; i < LineValue.length; i++) {
                strTxt = LineValue[i] + (bShowPerfenct ? "%" : "")
                        + (bShowKg ? "kg" : "");
                float length = mTextPaint.measureText(strTxt);
                canvas.drawText(strTxt, mPerLineWidth * i - (int) length / 2,
                        topY, mTextPaint);
            }
        }

        // The bar sits 15dp below the number baseline, 30dp from the top in total.
        topY += DrawUtil.dip2px(15f);
        int left = 0;
        RectF rectf;
        // Segment i spans from i * mPerLineWidth to (i + 1) * mPerLineWidth and is colored
        // LineColor[i]; mLineCount came from LineColor.length at the last measure.
        for (int i = 0; i < mLineCount; i++) {
            rectf = new RectF();
            rectf.left = left + mPerLineWidth * i;
            rectf.top = topY;
            rectf.right = left + mPerLineWidth * i + mPerLineWidth;
            rectf.bottom = topY + mLineHeight;
            mLinePaint.setColor(LineColor[i]);
            canvas.drawRoundRect(rectf, 2, 2, mLinePaint);
        }

        // -1 is the no-icon value and stays the default until setDrawableAndValue is called.
        if (drawValue != -1) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The icon is decoded on every draw at a quarter of its width and height.
            opts.inSampleSize = 4;
            int resIcon = R.drawable.scale_happy;
            if (drawableId == STATE_CRY) {
                resIcon = R.drawable.scale_cry;
            } else if (drawableId == STATE_UNHAPPY) {
                resIcon = R.drawable.scale_unhappy;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    resIcon, opts);

            // place the icon proportionally inside the segment that contains drawValue
            float leftspace = 0;
            // Finds the segment whose range (LineValue[i], LineValue[i + 1]] holds drawValue and
            // interpolates inside it; if none matches, the last index extrapolates from the last
            // start using the previous segment's span, so at least two values are needed. With
            // width 1000 and values {0, 18.5, 24, 28}, drawValue 21 matches i = 1 and gives 250 +
            // (250 / 5.5) * 2.5 ≈ 363.6, while 30 gives 750 + (250 / 4) * 2 = 875; half the icon
            // width is then subtracted.
            for (int i = 0; i < LineValue.length; i++) {
                leftspace = mPerLineWidth * i;
                if (i == LineValue.length - 1) {
                    leftspace += (mPerLineWidth / (LineValue[i] - LineValue[i - 1]))
                            * (drawValue - LineValue[i]) - bitmap.getWidth() / 2;
                    break;
                } else {
                    if (drawValue > LineValue[i]
                            && drawValue <= LineValue[i + 1]) {
                        leftspace += (mPerLineWidth / (LineValue[(i + 1)] - LineValue[i]))
                                * (drawValue - LineValue[i])
                                - bitmap.getWidth() / 2;
                        break;
                    }
                }
            }
            // Top centers the icon vertically on the bar: an icon 20 px taller than the bar starts
            // 10 px above it.
            float Left = leftspace, Top = (topY - (bitmap.getHeight() - mLineHeight) / 2);
            // Values at or below the first start fall through to the extrapolation branch and come
            // out negative; drawValue 0 in the example above gives 750 + 62.5 * (-28) = -1000,
            // which this clamps to the left edge.
            if (Left < 0) {
                Left = 0;
            }
            // Only an icon whose left edge lies past the bar end is pulled back so that its right
            // edge meets the bar end.
            if (Left > mPerLineWidth * mLineCount) {
                Left = mPerLineWidth * mLineCount - bitmap.getWidth();
            }

            canvas.drawBitmap(bitmap, Left, Top, null);

        }
        topY += mLineHeight;
        // Segment labels sit 20dp below the bar, each centered inside segment i.
        topY += DrawUtil.dip2px(20f);
        String strTxt2;
        for (int i = 0; i < strTip.length; i++) {
            strTxt2 = context.getString(strTip[i]);
            float length = mTextPaint.measureText(strTxt2);
            canvas.drawText(strTxt2, mPerLineWidth * i
                    + ((mPerLineWidth - ((int) length)) / 2), topY, mTextPaint);
        }
    }

    /**
     * drawableId selects the icon; drawValue places it on the same value scale as LineValue, with
     * -1 hiding it.
     */
    private int drawableId = -1;
    private float drawValue = -1;

    /**
     * Only a redraw is requested, because icon placement reuses the geometry cached at measure
     * time.
     */
    public void setDrawableAndValue(int drawableId, float drawValue) {
        this.drawableId = drawableId;
        this.drawValue = drawValue;
        invalidate();
    }

}
