/*
 * Entry screen for a run: it shows a pulsing animation, keeps a GPS on/off indicator current while
 * visible, and routes taps to history, heart-rate settings or the start of a run. onCreate finds
 * the views first, then attaches listeners and starts the animation. initData does a first GPS
 * check only when a user is logged in. While the screen is resumed, mHandler re-checks GPS every
 * 1.5 s using message 100, and onPause and beginToRun cancel it. A run starts only after checkGPS
 * confirms the GPS provider is on, and the start command goes to the band before the countdown
 * screen opens.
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
import ixdevia.desaypatterns.patterns.UserInfo;

public class RunActivity extends BaseActivity implements View.OnClickListener{

	private Button btn_begin_run;
	private ImageButton ib_back;
	private ImageButton ib_set;
	private TextView history;
	private TextView tv_gps_enable;
	private ImageView iv_gps_enable;
	private ImageView iv_animation;
	
	/**
	 * Pulse timing in milliseconds: the ring grows for scaleDuration before fading over
	 * alphaDuration, so one scale pass lasts 800 + 1000 = 1800 ms.
	 */
	final int scaleDuration = 800;
	final int alphaDuration = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run);
		
		initView();
		setOnClickListener();
		initAnimation();
		initData();
	}
	 
	private void setOnClickListener(){
		btn_begin_run.setOnClickListener(this);
		history.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		ib_set.setOnClickListener(this);
	}
	private void initView(){
		iv_animation = (ImageView) findViewById(R.id.iv_animation);
		iv_gps_enable = (ImageView)findViewById(R.id.iv_gps_enable);
		btn_begin_run = (Button)findViewById(R.id.btn_begin_run);
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		history = (TextView)findViewById(R.id.history);
		tv_gps_enable = (TextView)findViewById(R.id.tv_gps_enable);
		ib_set = (ImageButton)findViewById(R.id.activity_run_set);
		
		UserDataOperator dataOperator = new UserDataOperator(this);
		UserInfo userInfo = dataOperator.getLoginUser();
		// Settings button visibility depends on the bound device name. With no logged-in user or
		// no bound device, the button keeps the visibility set in the layout.
		BindDevice binddevice = userInfo == null ? null : userInfo.getBindDevice();
		if(null != binddevice){
			String name = binddevice.getDeviceName();
			boolean has_heart = Producter.hasHeartRateLenovo(name);
			if(has_heart){
				ib_set.setVisibility(View.VISIBLE);
			}
			else{
				ib_set.setVisibility(View.GONE);
			}
			
			// Runs after the heart-rate check, so this name shows the button even when that check
			// returned false.
			if(name.equals("HW01")){
				ib_set.setVisibility(View.VISIBLE);
			}
		}
	}
	private void initAnimation(){
		// Passing false lets each child keep its own interpolator, duration and repeat settings
		// instead of sharing the set's.
		AnimationSet as = new AnimationSet(false);
		as.setRepeatMode(Animation.RESTART);
		
		// Grows to 1.5x about the view's centre (pivot 0.5, 0.5 of its own size), and a repeat
		// count of -1 loops it forever.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(scaleDuration+alphaDuration);
		sa.setFillAfter(false);
		sa.setRepeatCount(-1);
		
		AlphaAnimation aa = new AlphaAnimation(1, 0f);
		aa.setRepeatCount(-1);
		aa.setDuration(alphaDuration);
		// The fade waits 800 ms, so the ring grows at full opacity first and then fades from 1 to
		// 0 while the scale runs on to its 1800 ms end.
		aa.setStartOffset(scaleDuration);
		
		as.addAnimation(sa);
		as.addAnimation(aa);
		
		iv_animation.startAnimation(as);
	}
	
	private void initData(){
		UserDataOperator dataOperator = new UserDataOperator(this);
		UserInfo userInfo = dataOperator.getLoginUser();
		if(userInfo == null){
			return;
		}
		BindDevice binddevice = userInfo.getBindDevice();
		this.gpsIsEnable();
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Removing first leaves a single pending message 100, so coming back to the screen never
		 // starts a second polling chain.
		 mHandler.removeMessages(100);
		 mHandler.sendEmptyMessageDelayed(100, 1500);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(100);
	}
	
	// Refreshes the GPS state every 1.5 seconds
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gpsIsEnable();
			// Reschedules itself, so polling continues until onPause or beginToRun removes message
			// 100.
			mHandler.sendEmptyMessageDelayed(100, 1500);
		};
	};
	
	private void gpsIsEnable(){
		boolean gpsIsEnable = SystemUtil.isGpsEnable(this);
		if(gpsIsEnable){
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
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_begin_run:
			// If GPS is off, checkGPS opens NoticeActivity instead and no start command is sent.
			if(this.checkGPS()){
				beginToRun();
			}
			break;
			case R.id.history:
				Intent i = new Intent(this,HistoryActivity.class);
				startActivity(i);
				break;
			case R.id.activity_run_set:
				startActivity(new Intent(this,RunHeartRateSetActivity.class));
				break;
		default:
			break;
		}
	}
	private void beginToRun(){
		// 开始运动
		BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Run, 0);
		// Stops GPS polling while the countdown screen takes over; onResume restarts it on return.
		mHandler.removeMessages(100);
	
		gotoRunPre();
	}
	private void gotoRunPre(){
		Intent i = new Intent(this, RunPreActivity.class);
		startActivity(i);
	}
	/**
	 * 判断定位功能是否打开
	 * @return false：未打开; true:已打开
	 */
	private Boolean checkGPS() {
		// Asks the platform GPS provider directly rather than going through SystemUtil; a true
		// result lets the run start.
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return true;
		}
				
		Intent i = new Intent(this, NoticeActivity.class);
		startActivity(i);
		return false;
	}
	
}
