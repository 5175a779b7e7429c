package com.ixdevia.base.framework.ui.widget;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixdevia.base.framework.R;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.text.DecimalFormat;

/**
 * Body data chart popup: the touched value with one decimal, and the time of the BodyData the
 * entry carries, centred above the point.
 */
public class MyMarkerView_scale extends MarkerView {

    private final BaseTextView tv_time;
    private final BaseTextView tv_value;

    public MyMarkerView_scale(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_value = (BaseTextView) findViewById(R.id.tv_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tv_value.setText(new DecimalFormat("0.0").format(e.getVal()));
        if (e.getData() instanceof BodyData) {
            tv_time.setText(SystemContant.timeFormat0.format(((BodyData) e.getData()).getTime().getDate()));
        }
    }

    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
