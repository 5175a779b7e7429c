// Stand-in for MPAndroidChart's ILineDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleSize();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawHighlightIndicators();
}
