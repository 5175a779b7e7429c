/*
 * Lets the user pick one of four sport modes with previous and next arrows, shows whether GPS is
 * on, and then starts the chosen sport over BLE before opening RunPreActivity with the mode in the
 * "state" extra. onCreate finds the views, wires the clicks, starts a looping pulse animation and
 * runs a first GPS check. onResume starts a handler chain that re-checks GPS every 1500 ms until
 * beginToRun or onDestroy removes message 100. BleInteractionManager.autoStep is given false while
 * this screen exists and true again in onDestroy. When GPS is off at start, NoticeActivity
 * receives the mode instead and can start the sport itself.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.Producter;

public class NewRunActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_back, ib_set;
    private TextView history;
    private Button btn_begin_run;
    private ImageView iv_animation, iv_gps_enable;
    /**
     * scaleDuration is used only as the fade's start offset in initAnimation; the scale itself
     * runs for a fixed 1800 ms.
     */
    final int scaleDuration = 800;
    final int alphaDuration = 1000;
    private TextView tv_gps_enable;

    /**
     * Index of the selected mode, shared by the arrows, setSportMode, beginToRun and the extras: 0
     * seven-minute, 1 run, 2 cycling, 3 walk.
     */
    private int state = 0; //初始化为7分钟
    private ImageView iv_next, iv_pro;

    /**
     * Lowest index the arrows can reach and the value they wrap back to; onCreate raises it to 1
     * for other package names.
     */
    private int DEFAULE_STATE = 0; //默认为7分钟
    private TextView tv_title_activity_new_run;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_run);
        String pgkName = getPackageName();
        // For any package name other than this one, both the default and the current mode become
        // 1, so the arrows can never reach the seven-minute mode. setSportMode is not called here,
        // so the button and title keep their layout look until an arrow is pressed.
        if(!pgkName.equals("com.cctechhk.efitapp")){
            DEFAULE_STATE = 1;
            state = 1;
        }
        initView();
        setOnClickListener();
        initAnimation();
        initData();
    }

    private void setOnClickListener() {
        btn_begin_run.setOnClickListener(this);
        history.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_set.setOnClickListener(this);

        iv_next.setOnClickListener(this);
        iv_pro.setOnClickListener(this);
    }

    private void initView() {
        iv_animation = (ImageView) findViewById(R.id.iv_animation);
        iv_gps_enable  = (ImageView) findViewById(R.id.iv_gps_enable);
        btn_begin_run = (Button) findViewById(R.id.btn_begin_run);
        ib_back  = (ImageButton) findViewById(R.id.ib_back);
        history = (TextView) findViewById(R.id.history);
        tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ib_set = (ImageButton) findViewById(R.id.activity_run_set);


        iv_pro = (ImageView) findViewById(R.id.iv_pro_activity_new_run);
        iv_next = (ImageView) findViewById(R.id.iv_next_activity_new_run);

        tv_title_activity_new_run = (TextView) findViewById(R.id.tv_title_activity_new_run);


        // Paired with autoStep(true) in onDestroy.
        BleInteractionManager.autoStep(false);

        UserDataOperator userDataOperator = new UserDataOperator(NewRunActivity.this);
        // With no logged-in user, bindDevice stays null and the settings button keeps its
        // visibility from the layout.
        BindDevice bindDevice = null == userDataOperator.getLoginUser() ? null : userDataOperator.getLoginUser().getBindDevice();

        if(null != bindDevice){
            String devName = bindDevice.getDeviceName();
            // The heart-rate settings button is shown only for device names the Producter check
            // accepts.
            if(Producter.hasHeartRateLenovo(devName)){
                ib_set.setVisibility(View.VISIBLE);
            }else{
                ib_set.setVisibility(View.GONE);

            }
        }
    }

    private void initAnimation() {


        // -1 is Animation.INFINITE, so both the scale and the fade repeat for as long as the view
        // is shown.
        final int repeatCount = -1;
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setRepeatMode(Animation.RESTART);

        // Grows from 1x to 1.5x around the view's centre.
        ScaleAnimation a1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        a1.setDuration(1800);
        a1.setFillAfter(false);
        a1.setRepeatCount(repeatCount);

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setRepeatCount(repeatCount);
        aa.setDuration(alphaDuration);

        // The fade waits scaleDuration (800 ms) and lasts alphaDuration (1000 ms), so its first
        // pass ends at 1800 ms, together with the first scale pass.
        aa.setStartOffset(scaleDuration);

        animationSet.addAnimation(a1);
        animationSet.addAnimation(aa);

        iv_animation.startAnimation(animationSet);
    }


    private void initData() {
        UserDataOperator userDataOperator = new UserDataOperator(NewRunActivity.this);
        // With no logged-in user, the first GPS check is skipped, and the label keeps its layout
        // text until the handler chain runs 1500 ms after onResume.
        if(null == userDataOperator.getLoginUser()){
            return;
        }

        gpsIsEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before sending keeps a single pending check, so repeated onResume calls do not
        // stack parallel chains.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100,1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(100);
        BleInteractionManager.autoStep(true);

    }

    /**
     * Re-checks GPS and re-posts itself every 1500 ms, whatever the message code. beginToRun and
     * onDestroy remove message 100 and stop the chain.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            gpsIsEnable();
            mHandler.sendEmptyMessageDelayed(100,1500);
        }
    };

    /**
     * Reflects SystemUtil.isGpsEnable in the label and icon only; it does not block starting a
     * sport, which checkGPS does separately.
     */
    private void gpsIsEnable(){
        if(SystemUtil.isGpsEnable(NewRunActivity.this)){
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        }else{
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_run_set:
                Intent intent = new Intent(this, RunHeartRateSetActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_begin_run:
                // checkGPS opens NoticeActivity itself when GPS is off, so the sport is started
                // here only on true.
                if (checkGPS()){
                    beginToRun();
                }
                break;
            case R.id.history:
                Intent intent1 = new Intent(this, HistoryActivity.class);
                startActivity(intent1);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_next_activity_new_run://切换模式
                // Next wraps from 3 back to DEFAULE_STATE; with a default of 1 the order is 1, 2,
                // 3, 1.
                if(state < 3){
                    state++;
                }else{
                    state = DEFAULE_STATE;
                }
                setSportMode(state);
                break;
            case R.id.iv_pro_activity_new_run://切换模式
                // Previous wraps from DEFAULE_STATE to 3; with a default of 0 the order is 0, 3,
                // 2, 1, 0.
                if(state > DEFAULE_STATE){
                    state--;
                }else{
                    state = 3;
                }
                setSportMode(state);
                break;
        }
    }

    /**
     * A value outside 0 to 3 matches no case and leaves the button and title unchanged.
     */
    private void setSportMode(int state) {
        switch(state){
            case 0:
                btn_begin_run.setBackground(getResources().getDrawable(R.drawable.seven_min_round));
                tv_title_activity_new_run.setText(R.string.A2);
                break;
            case 1:
                btn_begin_run.setBackground(getResources().getDrawable(R.drawable.run_round));
                tv_title_activity_new_run.setText(R.string.Running);
                break;
            case 2:
                btn_begin_run.setBackground(getResources().getDrawable(R.drawable.riding_round));
                tv_title_activity_new_run.setText(R.string.riding);
                break;
            case 3:
                btn_begin_run.setBackground(getResources().getDrawable(R.drawable.walk_round));
                tv_title_activity_new_run.setText(R.string.walking);
                break;

        }
    }

    private void beginToRun() {
        // A state outside 0 to 3 sends no start command, but RunPreActivity still opens below.
        switch(state){
            case 0:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.SevenMint, 0);
                break;
            case 1:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Run, 0);
                break;
            case 2:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Cycling, 0);
                break;
            case 3:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Walk, 0);
                break;

        }
        // Stops the GPS polling chain before leaving this screen.
        mHandler.removeMessages(100);
        gotoRunPre();

    }

    private void gotoRunPre() {
        Intent intent = new Intent(this, RunPreActivity.class);
        intent.putExtra("state",state);
        startActivity(intent);
    }

    /**
     * Queries LocationManager.GPS_PROVIDER directly rather than SystemUtil.isGpsEnable.
     */
    private Boolean checkGPS() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则显示提示页面
        if (locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        }
        Intent intent = new Intent(this, NoticeActivity.class);
        // The mode is passed along so NoticeActivity can start the same sport if the user
        // continues.
        intent.putExtra("state",state);
        startActivity(intent);
        return false;
    }
}
