// Stand-in for MPAndroidChart's LineChart (not served by any registry): draws each data set as
// straight segments through its points, with optional circles and fill below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] dataRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getVal());
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        return min > max ? new float[]{0, 1} : new float[]{min, max};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (set.isDrawFilledEnabled() && shown > 1) {
                Path fill = new Path();
                Entry first = set.getEntryForIndex(0);
                fill.moveTo(xPixel(first.getXIndex()), yPixel(Math.max(yMin, 0)));
                for (int i = 0; i < shown; i++) {
                    Entry e = set.getEntryForIndex(i);
                    fill.lineTo(xPixel(e.getXIndex()), yPixel(e.getVal() * phaseY));
                }
                fill.lineTo(xPixel(set.getEntryForIndex(shown - 1).getXIndex()), yPixel(Math.max(yMin, 0)));
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStrokeWidth(set.getLineWidth() * density);
            for (int i = 1; i < shown; i++) {
                Entry a = set.getEntryForIndex(i - 1);
                Entry b = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i - 1));
                canvas.drawLine(xPixel(a.getXIndex()), yPixel(a.getVal() * phaseY),
                        xPixel(b.getXIndex()), yPixel(b.getVal() * phaseY), paint);
            }
            paint.setStrokeWidth(0);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                for (int i = 0; i < shown; i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(xPixel(e.getXIndex()), yPixel(e.getVal() * phaseY),
                            set.getCircleSize() * density, paint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float x) {
        if (((ILineDataSet) set).isDrawHighlightIndicators()) {
            paint.setColor(set.getHighLightColor());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }
}
