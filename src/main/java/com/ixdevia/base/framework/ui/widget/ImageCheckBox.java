package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixdevia.base.framework.R;

/**
 * An image that toggles on each tap between its checked picture and its plain one, and reports
 * the new state, e.g. to show or hide a password.
 */
public class ImageCheckBox extends ImageView {

    public interface OnCheckedChangeListener {
        void chang(ImageCheckBox imageCheckBox, boolean isChecked);
    }

    private boolean checked = false;
    private OnCheckedChangeListener listener;

    public ImageCheckBox(Context context) {
        this(context, null);
    }

    public ImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.psd_see_off);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                setImageResource(checked ? R.drawable.psd_see_on : R.drawable.psd_see_off);
                if (listener != null) {
                    listener.chang(ImageCheckBox.this, checked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
