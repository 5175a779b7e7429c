/*
 * Shows today's sleep record for the logged-in account as a bar chart with one bar per minute,
 * coloured by sleep state, alongside a heart-rate line chart for the same interval and text totals
 * for deep, light and awake time. onCreate loads the sleep record and heart-rate samples into
 * fields, then runs initView, initData and setListener in that order, because initData reads both
 * the views and the loaded data. initChartData builds the bars and fills the minute totals and
 * FINAL_COLORS, which later feed the summary text, the share intent and setColorAndTitle.
 * Selecting a bar, or a heart-rate point mapped to a bar index, finds the run of same-coloured
 * bars around it and shows that run's state, start and end.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.share.ShareActivity;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.MyMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnChartValueSelectedListener so that bar chart selections arrive in onValueSelected
 * below; the line chart uses its own anonymous listener instead.
 */
public class SleepContentActivity extends BaseActivity implements OnChartValueSelectedListener {

    private final static String TAG = "sleep_content";
    private BarChart mBarChart;
    private LineChart mLineChart;
    private BaseTextView tv_sync_time, tv_title_type, tv_title_start,
            tv_title_end, tv_sleep_time, tv_heart_avg, tv_deep_sleep,
            tv_light_sleep, tv_sober, tv_dream, tv_sleep_start, tv_sleep_end;

    /**
     * Minute totals that start at zero and are added up with += in initChartData, so they hold
     * real values only after that method has run.
     */
    private int deepTotal = 0;
    private int shallowTotal = 0;
    private int wakeTotal = 0;
    /**
     * Holds a running sum of heart-rate values inside setChartDatas and is replaced by the integer
     * average at the end of that method.
     */
    private int avgHeart = 0;
    /**
     * Bar colours in bar-index order, rebuilt by initChartData; setColorAndTitle points it at
     * FINAL_COLORS before any lookup.
     */
    private ArrayList<Integer> colors;
    private DataSleep mDataSleep;
    private List<DataHeartRate> mDataHeartRateList;
    private List<SleepContent.SleepDetail> sleepDetails;
    /**
     * Compared against SleepDetail.getStateCode(): 12 gives deep bars, 11 light bars and 1 awake
     * bars, and any other code gives zero-height bars.
     */
    private int DEEP = 12;
    private int SHALLOW = 11;
    private int WAKE = 1;
    /**
     * One colour per bar, where bar index i is minute i after the session start; setColorAndTitle
     * relies on this to turn indexes into clock times.
     */
    private final ArrayList<Integer> FINAL_COLORS = new ArrayList<>();
    private LinearLayout ll_title;

    //share
    private String mShareSleepTotal;
    private String mShareDeepTotal;
    private String mShareShallowTotal;
    private String mShareFellTime;
    private String mShareWakeTime;
    private String mShareDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_content);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        UserInfo currentUser = userDataOperator.getLoginUser();
        // A missing or empty account returns after setContentView, so the layout is shown but no
        // chart, text or button listener is ever set up.
        if (null == currentUser.getUserAccount() || "".equals(currentUser.getUserAccount())) {
            return;
        }
        //查找睡眠缓存数据
        SleepDataOperator mSleepDataOperator = new SleepDataOperator(this);
        // Asks for the record of the current date; a null result leads initData to show the
        // no-data text and hide the line chart.
        mDataSleep = mSleepDataOperator.getSleep(currentUser.getUserAccount(),new Date());
        if(mDataSleep != null){
            sleepDetails = mDataSleep.getSleepContent().getDetailList();
            HeartRateDataOperator mHeartRateOperatorDB = new HeartRateDataOperator(this);
            // The heart-rate query is limited to the sleep session's start and end instants; the
            // remaining arguments are passed as they stand.
            TimeInterval timeInterval =
                    new TimeInterval(mDataSleep.getSleepContent().getStartTime().getTime(), mDataSleep.getSleepContent().getEndTime().getTime());
            mDataHeartRateList =
                    mHeartRateOperatorDB.getHeartRate(currentUser.getUserAccount(), timeInterval,201,false);
        }
        // initView must run before initData, because initData writes into the views that initView
        // finds.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBarChart = (BarChart) findViewById(R.id.barChart);
        mLineChart = (LineChart) findViewById(R.id.lineChart);
        tv_sync_time = (BaseTextView) findViewById(R.id.tv_sync_time);
        tv_title_type = (BaseTextView) findViewById(R.id.title_type);
        tv_title_start = (BaseTextView) findViewById(R.id.title_start);
        tv_title_end = (BaseTextView) findViewById(R.id.title_end);
        tv_sleep_time = (BaseTextView) findViewById(R.id.sleep_time);
        tv_heart_avg = (BaseTextView) findViewById(R.id.sport_today_heat);
        tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        tv_dream = (BaseTextView) findViewById(R.id.tv_dream);
        tv_sleep_start = (BaseTextView) findViewById(R.id.tv_sleep_start);
        tv_sleep_end = (BaseTextView) findViewById(R.id.tv_sleep_end);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
    }

    private void initData(){
        // 设置当没有数据的时候底部text的颜色
        mLineChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));
        mBarChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));
        if(mDataSleep != null) {
            tv_title_start.setText(getResources().getString(R.string.sleep_title_start_time)+ " " + SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime()));
            tv_title_end.setText(getResources().getString(R.string.sleep_title_end_time) + " " + SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime()));
            // initBarChart must run first: the line chart marker reads the entry count of the bar
            // chart's first data set, and initViewData, called from initLineChart, shows the
            // totals that initChartData computes.
            initBarChart();
            initLineChart();
        }else{
            mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
            mLineChart.setVisibility(View.GONE);
        }
    }

    private void initLineChart() {
        // no description text
        mLineChart.setDescription("");
        mLineChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));
        mLineChart.setDragEnabled(false);

        // disable scaling
        mLineChart.setScaleEnabled(false);

        mLineChart.setPinchZoom(false);
        mLineChart.setDrawGridBackground(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(false);

        mLineChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        // Gets the heart-rate maximum rounded up to the next multiple of 50, or 0 when there are
        // no samples. The axis top is never set below 150, so a maximum of 163 gives 200 while a
        // maximum of 90 still gives 150.
        float maxHeart = setChartDatas();
        leftAxis.setAxisMinValue(0f);
        if(maxHeart <= 150){
            leftAxis.setAxisMaxValue(150f);
        }else{
            leftAxis.setAxisMaxValue(maxHeart);
        }
        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(false);
        // The marker is built with the number of bars, so it works in bar units rather than
        // heart-rate points.
        MyMarkerView mv = new MyMarkerView(this, R.layout.sleep_marker_view,
                mBarChart.getData().getDataSets().get(0)
                        .getEntryCount());
        mLineChart.setMarkerView(mv);

        Legend l = mLineChart.getLegend();
        l.setEnabled(false);

        mLineChart.animateY(2000);
        mLineChart.setTouchEnabled(true);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mBarChart.invalidate();
                double size1 = (double) mBarChart.getXValCount();
                double size2 = (double) (mLineChart.getXValCount());
                double size3 = (double) e.getXIndex();
                // map the heart rate index onto the bar chart index
                int pos = (int) Math.min(Math.ceil((size1 / size2 * size3)), size1 - 1);
                refreshBarChart(pos);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // This is the only call to initViewData, so the sync time and totals are filled only on
        // the path where a sleep record exists.
        initViewData();
    }

    /**
     * Plots at most the first 96 heart-rate samples, using each sample's position as both its x
     * index and its label, and attaches each DataHeartRate to its entry. It also sets the line
     * chart's visibility and stores the integer average in avgHeart.
     */
    private float setChartDatas() {

        if (mDataHeartRateList != null && mDataHeartRateList.size() != 0) {
            mLineChart.setVisibility(View.VISIBLE);
            ArrayList<String> xVals = new ArrayList<>();

            ArrayList<Entry> yVals = new ArrayList<>();

            float mMaxYDatas = 0;
            // With more than 96 samples only the first 96 are plotted and averaged. For example,
            // 120 samples give 96 points and a sum divided by 96.
            if (mDataHeartRateList.size() > 96) {
                for (int i = 0; i < 96; i++) {
                    xVals.add(i + "");
                }

                // 处理Y轴数据
                for (int i = 0; i < 96; i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > mMaxYDatas) {
                        mMaxYDatas = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i,mDataHeartRateList.get(i)));
                    avgHeart += mDataHeartRateList.get(i).getHeartRateValue();
                }
                // Integer division, so the fraction is dropped: a sum of 5,950 over 96 samples
                // gives 61, not 61.98.
                avgHeart = avgHeart / 96;
            } else {
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    xVals.add(i + "");
                }

                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > mMaxYDatas) {
                        mMaxYDatas = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                    avgHeart += mDataHeartRateList.get(i).getHeartRateValue();
                }
                avgHeart = avgHeart / mDataHeartRateList.size();
            }

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            set1.setDrawCubic(true);
            set1.setDrawCircles(false);
            set1.setLineWidth(1.8f);
            set1.setColor(ContextCompat.getColor(this, R.color.sleep_content_activity_line));
            LineData data = new LineData(xVals, set1);
            data.setDrawValues(false);

            // set data
            mLineChart.setData(data);
            // Rounds the maximum up to the next multiple of 50 by truncating the quotient and
            // adding one. For example, 163 / 50 = 3.26, which truncates to 3, and (3 + 1) * 50 =
            // 200. An exact multiple moves up a full step, so 150 gives 200.
            return (((int) (mMaxYDatas / 50) + 1)) * 50f;
        } else {
            mLineChart.setVisibility(View.GONE);
            return 0f;
        }
    }

    /**
     * Turns off axes, legend, zoom and value labels so that only the coloured minute bars are
     * shown, registers this activity for bar selections, and then builds the bars.
     */
    private void initBarChart() {

        mBarChart.setDescription("");
        mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
        mBarChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawValueAboveBar(false);
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);

        mBarChart.getLegend().setEnabled(false);
        mBarChart.setOnChartValueSelectedListener(this);
        initChartData();
    }

    private void initViewData() {

        tv_sync_time.setText(getResources().getString(R.string.sync_at) + " " + StringFormatUtil.getSyncTime(this));
        if(mDataSleep != null) {
            tv_sleep_start.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime()));
            tv_sleep_end.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime()));
            // The total sleep time is the sum of deep, light and awake minutes; minutes from other
            // state codes are not included.
            tv_sleep_time.setText(StringFormatUtil.formatTimeToString3(this, deepTotal + shallowTotal + wakeTotal));
            tv_deep_sleep.setText(StringFormatUtil.formatTimeToString3(this, deepTotal));
            tv_light_sleep.setText(StringFormatUtil.formatTimeToString3(this, shallowTotal));
            tv_sober.setText(StringFormatUtil.formatTimeToString3(this, wakeTotal));
            if (mDataHeartRateList != null && mDataHeartRateList.size() != 0) {
                // The average heart rate goes into the view found as tv_dream, and only when
                // samples exist; otherwise that view keeps its layout text.
                tv_dream.setText(avgHeart + "bpm");
            }
        }
    }

    /**
     * Expands each sleep detail into one bar per whole minute, then stores the colours and the
     * data set on the chart. The millisecond difference is cast to int and then divided, so a
     * segment from 23:00:00 to 23:45:30 gives 45 bars and the 30 seconds are dropped.
     */
    private void initChartData(){
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        colors = new ArrayList<Integer>();
        SleepContent.SleepDetail detail;
        int timeSize = 0;
        int size = sleepDetails.size();
        // one bar per minute of each sleep segment
        for (int i = 0; i < size; i++) {
            detail = sleepDetails.get(i);
            if(DEEP == detail.getStateCode()){
                int spaceTime = (int)(detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
                for(int j = 0; j < spaceTime ; j++){
                    // timeSize is both the x index and the running bar counter; it is read before
                    // it is increased, so the first bar is at index 0 while its label, added after
                    // the increase, is "1".
                    yVals1.add(new BarEntry(4f, timeSize++));
                    xVals.add(timeSize+"");
                    colors.add(ContextCompat.getColor(this,R.color.sleep_content_activity_deep));
                }
                // The total repeats the per-segment minute count in long arithmetic and is
                // narrowed back to int by the compound assignment.
                deepTotal += (detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
            }else if(WAKE == detail.getStateCode()){
                int spaceTime = (int)(detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
                for(int j = 0; j < spaceTime ; j++){
                    yVals1.add(new BarEntry(4f, timeSize++));
                    xVals.add(timeSize+"");
                    colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
                }
                wakeTotal +=  (detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
            }else if(SHALLOW == detail.getStateCode()){
                int spaceTime = (int)(detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
                for(int j = 0; j < spaceTime ; j++){
                    yVals1.add(new BarEntry(4f, timeSize++));
                    xVals.add(timeSize+"");
                    colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_light));
                }
                shallowTotal +=  (detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
            }else{ // other states: empty bars
                int spaceTime = (int)(detail.getEndTime().getTime()- detail.getStartTime().getTime())/1000/60;
                for(int j = 0; j < spaceTime ; j++){
                    yVals1.add(new BarEntry(0f, timeSize++));
                    xVals.add(timeSize+"");
                    colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
                }
            }
        }

        //保留最终的结果
        FINAL_COLORS.addAll(colors);

        // create a dataset and give it a type
        BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");

        // Zero spacing makes neighbouring minute bars touch, so each sleep segment appears as one
        // solid block.
        set1.setBarSpacePercent(0f);
        set1.setHighLightColor(ContextCompat.getColor(this, R.color.sleep_content_activity_hightlight));
        set1.setColors(colors);
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        mBarChart.setData(data);
        mBarChart.invalidate();
        mBarChart.animateY(1500);
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ib_toSport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen after starting the sport screen, so back navigation does
                // not return here.
                Intent intent = new Intent(SleepContentActivity.this, SportContentActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive total means initChartData ran on a loaded record, so mDataSleep is
                // only read in this branch; with no sleep minutes every field except the date is
                // sent as an empty string.
                if(deepTotal + shallowTotal + wakeTotal > 0) {
                    mShareSleepTotal = StringFormatUtil.formatTimeToString3(SleepContentActivity.this, deepTotal + shallowTotal + wakeTotal);
                    mShareDeepTotal = StringFormatUtil.formatTimeToString3(SleepContentActivity.this, deepTotal);
                    mShareShallowTotal = StringFormatUtil.formatTimeToString3(SleepContentActivity.this, shallowTotal);
                    mShareDate = SystemContant.timeFormat13c.format(new Date());
                    mShareFellTime = SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime());
                    mShareWakeTime = SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime());
                }else{
                    mShareSleepTotal = "";
                    mShareDeepTotal = "";
                    mShareShallowTotal = "";
                    mShareDate = SystemContant.timeFormat13c.format(new Date());
                    mShareFellTime = "";
                    mShareWakeTime = "";
                }
                // The leading arguments are fixed values passed as they stand, followed by the
                // sleep strings prepared above.
                Intent intent  = ShareActivity.starttoShareActivity(SleepContentActivity.this,"2","0","","",0,0,"",
                        mShareSleepTotal,mShareDeepTotal,
                        mShareShallowTotal,mShareFellTime,
                        mShareWakeTime,mShareDate);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A bar chart x index is already a bar index, so no scaling is needed here, unlike for
        // line chart selections.
        refreshBarChart(e.getXIndex());
    }

    private void refreshBarChart(int pos) {
        // The title row is shown on the first selection and then stays visible.
        if (ll_title.getVisibility() == View.GONE) {
            ll_title.setVisibility(View.VISIBLE);
        }
        setColorAndTitle(pos);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Walks left and right from bar p while the colour stays equal to bar p's colour. left stops
     * at the first differing index, or reaches index 0 and pos is set to 0. right stops at the
     * first differing index or at the last bar. The bounds are then turned into times by adding
     * their indexes as minutes to the session start.
     */
    private void setColorAndTitle(int p) {
        colors = FINAL_COLORS;
        int pos = p;
        int color = colors.get(pos);
        // 向前判断
        int left = pos - 1;
        for (; left >= 0; left--) {
            // Setting pos to 0 here lets the fallback below put left at 0 when the scan reached
            // the first bar without a break.
            if (left == 0) {
                pos = 0;
            }
            if (colors.get(left) != color) {
                break;
            }
        }
        // A negative left means the loop never ran (p was 0) or ran to -1; left then takes pos,
        // which is 0 in both cases.
        if (left < 0) {
            left = pos;
        }
        // 向后判断
        int right = p + 1;
        // The loop breaks on the last index before comparing it, so right can equal size - 1 even
        // when that last bar has a different colour.
        for (; right < colors.size(); right++) {
            if (right == colors.size() - 1) {
                break;
            }
            if (colors.get(right) != color) {
                break;
            }
        }
        // This happens only when p is the last bar, so p + 1 is already past the end.
        if (right >= colors.size()) {
            right = p;
        }

        // The state label is chosen by comparing the colour resource values; if no colour matches,
        // the type text is left as it was.
        if(FINAL_COLORS.get(p)==ContextCompat.getColor(this, R.color.sleep_content_activity_deep)){
            tv_title_type.setText(R.string.sleep_day_deep);
        }else if(FINAL_COLORS.get(p)==ContextCompat.getColor(this, R.color.sleep_content_activity_wake)){
            tv_title_type.setText(R.string.sleep_day_sober);
        }else if(FINAL_COLORS.get(p)==ContextCompat.getColor(this, R.color.sleep_content_activity_light)){
            tv_title_type.setText(R.string.sleep_day_light);
        }

        // When the run starts at index 0 the session start time is shown as it is. Otherwise ++left
        // moves to the first bar of the run. For example, if the run starts at bar 30, the start is
        // session start plus 30 minutes.
        if (left == 0 && colors.get(0) == color) {
            tv_title_start.setText(
                    getString(R.string.sleep_title_start_time) + " " + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime())));
        } else {
            tv_title_start.setText(getString(R.string.sleep_title_start_time) + " " + SystemContant.timeFormat0
                    .format(new Date(mDataSleep.getSleepContent().getStartTime().getTime() + (++left) * 60 * 1000)));
        }

        // If the run reaches the final bar, the end is taken after that bar. For example, with 480
        // bars and p in the last run, right is 479 and the end is start + 480 minutes. Otherwise
        // --right steps back from the first differing bar to the run's last bar: if bar 60
        // differs, the end is start + 59 minutes.
        if (right == colors.size() - 1 && colors.get(right) == color) {
            tv_title_end.setText(
                    getString(R.string.sleep_title_end_time) + " " + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime()+(++right)*60*1000)));
        } else {
            tv_title_end.setText(
                    getString(R.string.sleep_title_end_time) + " " + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime() + (--right) * 60 * 1000)));
        }
    }

    private void refreshTitle(int index) {
    }
}
