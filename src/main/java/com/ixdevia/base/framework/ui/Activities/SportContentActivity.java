/*
 * Shows the signed-in user's sport activity for the current day as hourly stacked bars plus
 * summary totals, with a share button and, in whole-day mode, per-hour detail on tap. onCreate
 * checks the login user, loads settings and reads the mode and optional start/end Dates from the
 * Intent. It then calls initView, initUnit, initData, initChart and setListener in that order,
 * because initData writes into views bound by initView and initChart plots the hourly lists that
 * initData builds. Records go into 25 hour slots, split into aerobic and other activity, while
 * totals are summed over an hour window. Selecting a bar swaps the summary views to that hour's
 * values, and lifting the finger puts the window totals back.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.share.ShareActivity;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportContentActivity extends BaseActivity implements OnChartValueSelectedListener {
	/**
	 * Intent extra keys: a boolean for whole-day mode, which defaults to true when absent, and two
	 * serializable Dates that bound the summed hours when it is false.
	 */
	public static final String KEY_IS_ALL_DAY_SPORT = "KEY_IS_ALL_DAY_SPORT";
	public static final String KEY_SUMMART_START = "KEY_SUMMART_START";
	public static final String KEY_SUMMART_END = "KEY_SUMMART_END";
	private static final String TAG = "sport_content";
	/**
	 * Totals over the chosen hour window, read by the summary views, the touch listener and the
	 * share button.
	 */
	private ConetentSprotData allDaySport;
	private BarChart mChart;
	/**
	 * Two colors per hour: index 2*i for the non-aerobic segment and 2*i+1 for the aerobic segment
	 * of hour i; getColors builds the list and setColors rewrites it in place.
	 */
	private List<Integer> colors;
	/**
	 * Twenty-five labels, 00 through 24, giving one chart column per slot in sport_data_list;
	 * HOUR_OF_DAY only reaches 23, so slot 24 is never filled and always stays zero.
	 */
	private String[] HOURS = new String[] {
			"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24" };
	private List<Hour> sport_data_list;
	private List<String> mHours;

	/**
	 * One hour's sums; the plain fields hold non-aerobic records and the _o2 fields hold aerobic
	 * ones, with dur in seconds.
	 */
	class Hour {
		public long step;
		public long step_o2;
		public long dur;
		public long dur_o2;
		public long dis;
		public long dis_o2;
	}

	/**
	 * Window totals; aerobic, run and walk are counted separately, so one record can add to both
	 * aerobic and run or walk, and all fields include every record in the window.
	 */
	class ConetentSprotData {

		private int allSteps;
		private float allDis;
		private float allCal;
		private float allTime;
		private int runSteps;
		private float runDis;
		private float runCal;
		private float runTime;
		private int walkSteps;
		private float walkDis;
		private float walkCal;
		private float walkTime;
		private int aerobicsSteps;
		private float aerobicsDis;
		private float aerobicsCal;
		private float aerobicsTime;
	}

	private UserInfo info;
	private boolean isAllDaySport;
	private Date startTime;
	private Date endTime;
	private SettingDataOperator mSettingDataOperator;
	private UserSettings userSettings;
	private String mAimShareTip;
	private String mShareDate;
	private int mShareStep;
	private float mShareCal;
	private float mShareDis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_content);
		// With no login user the method returns before any view or data setup, so none of the
		// later init steps run.
		UserDataOperator userDataOperator = new UserDataOperator(this);
		info = userDataOperator.getLoginUser();
		mSettingDataOperator = new SettingDataOperator(this);
		if (info == null) {
			Exit.getInstance().goLoginAndFinishOther();
			return;
		}
		userSettings = mSettingDataOperator.getUserSettings(info.getUserAccount());
		// A missing stored settings row is replaced by default settings for the account, so
		// initUnit and the goal check never see null.
		if (userSettings == null) {
			userSettings = new UserSettings(info.getUserAccount());
		}
		Intent intent = getIntent();
		isAllDaySport = intent.getBooleanExtra(KEY_IS_ALL_DAY_SPORT, true);
		// Either Date may be null; initData, initUnit and getColors then fall back to whole-day
		// behaviour.
		startTime = (Date) intent.getSerializableExtra(KEY_SUMMART_START);
		endTime = (Date) intent.getSerializableExtra(KEY_SUMMART_END);
		initView();
		initUnit();
		initData();
		initChart();
		setListener();
	}

	private void initData() {
		mAimShareTip = getString(R.string.sport_share_below_aim_tip);
		allDaySport = new ConetentSprotData();
		sport_data_list = new ArrayList<>();
		mHours = new ArrayList<>();
		SportsDataOperator sportsDataOperator = new SportsDataOperator(this);
		// Records are requested for today's date; an empty result still builds 25 zero slots, and
		// the summary views and share tip are left as initialised.
		List<DataSports> dataList = sportsDataOperator.getSports(info.getUserAccount(), new Date());
		if (dataList == null || dataList.size() == 0) {
			for (int i = 0; i <= 24; i++) {
				Hour hour = new Hour();
				hour.step = 0;
				hour.step_o2 = 0;
				hour.dur = 0;
				hour.dur_o2 = 0;
				hour.dis = 0;
				hour.dis_o2 = 0;
				sport_data_list.add(hour);
				mHours.add(HOURS[i]);
			}
		} else {
			// All 25 slots must exist before the loop below, which indexes them directly by hour
			// of day.
			for (int i = 0; i <= 24; i++) {// 0~24
				Hour hour = new Hour();
				hour.step = 0;
				hour.step_o2 = 0;
				hour.dur = 0;
				hour.dur_o2 = 0;
				hour.dis = 0;
				hour.dis_o2 = 0;
				sport_data_list.add(hour);
				mHours.add(HOURS[i]);
			}
			Calendar calendar = Calendar.getInstance();
			Calendar calendarNow = Calendar.getInstance();
			calendarNow.setTime(new Date());
			for (DataSports dataSports : dataList) {
				calendar.setTime(dataSports.getTime().getStartTime());
				// Only records whose start falls on the current day of year go into the hourly
				// buckets.
				if (calendar.get(Calendar.DAY_OF_YEAR) != calendarNow.get(Calendar.DAY_OF_YEAR)) {
					continue;
				}
				// The aerobic test gets the step count and the duration in seconds; for example, a
				// record starting at 14:35 with a duration of 600000 ms adds its steps and 600 s
				// to slot 14.
				if (SportsCalculation.isAerobic(dataSports.getSteps(), dataSports.getTime().getDataLong() / 1000)) {
					sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).step_o2 += dataSports.getSteps();
					// The float is narrowed back into the long field by the compound assignment,
					// and the distance below loses any fractional part the same way.
					sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dur_o2 += Float
							.parseFloat(dataSports.getTime().getDataLong() / 1000 + "");
					sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dis_o2 += SportsCalculation
							.getDistanceByStep(dataSports.getSteps(), info.getUserHeight());
				} else {
					sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).step += dataSports.getSteps();
					sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dur += Float
							.parseFloat(dataSports.getTime().getDataLong() / 1000 + "");
					sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dis += SportsCalculation
							.getDistanceByStep(dataSports.getSteps(), info.getUserHeight());
				}
			}

			int hourBegin = 0;
			int hourEnd = 24;
			// Both bounds are inclusive hours of day; for example, a window from 09:20 to 11:05
			// gives hourBegin 9 and hourEnd 11, so records starting at 11:50 are still summed.
			if (isAllDaySport || startTime == null || endTime == null) {
				hourBegin = 0;
				hourEnd = 24;

			} else {
				Log.i(TAG, "startTime: " + startTime + ",endTime:" + endTime);
				Calendar calendarStart = Calendar.getInstance();
				Calendar calendarEnd = Calendar.getInstance();
				calendarStart.setTime(startTime);
				calendarEnd.setTime(endTime);
				int startHour = calendarStart.get(Calendar.HOUR_OF_DAY);
				int endHour = calendarEnd.get(Calendar.HOUR_OF_DAY);
				hourBegin = startHour;
				hourEnd = endHour;
			}
			Calendar calendar2 = Calendar.getInstance();

			if (dataList != null && dataList.size() > 0) {
				for (DataSports dataSports : dataList) {
					calendar2.setTime(dataSports.getTime().getStartTime());
					int curHour = calendar2.get(Calendar.HOUR_OF_DAY);
					if (curHour < hourBegin || curHour > hourEnd) {
						continue;
					}
					if (SportsCalculation.isAerobic(dataSports.getSteps(), dataSports.getTime().getDataLong() / 1000)) {
						allDaySport.aerobicsSteps += dataSports.getSteps();
						allDaySport.aerobicsTime += dataSports.getTime().getDataLong() / 1000;

					}
					// sportAttri 0 counts as run and 1 as walk; any other value adds only to the
					// all and aerobic totals.
					if (dataSports.getSportAttri() == 0) {
						allDaySport.runSteps += dataSports.getSteps();
						allDaySport.runTime += dataSports.getTime().getDataLong() / 1000;

					}

					if (dataSports.getSportAttri() == 1) {
						allDaySport.walkSteps += dataSports.getSteps();
						allDaySport.walkTime += dataSports.getTime().getDataLong() / 1000;

					}

					allDaySport.allSteps += dataSports.getSteps();
					allDaySport.allTime += dataSports.getTime().getDataLong() / 1000;
				}
				// Distances come from the summed step counts, not from adding per-record
				// distances, and calories are then derived from the user's weight and each
				// distance.
				allDaySport.allDis = SportsCalculation.getDistanceByStep(allDaySport.allSteps, info.getUserHeight());
				allDaySport.runDis = SportsCalculation.getDistanceByStep(allDaySport.runSteps, info.getUserHeight());
				allDaySport.walkDis = SportsCalculation.getDistanceByStep(allDaySport.walkSteps, info.getUserHeight());
				allDaySport.aerobicsDis = SportsCalculation.getDistanceByStep(allDaySport.aerobicsSteps, info.getUserHeight());
				allDaySport.allCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.allDis);
				allDaySport.runCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.runDis);
				allDaySport.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.walkDis);
				allDaySport.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.aerobicsDis);
			}
			// The summary views show, in order, total steps, distance, calories and duration;
			// showDetail and the touch listener reuse this same view-to-value mapping.
			tv_step.setText(allDaySport.allSteps + "");
			tv_sport_walk_min.setText(allDaySport.allSteps + "");
			tv_sport_run_min.setText(UnitUtil.formatmiAndMDistanceToString(allDaySport.allDis));
			tv_sport_o2_min.setText(StringFormatUtil.formatCalorieToString(allDaySport.allCal));
			tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString((int) allDaySport.allTime));
			tv_sync_time.setText(StringFormatUtil.getSyncTime(this));
			String syncTime = StringFormatUtil.getSyncTime(this);
			// The not-synced text is shown as is; any other sync time gets a locale-dependent
			// suffix or prefix.
			if (syncTime.equals(getString(R.string.not_sync))) {
				tv_sync_time.setText(getString(R.string.not_sync));
			} else {
				if (LocaleUtil.isChinese(this)) {
					syncTime = syncTime + " 同步";
				} else {
					syncTime = "Synced at " + syncTime;
				}
				tv_sync_time.setText(syncTime);
			}
			// The above-goal share tip needs strictly more steps than the goal, so reaching the
			// goal exactly keeps the below-goal tip.
			if (allDaySport.allSteps > userSettings.getGoalNumber()) {
				mAimShareTip = getString(R.string.sport_share_above_aim_tip);
			}
		}
	}

	private TextView tv_step;
	private TextView tv_sport_walk_min;
	private TextView tv_sport_run_min;
	private TextView tv_sport_o2_min;
	private TextView tv_sport_rest_min;
	private TextView tv_sport_dis;
	private TextView tv_sport_time;
	private TextView tv_sport_step;
	private TextView tv_sport_aerobic_step;
	private TextView tv_sport_aerobic_dis;
	private TextView tv_sport_aerobic_time;
	private TextView dis_co;
	private TextView tv_sync_time;

	/**
	 * The detail and distance views and the sleep button are bound only in whole-day mode; they
	 * stay null otherwise, and showDetail, which uses them, is reachable only from chart
	 * selection, which is enabled only in that mode.
	 */
	private void initView() {
		mChart = (BarChart) findViewById(R.id.chart1);
		tv_step = (TextView) findViewById(R.id.sport_today_step);
		tv_sport_walk_min = (TextView) findViewById(R.id.tv_sport_walk_min);
		tv_sport_run_min = (TextView) findViewById(R.id.tv_sport_run_min);
		tv_sport_o2_min = (TextView) findViewById(R.id.tv_sport_o2_min);
		tv_sport_rest_min = (TextView) findViewById(R.id.tv_sport_rest_min);
		tv_sync_time = (TextView) findViewById(R.id.tv_sync_time);
		if (isAllDaySport) {
			tv_sport_aerobic_step = (TextView) findViewById(R.id.tv_sport_aerobic_step);
			tv_sport_aerobic_time = (TextView) findViewById(R.id.tv_sport_aerobic_time);
			tv_sport_aerobic_dis = (TextView) findViewById(R.id.tv_sport_aerobic_dis);
			dis_co = (TextView) findViewById(R.id.distance_co);
			tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
			tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
			tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);
			ImageButton ibToSleep = (ImageButton) findViewById(R.id.ib_toSleep);
			BindDevice mBindDevice = null;
			UserInfo userInfo = new UserDataOperator(this).getLoginUser();
			String deviceAddress = null;
			if (userInfo != null) {
				mBindDevice = userInfo.getBindDevice();
				if (mBindDevice != null) {
					deviceAddress = mBindDevice.getDeviceAddress();
				}
			}
			// The sleep button is made visible only when the bound device has a non-empty address;
			// otherwise its layout visibility is left unchanged.
			if (deviceAddress != null && deviceAddress.length() != 0) {
				ibToSleep.setVisibility(View.VISIBLE);
			}
			ibToSleep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SportContentActivity.this, SleepContentActivity.class);
					startActivity(intent);
					// Finishing here replaces this screen with the sleep screen instead of
					// stacking them.
					finish();
				}
			});
		}
	}

	private void initUnit() {
		// In a Chinese locale the sport_aerobic_null view is removed from layout.
		if (LocaleUtil.isChinese(this)) {
			findViewById(R.id.sport_aerobic_null).setVisibility(View.GONE);
		}
		// Any distance unit other than 1 switches both distance labels to miles; showDetail uses
		// the same unit value to pick m or ft.
		if (userSettings.getDistanceUnit() != 1) {
			BaseTextView tvM = (BaseTextView) findViewById(R.id.m);
			TextView tv_sport_dis_unit = (TextView) findViewById(R.id.tv_sport_dis_unit);
			tvM.setText(getString(R.string.mi));
			tv_sport_dis_unit.setText(getString(R.string.mi));
		}
		if (!isAllDaySport) {
			TextView tvTime = (TextView) findViewById(R.id.tv);
			TextView tv_title3 = (TextView) findViewById(R.id.title_step);
			tv_title3.setText(R.string.sport_content_step);
			// Window mode shows the range as start, the localised "to" text, then end, and only
			// when both Dates are present.
			if (startTime != null && endTime != null) {
				tvTime.setText(SystemContant.timeFormat0.format(startTime) + "" + getString(R.string.to) + SystemContant.timeFormat0.format(endTime));
			}
		}
	}

	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataText(getString(R.string.sport_no_chart_data));
		mChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawValueAboveBar(false);

		mChart.getAxisLeft().setEnabled(false);
		mChart.getAxisRight().setEnabled(false);
		mChart.setDrawHighlightArrow(true);

		XAxis xAxis = mChart.getXAxis();
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Arial.ttf");
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setTextColor(getResources().getColor(R.color.sport_content_activity_xlable));
		xAxis.setDrawGridLines(false);

		mChart.getLegend().setEnabled(false); // Hide the
		// legend

		if (!isAllDaySport) {
			// In window mode the chart ignores touches, so neither value selection nor the
			// restoring touch listener runs.
			mChart.setTouchEnabled(false);
			Log.i("ChartTouchListener", "initChart: 1");
		} else {
			Log.i("ChartTouchListener", "initChart: 2");
			mChart.setOnChartValueSelectedListener(this);
			mChart.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// restore the whole-day totals once the finger is lifted
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Log.i("ChartTouchListener", "initChart: " + event.getAction());
						tv_sport_walk_min.setText(allDaySport.allSteps + "");
						tv_sport_run_min.setText(UnitUtil.formatmiAndMDistanceToString(allDaySport.allDis));
						tv_sport_o2_min.setText(StringFormatUtil.formatCalorieToString(allDaySport.allCal));
						tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString((int) allDaySport.allTime));
					}

					// Returning false leaves the event to the chart, so selection and
					// onValueSelected still fire.
					return false;
				}
			});
		}

		// Chart data is set last, after axes and listeners are configured.
		initChartData();
	}

	private void initChartData() {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < mHours.size(); i++) {
			xVals.add(mHours.get(i));
		}
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < mHours.size(); i++) {
			float step = sport_data_list.get(i).step;
			float step_o2 = sport_data_list.get(i).step_o2;
			// Each entry stacks the non-aerobic steps first and the aerobic steps second, matching
			// the two colors per hour in colors.
			float[] floats = { step, step_o2 };
			BarEntry barEntry = new BarEntry(floats, i);
			yVals1.add(barEntry);
		}

		BarDataSet set1;
		set1 = new BarDataSet(yVals1, "Statistics Vienna 2017");

		// The colors list is kept in a field so that setColors can change it later after a bar is
		// selected.
		colors = getColors(isAllDaySport);
		set1.setColors(colors);

		// Built-in highlighting is off; selection is shown by swapping colors in setColors
		// instead.
		set1.setHighlightEnabled(false);
		set1.setDrawValues(false);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		mChart.setData(data);
		mChart.invalidate();
		mChart.animateY(1500);
	}

	private List<Integer> getColors(boolean isAllDay) {
		// Whole-day mode, or a missing Date, gives plain colors for every hour; otherwise the
		// window's hours get the pressed colors, so start 9 and end 11 mark list positions 18 to
		// 23.
		if (isAllDay || startTime == null || endTime == null) {
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < mHours.size(); i++) {
				list.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
				list.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
			}
			return list;
		} else {
			List<Integer> list = new ArrayList<Integer>();
			Calendar calendarStart = Calendar.getInstance();
			Calendar calendarEnd = Calendar.getInstance();
			calendarStart.setTime(startTime);
			calendarEnd.setTime(endTime);
			int startHour = calendarStart.get(Calendar.HOUR_OF_DAY);
			int endHour = calendarEnd.get(Calendar.HOUR_OF_DAY);
			for (int i = 0; i < mHours.size(); i++) {
				if (i >= startHour && i <= endHour) {
					list.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic_press));
					list.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic_press));
				} else {
					list.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
					list.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
				}
			}
			return list;
		}
	}

	private void setListener() {
		View btnBack = findViewById(R.id.ib_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no steps, every shared value is blanked, including the goal tip, so the
				// share screen gets zeros and empty strings.
				if (allDaySport.allSteps > 0) {
					mShareStep = allDaySport.allSteps;
					mShareDate = SystemContant.timeFormat13c.format(new Date());
					mShareDis = allDaySport.allDis;
					mShareCal = allDaySport.allCal;
				} else {
					mShareStep = 0;
					mShareDate = "";
					mShareDis = 0;
					mShareCal = 0.0f;
					mAimShareTip = "";
				}

				// The totals shared are the window totals, whatever hour is currently selected.
				Intent it = ShareActivity.starttoShareActivity(SportContentActivity.this, "1", "", mShareStep + "", mShareDate, mShareDis, mShareCal, mAimShareTip, "", "", "", "", "", "");
				startActivity(it);
			}
		});
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Only stacked entries carry a value array, so the check admits bar entries from this
		// chart's stacked set.
		if (((BarEntry) e).getVals() != null) {
			int index = e.getXIndex();
			final Hour hour = sport_data_list.get(index);
			// An hour with no steps in either segment resets every column to plain colors, because
			// -1 matches no index, and leaves the summary views unchanged.
			if ((int) hour.step == 0 && (int) hour.step_o2 == 0) {
				setColors(-1);
			} else {
				setColors(e.getXIndex());
				showDetail(e.getXIndex());
			}
		}
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Every hour is rewritten on each call, so selecting a new column also clears the previous
	 * selection.
	 */
	private void setColors(int selectedIndex) {
		for (int i = 0; i < mHours.size(); i++) {
			if (i == selectedIndex) {
				colors.set(i * 2, ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic_press));
				colors.set(i * 2 + 1, ContextCompat.getColor(this, R.color.sport_content_activity_aerobic_press));
			} else {
				colors.set(i * 2, ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
				colors.set(i * 2 + 1, ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
			}
		}
	}

	private void showDetail(final int index) {
		final Hour hour = sport_data_list.get(index);
		// View updates are posted to the UI thread, and the Hour is captured as final for the
		// Runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Zero hours hide the three detail rows, using INVISIBLE so the layout keeps its
				// space.
				if ((int) hour.step == 0 && (int) hour.step_o2 == 0) {

					findViewById(R.id.ll_o2).setVisibility(View.INVISIBLE);
					findViewById(R.id.ll_no_o2).setVisibility(View.INVISIBLE);
					findViewById(R.id.ll_no_o2_3).setVisibility(View.INVISIBLE);

				} else {
					// The aerobic row uses the _o2 fields and the other row uses the plain fields;
					// both distances are formatted by the feet-or-meter formatter.
					tv_sport_aerobic_step.setText(hour.step_o2 + "");
					tv_sport_aerobic_dis.setText(UnitUtil.formatFtAndMDistanceToString(hour.dis_o2));
					dis_co.setText(userSettings.getDistanceUnit() == 1 ? getString(R.string.m) : getString(R.string.ft));
					tv_sport_aerobic_time.setText(StringFormatUtil.formatTimeToString((int) hour.dur_o2));

					tv_sport_step.setText(hour.step + "");
					tv_sport_dis.setText(UnitUtil.formatFtAndMDistanceToString(hour.dis));
					tv_sport_time.setText(StringFormatUtil.formatTimeToString((int) hour.dur));
					findViewById(R.id.ll_o2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_no_o2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_no_o2_3).setVisibility(View.VISIBLE);

					// The summary views switch to the hour's combined values, with calories
					// recalculated from the combined distance; the ACTION_UP listener in initChart
					// restores the window totals.
					tv_sport_walk_min.setText(hour.step + hour.step_o2 + "");
					tv_sport_run_min.setText(UnitUtil.formatmiAndMDistanceToString((float) (hour.dis_o2 + hour.dis)));
					tv_sport_o2_min.setText(StringFormatUtil.formatCalorieToString(SportsCalculation.getCalorie(info.getUserWeight(), (float) (hour.dis_o2 + hour.dis))));
					tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString((int) (hour.dur_o2 + hour.dur)));
				}
			}
		});

	}

}
