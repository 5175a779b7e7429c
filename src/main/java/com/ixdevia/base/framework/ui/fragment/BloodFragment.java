/*
 * Shows the newest stored blood-pressure reading and runs an animated measurement over a Bluetooth
 * device. A tap on the measure view goes through an optional tip dialog and a connection check. It
 * then starts a line-chart loop and a progress-wheel loop on the shared handler, and asks
 * BleInteractionManager to measure. update() records the outcome in isSuccess and measureComplete,
 * and showContent() redraws the texts from the database. The two loops stop when progressComplete
 * is set, by reaching 100 or by the wheel's completion listener, and pending messages are cleared
 * in doAnimation() and onDestroyView().
 */
package com.ixdevia.base.framework.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.Activities.BloodContentActivity;
import com.ixdevia.base.framework.ui.Activities.BloodInputDataActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.SuperProgressWheel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 血压
 */
public class BloodFragment extends MainBaseFragment {

	private TextView tv_blood;

	private LineChart mChart;
	private SuperProgressWheel sleep_progress;
	private TextView tv_blood_tip;
	private TextView tv_sync_time;
	private TextView tv_measure;
	private ImageView input;

	private BloodDataOperator mBloodDataOperator;
	private UserDataOperator mUserDataOperator;

	/**
	 * Set only at the end of initView(); refresh() and showContent() return early while it is
	 * false, so an update() that arrives before the views exist does nothing.
	 */
	private boolean bInit = false;

	private boolean isSuccess;
	private String strSbp = "";
	private String strDbp = "";

	/**
	 * Shared by both animation loops: once true, the chart stops re-animating and the wheel stops
	 * stepping.
	 */
	private boolean progressComplete = false;
	/**
	 * Cleared when a measurement starts and set by update(); it decides whether the wheel is held
	 * near 80 or allowed to run to 100.
	 */
	private boolean measureComplete = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so layout params from the container are not
		// applied to the root.
		rootView = inflater.inflate(R.layout.layout_main_top_blood, null);
		initView();
		initChart();
		return rootView;
	}

	private void initChart() {
		mChart.setDescription("");
		mChart.setTouchEnabled(false);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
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

		// Loads the fixed waveform before the legend is disabled; the chart only becomes visible
		// during a measurement animation.
		setData();

		Legend l = mChart.getLegend();
		l.setEnabled(false);

	}


	@Override
	public void update(Context con, int result) {
		// Only MEASURE_FAIL (-1) counts as failure, so MEASURE_SUCCESS or any other code is
		// treated as success.
		isSuccess = result != MEASURE_FAIL;
		measureComplete = true;
		refresh(isSuccess);
	}

	@Override
	public void onResume() {
		super.onResume();
		act = (MainActivity) getActivity();
		// Listeners are set on every resume; each setOnClickListener call replaces the previous
		// listener rather than adding another.
		setListener();
		showContent(true);
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(act);
		strSbp = shared.getString("input_sbp", "");
		strDbp = shared.getString("input_dbp", "");
		// Both stored inputs are zero-padded to three digits, so a saved "95" becomes "095".
		strSbp = autoGenericCode(strSbp, 3);
		strDbp = autoGenericCode(strDbp, 3);

	}

	@Override
	public void onDestroyView() {
		// Drops queued animation messages so the loops cannot touch views after they are
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Left-pads a decimal string with zeros to num digits; an empty string stays empty, and text
	 * that is not an integer makes Integer.parseInt throw.
	 */
	private String autoGenericCode(String content, int num) {
		String result = "";
		if ("".equals(content)) {
			result = "";
		} else {
			result = String.format("%0" + num + "d", Integer.parseInt(content));
		}
		return result;
	}

	private void setData() {

		// Labels 0 to 43 give one x slot per entry; the entry list below must also hold exactly 44
		// points.
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < 44; i++) {
			xVals.add(i + "");
		}

		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		int index = 0;
		for (; index < 17; index++)
			vals1.add(new Entry(0, index));
		// After 17 flat points, indices 17 to 34 form an 18-point pulse shape, leaving index at 35
		// for the trailing flat run up to 43.
		vals1.add(new Entry(-3, index++));
		vals1.add(new Entry(0, index++));
		vals1.add(new Entry(3, index++));
		vals1.add(new Entry(6, index++));
		vals1.add(new Entry(9, index++));
		vals1.add(new Entry(7, index++));
		vals1.add(new Entry(5, index++));
		vals1.add(new Entry(3, index++));
		vals1.add(new Entry(1, index++));
		vals1.add(new Entry(3, index++));
		vals1.add(new Entry(0, index++));
		vals1.add(new Entry(-3, index++));
		vals1.add(new Entry(-6, index++));
		vals1.add(new Entry(-2, index++));
		vals1.add(new Entry(2, index++));
		vals1.add(new Entry(6, index++));
		vals1.add(new Entry(4, index++));
		vals1.add(new Entry(2, index++));

		for (; index < 44; index++) {
			vals1.add(new Entry(0, index));

		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
		// Cubic drawing smooths the pulse into a curve, and circles are off so only the line
		// shows.
		set1.setDrawCubic(true);
		set1.setDrawCircles(false);
		set1.setLineWidth(1.8f);
		set1.setHighLightColor(Color.rgb(244, 117, 117));
		set1.setColor(Color.parseColor("#DF9800"));
		set1.setFillColor(Color.WHITE);
		set1.setDrawHorizontalHighlightIndicator(false);

		LineData data = new LineData(xVals, set1);
		data.setDrawValues(false);
		mChart.setData(data);

	}

	private void initView() {
		sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
		mChart = (LineChart) rootView.findViewById(R.id.chart1);
		tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
		tv_blood = (TextView) rootView.findViewById(R.id.sleep_time);
		tv_blood_tip = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
		tv_measure = (TextView) rootView.findViewById(R.id.measure);
		input = (ImageView) rootView.findViewById(R.id.input);
		mBloodDataOperator = new BloodDataOperator(getActivity());
		mUserDataOperator = new UserDataOperator(getActivity());
		// The data operators are created here so showContent() can query as soon as bInit allows.
		bInit = true;
	}

	private void setListener() {
		sleep_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the detail screen and starting a measurement are both ignored while the
				// activity reports a data sync in progress; the input button has no such check.
				if (!act.isSynData())
					gotoBloodPressureContent();
			}
		});
		tv_measure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!act.isSynData()) {
					startMeasureBlood();
				}
			}
		});
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inputIntent =new Intent(act, BloodInputDataActivity.class);
				startActivity(inputIntent);
			}
		});

		// Completion of the wheel also ends both animation loops, in addition to the check in
		// doProgressAnimation().
		sleep_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {

			@Override
			public void onCompleted(View view) {
				progressComplete = true;
			}
		});
	}

	private void gotoBloodPressureContent() {
		Intent intent = new Intent(act, BloodContentActivity.class);
		startActivity(intent);
	}

	/**
	 * 界面更新
	 */
	private void refresh(boolean success) {
		if (!bInit)
			return;
		showContent(success);
	}

	public void showContent(boolean success) {
		if (!bInit)
			return;

		// The chart is hidden whenever results are shown; doAnimation() makes it visible again for
		// the next measurement.
		if (mChart != null) {
			mChart.setVisibility(View.GONE);
		}
		tv_sync_time.setVisibility(View.VISIBLE);
		tv_blood.setVisibility(View.VISIBLE);
		tv_measure.setVisibility(View.VISIBLE);

		if (success) {

			UserInfo info = null;
			List<DataBlood> bloodlist = new ArrayList<DataBlood>();
			if (mBloodDataOperator != null && mUserDataOperator != null) {
				if (mUserDataOperator != null) {
					info = mUserDataOperator.getLoginUser();
					if (info != null) {
						// Loads records for the logged-in account, relative to the current time;
						// with no operators or no logged-in user, the list stays empty.
						bloodlist = mBloodDataOperator.getBlood(
								info.getUserAccount(), new java.util.Date(),
								202);
						if (bloodlist != null) {
							// newest record first
							Collections.sort(bloodlist,
									new Comparator<DataBlood>() {
										@Override
										public int compare(DataBlood m1,
												DataBlood m2) {
											return m2.getTime().getStartTime()
													.compareTo(m1.getTime()
															.getStartTime());
										}
									});
						}
					}
				}
			}

			// With no records, the texts keep whatever they showed before and only their
			// visibility changes.
			if (bloodlist.size() > 0) {
				Date d = null;
				DataBlood blood = bloodlist.get(0);
				d = blood.getTime().getStartTime();
				int dbp = blood.getBlood_dbp_value();
				int sbp = blood.getBlood_sbp_value();
				// The time format depends on IxdeviaTimeUtil.isTWhours: timeFormat0 when it is
				// true, timeFormat0s otherwise.
				if(IxdeviaTimeUtil.isTWhours(getActivity())){
					tv_sync_time.setText(SystemContant.timeFormat0.format(d) + " "
							+ act.getResources().getString(R.string.sync));
				}else {
					tv_sync_time.setText(SystemContant.timeFormat0s.format(d) + " "
							+ act.getResources().getString(R.string.sync));
				}
				tv_blood.setText(sbp + "/" + dbp);
				// The trend tip needs two records: for example, newest 120/80 against previous
				// 130/85 has both older values higher and shows blood_rises; a mixed pair such as
				// 125/78 shows blood_fluctuates.
				if (bloodlist.size() > 1) {
					tv_blood_tip.setVisibility(View.VISIBLE);
					DataBlood blood1 = bloodlist.get(1);
					if (blood1.getBlood_sbp_value() > blood.getBlood_sbp_value()
							&& blood1.getBlood_dbp_value() > blood
									.getBlood_dbp_value()) {
						tv_blood_tip.setText(R.string.blood_rises);
					} else if (blood1.getBlood_sbp_value() < blood
							.getBlood_sbp_value()
							&& blood1.getBlood_dbp_value() < blood
									.getBlood_dbp_value()) {
						tv_blood_tip.setText(R.string.blood_fall);
					} else {
						tv_blood_tip.setText(R.string.blood_fluctuates);
					}
				}
			}

		} else {
			// On failure, the current time is shown with "?" in place of the values, together with
			// the failure tip.
			if(IxdeviaTimeUtil.isTWhours(getActivity())){
				tv_sync_time.setText(SystemContant.timeFormat0.format(new Date()));
			}else {
				tv_sync_time.setText(SystemContant.timeFormat0s.format(new Date()));
			}
			tv_blood.setText("?");
			tv_blood_tip.setVisibility(View.VISIBLE);
			tv_blood_tip.setText(R.string.heart_faile_tip);
		}

	}

	/**
	 * Clears the completion flag before the request so a previous result cannot end the new wheel
	 * run early.
	 */
	private void measure() {
		measureComplete = false;
		BleInteractionManager.measureHeart();
	}

	private void doAnimation() {
		progressComplete = false;
		measureComplete = false;
		// Removing queued messages first keeps a second tap from running two chart or wheel loops
		// at once.
		handler.removeCallbacksAndMessages(null);
		tv_sync_time.setVisibility(View.GONE);
		tv_blood.setVisibility(View.GONE);
		tv_measure.setVisibility(View.GONE);
		tv_blood_tip.setVisibility(View.GONE);
		mChart.setVisibility(View.VISIBLE);

		doChartAnimation();
		doProgressAnimation();

	}


	/**
	 * Each pass animates the line over 2000 ms and queues message 0 to start the next pass when
	 * this one ends.
	 */
	private void doChartAnimation() {
		mChart.animateX(2000);
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	private void doProgressAnimation() {
		sleep_progress.setProgress(sleep_progress.getProgress() + 1);
		if (sleep_progress.getProgress() == 100)
			progressComplete = true;
		// The wheel steps every 100 ms while waiting for the result, then every 40 ms, so
		// finishing from 80 to 100 takes about 0.8 s.
		if (!measureComplete) {
			handler.sendEmptyMessageDelayed(1, 100);
		} else {
			handler.sendEmptyMessageDelayed(1, 40);
		}

	}


	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so both loops run
	 * there; message 0 drives the chart and message 1 the wheel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!progressComplete) {
					mChart.animateX(2000);
					doChartAnimation();
				}
				break;
			case 1:
				if (!progressComplete) {
					// hold at 80 until the measurement result arrives
					if (!measureComplete) {
						// While waiting, each tick resets the wheel to 80 and steps it to 81, so
						// it stays at 80–81 until measureComplete is set.
						if (sleep_progress.getProgress() + 1 < 80) {
							doProgressAnimation();
						} else {

							sleep_progress.setProgress(80);
							doProgressAnimation();
						}
					} else {
						// After the result, for example from 81, the wheel steps to 100, and
						// doProgressAnimation() then sets progressComplete, which ends the loop on
						// the next message.
						if (sleep_progress.getProgress() + 1 <= 100) {
							doProgressAnimation();
						}
					}

				}
				break;
			default:
				break;
			}
		}
	};

	public static final int MEASURE_SUCCESS = 1;
	public static final int MEASURE_FAIL = -1;
	/**
	 * With no connection, only a toast is shown; otherwise the wheel restarts at 0, the animations
	 * begin and the device request is sent.
	 */
	private void checkBle(){
		if (!BleScanAndConnectManager.getInstance().isConnect()){
			ToastUtil.shortShow(act, getString(R.string.device_offline));
			return;
		}else{
			sleep_progress.setProgress(0);
			doAnimation();
			measure();
		}
	}
	private void startMeasureBlood(){
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(act);
		// The tip dialog is shown until the user picks the "no more" button, which stores false
		// under this key.
		boolean show=shared.getBoolean("showBloodTip",true);
		if(show){
			showMeasureTipDlg();
		}else{
			checkBle();
		}
	}

	private void showMeasureTipDlg(){
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(act).inflate(R.layout.layout_dialog_blood_tip, null);
		final AlertDialog dlgTip = new AlertDialog.Builder(act, R.style.BaseDialog)
				.create();
		// The custom layout is set on the window after show(), because AlertDialog installs its
		// own layout when it is first shown and would replace earlier content.
		dlgTip.show();
		dlgTip.getWindow().setContentView(view);
		dlgTip.setCanceledOnTouchOutside(false);
		RelativeLayout dlg_enter = (RelativeLayout) view.findViewById(R.id.dlg_enter);
		RelativeLayout dlg_nomore = (RelativeLayout) view.findViewById(R.id.dlg_nomore);
		dlg_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgTip.dismiss();
				checkBle();
			}
		});
		dlg_nomore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(act);
				// commit() writes the flag synchronously, so the next tap already skips the
				// dialog.
				shared.edit().putBoolean("showBloodTip",false).commit();
				dlgTip.dismiss();
				checkBle();
			}
		});
	}

}
