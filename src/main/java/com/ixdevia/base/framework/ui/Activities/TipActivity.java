/*
 * Tutorial overlay. Two arrow images slide in opposite directions in an endless loop. A tap on the
 * overlay or the Back key stores 2010 through setMainIntent, opens MainActivity and closes this
 * screen.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.ui.MainActivity;

/**
 * 教程页面
 */
@Deprecated
public class TipActivity extends BaseActivity {
    private ImageView iv_up;
    private ImageView iv_down;
    private RelativeLayout rl_click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tip);

        initView();
    }

    private void initView() {
        iv_up = (ImageView) findViewById(R.id.up);
        iv_down = (ImageView) findViewById(R.id.down);
        rl_click = (RelativeLayout) findViewById(R.id.rl_click);

        // Moves the up arrow from its place to 1.6 of its own height upward over 2000 ms,
        // restarting from the origin forever; the second animation mirrors it downward.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.6f);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.6f);
        translateAnimation.setDuration(2000);
        translateAnimation2.setDuration(2000);

        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation2.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        iv_up.startAnimation(translateAnimation);
        iv_down.startAnimation(translateAnimation2);

        rl_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipFinish();
            }
        });
    }

    /**
     * Stores the value before starting MainActivity so the new screen can read it. finish removes
     * the tutorial from the back stack.
     */
    private void tipFinish() {
        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(
                2010);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back goes through tipFinish and returns true, so the default back handling does not also
     * close the activity. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                tipFinish();

                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
