/*
 * Shows the logged-in user's heart-rate records as a smoothed, filled line chart, a single
 * latest-reading figure, and the time spent in three heart-rate bands, each drawn as an animated
 * ring. onCreate binds the views, then initData loads the records and fills the text fields, then
 * initChart sets up the axes and calls setChartData. setChartData plots at most the first 96
 * records, totals band time over every record, and starts the rings. Each ring grows by one step
 * per Handler message, 30 ms apart, until it reaches its stored target percentage.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.MyMarkerView_heart;
import com.ixdevia.base.framework.ui.widget.RoundProgressBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  心率的内容详情页
 *
 */
public class HeartRateContentActivity extends BaseActivity {

    private static final String TAG = "heart_content";
    private RoundProgressBar progress1, progress2, progress3;
    /**
     * Target percentages for the three rings. The Handler compares each ring's current progress
     * against these, so they must be set before any animation step runs.
     */
    private int progress_1, progress_2, progress_3;
    private BaseTextView tv_summary;
    private BaseTextView tv_time , tv_time1, tv_time2, tv_time3;
    private BaseTextView tv_start_time;
    private BaseTextView tv_end_time;

    private List<DataHeartRate> mDataHeartRateList;         //心率数据
    private BaseTextView resting_heart_rate;
    private LineChart mChart;                   //LineChart View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);

        initView();
        initData();
        setListener();
    }

    /**
     * @Description 初始化数据
     */
    private void initData() {
        UserInfo loginUser = new UserDataOperator(this).getLoginUser();
        // With no logged-in account this returns before the list is loaded and the chart is built,
        // so the chart, time labels and rings keep their layout defaults.
        if (loginUser.getUserAccount()==null || loginUser.getUserAccount().equals("")) return;

        HeartRateDataOperator operator = new HeartRateDataOperator(this);
        mDataHeartRateList = operator.getHeartRate(loginUser.getUserAccount(),new Date(),201,false);

        if(mDataHeartRateList != null && mDataHeartRateList.size()> 0){
            // Only the first 96 records are treated as the displayed span, so the figure is the
            // 96th reading (index 95) when there are more, else the last one. With 120 records it
            // shows index 95; with 40 it shows index 39. With exactly 96 records both branches
            // pick index 95.
            if(mDataHeartRateList.size()>96){
                resting_heart_rate.setText(""+mDataHeartRateList.get(95).getHeartRateValue());
            }else{
                resting_heart_rate.setText(""+mDataHeartRateList.get(mDataHeartRateList.size()-1).getHeartRateValue());
            }

        }else{
            resting_heart_rate.setText("--");
        }

        tv_time.setText(StringFormatUtil.getSyncTime(this));
        // Must follow the list load above, because setChartData reads mDataHeartRateList to build
        // the chart and the band totals.
        initChart();

    }

    /**
     * @Description 初始化View
     */
    private void initView() {
        mChart = (LineChart) this.findViewById(R.id.chart1);
        progress1 = (RoundProgressBar) findViewById(R.id.progress1);
        progress2 = (RoundProgressBar) findViewById(R.id.progress2);
        progress3 = (RoundProgressBar) findViewById(R.id.progress3);

        resting_heart_rate = (BaseTextView) findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) findViewById(R.id.tv_summary);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_time1 = (BaseTextView) findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) findViewById(R.id.tv_time3);
        tv_start_time = (BaseTextView) findViewById(R.id.chart_start_time);
        tv_end_time = (BaseTextView) findViewById(R.id.chart_end_time);


    }

    /**
     * <p>Description: 初始化 LineChart</p>
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));

        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis= mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(false);//设置 X 轴字县隐藏
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(this,R.color.heart_rate_content_activity_xaxis_line));
        xAxis.setDrawGridLines(false);// this will hide the vertical grid lines
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightYAxis = mChart.getAxisRight();
        rightYAxis.setEnabled(false);

        YAxis leftYAxis= mChart.getAxisLeft();
        leftYAxis.setGridColor(ContextCompat.getColor(this,R.color.heart_rate_content_activity_yaxis_grid));
        leftYAxis.setLabelCount(4, true);
        leftYAxis.setTextColor(Color.WHITE);
        leftYAxis.setDrawAxisLine(false);// this will hide the y-axis line
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // Has to run before the marker is created below, because the marker reads the chart data
        // that setChartData installs. The returned value is the rounded-up peak reading.
        float maxData = setChartData();

        leftYAxis.setAxisMinValue(0f);
        // The axis top never drops below 150. A peak of 87 returns 100, so the axis stays at 150;
        // a peak of 172 returns 200, so the axis uses 200.
        if(maxData <= 150f){
            leftYAxis.setAxisMaxValue(150f);
        }else{
            leftYAxis.setAxisMaxValue(maxData);
        }

        leftYAxis.setDrawTopYLabelEntry(true);

        // The marker is given the number of plotted points, at most 96, not the total record
        // count.
        MyMarkerView_heart mv = new MyMarkerView_heart(this,R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
        // set the marker to the chart
        mChart.setMarkerView(mv);

        mChart.getLegend().setEnabled(false);
        // Animates the line rising along Y over 2000 ms.
        mChart.animateY(2000);
    }

    /**
     * @Description 设置点击监听事件
     */
    private void setListener() {
        // The back button only closes this screen.
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * <p>Description: 设置图表数据并统计各心率区间时长</p>
     * @return Y 轴最大值(向上取整到 50 的倍数)
     */
    private float setChartData() {

        // The axis end label follows the same 96-record cap as the plotted points. With no records
        // it falls back to a fixed full-day range of "00:00" to "23:59".
        if(mDataHeartRateList.size()>0){
            tv_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
            if (mDataHeartRateList.size()>96){
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(95).getTime().getStartTime()));
            }else{
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size()-1).getTime().getStartTime()));
            }

        }else{
            tv_start_time.setText("00:00");
            tv_end_time.setText("23:59");
        }


        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        int[] heartColors;
        float max=0f;

        // Each plotted point uses its index as both x position and x label. The record itself
        // rides along as the Entry's data, so the marker can read it back.
        if(mDataHeartRateList.size()>96){
            for (int i = 0; i < 96; i++) {
                xVals.add((i) + "");
            }

            for (int i = 0; i < 96; i++) {
                if(mDataHeartRateList.get(i).getHeartRateValue() > max){
                    max =  mDataHeartRateList.get(i).getHeartRateValue();
                }
                Entry entry = new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i));
                yVals1.add(entry);
            }
            // Every segment gets the same color. The color list simply needs one entry per point.
            heartColors = new int[96];
            for(int i = 0 ; i < 96 ; i++){
                heartColors[i] = ContextCompat.getColor(this,R.color.heart_rate_content_activity_xaxis_line);
            }
        }else{
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add((i) + "");
            }

            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if(mDataHeartRateList.get(i).getHeartRateValue() > max){
                    max =  mDataHeartRateList.get(i).getHeartRateValue();
                }
                Entry entry = new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i));
                yVals1.add(entry);
            }

            heartColors = new int[mDataHeartRateList.size()];
            for(int i = 0 ; i <mDataHeartRateList.size() ; i++){
                heartColors[i]=ContextCompat.getColor(this,R.color.heart_rate_content_activity_xaxis_line);
            }
        }

        // 每条心率记录计 15 分钟
        int  fatBurnTime=0,cardioTime=0,pLimitTime=0;
        // Bands are checked from highest to lowest. A reading of 185 or more counts as the limit
        // band, 153 to 184 as cardio, and 111 to 152 as fat burn; 110 or less is not counted.
        // Unlike the chart, this loop covers every record, including those past the 96th. For
        // example, readings 120, 160, 190 and 100 give 15, 15 and 15 minutes.
        for(DataHeartRate dataHeartRate: mDataHeartRateList){
            if(dataHeartRate.getHeartRateValue()>=185){ //极限心率
                pLimitTime+=15;
            }else if(dataHeartRate.getHeartRateValue()>=153 && dataHeartRate.getHeartRateValue()<185){
                cardioTime+=15;
            }else if(dataHeartRate.getHeartRateValue()>110 &&  dataHeartRate.getHeartRateValue()<153){
                fatBurnTime+=15;
            }
        }

        // The summary shows the total minutes in all three bands, excluding time at 110 or below.
        tv_summary.setText(StringFormatUtil.formatTimeToString1(this,fatBurnTime+cardioTime+pLimitTime));

        // Each share is truncated to a whole percent. For example, 30, 15 and 15 minutes give 50,
        // 25 and 25. When the total is 0, the 0/0 division yields NaN, which the int cast turns
        // into 0, so no ring starts.
        initProgress((int)((double)fatBurnTime*100d/(double)(fatBurnTime+cardioTime+pLimitTime)),(int)((double)cardioTime*100d/(double)(fatBurnTime+cardioTime+pLimitTime)),(int)((double)pLimitTime*100d/(double)(fatBurnTime+cardioTime+pLimitTime)));

        tv_time1.setText(StringFormatUtil.formatTimeToString4(this,fatBurnTime));
        tv_time2.setText(StringFormatUtil.formatTimeToString4(this,cardioTime));
        tv_time3.setText(StringFormatUtil.formatTimeToString4(this,pLimitTime));

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
        set1.setDrawCircles(false);
        // Draws a smoothed cubic curve through the points instead of straight segments.
        set1.setDrawCubic(true);
        set1.setLineWidth(1.8f);
        set1.setColors(heartColors);//需要使用颜色列表设置颜色
        set1.setDrawFilled(true);
        set1.setFillColorArray(ContextCompat.getColor(this,R.color.heart_rate_content_activity_fill_color1),ContextCompat.getColor(this,R.color.heart_rate_content_activity_fill_color2));


        // create a data object with the datasets
        LineData data = new LineData(xVals, set1);
        //设置折点显示数值关闭
        data.setDrawValues(false);
        // set data
        mChart.setData(data);

        // Rounds the peak up to the next multiple of 50. An exact multiple still moves one step
        // up: a peak of 87 gives 100, and a peak of 150 gives 200.
        int maxData = ((int)(max/50f))+1;

        return maxData*50f;
    }

    @SuppressLint("HandlerLeak")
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
     * The targets are stored first because the Handler reads them on every step. A ring whose
     * target is 0 is never started and stays at its initial progress.
     */
    private void initProgress(int p1, int p2, int p3) {
        this.progress_1 = p1;
        this.progress_2 = p2;
        this.progress_3 = p3;
        if (p1 > 0)
            doAnimation(progress1, 1);
        if (p2 > 0)
            doAnimation(progress2, 2);
        if (p3 > 0)
            doAnimation(progress3, 3);
    }

    /**
     * Each call adds one percent and schedules the next step for its ring 30 ms later. A 50
     * percent ring therefore fills in roughly 50 steps, about 1.5 s.
     */
    private void doAnimation(final RoundProgressBar progress, int item) {
        progress.setProgress(progress.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(item, 30);
    }
}
