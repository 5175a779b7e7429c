/*
 * Runs a timed workout screen that shows a web training page next to live heart-rate and calorie
 * readings from a paired band, then can store the session. onCreate works out three heart-rate
 * zone limits from the user's birth year, starts a one-second timer that drives the elapsed-time
 * label, and registers for EventBus events. Heart events feed onHeartReaded, which adds the
 * seconds since the last reading to one zone's total. closeWeb ends the session: it stops the
 * timer, records the end time and tells the band to stop. The finish button then stores the
 * session through saveRunData.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevia.base.framework.MyApplication;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyCalorie;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSportHeart;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SevenMinuActivity extends BaseActivity{
	private Date mEndTime;
	private Disposable mDisposable;
	private final int TIMER_1000 = 2;
	private ArrayList<DataHeartRate> mHeartRateList = new ArrayList<>();
	private DataTime startRunTime;
	private SpecialSports mSportReal = null;
	private UserInfo mUserInfo;
	private UserDataOperator mUserDataOperator;
	private HeartRateDataOperator mHeartRateDataOperator;
	private boolean isSpeciaDevice = false;
	private int mTempTime = 0;
	private TextView tv_heartRate;
	private TextView tv_step_freq;
	private TextView tv_time_escape;
	private TextView heart_fat_burning_time;
	private TextView heart_cardio_time;
	private TextView heart_peak_exercise_time;
	private ProgressBar heart_fat_progress;
	private ProgressBar heart_cardio_progress;
	private ProgressBar heart_peak_progress;
	/**
	 * Elapsed seconds from the timer, used both for display and as the clock for zone totals.
	 */
	private int mUseSecond = 0;
	/**
	 * Seconds counted in each heart-rate zone (fat burning, cardio, peak), advanced only by
	 * onHeartReaded.
	 */
	private int mHFBTime;
	private int mHCTime;
	private int mHPETime;
	private int firstSportHeartValue = 0;
	private int secondSportHeartValue = 0;
	private int thirdSportHeartValue = 0;
	private WebView web;
	private SeekBar seekBar ;
	private LinearLayout ll_1;
	private ImageView iv_2;
	private LinearLayout ll_2;
	private TextView tv_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seven_min);

		mUserDataOperator = new UserDataOperator(this);
		mHeartRateDataOperator = new HeartRateDataOperator(this);
		mUserInfo = mUserDataOperator.getLoginUser();
		// The first four characters of the stored birthday are taken as the birth year, and the
		// current year comes from the date format.
		int beginYear = Integer.parseInt(mUserInfo.getUserBirthday()
				.substring(0, 4));
		int currentYear = Integer.parseInt(SystemContant.timeFormat14
				.format(new Date()));
		int age = currentYear - beginYear;
		// The peak rate is 206 minus 0.7 times age, and each zone limit is a fraction of it. For
		// age 30, 206 - 21 gives 185, so the limits are 92, 129 and 157, since each cast drops the
		// fraction.
		int hotRate = (int) (206.00 - age * 0.7);
		firstSportHeartValue = (int) (hotRate * 0.5);
		secondSportHeartValue = (int) (hotRate * 0.7);
		thirdSportHeartValue = (int) (hotRate * 0.85);

		mSportReal = new SpecialSports(mUserInfo.getUserAccount(),
				startRunTime, 0, 0.0F, 0.0F, 0.0F, 0.0F,
				7, 0, false);
		// The band can receive periodic run info only when the bound device's name passes
		// Producter.isPauseSport; setRunInfo checks this flag.
		if (mUserInfo != null && mUserInfo.getBindDevice() != null) {
			isSpeciaDevice = Producter.isPauseSport(mUserInfo.getBindDevice()
					.getDeviceName());
		}
		initView();
		// take(511) emits ticks 0 through 510, so the timer runs for 510 seconds. Every tenth
		// tick, including tick 0, pushes run info. When the timer completes on its own, closeWeb
		// ends the session.
		mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(511)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long and) throws Exception {
						mUseSecond = and.intValue();
						tv_time_escape.setText(IxdeviaTimeUtil
								.formatTimeString1(and.intValue()));
						if (and % 10 == 0) {
							setRunInfo();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						closeWeb();
					}
				});
		// startRunTime marks when the session began; saveRunData later adds its end time.
		startRunTime = new DataTime(new Date(), new Date());
		setListener();
		setWebView();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen while the page is still open ends the session the same way the close
		// icon does, which also sends the stop command.
		if (web != null) {
			closeWeb();
		}
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void initView() {

		tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
		tv_heartRate = (TextView) findViewById(R.id.tv_heartRate);
		tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
		heart_fat_burning_time = (TextView) findViewById(R.id.heart_fat_burning_time);
		heart_cardio_time = (TextView) findViewById(R.id.heart_cardio_time);
		heart_peak_exercise_time = (TextView) findViewById(R.id.heart_peak_exercise_time);
		heart_fat_progress = (ProgressBar) findViewById(R.id.heart_fat_progress);
		heart_cardio_progress = (ProgressBar) findViewById(R.id.heart_cardio_progress);
		heart_peak_progress = (ProgressBar) findViewById(R.id.heart_peak_progress);

		ll_1 = (LinearLayout) findViewById(R.id.ll_1_activity_seven_min);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2_activity_seven_min);
		web = (WebView) findViewById(R.id.web_activity_seven_min);
		seekBar = (SeekBar) findViewById(R.id.seekbar_activity_seven_min);
		iv_2 = (ImageView) findViewById(R.id.iv_2_activity_seven_min);

		tv_finish = (TextView) findViewById(R.id.tv_finish);
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		web.getSettings().setJavaScriptEnabled(true);
		//设置是否缓存
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		web.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			//Android 5.0 HTTPS 页面中按兼容模式加载 HTTP 内容
			web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//打开localstorage
		web.getSettings().setDomStorageEnabled(true);
		//支持插件
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		//使得画面的内容自适应页面的缩放
		web.getSettings().setUseWideViewPort(true);
		//开启文件访问
		web.getSettings().setAllowFileAccess(true);
		// Every link opens inside this same WebView rather than in an outside browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The seek bar acts as a load indicator: it follows progress and is hidden once
				// loading reaches 100.
				if (newProgress == 100) {
					seekBar.setVisibility(View.GONE);
				} else {
					seekBar.setProgress(newProgress);
				}
			}
		});
		// A positive IXDEVIA_SPORTS_VISION selects the first host; otherwise the test host is used.
		if (MyApplication.IXDEVIA_SPORTS_VISION > 0) {
			web.loadUrl("https://workout.fitness-portal.example/auth/auto-login?token="+ SharePreferencesUtil.getSharedPreferences(SevenMinuActivity.this).getAutoLoginToken()+"&redirect="+"training");
        }else{
			web.loadUrl("https://test-workout.fitness-portal.example/auth/auto-login?token="+SharePreferencesUtil.getSharedPreferences(SevenMinuActivity.this).getAutoLoginToken()+"&redirect="+"training");
        }
		Log.i("setWebView","setWebView: "+"https://workout.fitness-portal.example/auth/auto-login?token="+"***"+"&redirect="+"training");
	}

	private void setListener() {
		// A session is stored only if at least one heart reading arrived. The screen closes either
		// way.
		tv_finish.setOnClickListener(v -> {
			if (mHeartRateList.size() > 0) {
				saveRunData();
			}
			finish();
		});
		iv_2.setOnClickListener(v -> {
			closeWeb();
		});
	}

	/**
	 * The timer is disposed first so its completion cannot call closeWeb again. The page is
	 * blanked and the WebView destroyed, and then web is set to null, which onDestroy checks.
	 */
	private void closeWeb() {
		if(mDisposable != null){
			mDisposable.dispose();
		}
		mEndTime = new Date();
		if (web != null) {
			web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			web.clearHistory();
			web.destroy();
			web = null;
		}
		// Swaps the web panel for the results panel.
		ll_1.setVisibility(View.VISIBLE);
		ll_2.setVisibility(View.GONE);
		iv_2.setVisibility(View.GONE);

		// Padding to five digits and parsing back gives the same number, so the band gets the
		// elapsed seconds.
		String time = String.format("%05d", mUseSecond);
		BleInteractionManager.sportControl(DSBLESportState.stop,
				DSBLESportType.SevenMint, Integer.parseInt(time));
	}

	public void onHeartReaded(int value) {
		// tempTime is the number of seconds since the last accepted reading. For example, a
		// reading at 30 s after one at 20 s counts 10 seconds toward the zone of the new value.
		int tempTime = mUseSecond - mTempTime;
		// Each zone bar's maximum is the elapsed time, so each bar shows the zone's share of the
		// session.
		heart_fat_progress.setMax(mUseSecond);
		heart_cardio_progress.setMax(mUseSecond);
		heart_peak_progress.setMax(mUseSecond);
		DataTime timex = new DataTime(new Date(), new Date());
		// A reading whose timestamp equals the last stored one to the millisecond is dropped,
		// before mTempTime moves.
		if(mHeartRateList != null && mHeartRateList.size()>0 && mHeartRateList.get(mHeartRateList.size()-1 ).getTime().getStartTime().getTime() == timex.getStartTime().getTime()){
			return;
		}
		// mTempTime moves forward even when the value falls below every zone. That gap is then
		// counted in no zone.
		mTempTime = mUseSecond;
		// Each accepted reading is stored in the database and also kept in memory for the average.
		DataHeartRate rate = new DataHeartRate(mUserInfo.getUserAccount(),
				timex, 203,
				value, false);
		if(mHeartRateDataOperator != null) {
			mHeartRateDataOperator.insertHeartRate(rate);
		}
		mHeartRateList.add(rate);
		if (value >= firstSportHeartValue) {
			if (value >= firstSportHeartValue && value < secondSportHeartValue) {
				mHFBTime = mHFBTime + tempTime;
				heart_fat_burning_time.setText(StringFormatUtil
						.formatTimeToString6(mHFBTime));
				heart_fat_progress.setProgress(mHFBTime);
				IxdeviaLog.e("onHeartRate: mHFBTime" + mUseSecond + "\t" + mHFBTime);
			} else if (value >= secondSportHeartValue && value < thirdSportHeartValue) {
				mHCTime = mHCTime + tempTime;
				heart_cardio_time.setText(StringFormatUtil
						.formatTimeToString6(mHCTime));
				heart_cardio_progress.setProgress(mHCTime);
				IxdeviaLog.e("onHeartRate: mHCTime" + mUseSecond + "\t" + mHCTime);
			} else if (value >= thirdSportHeartValue) {
				mHPETime = mHPETime + tempTime;
				heart_peak_exercise_time.setText(StringFormatUtil
						.formatTimeToString6(mHPETime));
				heart_peak_progress.setProgress(mHPETime);
				IxdeviaLog.e("onHeartRate: mHPETime" + mUseSecond + "\t" + mHPETime);
			}
		}
		IxdeviaLog.e("RunInBDMap onHeartReadedtime = " + new Date()
				+ "  value = " + value + "  mUseSecond:" + mUseSecond);
		tv_heartRate.setText("" + value);

	}

	private void setRunInfo() {
		if (!isSpeciaDevice) {
			return;
		}
		// Each value is padded to five digits and parsed back, so the band gets plain integers for
		// seconds, distance and calories.
		String time = String.format("%05d", mUseSecond);
		String distance = String.format("%05d", (int) mSportReal
				.getSportsDistance());
		String calory = String.format("%05d", (int) mSportReal
				.getSportsCalorie());
		BleInteractionManager.sportInfo(Integer.parseInt(time),
				Integer.parseInt(distance), Integer.parseInt(calory));
	}

	private void saveRunData() {
		// Sessions shorter than 60 seconds show a toast and are not stored.
		if (mUseSecond < 60) {
			ToastUtil.shortShow(this, getString(R.string.dis_too_short));
			return;
		}
		if (mHeartRateList.size() > 0) {
			int totle_Heart_rate = 0;
			for (DataHeartRate data : mHeartRateList) {
				totle_Heart_rate += data.getHeartRateValue();
			}
			// The average uses integer division. For readings 120, 130 and 131, the total is 381
			// and 381 / 3 gives 127.
			int ave_Heart_rate = totle_Heart_rate / mHeartRateList.size();
			mSportReal.setHeartRateAvg(ave_Heart_rate);
		}
		// mEndTime is the time closeWeb recorded.
		startRunTime.setEndTime(mEndTime);
		mSportReal.setmDataTime(startRunTime);

		SpecialSportsOperator ssOperator = new SpecialSportsOperator(
				SevenMinuActivity.this);
		if(mSportReal != null){
			ssOperator.insertSpecialSports(mSportReal);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen can only be left with the finish button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventNotifyCalorie event) {
		// A calorie value of "ok" in any case is ignored. Any other value is shown as it arrives
		// and stored multiplied by 1000.
		if (!"ok".equalsIgnoreCase(event.calorie)) {
			tv_step_freq.setText("" + Float.parseFloat(event.calorie));
			mSportReal.setSportsCalorie(Float.parseFloat(event.calorie) * 1000);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventSportHeart sportHeart) {
		if (sportHeart != null) {
			// The heart value arrives as text and is parsed before it is counted.
			onHeartReaded(Integer.parseInt(sportHeart.heartValue));
		}
	}
}
