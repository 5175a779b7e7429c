/*
 * Builds one day's heart-rate history page for the activity. The constructor inflates the layout
 * and looks up its views. initData then configures the line chart, and its setData step loads the
 * day's readings for the user, fills the time and resting labels, plots at most 96 points and
 * sorts every reading into three intensity bands. The band shares drive three round progress bars,
 * which mHandler animates one step every 30 ms until each reaches its target in
 * progress_1..progress_3. setDayTime only stores the date, so a new day appears only after
 * initData runs again.
 */
package com.ixdevia.base.framework.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.Activities.HeartRateHistoryActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateView extends RelativeLayout {

	private final View rootView;
	private LineChart mChart;

	private RoundProgressBar progress1;
	private RoundProgressBar progress2;
	private RoundProgressBar progress3;
	private BaseTextView resting_heart_rate;
	private BaseTextView tv_summary;

	private BaseTextView tv_time1;
	private BaseTextView tv_time2;
	private BaseTextView tv_time3;

	private BaseTextView chart_end_time;
	private BaseTextView chart_start_time;

	/**
	 * Each message what (1, 2 or 3) names one progress bar, which takes another step only while it
	 * is below its stored target, so the chain of delayed messages started by doAnimation stops by
	 * itself. With a target of 1, the first step already reaches it and the next message does
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progress1.getProgress() < progress_1) {
					doAnimation(progress1, 1);
				}
				break;
			case 2:
				if (progress2.getProgress() < progress_2) {
					doAnimation(progress2, 2);
				}
				break;
			case 3:
				if (progress3.getProgress() < progress_3) {
					doAnimation(progress3, 3);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Target percentages for the three bars, written by initProgress and read on every handler
	 * step.
	 */
	private int progress_1;
	private int progress_2;
	private int progress_3;
	/** 选择的那一天 */
	Date dayTime;
	/** 用户id */
	private String mUserAccount;
	private HeartRateHistoryActivity act;

	/**
	 * Inflation attaches the layout to this view, so initView must run after it; the chart stays
	 * empty until initData is called.
	 */
	public HeartRateView(HeartRateHistoryActivity act, Date dayTime, String userAccount) {
		super(act);
		this.act = act;
		this.dayTime = dayTime;
		mUserAccount =  userAccount;
		rootView = act.getLayoutInflater().inflate(R.layout.view_heart_rate_history, this);
		initView();
	}

	private void initView() {
		mChart = (LineChart) rootView.findViewById(R.id.chart1);
		progress1 = (RoundProgressBar) rootView.findViewById(R.id.progress1);
		progress2 = (RoundProgressBar) rootView.findViewById(R.id.progress2);
		progress3 = (RoundProgressBar) rootView.findViewById(R.id.progress3);
		resting_heart_rate = (BaseTextView) rootView.findViewById(R.id.resting_heart_rate);
		tv_summary = (BaseTextView) rootView.findViewById(R.id.tv_summary);

		tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
		tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
		tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
		chart_end_time = (BaseTextView) rootView.findViewById(R.id.chart_end_time);
		chart_start_time = (BaseTextView) rootView.findViewById(R.id.chart_start_time);
	}

	public void setDayTime(Date date) {
		this.dayTime = date;
	}

	/**
	 * The argument is ignored; each call rereads the data for the current dayTime and user.
	 */
	public void initData(Object object) {
		initChart();
	}

	/**
	 * 初始化图表
	 */
	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		// 设置X轴
		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setDrawLabels(false);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setAxisLineColor(ContextCompat.getColor(act, R.color.heart_rate_view_x_y_axis));
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 关闭右侧y轴
		mChart.getAxisRight().setEnabled(false);
		// 左y轴
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setAxisMinValue(0f);
		leftAxis.setGridColor(ContextCompat.getColor(act, R.color.heart_rate_view_x_y_axis));
		leftAxis.setLabelCount(4, true);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

		// setData returns the peak rounded up to the next multiple of 50 above it, or 150 when no
		// account is set, and the axis never tops out below 150. A peak of 123 gives 150, which
		// stays 150; a peak of 160 gives 200.
		float maxHeartRateValue = setData();// 设置数据
		if (maxHeartRateValue <= 150) {
			leftAxis.setAxisMaxValue(150);
		} else {
			leftAxis.setAxisMaxValue(maxHeartRateValue);
		}

		// When nothing was loaded, getData is null and the marker gets a point count of 0.
		MyMarkerView_heart mv = new MyMarkerView_heart(act, R.layout.heart_rate_marker_view,
				mChart.getData() == null ? 0 : mChart.getData().getDataSets().get(0).getEntryCount());
		mChart.setMarkerView(mv);
		Legend legend = mChart.getLegend();
		legend.setEnabled(false);
		mChart.animateY(2000);
	}

	private float setData() {
		// 获取数据
		HeartRateDataOperator dataOperator = new HeartRateDataOperator(act);
		int interval = 201;
		// Without an account nothing is loaded or plotted, and the labels keep their earlier text.
		if (mUserAccount == null || mUserAccount == "") {
			return 150;
		}
		List<DataHeartRate> m_DataHeartRates = dataOperator.getHeartRate( mUserAccount, dayTime, interval, false);
		// The start label shows the first reading's time. The end label and the resting heart rate
		// come from the last plotted reading, which is index 95 when more than 96 readings exist.
		// An empty day shows 00:00 to 23:59 and --.
		if (m_DataHeartRates.size() > 0) {
			String startTime = SystemContant.timeFormat0.format(m_DataHeartRates.get(0).getTime().getStartTime());
			chart_start_time.setText(startTime);
			if (m_DataHeartRates.size() > 96) {
				String endTime = SystemContant.timeFormat0.format(m_DataHeartRates.get(95).getTime().getStartTime());
				chart_end_time.setText(endTime);
				resting_heart_rate.setText(m_DataHeartRates.get(95).getHeartRateValue()+"");
			} else {
				String endTime = SystemContant.timeFormat0.format(m_DataHeartRates.get(m_DataHeartRates.size() - 1).getTime().getStartTime());
				chart_end_time.setText(endTime);
				resting_heart_rate.setText(m_DataHeartRates.get(m_DataHeartRates.size() - 1).getHeartRateValue()+"");
			}
		} else {
			chart_start_time.setText("00:00");
			chart_end_time.setText("23:59");
			resting_heart_rate.setText("--");
		}
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<Integer> heartRateValues = new ArrayList<Integer>();
		int[] colors;
		float maxHeartRateValue = 0;
		// Only the first 96 readings are plotted, each as an Entry at its index that carries the
		// DataHeartRate so the marker view can read it. maxHeartRateValue starts at 0 and tracks
		// the peak of the plotted readings only.
		if (m_DataHeartRates.size() > 96) {
			
			for (int i = 0; i < 96; i++) {
				xVals.add(i + "");
			}
			for (int i = 0; i < 96; i++) {
				if (m_DataHeartRates.get(i).getHeartRateValue() > maxHeartRateValue) {
					maxHeartRateValue = m_DataHeartRates.get(i).getHeartRateValue();
				}

				Entry entry = new Entry(m_DataHeartRates.get(i).getHeartRateValue(), i, m_DataHeartRates.get(i));
				yVals.add(entry);
			}
			colors = new int[96];
			for (int i = 0; i < 96; i++) {
				colors[i] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);
			}
			
		} else {
			for (int i = 0; i < m_DataHeartRates.size(); i++) {
				xVals.add(i + "");
			}
			for (int i = 0; i < m_DataHeartRates.size(); i++) {
				if (m_DataHeartRates.get(i).getHeartRateValue() > maxHeartRateValue) {
					maxHeartRateValue = m_DataHeartRates.get(i).getHeartRateValue();
				}
				Entry entry = new Entry(m_DataHeartRates.get(i).getHeartRateValue(), i, m_DataHeartRates.get(i));
				yVals.add(entry);
			}
			colors = new int[m_DataHeartRates.size()];
			for (int i = 0; i < m_DataHeartRates.size(); i++) {
				colors[i] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);
			}
		}

		// Every reading, including those past the 96th, adds 15 to one band: above 110 and below
		// 153, 153 to 184, or 185 and above. Readings of 110 or less count in none.
		int valueMid = 0;
		int valueHeight = 0;
		int valueMmax = 0;
		for (DataHeartRate dataHeartRate : m_DataHeartRates) {
			if (dataHeartRate.getHeartRateValue() >= 185) {
				valueMmax += 15;
			} else if (dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate.getHeartRateValue() < 185) {
				valueHeight += 15;
			} else if (dataHeartRate.getHeartRateValue() > 110 && dataHeartRate.getHeartRateValue() < 153) {
				valueMid += 15;
			}
		}

		tv_summary.setText(StringFormatUtil.formatTimeToString1(act, valueMid + valueHeight + valueMmax));
		// Band totals become whole percentages of their sum, truncated, so totals 30, 15 and 15
		// give 50, 25 and 25. When no reading falls in any band the sum is 0, each division yields
		// NaN, and the int cast turns that into 0, so no bar animates.
		double valeMid1 = valueMid;
		double valueHeight1 = valueHeight;
		double valueMmax1 = valueMmax;
		double sumTime = valeMid1 + valueHeight1 + valueMmax1;
		valeMid1 = (valeMid1 * 100) / sumTime;
		valueHeight1 = (valueHeight1 * 100) / sumTime;
		valueMmax1 = (valueMmax1 * 100) / sumTime;
		initProgress((int) valeMid1, (int) valueHeight1, (int) valueMmax1);
		tv_time1.setText(StringFormatUtil.formatTimeToString4(act, valueMid));
		tv_time2.setText(StringFormatUtil.formatTimeToString4(act, valueHeight));
		tv_time3.setText(StringFormatUtil.formatTimeToString4(act, valueMmax));

		// Every line segment gets the same color from the colors array, and the area under the
		// line is filled with two colors.
		LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
		set1.setDrawCircles(false);
		set1.setDrawCubic(true);
		set1.setLineWidth(1.8f);
		set1.setColors(colors);
		set1.setDrawFilled(true);
		set1.setFillColorArray(ContextCompat.getColor(act, R.color.heart_rate_content_activity_fill_color1),
				ContextCompat.getColor(act, R.color.heart_rate_content_activity_fill_color2));

		// The x values are only index strings, because the axis draws no labels.
		LineData data = new LineData(xVals, set1);
		data.setDrawValues(false);
		mChart.setData(data);

		// A peak of 148 gives (int) 2.96 + 1 = 3, so 150.
		return ((int) (maxHeartRateValue / 50) + 1) * 50;
	}

	/**
	 * The targets are stored before pending messages are cleared and the bars reset to zero, so a
	 * leftover step from an earlier call cannot push a bar past the new target. Only bars with a
	 * positive target start animating.
	 */
	private void initProgress(int progress1, int progress2, int progress3) {
		this.progress_1 = progress1;
		this.progress_2 = progress2;
		this.progress_3 = progress3;
		mHandler.removeCallbacksAndMessages(null);
		this.progress1.setProgress(0);
		this.progress2.setProgress(0);
		this.progress3.setProgress(0);
		if (progress1 > 0) {
			doAnimation(this.progress1, 1);
		}
		if (progress2 > 0) {
			doAnimation(this.progress2, 2);
		}
		if (progress3 > 0) {
			doAnimation(this.progress3, 3);
		}
	}

	/**
	 * Advances the bar by one and schedules message i 30 ms later, and the handler decides whether
	 * to continue, so reaching 50 takes about 1.5 s.
	 */
	private void doAnimation(RoundProgressBar progress_1, int i) {
		int progress = progress_1.getProgress();
		progress++;
		progress_1.setProgress(progress);
		mHandler.sendEmptyMessageDelayed(i, 30);
	}
}
