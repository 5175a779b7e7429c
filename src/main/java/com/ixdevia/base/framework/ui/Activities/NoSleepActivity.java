/*
 * Do-not-disturb countdown: the user sets a duration on a ruler whose value is read as hours
 * (value × 60 minutes) and presses start. Start locks and greys the ruler, hides the start button,
 * stores the minutes in timelite and strsrtTime, and posts handler message 1. Message 1 removes
 * one minute, updates the label and progress wheel, and re-posts itself every 60 s until zero. The
 * exit button opens a confirm dialog; both the dialog confirm and exitMOde stop messages 1 and 2
 * and restore the idle layout. All timing runs on the single handler mhadle, which onDestroy
 * clears.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.DecimalScaleRulerView;
import com.ixdevia.base.framework.ui.widget.SuperProgressWheel;
import com.google.android.gms.fitness.data.Subscription;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.ble.BleServer;

//免打扰
public class NoSleepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares them; message 2 counts syMpar down against the total
     * sumMpar in the same way message 1 counts timelite.
     */
    private static int  sumMpar = 0;
    private static int syMpar = 0;

    private ImageButton nosleep_start;
    /**
     * Same value as the handler case that shows the disconnected toast and finishes.
     */
    private static final int CLOSE = 666;
    private TextView btv_time;
    private DecimalScaleRulerView mWeightWheelView;
    LocalBroadcastManager mLocalBroadcastManager;
    private IntentFilter mFilter = new IntentFilter();
    private SuperProgressWheel spw;
    private BaseTextView tv_time_length;
    private int syM = 0;
    private int sumM = 0;
    /**
     * Remaining minutes of the running countdown; 360 is six hours, the same value as the ruler's
     * initial label.
     */
    private float timelite = 360;
    private String settime = "360";

    private BleServer bleServer;
    private Button mbutton;
    private BaseTextView tv_sync_time;

    /**
     * Minutes at start, the fixed denominator for the progress percentage in message 1.
     */
    private float strsrtTime ;


    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_sleep);
        initView();

    }

    private void initView() {
        mbutton = (Button)findViewById(R.id.bt_exitmode);
        nosleep_start = (ImageButton)findViewById(R.id.nosleep_start);

        ImageView imageView = (ImageView) findViewById(R.id.btn_back);
        imageView.setOnClickListener(this);
        mbutton.setOnClickListener(this);

        mWeightWheelView = (DecimalScaleRulerView)findViewById(R.id.horizontalScale);

        mWeightWheelView.canDrag = true;
        mWeightWheelView.mSelectColor = "#AB81ED";
        btv_time = (TextView)findViewById(R.id.btv_time);
        // 360 minutes, the ruler's starting value of 6 multiplied by 60.
        btv_time.setText(StringFormatUtil.formatTimeString(360));
        nosleep_start.setOnClickListener(this);
        // Visible at first. Once a countdown starts, only exitMOde and the exit dialog confirm show it again.
        nosleep_start.setVisibility(View.VISIBLE);

        spw = (SuperProgressWheel)findViewById(R.id.spw);
        tv_time_length = (BaseTextView)findViewById(R.id.tv_time_length);
        tv_sync_time = (BaseTextView)findViewById(R.id.tv_sync_time);

        spw.setProgress(0);
        // The exit button is enabled only while a countdown runs.
        mbutton.setEnabled(false);


        mWeightWheelView.initViewParam(6 , 0 , 12 , 1);
        mWeightWheelView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                IxdeviaLog.e("value = "+ value);
                // Values under 0.5 (30 minutes) disable start; the label always shows value × 60
                // truncated to whole minutes, so 1.75 shows 105.
                if(value < 0.5){
                    btv_time.setText(StringFormatUtil.formatTimeString((int)(value*60)));
                    nosleep_start.setEnabled(false);
                }else {
                    nosleep_start.setEnabled(true);
                    btv_time.setText(StringFormatUtil.formatTimeString((int)(value*60)));
                }
            }
        });
        // Message 5 is a no-op in the handler.
        mhadle.sendEmptyMessageDelayed(5,500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the given time, then posts message what with no delay, so the handler runs it on the
     * main thread's next pass.
     */
    public void updateUi(float time,int what) {
        tv_time_length.setText(StringFormatUtil.formatTimeStringtwo((int)time));
        mhadle.sendEmptyMessage(what);
    }

    /**
     * Returns to the idle layout. Removing messages 1 and 2 ends whichever countdown chain is
     * running; the dialog's confirm handler repeats these same steps inline.
     */
    private void exitMOde() {
        tv_time_length.setVisibility(View.GONE);
        tv_sync_time.setVisibility(View.GONE);
        nosleep_start.setVisibility(View.VISIBLE);
        spw.setProgress(0);
        mhadle.removeMessages(1);
        mhadle.removeMessages(2);
        mbutton.setEnabled(false);
        mWeightWheelView.canDrag = true;
        mWeightWheelView.setColor("#AB81ED");
        int color = Color.parseColor("#ab81ed");
        btv_time.setTextColor(color);
    }
    private Handler mhadle= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 666://手机断开连接
                    Toast.makeText(NoSleepActivity.this , getString(R.string.disconnected) , Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 5:
                    break;
                case 1://倒计时，每60秒减1

                    // Each message 1 takes one minute off and schedules the next one 60000 ms
                    // later until the count reaches zero.
                    timelite -= 1;
                    if(timelite <=0){
                        exitMOde();
                    }else {
                        // Progress is the elapsed share: with strsrtTime 360 and timelite 270, pp
                        // is 75 and the wheel shows 25.
                        float pp = (float) (timelite*1.0000/strsrtTime*1.0000*100.0000);
                        spw.setProgress(100 - (int)pp);
                        tv_time_length.setText(StringFormatUtil.formatTimeStringtwo((int)timelite));
                        mhadle.sendEmptyMessageDelayed(1,1000*60);
                    }

                    break;

                case 2: //进度，每60秒减1
                    // Same scheme as message 1, using the shared static counters.
                    syMpar -= 1;
                    if(  syMpar<=0){
                        exitMOde();
                    }else {
                        tv_time_length.setText(StringFormatUtil.formatTimeStringtwo( syMpar));
                        float pp = (float) (syMpar*1.0000/sumMpar*1.0000*100.0000);
                        spw.setProgress(100 -(int)pp);
                        mhadle.sendEmptyMessageDelayed(2,1000*60);
                    }

                    break;

                case 3:

                    finish();
                    break;
            }
        }
    };

    /**
     * @Description: 提示退出对话框
     */
    private void showExitDialog() {
        // A new dialog is built on each call, so the isShowing check always passes; the custom
        // layout is put into the window after show().
        View contentView = View.inflate(this, R.layout.layout_dialog_exit_lenovo, null);
        final Dialog exitAlertDialog = new AlertDialog.Builder(this).create();
        if (!exitAlertDialog.isShowing()) {
            exitAlertDialog.show();
            exitAlertDialog.getWindow().setContentView(contentView);

            TextView tvTitle = (TextView) contentView.findViewById(R.id.bt_title);

            RelativeLayout rlCancel = (RelativeLayout) contentView.findViewById(R.id.rl_cancel);
            rlCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitAlertDialog.dismiss();
                }
            });

            RelativeLayout rlRightBtn = (RelativeLayout) contentView.findViewById(R.id.rl_sign_out);
            BaseTextView tvExit = (BaseTextView) contentView.findViewById(R.id.done);
            tvExit.setText(R.string.done);
            tvExit.setTextColor(getResources().getColor(R.color.sleep_round));
            rlRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // runOnUiThread runs the block at once when already on the UI thread, as it is
                    // inside this click handler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_time_length.setVisibility(View.GONE);
                            tv_sync_time.setVisibility(View.GONE);
                            nosleep_start.setVisibility(View.VISIBLE);
                            spw.setProgress(0);
                            mhadle.removeMessages(1);
                            mhadle.removeMessages(2);
                            mbutton.setEnabled(false);
                            mWeightWheelView.canDrag = true;
                            mWeightWheelView.setColor("#AB81ED");
                            int color = Color.parseColor("#ab81ed");
                            btv_time.setTextColor(color);
                            exitAlertDialog.dismiss();
                        }
                    });

                }
            });


        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending handler message so no countdown step runs after destruction.
        mhadle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.nosleep_start:
                //start
                float fs = mWeightWheelView.getValue();

                // For example, 1.5 becomes "90.0", then "90", and is padded to "090"; only
                // two-digit values get the leading zero.
                minuteText = String.valueOf(fs*60);
                minuteText = minuteText.split("\\.")[0];

                if(minuteText.length() ==2){
                    minuteText = "0"+minuteText;
                }
                // Both counters hold minutes: 1.5 hours gives 90, and message 1 then counts 89, 88
                // and so on.
                timelite = (float) (fs*60.0);
                strsrtTime = (float) (fs*60.0);
                runOnUiThread(new Runnable() {
            @Override
            public void run() {
                        nosleep_start.setVisibility(View.GONE);
                        tv_time_length.setVisibility(View.VISIBLE);
                        tv_sync_time.setVisibility(View.VISIBLE);
                        mWeightWheelView.canDrag = false;
                        mWeightWheelView.setColor("#b2b2b2");
                        // dd is still in hours; updateUi shows it briefly before message 1
                        // replaces it with minutes.
                        float dd = mWeightWheelView.getValue();
                int color = Color.parseColor("#b2b2b2");
                btv_time.setTextColor(color);
                        mbutton.setEnabled(true);
                updateUi(dd , 1);
            }
        });

                break;
            case R.id.bt_exitmode:
                showExitDialog();
                break;
        }


    }

    private String minuteText;
}
