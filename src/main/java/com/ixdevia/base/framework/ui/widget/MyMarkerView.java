/*
 * Chart marker popup for a heart-rate line. refreshContent reads the DataHeartRate stored in the
 * highlighted Entry, shows its start time and its value in bpm, and picks a left- or
 * right-pointing background depending on whether the point lies in the first half of pointCount.
 * getXOffset uses the same test to place the popup on the matching side.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixdevia.base.framework.R;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import ixdevia.desaypatterns.patterns.DataHeartRate;

import dolphin.tools.util.LogUtil;

public class MyMarkerView extends MarkerView {

    /**
     * Index of the last highlighted point, set in refreshContent and read by getXOffset, so
     * content must be refreshed before the popup is positioned.
     */
    private int currentBar = 0;
    private BaseTextView tv_time;
    private BaseTextView tv_heartRate;
    private LinearLayout ll_bg;
    private int pointCount = 0;
    private Context context;

    public MyMarkerView(Context context, int layoutResource, int pointCount) {
        super(context, layoutResource);
        this.context = context;
        this.pointCount = pointCount;
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    /**
     * pointCount stays 0 here, so only index 0 gets the left style and offset.
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The entry's data must be a DataHeartRate, or the cast fails.
        DataHeartRate heartRate = (DataHeartRate) e.getData();
        currentBar = e.getXIndex();
        if (currentBar <= pointCount / 2) {
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
        } else {
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
        }

        LogUtil.i("点击的item为" + e.getXIndex());
        tv_time.setText(SystemContant.timeFormat0.format(heartRate.getTime().getStartTime()));
        tv_heartRate.setText(heartRate.getHeartRateValue() + "bpm");

    }

    /**
     * 设置MarkerView的偏移量
     */
    @Override
    public int getXOffset(float xpos) {
        // Points in the first half get the popup to their right, and later ones shift it left by
        // its full width so it ends at the point. With 96 points, index 48 still counts as first
        // half.
        if (currentBar <= pointCount / 2) {
            return 0;
        } else {
            return -getWidth();
        }
    }

    @Override
    public int getYOffset(float ypos) {
        // Centers the popup vertically on the point.
        return -(getHeight() / 2);
    }
}
