/*
 * Runs a live workout screen for running, cycling or walking. A one-second handler tick advances
 * the elapsed time, recalculates pace and speed, and updates the labels. GPS callbacks feed in
 * distance and calorie. Heart-rate, calorie and step events arrive over EventBus and feed the same
 * running SpecialSports record. A long press on the stop button pauses the session, and from there
 * the user can continue or finish. Finishing shows a save dialog; when it is dismissed, either by
 * the second step event or by a 10-second fallback, the session and its GPS points are written to
 * the database and the device is told to stop.
 */
package com.ixdevia.base.framework.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventCheckPace;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyCalorie;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSportHeart;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.RoundProgressBar;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RunDetailActivity extends Activity implements View.OnClickListener, View.OnTouchListener, LocationListener {

	public static final String SPORT_STATE = "sport_state";
	/**
	 * Static session state such as this start time, the elapsed seconds and the pause flag
	 * outlives the instance, so onDestroy resets mUseSecond and bPause for the next session.
	 */
	public static DataTime startRunTime;
	static boolean mFinish=false;
	private Dialog connectDialog;
	static SpecialSports mSportReal;
	private BindDevice mBindDevice;
    private UserDataOperator mUserDataOperator;
    private UserInfo mUserInfo;

	/**
	 * Elapsed workout seconds; only the TIMER_1000 tick advances it, and only while not paused and
	 * while this screen is in front.
	 */
	public static int mUseSecond;
	public static boolean bPause;
	static int distance;
	private NetWorkManager mNetWorkManager;
	private int mTempTime = 0;
	private int count =0;
	private static final int START_ACTIVITY_STATE = 100;

	private TextView tv_mapMode, tv_pace, tv_time_escape, tv_heartRate;
	private TextView tv_speed, tv_step_freq;
	private TextView tv_stop, tv_continue, tv_finish;
	private RoundProgressBar stop_progress;
	private TextView tv_heart_fat_burning_time, tv_heart_cardio_time, tv_heart_peak_exercise_time;
	private ProgressBar pb_heart_fat_progress, pb_heart_cardio_progress, pb_heart_peak_progress;
	private LinearLayout ll_heart_Range;

	HeartRateDataOperator heartRateDataOperator;
	/**
	 * Heart-rate samples kept for this session; saveRunData averages them into the saved record.
	 */
	static ArrayList<DataHeartRate> mHeartRateList;
	static UserInfo user;
	private boolean isSpeciaDevice = false;

	private String mUserAccount = "";
	Integer runStep = 0;
	/**
	 * True while the workout is running and false after gotoChoose; it is passed to the map screen
	 * and compared with that screen's result.
	 */
	private boolean mSportFlag = true;
	/**
	 * Cleared while the map screen is open, so this screen's timer stops counting until
	 * onActivityResult sets it again.
	 */
	private boolean isThis = true;
	private DSBLESportType sportType = DSBLESportType.Run;
	public int mSteps = 0;//距离上次检测记到的运动步数
	/**
	 * Intent "state": 1 is run, 2 is cycling and 3 is walk; only 1 and 3 compute and show calories
	 * locally.
	 */
	private int mState = 1;

	public int checkCount=0;
	/**
	 * Seconds credited to each heart-rate zone; onHeartRate adds to one of them each time it
	 * records a sample.
	 */
	private int mHFBTime;//脂肪燃烧时间
	private int mHCTime;//心肺锻炼时间
	private int mHPETime;//极限锻炼时间
	private int firstSportHeartValue = 0;
	private int secondSportHeartValue = 0;
	private int thirdSportHeartValue = 0;
	private boolean isdown = false;

	private final int PROGRESS_DOWN = 0; // 释放,进度回退
	private final int PROGRESS_UP = 1; // 长按,进度增加
	private final int TIMER_1000 = 2; // 1s计时
	private final int FINISH_DIALOG = 3;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_DOWN:
				// On release the ring counts down 2 per step every 8 ms, so a ring at 50 empties
				// in 25 steps, about 200 ms, and is then hidden; a full ring is reset to 0
				// instead.
				int current_down = stop_progress.getProgress();
				if (current_down > 0 && current_down < 100) {
					stop_progress.setProgress(current_down - 2);
					doOnActionUp();
				} else if (current_down == 0) {
					stop_progress.setVisibility(View.GONE);
				} else if (current_down == 100) {
					stop_progress.setProgress(0);
				}
				break;
			case PROGRESS_UP:
				int current_up = stop_progress.getProgress();
				// While held the ring gains 2 every 20 ms, about one second from 0 to 100, and
				// reaching 100 pauses the workout; a message already queued when the finger lifts
				// still adds 2 once but does not repost.
				if (current_up < 100) {
					stop_progress.setProgress(current_up + 2);
					doOnActionDown();
				} else if (current_up == 100) {
					gotoChoose();
				}

				break;

			case TIMER_1000:
				// The tick reposts itself every second even while paused, so counting resumes as
				// soon as the flags allow; every 10 counted seconds the totals are pushed to the
				// device.
				if (!bPause && isThis) {
					mUseSecond++;
					updateData();
					updataUI();
					if(mUseSecond%10==0){
						setRunInfo();
					}
				}
				mHandler.sendEmptyMessageDelayed(TIMER_1000, 1000);
				break;

			case FINISH_DIALOG:
				// Fallback after 10 seconds: if the save dialog is still open, steps are zeroed
				// and the dismissal triggers the save and finish.
				if (connectDialog != null && connectDialog.isShowing()){
					mSteps = 0;
					connectDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_detail);
        BleInteractionManager.setPace(null);

		// The intent extra picks the sport type sent to the device; values other than 1 to 3 leave
		// the default Run.
		mState = getIntent().getIntExtra("state", 1);
		switch (mState) {
		case 1:
			sportType = DSBLESportType.Run;
			break;
		case 2:
			sportType = DSBLESportType.Cycling;
			break;
		case 3:
			sportType = DSBLESportType.Walk;
			break;

		default:
			break;
		}

		mFinish = false;
		mNetWorkManager = new NetWorkManager(RunDetailActivity.this);
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        if (mUserInfo != null) {
            mBindDevice = mUserInfo.getBindDevice();
        }

        // Age is the year taken from today's date minus the first four characters of the birthday,
        // so the birthday string must start with a four-digit year.
        int mAge = Integer.parseInt(mUserInfo.getUserBirthday().substring(0, 4));
		int mYear = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
		mAge = mYear - mAge;
        // Maximum heart rate is truncated to an int before the zone thresholds are taken; at age
        // 30 this gives 206 − 21 = 185, so the thresholds are 92, 129 and 157.
        double v = (int) (206d - 0.7d * mAge);
		firstSportHeartValue = (int)(v*0.50);
		secondSportHeartValue = (int)(v*0.70);
		thirdSportHeartValue = (int)(v*0.85);

		initView();
		initUnit();
		setListener();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// GPS recording starts here, and this activity registers as a listener so that
		// onLocationChanged receives each fix.
		LocationRecordingTools.getInstance(RunDetailActivity.this).startRecord();
		LocationRecordingTools.getInstance(RunDetailActivity.this).addListener(RunDetailActivity.this);
	}

	private void initView() {
		heartRateDataOperator = new HeartRateDataOperator(RunDetailActivity.this);
		UserDataOperator mUserDataOperator = new UserDataOperator(RunDetailActivity.this);
		user = mUserDataOperator.getLoginUser();

		stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_continue = (TextView) findViewById(R.id.tv_continue);
		tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		tv_mapMode = (TextView) findViewById(R.id.tv_mapMode);
		tv_pace = (TextView) findViewById(R.id.tv_pace);
		tv_heartRate = (TextView) findViewById(R.id.tv_heartRate);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);


		tv_heart_fat_burning_time = (TextView) findViewById(R.id.heart_fat_burning_time);
		tv_heart_cardio_time = (TextView) findViewById(R.id.heart_cardio_time);
		tv_heart_peak_exercise_time = (TextView) findViewById(R.id.heart_peak_exercise_time);
		pb_heart_fat_progress = (ProgressBar) findViewById(R.id.heart_fat_progress);
		pb_heart_cardio_progress = (ProgressBar) findViewById(R.id.heart_cardio_progress);
		pb_heart_peak_progress = (ProgressBar) findViewById(R.id.heart_peak_progress);
		ll_heart_Range = (LinearLayout) findViewById(R.id.ll_heart_Range);

		//gps状态
		TextView tv_enable = (TextView) findViewById(R.id.tv_gps_enable);
		ImageView iv_enable = (ImageView) findViewById(R.id.iv_gps_enable);
		if (SystemUtil.isGpsEnable(RunDetailActivity.this)) {
			tv_enable.setText(getString(R.string.gps_enable));
			iv_enable.setImageResource(R.drawable.gps_enable);
		}else {
			tv_enable.setText(getString(R.string.gps_disable));
			iv_enable.setImageResource(R.drawable.gps_disable);
		}
		UserInfo userInfo = new UserDataOperator(RunDetailActivity.this).getLoginUser();
		mUserAccount = userInfo.getUserAccount();
		if (userInfo != null && userInfo.getBindDevice() != null) {
			// Devices that support pausing also get start, pause and info commands; for other
			// devices those methods return early.
			isSpeciaDevice = Producter.isPauseSport(userInfo.getBindDevice().getDeviceName());//是否可以暂停运动
			if (!Producter.hasHeartRate(userInfo.getBindDevice().getDeviceName())) {
				ll_heart_Range.setVisibility(View.GONE);
			}
		}

		// 开始时间与结束时间
		startRunTime = new DataTime(new Date(), new Date());
	    // The running record starts with zero distance, speed, pace and calorie, and the handler
	    // callbacks fill these in over time.
	    mSportReal = new SpecialSports(user.getUserAccount(), startRunTime, 0L, 0f, 0f, 0f, 0f, sportType.getType(), 0,false);
		mHeartRateList = new ArrayList<DataHeartRate>();
		// Starts the one-second tick loop; onDestroy is the only place that removes it.
		mHandler.sendEmptyMessage(TIMER_1000);
	}

	private void initUnit() {
		TextView tv_km = (TextView) findViewById(R.id.tv_km);
		TextView tv_distance = (TextView) findViewById(R.id.distance);
		if (!UnitUtil.unit_length_Metric) {
			tv_km.setText(getString(R.string.share_pace_eng));
			tv_distance.setText(getString(R.string.mi));
		} else {
			tv_distance.setText(getString(R.string.km));
		}
	}

	private void setListener() {
		tv_continue.setOnClickListener(this);
		tv_stop.setOnTouchListener(this);
		tv_finish.setOnClickListener(this);
		tv_mapMode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		int id = v.getId();
		if (id == R.id.tv_continue) { // doContinue
			doContinue();
			mSportFlag = true;
		} else if (id == R.id.tv_finish) { // saveRunData
			// Pace state is cleared before finishing; the final totals are sent to the device, the
			// save dialog is shown, and a 10-second fallback is armed in case the step events
			// never arrive.
			BleInteractionManager.setPace(null);//结束运动之前重置步测状态
			if(isSpeciaDevice){
				setRunInfo();
			}
			showDialog();
			mHandler.sendEmptyMessageDelayed(FINISH_DIALOG, 10000);
		} else if (id == R.id.tv_mapMode) { // change Activity
			if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS){
				// Stops local counting while the map screen is shown and hands over the run flag,
				// state, step count and checkCount.
				isThis = false;
				intent = new Intent(RunDetailActivity.this, RunInMapActivity.class);
				intent.putExtra(SPORT_STATE, mSportFlag);
				intent.putExtra("state",getIntent().getIntExtra("state", 0));
				intent.putExtra("step",mSteps);
				intent.putExtra("checkCount",checkCount);
				startActivityForResult(intent, START_ACTIVITY_STATE);
			}else {
				ToastUtil.longShow(this,getResources().getString(R.string.google_play_tip));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			boolean flag = data.getBooleanExtra(SPORT_STATE, true);
			isThis = true;
			// The timer only resumes or pauses if the map screen changed the run flag; doContinue
			// or gotoChoose then also sends the matching device command.
			if(flag != mSportFlag){
				mSportFlag = flag;
				if (mSportFlag) {
					doContinue();
				} else {
					gotoChoose();
				}
			}
		}

	}

	private void saveRunData() {
		// Too short a session is discarded and recording is stopped; the same condition gates
		// the save path.
		if (mSportReal.getSportsDistance()<10 || mUseSecond < 60) { //如果距离小于10m或者时间小于60秒，不保存

			ToastUtil.shortShow(RunDetailActivity.this, getString(R.string.dis_too_short));
			LocationRecordingTools.getInstance(RunDetailActivity.this).stopRecord();

		} else {
			// Each recorded fix becomes a point with longitude as x, latitude as y, and a sync
			// flag of 0, which marks it as not yet uploaded.
			List<Location> records = LocationRecordingTools.getInstance(RunDetailActivity.this).getRecords();
			ArrayList<LocationPoint> location1s = new ArrayList<LocationPoint>();
			IxdeviaLog.e("location1s.size = " + location1s);

			LocationPoint lct = null;
			for (Location location : records) {
				lct = new LocationPoint();
				lct.setPointTime(new Date(location.getTime()));
				lct.setPoint_x((float) location.getLongitude());
				lct.setPoint_y((float) location.getLatitude());
				lct.setPointSpeed(location.getSpeed());
				lct.setPointDirect(location.getBearing());
				lct.setUserAccount(user.getUserAccount());
				lct.setLocationSyn(0);
				location1s.add(lct);
			}
			for (int i = 0; i < location1s.size(); i++) {
				IxdeviaLog.e("account = " + location1s.get(i).getUserAccount() + ",time = " + location1s.get(i).getPointTime()
						+ ",x = " + location1s.get(i).getPoint_x() + ",y = " + location1s.get(i).getPoint_y() + ",speed = "
						+ location1s.get(i).getPointSpeed() + ",direct = " + location1s.get(i).getPointDirect());
			}

			if (mHeartRateList.size() > 0) {
				int allHearValue = 0;
				for (DataHeartRate dataHeartRate : mHeartRateList) {
					allHearValue = allHearValue + dataHeartRate.getHeartRateValue();
				}
				// The average uses integer division; for example, samples 120, 125 and 131 sum to
				// 376, and 376 / 3 gives 125.
				int heartRate = allHearValue / mHeartRateList.size();
				mSportReal.setHeartRateAvg(heartRate);
			}

			// The end time is stamped only when saving, so the record spans from screen creation
			// to the moment the dialog closes.
			startRunTime.setEndTime(new Date());
			mSportReal.setmDataTime(startRunTime);
			mSportReal.setSportsSyn(0);
			saveRunSport(mSportReal, location1s);
			LocationRecordingTools.getInstance(RunDetailActivity.this).stopRecord();
		}
	}

	private void saveRunSport(SpecialSports sport, ArrayList<LocationPoint> points) {
        //保存专项的数据
        SpecialSportsOperator operator = new SpecialSportsOperator(this);
		if (sport != null) {
			// 保存到本地数据库
			sport.setSportsSteps(mSteps);
			operator.insertSpecialSports(sport);

		}

        //保存位置数据
        LocationPointsDataOperator operator1 = new LocationPointsDataOperator(this);
		if (null != points && points.size() > 0) {
			for (LocationPoint point : points){
				boolean b = operator1.insertLocationPoint(point);
				IxdeviaLog.d("insert = "+b);
			}
		}

		IxdeviaLog.d("Google运动数据保存...");
	}

	private void stopRun() {
		// The device stop command carries the elapsed seconds; it is sent after the data is saved,
		// from the dialog's dismiss listener.
		String timeString = String.format("%05d", mUseSecond);
		BleInteractionManager.sportControl(DSBLESportState.stop, sportType, Integer.parseInt(timeString));
	}

	private void pauseToRun() {
		if(!isSpeciaDevice)
			return;
		String timeString = String.format("%05d", mUseSecond);
		BleInteractionManager.sportControl(DSBLESportState.pause, sportType, Integer.parseInt(timeString));
	}

	private void startToRun() {
		if(!isSpeciaDevice)
			return;
		String timeString = String.format("%05d", mUseSecond);
		BleInteractionManager.sportControl(DSBLESportState.start, sportType, Integer.parseInt(timeString));
	}

	private void setRunInfo() {
		if(!isSpeciaDevice)
			return;
		String timeString = String.format("%05d", mUseSecond);
		String distanceString = String.format("%05d", (int)mSportReal.getSportsDistance());
		String caloriesString = String.format("%05d", (int) mSportReal.getSportsCalorie());
		BleInteractionManager.sportInfo(Integer.parseInt(timeString), Integer.parseInt(distanceString),Integer.parseInt(caloriesString));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mFinish) {
			LocationRecordingTools.getInstance(RunDetailActivity.this).stopRecord();
			finish();
		}
	}

	private void gotoChoose() {
		// The pause flag stops the tick from counting, and the finish and continue buttons slide
		// in from opposite sides while the stop button and ring are hidden.
		bPause = true;
		pauseToRun();

		TranslateAnimation towLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		TranslateAnimation towRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		towLeft.setDuration(500);
		towRight.setDuration(500);

		tv_finish.setVisibility(View.VISIBLE);
		tv_continue.setVisibility(View.VISIBLE);
		tv_stop.setVisibility(View.GONE);
		stop_progress.setVisibility(View.GONE);
		tv_finish.startAnimation(towLeft);
		tv_continue.startAnimation(towRight);
		mSportFlag = false;
	}

	private void doContinue() {
		bPause = false;
		startToRun();

		AnimationSet as1 = new AnimationSet(false);
		AnimationSet as2 = new AnimationSet(false);
		TranslateAnimation rightTrans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		TranslateAnimation leftTrans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		AlphaAnimation aAnim1 = new AlphaAnimation(1.0f, 0.0f);
		AlphaAnimation aAnim2 = new AlphaAnimation(1.0f, 0.0f);
		rightTrans.setDuration(500);
		leftTrans.setDuration(500);
		aAnim1.setDuration(500);
		aAnim2.setDuration(500);
		as1.addAnimation(rightTrans);
		as1.addAnimation(aAnim1);
		as2.addAnimation(leftTrans);
		as2.addAnimation(aAnim2);
		tv_finish.startAnimation(as1);
		tv_continue.startAnimation(as2);
		// The buttons are swapped back only when the slide-out animation ends, so the stop button
		// reappears after the 500 ms exit animation.
		rightTrans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_finish.setVisibility(View.GONE);
				tv_continue.setVisibility(View.GONE);
				tv_stop.setVisibility(View.VISIBLE);
			}
		});
	}

	private void doOnActionUp() {
		// Called on release and from each PROGRESS_DOWN step, so the countdown keeps rescheduling
		// itself until the ring reaches 0.
		mHandler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
	}

	private void doOnActionDown() {
		if (isdown) {
			mHandler.sendEmptyMessageDelayed(PROGRESS_UP, 20);
		}
	}

	// 心率回调，每10次记录一次心率并累计各心率区间时间
	public void onHeartRate(int iValue) {
		// t is the number of seconds since the last recorded sample, and the whole of it is
		// credited to the zone of the current reading.
		int t = mUseSecond - mTempTime;
		// Each bar's maximum is the total elapsed time, so a bar shows the share of the workout
		// spent in that zone.
		pb_heart_fat_progress.setMax(mUseSecond);
		pb_heart_cardio_progress.setMax(mUseSecond);
		pb_heart_peak_progress.setMax(mUseSecond);

		Date nowDate = new Date();
		DataTime dt = new DataTime(nowDate, nowDate);
		Date d = null;
		if (mHeartRateList != null && mHeartRateList.size() > 0) {
			d = mHeartRateList.get(mHeartRateList.size() - 1).getTime().getStartTime();
			// A reading whose millisecond timestamp equals the last stored sample is dropped
			// before it is counted.
			if (d.getTime() == dt.getStartTime().getTime()) {
				return;
			}
		}
		count ++;
		// Only every 10th accepted reading is stored and credited; for example, a reading of 135
		// with thresholds 92, 129 and 157, at 40 seconds with the last record at 0, adds 40
		// seconds to the cardio zone.
		if(count % 10 == 0) {
			mTempTime = mUseSecond;
			DataHeartRate data = new DataHeartRate(user.getUserAccount(), dt, 203, iValue, false);
			if (heartRateDataOperator != null) {
				heartRateDataOperator.insertHeartRate(data);
			}

			mHeartRateList.add(data);
			// Readings below the first threshold are stored, but their elapsed time is credited to
			// no zone.
			if (iValue >= firstSportHeartValue) {
				if (iValue >= firstSportHeartValue && iValue < secondSportHeartValue) {
					mHFBTime = mHFBTime + t;
					tv_heart_fat_burning_time.setText(StringFormatUtil.formatTimeToString6(mHFBTime));
					pb_heart_fat_progress.setProgress(mHFBTime);
					IxdeviaLog.e("onHeartRate: mHFBTime" + mUseSecond + "\t" + mHFBTime);

				} else if (iValue >= secondSportHeartValue && iValue < thirdSportHeartValue) {
					mHCTime = mHCTime + t;
					tv_heart_cardio_time.setText(StringFormatUtil.formatTimeToString6(mHCTime));
					pb_heart_cardio_progress.setProgress(mHCTime);
					IxdeviaLog.e("onHeartRate: mHCTime" + mUseSecond + "\t" + mHCTime);

				} else if (iValue >= thirdSportHeartValue) {
					mHPETime = mHPETime + t;
					tv_heart_peak_exercise_time.setText(StringFormatUtil.formatTimeToString6(mHPETime));
					pb_heart_peak_progress.setProgress(mHPETime);
					IxdeviaLog.e("onHeartRate: mHPETime" + mUseSecond + "\t" + mHPETime);
				}
			}
		}

		IxdeviaLog.e("runDetailActivity onHeartReadedtime = " + new Date() + "  value = " + iValue);
		tv_heartRate.setText("" + iValue);
	}

	private void updateData() {
		mSportReal.setSportsSteps(runStep);
        //设置数据，步数，配速，速度
		long l = mUseSecond * 1000;

		// Whole seconds are converted to minutes before the pace is computed, and the result is
		// stored multiplied by 100.
		mSportReal.setSportsPace((float) (SportsCalculation.getPace((double) (l / 1000) / 60, mSportReal.getSportsDistance()) * 100));
		// l is the elapsed time in milliseconds; for example, 1000 distance units after 300 s
		// gives 3.6 × (1000 / 300000) × 10 = 0.12.
		mSportReal.setSportsSpeed((float) (3.6 * (mSportReal.getSportsDistance() / l) * 10));
	}

	private void updataUI() {
		String uses = IxdeviaTimeUtil.formatTimeString1(mUseSecond);
		// The speed label shows the stored pace divided by 100 and multiplied by 60; the calorie
		// label divides by 1000 because calories are stored scaled up by that factor.
		tv_time_escape.setText(uses);
        //配速
		tv_speed.setText(StringFormatUtil.formatTimeToString6((int)(mSportReal.getSportsPace() / 100.0*60)));
        //距离
		tv_pace.setText(StringFormatUtil.formatDistanceToString(mSportReal.getSportsDistance()));
        //消耗卡路里
        if (mState == 1||mState == 3) {
            tv_step_freq.setText(StringFormatUtil.formatCalorieToString(mSportReal.getSportsCalorie() / 1000));
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;// 屏蔽返回键
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing starts the fill loop and releasing starts the drain loop; returning true
			// consumes the whole gesture.
			isdown = true;
			stop_progress.setVisibility(View.VISIBLE);
			doOnActionDown();
			break;
		case MotionEvent.ACTION_UP:
			isdown = false;
			doOnActionUp();
			break;

		}
		return true;
	}


	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(Location location) {
		// The tracker's total distance is truncated to whole units.
		distance = (int) LocationRecordingTools.getInstance(RunDetailActivity.this).getDistance();
		//消耗卡路里
        if (mState == 1||mState == 3) {
            // Calorie is computed before the distance below is updated, so it uses the distance
            // stored at the previous fix and its value scaled by 1000.
            mSportReal.setSportsCalorie(SportsCalculation.getCalorie(Float.valueOf(user.getUserWeight()), mSportReal.getSportsDistance() * 1000));
        }

        mSportReal.setSportsDistance(distance);

	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
		// The tick loop is stopped, and the static counters are reset so that a new session starts
		// from zero.
		mHandler.removeMessages(TIMER_1000);
		mUseSecond = 0;
		bPause = false;
		super.onDestroy();
	}

	private void showDialog() {
		// Dismissal drives the finish sequence: saving, the device stop command and closing the
		// screen all happen in the dismiss listener, whichever path dismisses it.
		connectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		connectDialog.setCanceledOnTouchOutside(false);
		connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				saveRunData();
				stopRun();
				finish();
			}
		});
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key is swallowed while the save dialog is open, so the user cannot
				// leave before the save runs.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					return true;
				return false;
			}
		};
		connectDialog.setOnKeyListener(keyListener);
		if (!connectDialog.isShowing()) {
			connectDialog.show();
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.dialog_save, null);
			connectDialog.getWindow().setContentView(v);
			connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 200), DensityUtil.dip2px(this, 200));
			ImageView mRefreshIcon = (ImageView) v.findViewById(R.id.imageView_refresh);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.matta_0);
			LinearInterpolator linear = new LinearInterpolator();
			anim.setInterpolator(linear);
			mRefreshIcon.startAnimation(anim);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventSportHeart messageEvent) {
		if (messageEvent != null) {
			onHeartRate(Integer.parseInt(messageEvent.heartValue));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventNotifyCalorie messageEvent) {
		// Any value other than "ok" must parse as a float; it is displayed as received and stored
		// multiplied by 1000 to match the local calorie scale.
		if(!"ok".equalsIgnoreCase(messageEvent.calorie)){
			tv_step_freq.setText(""+Float.parseFloat(messageEvent.calorie));
			mSportReal.setSportsCalorie(Float.parseFloat(messageEvent.calorie)*1000);
			Log.i("tv_step_freq", "tv_step_freq: "+Float.parseFloat(messageEvent.calorie));
		}
	}

	/**
	 * 步数
	 *
	 * @param messageEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventCheckPace messageEvent) {
		// The field holds the difference from its own previous value; for example, step 500 after
		// 0 gives 500, then step 800 gives 300.
		mSteps = messageEvent.step - mSteps;
		checkCount++;
		// On the second step event, the open save dialog is dismissed and the 10-second fallback
		// is cancelled, so the save runs with this step count.
		if(checkCount == 2){
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
				mHandler.removeMessages(FINISH_DIALOG);
			}
		}
	}
}
