package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler dragged under a fixed centre mark to pick a value with one decimal. Ticks
 * stand every factor tenths, with a long labelled tick at each whole number; the mark is drawn in
 * mSelectColor. While canDrag is false the ruler stays still.
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public boolean canDrag = true;
    public String mSelectColor = "#AB81ED";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpace;
    private float value, minValue, maxValue = 10, step = 0.1f;
    private float downX, downValue;
    private OnValueChangeListener listener;

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpace = 8 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Sets the shown value, its range and the tick step in tenths, e.g. (6, 0, 12, 1) for six
     * out of twelve with a tick every 0.1.
     */
    public void initViewParam(float defaultValue, float minValue, float maxValue, int factor) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = factor / 10f;
        this.value = snap(defaultValue);
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    /**
     * Colours the centre mark, e.g. "#b2b2b2" while the ruler is locked.
     */
    public void setColor(String color) {
        mSelectColor = color;
        invalidate();
    }

    /**
     * v held in the range, on the nearest tick, with one decimal.
     */
    private float snap(float v) {
        v = Math.max(minValue, Math.min(maxValue, v));
        return Math.round(Math.round(v / step) * step * 10) / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                downValue = value;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left moves the ruler left, so larger values come under the mark.
                float moved = snap(downValue + (downX - event.getX()) / tickSpace * step);
                if (moved != value) {
                    value = moved;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChange(value);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height it is 60 dp high.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        paint.setColor(0xffb2b2b2);
        paint.setStrokeWidth(2);
        int ticks = Math.round((maxValue - minValue) / step);
        for (int i = 0; i <= ticks; i++) {
            float tickValue = minValue + i * step;
            float x = centerX + (tickValue - value) / step * tickSpace;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            boolean whole = Math.abs(tickValue - Math.round(tickValue)) < step / 2;
            canvas.drawLine(x, 0, x, whole ? height / 2 : height / 4, paint);
            if (whole) {
                canvas.drawText(String.valueOf(Math.round(tickValue)), x, height * 0.8f, paint);
            }
        }
        paint.setColor(Color.parseColor(mSelectColor));
        paint.setStrokeWidth(6);
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, paint);
    }
}
