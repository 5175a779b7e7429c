package com.ixdevia.base.framework.ui.widget;

import android.content.Context;

/**
 * The heart rate charts' popup: MyMarkerView, which shows the time and bpm of a DataHeartRate
 * entry, under the name those charts use.
 */
public class MyMarkerView_heart extends MyMarkerView {

    public MyMarkerView_heart(Context context, int layoutResource, int pointCount) {
        super(context, layoutResource, pointCount);
    }
}
