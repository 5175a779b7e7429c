/*
 * Shows the logged-in user's stored blood pressure readings on a chart with summary labels.
 * onCreate binds the views, then initData loads every record for the account and finds the highest
 * and lowest systolic readings. It then fills the average, max and min labels from the readings
 * since the month window start, sets a trend tip from the last two readings, and finally calls
 * initChart. initChart styles the LineChart and calls setChartData, which turns each reading into
 * its own two-point data set coloured by mMaxIndex and mMinIndex, so those fields must be computed
 * before the chart is built. The marker view gets the same mDataBloodList, so chart x indexes
 * match list positions.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.widget.MyMarkerView_blood;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The layout must contain chart1, max, min, ave, blood_tip and ib_back, because initView and
 * setListener look them up and use them directly.
 */
public class BloodContentActivity extends BaseActivity {

    private LineChart mChart;
    private List<DataBlood> mDataBloodList;
    private static final String TAG = "blood_content";
    private TextView tvAve;
    private TextView tvMax;
    private TextView tvMin;
    private TextView tvTip;
    /**
     * Both stay -1 when the list is empty; setChartData compares each data-set index against them,
     * so -1 matches no reading.
     */
    private int mMaxIndex = -1;//最大值的index
    private int mMinIndex = -1;//最小值的index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);

        // initView must run first, because initData writes to the TextViews and chart that
        // initView looks up.
        initView();
        initData();
        setListener();
    }

    /**
     * 查询数据
     */
    private void initData() {
        UserDataOperator mUserDataOperator = new UserDataOperator(this);
        UserInfo loginUserInfo = mUserDataOperator.getLoginUser();
        // Nothing is loaded or drawn unless the login user has a non-empty account; otherwise the
        // labels keep their layout text and initChart is never called, so the chart also never
        // gets its no-data text.
        if (loginUserInfo.getUserAccount() != null && !loginUserInfo.getUserAccount().isEmpty()) {
            BloodDataOperator mbloodDataOperator = new BloodDataOperator(this);
            mDataBloodList = mbloodDataOperator.getBlood(loginUserInfo.getUserAccount());

            int maxSbp = -1;
            int minSbp = -1;
            // The max uses <= so a tie moves to the later reading, while the min uses a strict >
            // so it stays on the earlier one; -1 marks unset, since any reading beats it for max
            // and minSbp == -1 forces the first min assignment. Example: systolic 120, 130, 130,
            // 110 gives mMaxIndex 2 and mMinIndex 3.
            for (int i = 0; i < mDataBloodList.size(); i++) {
                DataBlood blood = mDataBloodList.get(i);
                if (maxSbp <= blood.getBlood_sbp_value()) {
                    maxSbp = blood.getBlood_sbp_value();
                    mMaxIndex = i;
                }
                if (minSbp > blood.getBlood_sbp_value() || minSbp == -1) {
                    minSbp = blood.getBlood_sbp_value();
                    mMinIndex = i;
                }
            }

            //获取从上月最后一日零点至今的血压计算平均值
            Calendar beginTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            // The lenient Calendar accepts day 0 and rolls back to the last day of the previous
            // month, so the window starts at that day's 00:00:00; milliseconds are left as read
            // from now. Example: a call on the 15th starts from last month's final day at
            // midnight.
            beginTime.set(Calendar.DAY_OF_MONTH, 0);
            beginTime.set(Calendar.HOUR_OF_DAY, 0);
            beginTime.set(Calendar.MINUTE, 0);
            beginTime.set(Calendar.SECOND, 0);
            TimeInterval todayHashMap = new TimeInterval(beginTime.getTime().getTime(), endTime.getTime().getTime());
            List<DataBlood> dataBlood_oneDay;
            dataBlood_oneDay = mbloodDataOperator.getBlood(loginUserInfo.getUserAccount(), todayHashMap);

            int dataPointBloodSum = 0;
            int dataPointBlood_diaSum = 0;
            int dataPointBloodAver = -1;
            int dataPointBlood_diaAver = -1;
            int dataPointBloodMax = -1;
            int dataPointBloodMin = -1;
            int dataPointBloodMaxIndex = -1;
            int dataPointBloodMinIndex = -1;

            // Same tie rules as the scan above, but only over readings in the window; the sums
            // feed the averages.
            for (int i = 0; i < dataBlood_oneDay.size(); i++) {
                DataBlood blood = dataBlood_oneDay.get(i);

                dataPointBloodSum += blood.getBlood_sbp_value();
                dataPointBlood_diaSum += blood.getBlood_dbp_value();
                if (dataPointBloodMax <= blood.getBlood_sbp_value()) {
                    dataPointBloodMax = blood.getBlood_sbp_value();
                    dataPointBloodMaxIndex = i;
                }
                if (dataPointBloodMin > blood.getBlood_sbp_value() || dataPointBloodMin == -1) {
                    dataPointBloodMin = blood.getBlood_sbp_value();
                    dataPointBloodMinIndex = i;
                }
            }
            if (dataBlood_oneDay.size() > 0) {
                // Integer division truncates: systolic 121 and 124 give an average of 122. The
                // size guard avoids dividing by zero and leaves the label unchanged when the
                // window is empty.
                dataPointBloodAver = dataPointBloodSum / dataBlood_oneDay.size();
                dataPointBlood_diaAver = dataPointBlood_diaSum / dataBlood_oneDay.size();
                tvAve.setText(dataPointBloodAver + "" + "/" + dataPointBlood_diaAver + "");
            }
            // An index stays -1 only when the window has no readings, so these labels are filled
            // exactly when the average is.
            if (dataPointBloodMaxIndex != -1) {
                DataBlood blood = dataBlood_oneDay.get(dataPointBloodMaxIndex);
                tvMax.setText(blood.getBlood_sbp_value() + "/" + blood.getBlood_dbp_value() + "");
            }
            if (dataPointBloodMinIndex != -1) {
                DataBlood blood = dataBlood_oneDay.get(dataPointBloodMinIndex);
                tvMin.setText(blood.getBlood_sbp_value() + "/" + blood.getBlood_dbp_value() + "");
            }

            /**
             * 最新血压测试值比上一次测试值升高还是降低
             */
            if (mDataBloodList.size() > 1) {
                tvTip.setVisibility(View.VISIBLE);
                DataBlood nowBlood = mDataBloodList.get(mDataBloodList.size() - 1);
                DataBlood lastBlood = mDataBloodList.get(mDataBloodList.size() - 2);
                if (nowBlood.getBlood_sbp_value() > lastBlood.getBlood_sbp_value() &&
                        nowBlood.getBlood_dbp_value() > lastBlood.getBlood_dbp_value()) {
                    tvTip.setText(R.string.blood_rises);
                } else if (nowBlood.getBlood_sbp_value() < lastBlood.getBlood_sbp_value() &&
                        nowBlood.getBlood_dbp_value() < lastBlood.getBlood_dbp_value()) {
                    tvTip.setText(R.string.blood_fall);
                } else {
                    tvTip.setText(R.string.blood_fluctuates);
                }
            }
            initChart();
        }
    }

    private void initView() {
        mChart = (LineChart) findViewById(R.id.chart1);
        tvMax = (TextView) findViewById(R.id.max);
        tvMin = (TextView) findViewById(R.id.min);
        tvAve = (TextView) findViewById(R.id.ave);
        tvTip = (TextView) findViewById(R.id.blood_tip);
        // Stays hidden until initData finds at least two readings to compare.
        tvTip.setVisibility(View.INVISIBLE);
    }

    private void initChart() {
        // no description text
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.has_no_blood_data));

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.boold_content_activity_xaxis_line));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelsToSkip(0);

        mChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.boold_content_activity_yaxis_line));
        // Four forced, evenly spaced labels over a fixed 40 to 190 range; the axis does not
        // stretch to fit readings outside that band.
        leftAxis.setLabelCount(4, true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMaxValue(190f);
        leftAxis.setAxisMinValue(40f);
        leftAxis.setStartAtZero(false);
        // Data is attached before the marker view is set. The marker gets mDataBloodList so it can
        // find the reading behind a highlighted x index.
        setChartData();
        leftAxis.setDrawTopYLabelEntry(true);
        MyMarkerView_blood mv = new MyMarkerView_blood(this, R.layout.blood_marker_view, mDataBloodList);
        mChart.setMarkerView(mv);

        mChart.getLegend().setEnabled(false);
    }

    /**
     * 设置血压数据
     */
    private void setChartData() {

        ArrayList<String> xVals = new ArrayList<String>();

        // Adds one x label per reading, formatted from its start time, then a blank label that
        // leaves an empty slot right of the last reading.
        for (int i = 0; i < mDataBloodList.size(); i++) {
            xVals.add(SystemContant.timeFormat13c.format(mDataBloodList.get(i).getTime().getStartTime()));
        }
        xVals.add(" ");
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.clear();
        int i = 0;
        // Each reading becomes its own data set with two entries at the same x index, systolic and
        // diastolic. The chart therefore draws one vertical segment per reading instead of a line
        // joining readings. The counter is incremented before colouring, hence the i - 1
        // comparisons.
        while (i < mDataBloodList.size()) {
            ArrayList<Entry> entries = new ArrayList<Entry>();
            entries.add(new Entry(mDataBloodList.get(i).getBlood_sbp_value(), i));
            entries.add(new Entry(mDataBloodList.get(i).getBlood_dbp_value(), i));

            i++;
            IxdeviaLog.d("blood index = " + i + " sbp = " + mDataBloodList.get(i - 1).getBlood_sbp_value() + " dbp = " + mDataBloodList.get(i - 1).getBlood_dbp_value());
            LineDataSet set = new LineDataSet(entries, "DataSet 1");
            // The max check comes first, so a reading that is both max and min, such as a single
            // reading, gets the max colour.
            if (i - 1 == mMaxIndex) {
                set.setColor(Color.parseColor("#F6A800"));
                set.setCircleColor(Color.parseColor("#F6A800"));
            } else if (i - 1 == mMinIndex) {
                set.setColor(Color.parseColor("#22B78F"));
                set.setCircleColor(Color.parseColor("#22B78F"));
            } else {
                set.setColor(Color.parseColor("#3F8EE6"));
                set.setCircleColor(Color.parseColor("#3F8EE6"));
            }
            set.setDrawCircles(true);
            set.setLineWidth(2f);
            set.setDrawFilled(false);
            set.setCircleSize(4f);
            set.setDrawCircleHole(false);
            set.setDrawHighlightIndicators(false);
            set.setHighLightColor(Color.TRANSPARENT);
            set.setDrawValues(false);
            dataSets.add(set);
        }
// create a data object with the datasets
        final LineData data = new LineData(xVals, dataSets);
        // The zoom is deferred by a 10 ms post on this thread's looper, so it runs after setData
        // below and after this method returns; mChart.getWidth() is read only then.
        Handler handler = new Handler();
        final int size = xVals.size();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // size includes the blank label. Up to 7 slots are shown unscaled; above that the
                // x scale is size/7 so about 7 slots fit, e.g. 13 readings give 14 slots and a
                // scale of 2. fitScreen first resets any earlier zoom so scales do not multiply,
                // and zooming around x = width keeps the right end, the latest readings, in view.
                if (size <= 7) {
                    mChart.fitScreen();
                    LogUtil.i("zoom fitScreen ");

                } else {
                    int width = mChart.getWidth();
                    float XScale = size / 7f;
                    mChart.fitScreen();
                    mChart.zoom(XScale, 1f, width, 0);
                    LogUtil.i("zoom  XScale = " + XScale);


                }
            }
        }, 10);
// set data
        mChart.setData(data);

        mChart.invalidate();
    }

    private void setListener() {
        // The back button only finishes the activity; nothing is stored here.
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloodContentActivity.this.finish();
            }
        });
    }
}
