package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The main screens' wide progress ring, with settable colours. It tells its listener when the
 * progress comes to 100.
 */
public class SuperProgressWheel extends RoundProgressBar {

    public interface onProgressListener {
        void onCompleted(View view);
    }

    private onProgressListener listener;

    public SuperProgressWheel(Context context) {
        this(context, null);
    }

    public SuperProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = 10 * getResources().getDisplayMetrics().density;
        defaultSize = 200;
    }

    public void setRoundColor(int color) {
        roundColor = color;
        invalidate();
    }

    public void setRoundProgressColor(int color) {
        roundProgressColor = color;
        invalidate();
    }

    public void setOnProgressListener(onProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(int progress) {
        boolean wasComplete = getProgress() == MAX;
        super.setProgress(progress);
        if (!wasComplete && getProgress() == MAX && listener != null) {
            listener.onCompleted(this);
        }
    }
}
