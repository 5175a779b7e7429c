// Stand-in for MPAndroidChart's IDataSet (not served by any registry): what a chart reads from a
// data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The colour for position index, cycling through the colours set. */
    int getColor(int index);

    int getHighLightColor();

    boolean isHighlightEnabled();
}
