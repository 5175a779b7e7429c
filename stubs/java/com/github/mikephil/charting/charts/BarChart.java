// Stand-in for MPAndroidChart's BarChart (not served by any registry): draws one bar per entry,
// stacked bars as segments from the bottom up, each segment in its own colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No shadow, value text or arrow is drawn by the stand-in. */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawHighlightArrow(boolean enabled) {
    }

    @Override
    protected float[] dataRange() {
        float max = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        return new float[]{0, max};
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (IBarDataSet set : data.getDataSets()) {
            float half = slotWidth() * (1 - set.getBarSpacePercent() / 100f) / 2;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = xPixel(e.getXIndex());
                float[] vals = e.getVals() == null ? new float[]{e.getVal()} : e.getVals();
                float base = 0;
                for (int k = 0; k < vals.length; k++) {
                    paint.setColor(set.getColor(i * vals.length + k));
                    canvas.drawRect(x - half, yPixel((base + vals[k]) * phaseY), x + half,
                            yPixel(base * phaseY), paint);
                    base += vals[k];
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float x) {
        float half = slotWidth() * (1 - ((IBarDataSet) set).getBarSpacePercent() / 100f) / 2;
        paint.setColor(set.getHighLightColor());
        paint.setAlpha(120);
        canvas.drawRect(x - half, yPixel(e.getVal() * phaseY), x + half, yPixel(0), paint);
        paint.setAlpha(255);
    }
}
