/*
 * Shows a full-width window at the bottom of the screen, with two arrows sliding endlessly in
 * opposite directions. A tap on rl_click closes it. Every dismiss first writes 2010 through
 * setMainIntent, so the value is recorded however the window closes. Outside code can only create
 * it with an explicit theme.
 */
package com.ixdevia.base.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;

/**
 * 主界面提示对话框
 */

public class MainTipDialog extends Dialog {
    private RelativeLayout rl_click;
    private ImageView iv_up;
    private ImageView iv_down;
    /**
     * Private, so callers must use the constructor that takes a theme.
     */
    private MainTipDialog(@NonNull Context context) {
        super(context);
    }

    public MainTipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tip);
        // initView runs after setContentView because its findViewById calls need the inflated
        // layout.
        initView();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        //此处可以设置dialog显示的位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        iv_up = (ImageView)findViewById(R.id.up);
        iv_down = (ImageView)findViewById(R.id.down);
        rl_click = (RelativeLayout)findViewById(R.id.rl_click);
        // Offsets are relative to each image's own height. A 50 px arrow moves 1.6 × 50 = 80 px
        // up, or down for iv_down, over 2000 ms. It then jumps back and repeats without end.
        TranslateAnimation upAnimation= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
                ,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1.6f);
        TranslateAnimation downAnimation= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
                ,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.6f);
        upAnimation.setDuration(2000);
        downAnimation.setDuration(2000);
        upAnimation.setRepeatMode(Animation.RESTART);
        downAnimation.setRepeatMode(Animation.RESTART);
        upAnimation.setRepeatCount(Animation.INFINITE);
        downAnimation.setRepeatCount(Animation.INFINITE);
        iv_up.startAnimation(upAnimation);
        iv_down.startAnimation(downAnimation);

        rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Back-key cancellation in Dialog also ends in dismiss, so the value is saved on that path
     * too.
     */
    @Override
    public void dismiss() {
        SharePreferencesUtil.getSharedPreferences(getContext()).setMainIntent(2010);
        super.dismiss();
    }
}
