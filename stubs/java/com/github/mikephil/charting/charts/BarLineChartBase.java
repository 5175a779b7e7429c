// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry): a View that keeps
// the data, axes and marker the app sets and draws them plainly in onDraw: one slot per x label,
// y from the left axis range (or the data), a tap selects the entry under it and tells the
// listener, a drag scrolls when fewer slots are visible than there are labels.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlights;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private float scaleX = 1f;
    private float lowX;
    private float visibleXRangeMaximum = Float.NaN;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    protected float yMin;
    protected float yMax;
    private final GestureDetector gestures;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled || visibleSlots() >= getXValCount()) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lowX += dx / slotWidth();
                invalidate();
                return true;
            }
        });
    }

    public void setData(T data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public int getXValCount() {
        return data == null ? 0 : data.getXValCount();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in draws no description. */
    public void setDescription(String desc) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Touch zoom is not offered by the stand-in; zoom(...) still works. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** No grid background is drawn. */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    /** Selects the given values without telling the listener; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Resets any zoom and scrolling. */
    public void fitScreen() {
        scaleX = 1f;
        lowX = 0;
        invalidate();
    }

    /** Zooms the x axis by scaleX, keeping the slot under pixel x in place. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float width = slotWidth();
        float at = lowX + (x - content.left) / width;
        this.scaleX *= scaleX;
        lowX = at - (x - content.left) / slotWidth();
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Scrolls so that slot xIndex is at the left edge, or as far as the data reaches. */
    public void moveViewToX(float xIndex) {
        lowX = xIndex;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        return gestures.onTouchEvent(event);
    }

    private void selectAt(float x, float y) {
        int slot = (int) Math.floor(lowX + (x - content.left) / slotWidth());
        Entry best = null;
        int bestSet = -1;
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry e = entryForXIndex(sets.get(i), slot);
            if (e != null && (best == null
                    || Math.abs(yPixel(e.getVal()) - y) < Math.abs(yPixel(best.getVal()) - y))) {
                best = e;
                bestSet = i;
            }
        }
        if (best == null) {
            highlights = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            Highlight h = new Highlight(slot, bestSet);
            highlights = new Highlight[]{h};
            if (selectionListener != null) {
                selectionListener.onValueSelected(best, bestSet, h);
            }
        }
        invalidate();
    }

    protected static Entry entryForXIndex(IDataSet<? extends Entry> set, int xIndex) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    protected float visibleSlots() {
        float slots = Math.max(1, getXValCount()) / scaleX;
        if (!Float.isNaN(visibleXRangeMaximum) && visibleXRangeMaximum < slots) {
            slots = Math.max(1, visibleXRangeMaximum);
        }
        return slots;
    }

    protected float slotWidth() {
        return Math.max(1f, content.width()) / visibleSlots();
    }

    /** The pixel x of the middle of slot xIndex. */
    protected float xPixel(float xIndex) {
        return content.left + (xIndex + 0.5f - lowX) * slotWidth();
    }

    protected float yPixel(float val) {
        return content.bottom - (val - yMin) / (yMax - yMin) * content.height();
    }

    /** The smallest and largest values the data reaches, as {min, max}. */
    protected abstract float[] dataRange();

    protected abstract void drawData(Canvas canvas);

    /** The pixel y at which the selected entry's marker is drawn. */
    protected float highlightY(Entry e) {
        return yPixel(e.getVal() * phaseY);
    }

    private float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private static String label(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || getXValCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(px(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] range = dataRange();
        yMin = Float.isNaN(axisLeft.getAxisMinValue()) ? range[0] : axisLeft.getAxisMinValue();
        yMax = Float.isNaN(axisLeft.getAxisMaxValue()) ? range[1] : axisLeft.getAxisMaxValue();
        if (axisLeft.isStartAtZero() && Float.isNaN(axisLeft.getAxisMinValue())) {
            yMin = Math.min(0, yMin);
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float yLabelSize = px(axisLeft.getTextSize());
        float xLabelSize = px(xAxis.getTextSize());
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()
                && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        paint.setTextSize(yLabelSize);
        content.set(getPaddingLeft() + (yLabels ? paint.measureText(label(yMax)) + px(6) : 0),
                getPaddingTop() + yLabelSize / 2,
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - yLabelSize / 2);
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            content.bottom -= xLabelSize + px(4);
        } else if (xLabels) {
            content.top += xLabelSize + px(4);
        }
        lowX = Math.max(0, Math.min(lowX, getXValCount() - visibleSlots()));

        // y grid and labels
        int count = axisLeft.getLabelCount();
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count && axisLeft.isEnabled(); i++) {
            float v = yMin + (yMax - yMin) * i / (count - 1);
            float y = yPixel(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setPathEffect(axisLeft.getGridDashPathEffect());
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setPathEffect(null);
            }
            if (yLabels) {
                paint.setColor(axisLeft.getTextColor());
                paint.setTypeface(axisLeft.getTypeface());
                canvas.drawText(label(v), content.left - px(3), y + yLabelSize / 3, paint);
            }
        }
        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = yPixel(l.getLimit());
            paint.setColor(l.getLineColor());
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setColor(l.getTextColor());
            paint.setTextSize(px(l.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(l.getLabel(), content.right, y - px(2), paint);
        }

        canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, content.bottom);
        drawData(canvas);
        canvas.restore();

        // x axis line and labels
        float xLine = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, xLine, content.right, xLine, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (xLabels) {
            List<String> xVals = data.getXVals();
            paint.setTextSize(xLabelSize);
            paint.setTypeface(xAxis.getTypeface());
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            int step = xAxis.getLabelsToSkip() + 1;
            if (step <= 0) {
                float widest = 1;
                for (String s : xVals) {
                    widest = Math.max(widest, paint.measureText(s));
                }
                step = Math.max(1, (int) Math.ceil(widest * 1.2f / slotWidth()));
            }
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + xLabelSize + px(2) : content.top - px(4);
            for (int i = 0; i < xVals.size(); i += step) {
                float x = xPixel(i);
                if (x >= content.left && x <= content.right) {
                    float half = paint.measureText(xVals.get(i)) / 2;
                    x = Math.max(content.left + half, Math.min(content.right - half, x));
                    canvas.drawText(xVals.get(i), x, y, paint);
                }
            }
        }

        // selection and marker
        if (highlights != null) {
            for (Highlight h : highlights) {
                if (h.getDataSetIndex() >= data.getDataSets().size()) {
                    continue;
                }
                IDataSet<? extends Entry> set = data.getDataSets().get(h.getDataSetIndex());
                Entry e = entryForXIndex(set, h.getXIndex());
                if (e == null) {
                    continue;
                }
                float x = xPixel(h.getXIndex());
                if (set.isHighlightEnabled()) {
                    drawHighlight(canvas, set, e, x);
                }
                if (markerView != null) {
                    markerView.refreshContent(e, h);
                    markerView.draw(canvas, x, highlightY(e));
                }
            }
        }
    }

    /** Draws the selection of entry e of the set at pixel x. */
    protected abstract void drawHighlight(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float x);
}
