/*
 * Shows the newest stored heart-rate reading on the main screen and runs an on-demand measurement
 * over Bluetooth. Tapping the measure text checks the connection, arms a 30-second timeout, starts
 * a chart sweep and a progress-wheel animation driven by the handler, then sends the measure
 * command. Either update or the timeout then sets measureComplete and calls refresh, which reads
 * the latest database record and classifies it against a band of 15 either side of the reminder
 * rate loaded in onResume. The progressComplete and measureComplete flags are shared by the click
 * path, the handler loop and both callbacks, and onCreateView must run before onResume because it
 * binds the views and operators.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.ui.Activities.HeartRateContentNewActivity;
import com.ixdevia.base.framework.ui.Activities.HeartRateSettingActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.SuperProgressWheel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HeartRateFragment extends MainBaseFragment {

	/**
	 * Result value passed to update that marks a failed measurement; any other value, including 0,
	 * counts as success.
	 */
	public static final int MEASURE_FAIL = -1;
	private SuperProgressWheel sleep_progress;
	private TextView tv_sync_time;
	private TextView tv_heartRate;
	private TextView tv_measure;
	private TextView tv_heartRate_bpm;
	private TextView tv_heartRate_tip;
	private ImageView iv_heart_setting;

	private LineChart mChart;
	private SleepChipsOperator mSleepChipsOperator;
	private UserDataOperator mUserDataOperator;
	private HeartRateDataOperator mHeartRateDataOperator;
	private SettingDataOperator mSettingDataOperator;
	/**
	 * Set at the end of initView; refresh and showContent return early until the views and
	 * operators exist.
	 */
	private boolean bInit = false;
	/**
	 * Timeout subscription from checkBle; while it is non-null and not disposed, a measurement is
	 * in flight and onResume keeps the measure button hidden.
	 */
	private Disposable mDisposable;
	private boolean isSuccess;
	/**
	 * Centre of the slow, normal and fast bands in showContent; onResume replaces it from the
	 * stored settings.
	 */
	private int remindHeartRate = 75;// 记录设置界面提醒的心率

	/**
	 * Milliseconds for one chart sweep, also used as the delay before the handler repeats the
	 * sweep.
	 */
	private final int HEART_UPDATE_TIME = 2000;// 动画时间
	/**
	 * Cleared when the bound device is named "DS-Z10F", after which showContent never re-shows the
	 * measure button.
	 */
	private boolean showMeasure = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_main_top_heartrate, null);
		// initView must come first because initChart and setData use mChart.
		initView();
		initChart();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Disposing the timeout and dropping queued handler messages stop the 30 s callback and
		// the animation loops from touching views that are gone.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * The chart is decorative: touch, axes, grid and legend are all off, so only the pulse line
	 * from setData is drawn.
	 */
	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));

		// disable touch gestures
		mChart.setTouchEnabled(false);

		// disable scaling and dragging
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);

		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(false);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setEnabled(false);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		setData();

		Legend l = mChart.getLegend();
		l.setEnabled(false);
	}

	/**
	 * 测量结果回调
	 *
	 * @param result
	 */
	@Override
	public void update(Context context, int result) {
		// A result that arrives after the fragment is detached is dropped. Disposing the timeout
		// keeps it from later overwriting a real result with refresh(false).
		if (isAdded()) {// 测量结束后还在主界面才更新心率的展示情况
			if (mDisposable != null) {
				mDisposable.dispose();
			}
			// For example, -1 gives isSuccess false and shows "?", while 0 or 72 counts as success
			// and reads the database.
			isSuccess = result != MEASURE_FAIL ? true : false;
			measureComplete = true;
			refresh(isSuccess);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isAdded()) {
			// Listeners are re-attached on each resume, and act must be assigned before
			// setListener because every click handler uses it.
			UserInfo userInfo = mUserDataOperator.getLoginUser();
			act = (MainActivity) getActivity();
			setListener();
			showContent(true);
			// Without a logged-in user, the measure and settings state is left as it was and the
			// reminder rate stays at its last value.
			if (userInfo == null) {
				return;
			}

			//当前用户绑定的设备名称如果是"DS-Z10F"则不显示测量入口
			if (userInfo.getBindDevice() != null && "DS-Z10F".equals(userInfo.getBindDevice().getDeviceName())) {
				showMeasure = false;
			} else {
				showMeasure = true;
			}

			// While a timeout is still pending, the button stays hidden as doAnimation left it.
			if (!showMeasure) {
				tv_measure.setVisibility(View.GONE);
			} else if (mDisposable == null || mDisposable.isDisposed()) {
				tv_measure.setVisibility(View.VISIBLE);
			}

			if (iv_heart_setting != null) {
				if (mHeartRateDataOperator == null) {
					mHeartRateDataOperator = new HeartRateDataOperator(act);
				}
				// 从数据库取出设置界面提醒的心率并且保存
				if (mSettingDataOperator != null) {
					UserSettings userSettings = mSettingDataOperator
							.getUserSettings(userInfo.getUserAccount());
					if (userSettings != null) {
						remindHeartRate = userSettings.getReminder_heartrate();
						// For example, a stored 0 becomes 75, giving a normal band of 60 to 90,
						// and a stored 50 becomes 55, giving 40 to 70.
						if (remindHeartRate == 0) {// 如果为0就加载默认值
							remindHeartRate = 75;
						}
						if (remindHeartRate < 55) {// 如果小于55就改为55
							remindHeartRate = 55;
						}
					}
				}

				iv_heart_setting.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Builds a fixed 44-point waveform: 17 flat points, an 18-point pulse, then flat points up to
	 * index 43.
	 */
	private void setData() {

		ArrayList<String> xVals = new ArrayList<String>();

		// Number of x labels; every entry index below must be smaller than this.
		int count = 44;

		for (int i = 0; i < count; i++) {
			xVals.add((i) + "");
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		int index = 0;
		for (; index < 17; index++) {
			yVals.add(new Entry(0, index));
		}

		float val = 0;
		// The pulse values are -3, 0, 3, 6, 9, 7, 5, 3, 1, 3, 0, -3, -6, -2, 2, 6, 4, 2 at indexes
		// 17 to 34, so the tail loop fills 35 to 43.
		yVals.add(new Entry(val -= 3, index++));
		yVals.add(new Entry(val += 3, index++));
		yVals.add(new Entry(val += 3, index++));
		yVals.add(new Entry(val += 3, index++));
		yVals.add(new Entry(val += 3, index++));
		yVals.add(new Entry(val -= 2, index++));
		yVals.add(new Entry(val -= 2, index++));
		yVals.add(new Entry(val -= 2, index++));
		yVals.add(new Entry(val -= 2, index++));
		yVals.add(new Entry(val += 2, index++));
		yVals.add(new Entry(val -= 3, index++));
		yVals.add(new Entry(val -= 3, index++));
		yVals.add(new Entry(val -= 3, index++));
		yVals.add(new Entry(val += 4, index++));
		yVals.add(new Entry(val += 4, index++));
		yVals.add(new Entry(val += 4, index++));
		yVals.add(new Entry(val -= 2, index++));
		yVals.add(new Entry(val -= 2, index++));

		for (; index < count; index++) {
			yVals.add(new Entry(0, index));
		}

		LineDataSet set1;

		// create a dataset and give it a type
		set1 = new LineDataSet(yVals, "DataSet 1");

		// Cubic smoothing with no circles and no value labels makes the set read as a continuous
		// trace.
		set1.setDrawCubic(true);
		set1.setDrawCircles(false);
		set1.setLineWidth(1.8f);
		set1.setHighLightColor(Color.rgb(244, 117, 117));
		set1.setColor(getResources().getColor(R.color.sport_spw_color));
		set1.setFillColor(-1);
		set1.setDrawHorizontalHighlightIndicator(false);

		// create a data object with the datasets
		LineData data = new LineData(xVals, set1);
		data.setDrawValues(false);

		// set data
		mChart.setData(data);
	}

	private void initView() {
		sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
		iv_heart_setting = (ImageView) rootView.findViewById(R.id.iv_heart_Setting);
		mChart = (LineChart) rootView.findViewById(R.id.chart1);
		tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
		tv_heartRate = (TextView) rootView.findViewById(R.id.sleep_time);
		tv_heartRate_bpm = (TextView) rootView.findViewById(R.id.sleep_time_bpm);
		tv_heartRate_tip = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
		tv_measure = (TextView) rootView.findViewById(R.id.measure);

		// The database operators are built here once, so later code can query without creating its
		// own.
		mHeartRateDataOperator = new HeartRateDataOperator(getActivity());
		mUserDataOperator = new UserDataOperator(getActivity());
		mSleepChipsOperator = new SleepChipsOperator(getActivity());
		mSettingDataOperator = new SettingDataOperator(getActivity());
		bInit = true;
	}

	/**
	 * Each click first checks act.isSynData() and shows a toast instead of acting while a sync
	 * runs.
	 */
	private void setListener() {
		sleep_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!act.isSynData()) {
					gotoHeartRateContent();
				} else {
					Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_measure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!act.isSynData()) {
					checkBle();
				} else {
					Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
				}
			}
		});
		iv_heart_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!act.isSynData()) {
					gotoHeartRatesetting();
				} else {
					Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Wheel completion sets progressComplete, which stops both handler loops.
		sleep_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {
			@Override
			public void onCompleted(View view) {
				progressComplete = true;
			}
		});
	}

	/**
	 * 设置界面
	 */
	private void gotoHeartRatesetting() {
		Intent intent = new Intent(act,HeartRateSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 详情界面
	 */
	private void gotoHeartRateContent() {
		// Without a logged-in user, this logs and sends the app to the login screen instead of
		// opening details.
		UserInfo user = null;

		if (mUserDataOperator != null) {
			user = mUserDataOperator.getLoginUser();
		}
		if (user == null) {
			IxdeviaLog.e("main onResume 没有登录账户的信息，直接返回登录界面");
			Exit.getInstance().goLoginAndFinishOther();
			return;
		}

		Intent intent = new Intent(act,HeartRateContentNewActivity.class);
		startActivity(intent);
	}

	private void refresh(boolean isSuccess) {
		if (!bInit) {
			return;
		}

		// A NullPointerException from a missing view is printed instead of crashing the callback.
		try {
			showContent(isSuccess);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once measureComplete is set, this swaps the chart for the text views; isSuccess then chooses
	 * between the stored reading and "?".
	 */
	public void showContent(boolean isSuccess) {
		if (!bInit) {
			return;
		}

		// measureComplete starts false, so before any measurement the layout's own visibility is
		// kept and only the texts are filled.
		if (measureComplete) {
			if (mChart != null) {
				mChart.setVisibility(View.GONE);
			}
			tv_sync_time.setVisibility(View.VISIBLE);// 同步时间
			tv_heartRate.setVisibility(View.VISIBLE);// 显示 心率
			tv_heartRate_bpm.setVisibility(View.VISIBLE);// 显示 bpm
			if (showMeasure) {
				tv_measure.setVisibility(View.VISIBLE);// 显示 测量按钮
			}
			tv_heartRate_tip.setVisibility(View.VISIBLE);// 显示 正常心率
		}

		if (isSuccess) {

			List<DataHeartRate> heartrates = new ArrayList<>();

			if (mHeartRateDataOperator != null && mUserDataOperator != null && mUserDataOperator != null) {
				UserInfo user = mUserDataOperator.getLoginUser();
				if (user != null) {
					// 获取一条最后插入的数据就行
					heartrates = mHeartRateDataOperator.getHeartRate(user.getUserAccount(), new Date(), true);
				}
			}

			// An empty result leaves the previously shown texts unchanged.
			if (heartrates.size() > 0) {
				DataHeartRate heartRate = heartrates.get(0);
				if (heartRate == null) {
					return;
				}

				int value = heartRate.getHeartRateValue();

				if (tv_heartRate != null)
					tv_heartRate.setText(String.valueOf(heartRate.getHeartRateValue()));

				if (tv_heartRate_tip != null) {
					// With remindHeartRate 75, 59 shows slow, 60 to 90 show normal, and 91 shows
					// fast.
					int min = remindHeartRate - 15;
					int max = remindHeartRate + 15;

					IxdeviaLog.e("remindHeartRate = " + remindHeartRate);

					if (value < min) {// 过低
						tv_heartRate_tip.setText(R.string.slow);
					} else if (value >= min && value <= max) {// 正常
						tv_heartRate_tip.setText(R.string.normal);
					} else {// 过快
						tv_heartRate_tip.setText(R.string.fast);
					}

					// A non-zero oxygen value replaces the band text, for example 97 shows
					// "SpO2:97%".
					if (heartRate.getBlood_oxygen() != 0) {
						tv_heartRate_tip.setText("SpO2:" + heartRate.getBlood_oxygen() + "%");
					}
				}
			}
		} else {
			// 清空值
			if (tv_sync_time != null && tv_heartRate != null && tv_heartRate_tip != null) {
				tv_heartRate.setText("?");
				tv_heartRate_tip.setText(R.string.heart_faile_tip);
			}
		}
	}

	private void measure() {
		// Cleared before sending the command so the wheel advances at the slow rate until update
		// or the timeout sets it again.
		measureComplete = false;
		BleInteractionManager.measureHeart();
	}

	private boolean progressComplete = false;
	private boolean measureComplete = false;

	/**
	 * Hides the result views, shows the chart and starts two loops: message 0 repeats the chart
	 * sweep and message 1 steps the wheel.
	 */
	private void doAnimation() {
		progressComplete = false;
		measureComplete = false;
		// Drops messages left from an earlier measurement so two loops never run at the same time.
		handler.removeCallbacksAndMessages(null);

		tv_sync_time.setVisibility(View.GONE);// 同步时间
		tv_heartRate.setVisibility(View.GONE);// 隐藏 心率
		tv_heartRate_bpm.setVisibility(View.GONE);// 隐藏 bpm
		tv_measure.setVisibility(View.GONE);// 隐藏 测量按钮
		tv_heartRate_tip.setVisibility(View.GONE);// 隐藏 正常
		mChart.setVisibility(View.VISIBLE);

		doChartAnimation();
		doProgressAnimation();
	}

	private void doChartAnimation() {
		mChart.animateX(HEART_UPDATE_TIME);
		handler.sendEmptyMessageDelayed(0, HEART_UPDATE_TIME);
	}

	/**
	 * Steps every 100 ms while waiting and every 40 ms after a result. For example, climbing from
	 * 0 to 80 takes about 8 s, while 80 to 100 takes 20 steps of 40 ms.
	 */
	private void doProgressAnimation() {
		sleep_progress.setProgress(sleep_progress.getProgress() + 1);

		// Reaching 100 ends both loops, as the wheel's own completion listener also does.
		if (sleep_progress.getProgress() == 100) {
			progressComplete = true;
		}

		if (!measureComplete) {
			handler.sendEmptyMessageDelayed(1, 100);
		} else {
			handler.sendEmptyMessageDelayed(1, 40);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (!progressComplete) {
						doChartAnimation();
					}
					break;
				case 1:
					if (!progressComplete) {
						if (!measureComplete) {
							// When the next step would reach 80, the wheel is set to 80 and
							// stepped once more, so each tick while waiting keeps it just above 80
							// until a result arrives.
							if (sleep_progress.getProgress() + 1 < 80) {
								doProgressAnimation();
							} else {
								sleep_progress.setProgress(80);
								doProgressAnimation();
							}
						} else {
							// After a result, the wheel steps up to 100, where doProgressAnimation
							// sets progressComplete.
							if (sleep_progress.getProgress() + 1 <= 100) {
								doProgressAnimation();
							}
						}
					}
					break;
			}
		}
	};

	private void checkBle() {

        // With no connection, only a toast is shown and no timeout or animation is started.
        if (!BleScanAndConnectManager.getInstance().isConnect()) {
            ToastUtil.shortShow(act, getString(R.string.device_offline));
            return;
        }
        //防止测量时间太长在这里，如果超过30秒还没有测完心率，就不再测，重新刷新界面
        mDisposable = Observable.timer(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A timeout counts as a failure: measureComplete speeds the wheel to 100,
                        // and refresh(false) shows "?".
                        measureComplete = true;
                        refresh(false);
                    }
                });

        // Reset first because doProgressAnimation adds 1 to the current value.
        sleep_progress.setProgress(0);
        doAnimation();
        measure();
    }

    public void setSyncTime(String syncTime) {
		// Ignored when the fragment is detached.
		if (isAdded())
			tv_sync_time.setText(syncTime);
	}

}
