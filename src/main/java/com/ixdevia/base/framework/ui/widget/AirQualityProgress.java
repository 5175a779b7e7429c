/*
 * Draws a horizontal bar of five air-quality colour blocks, separated by fixed gaps and filling
 * the view's height. Each draw sets progressChildWidth from the current width, so that value and
 * the gap are only meaningful after the view has been drawn. Callers can combine them with
 * getCount to line other views up with the blocks.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevia.base.framework.R;

public class AirQualityProgress extends View{

    private Paint mPaint = null;
    private int interval = 0;//色块之间的间隔距离
    /**
     * Unit block width in pixels; it stays zero until the first onDraw.
     */
    private int progressChildWidth;

    private final int excellentColor = R.color.weather_air_quality_excellent;
    private final int goodColor = R.color.weather_air_quality_good;
    private final int lightColor = R.color.weather_air_quality_light;
    private final int mediumColor = R.color.weather_air_quality_medium;
    private final int seriousColor = R.color.weather_air_quality_serious;
    /**
     * These are colour resource ids, not colour values; their order sets the blocks from left to
     * right.
     */
    public final int[] colors = new int[]{excellentColor, goodColor, lightColor, mediumColor, seriousColor};

    public AirQualityProgress(Context context) {
        super(context);
        init();
    }

    public AirQualityProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        interval = getResources().getDimensionPixelSize(R.dimen.dp_3);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
    }


    public int getInterval() {
        return interval;
    }

    public int getProgressChildWidth() {
        return progressChildWidth;
    }

    public int getCount() {
        return colors.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // The width is recomputed on every draw so it follows the current view size, and it is
        // never negative.
        //去掉间隔后的宽度分成6份，最后一个色块占两份
        progressChildWidth = Math.max(0, (width - interval * (colors.length - 1)) / 6);

        for (int i = 0; i < colors.length; i++) {
            mPaint.setColor(getResources().getColor(colors[i]));
            int dx = 0;
            if(i == 0)dx = 0;
            else if(i == colors.length - 1)dx = progressChildWidth + i * interval;
            else dx = i * interval;

            // With width 340 and gap 10 the unit is 50: blocks 0–3 cover [60i, 60i+50], and block
            // 4 covers 240–340, which is two units wide and ends exactly at the right edge.
            int left = (progressChildWidth + interval)*i;
            int right = progressChildWidth*(i+1) + dx;
            canvas.drawRect(left, 0, right, height, mPaint);
        }

    }
}
