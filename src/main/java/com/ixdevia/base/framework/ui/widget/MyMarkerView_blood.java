package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixdevia.base.framework.R;

import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.util.List;

/**
 * Blood pressure chart popup: the time and systolic/diastolic value of the reading at the touched
 * x index, taken from the list the chart was built from. Like MyMarkerView it flips to the left
 * of the point in the right half of the chart.
 */
public class MyMarkerView_blood extends MarkerView {

    private final List<DataBlood> bloods;
    private final BaseTextView tv_time;
    private final BaseTextView tv_blood;
    private final LinearLayout ll_bg;
    private int currentBar = 0;

    public MyMarkerView_blood(Context context, int layoutResource, List<DataBlood> bloods) {
        super(context, layoutResource);
        this.bloods = bloods;
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_blood = (BaseTextView) findViewById(R.id.tv_blood);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        currentBar = e.getXIndex();
        ll_bg.setBackgroundResource(isLeftHalf() ? R.drawable.sleep_pop_left : R.drawable.sleep_pop_right);
        if (currentBar >= 0 && currentBar < bloods.size()) {
            DataBlood blood = bloods.get(currentBar);
            tv_time.setText(SystemContant.timeFormat0.format(blood.getTime().getStartTime()));
            tv_blood.setText(blood.getBlood_sbp_value() + "/" + blood.getBlood_dbp_value() + "mmHg");
        }
    }

    /**
     * The chart has one slot per reading and a blank one after them.
     */
    private boolean isLeftHalf() {
        return currentBar <= (bloods.size() + 1) / 2;
    }

    @Override
    public int getXOffset(float xpos) {
        return isLeftHalf() ? 0 : -getWidth();
    }

    @Override
    public int getYOffset(float ypos) {
        return -(getHeight() / 2);
    }
}
