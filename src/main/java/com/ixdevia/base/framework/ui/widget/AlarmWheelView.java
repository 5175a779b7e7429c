package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The alarm editor's hour and minute wheels: a MyWheelView with larger figures.
 */
public class AlarmWheelView extends MyWheelView {

    public AlarmWheelView(Context context) {
        this(context, null);
    }

    public AlarmWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 20 * density;
        selectedTextSize = 28 * density;
    }
}
