/*
 * Shows a small progress window with a tip text beside an animated refresh image. The one-argument
 * constructor uses the updating string as the tip, while the other takes the caller's text.
 * onCreate sets the layout, background and a 250 by 150 dp size, then starts the animation.
 * dismiss stops the animation before closing.
 */
package com.ixdevia.base.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import dolphin.tools.util.DensityUtil;

public class HttpRequestDialog extends Dialog {

    private ImageView imageView_refresh;
    private String tip;
    private Context context;
    public HttpRequestDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        tip = context.getString(R.string.updating);
        this.context = context;
    }
    public HttpRequestDialog(@NonNull Context context,String msg) {
        super(context, R.style.BaseDialog);
        tip=msg;
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
        // DensityUtil converts the dp sizes to pixels for the current screen density.
        getWindow().setLayout(DensityUtil.dip2px(context,250f),
                DensityUtil.dip2px(context,150f));
        imageView_refresh = (ImageView)findViewById(R.id.imageView_refresh);
        BaseTextView tv=(BaseTextView)findViewById(R.id.bind_tip_title);
        tv.setText(tip);

        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.matta_0);
        // The linear interpolator keeps the animation at a constant speed, with no easing at its
        // start or end.
        operatingAnim.setInterpolator(new LinearInterpolator());
        imageView_refresh.startAnimation(operatingAnim);

    }

    @Override
    public void dismiss() {
        // imageView_refresh is only set once onCreate has run. The spin is stopped before the window
        // closes.
        if (imageView_refresh != null) {
            imageView_refresh.clearAnimation();
        }
        super.dismiss();
    }
}
