/*
 * Shows the logged-in user's heart-rate readings for today. It averages today's and yesterday's
 * readings, splitting them at 100, and picks a text tip and up or down arrows from those averages.
 * It plots today's readings in a line chart and turns them into minutes per zone, shown with
 * animated progress bars. onCreate binds the views first; initData then reads both days from the
 * database, fills the text fields and calls initChart. initChart calls setChartDatas to build the
 * chart data and zone totals, which in turn calls initProgress to start the bars, and the bars
 * step forward through mHandler using the targets kept in progress_1 to progress_3.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.MyMarkerView_heart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateContentNewActivity extends BaseActivity {

    private static final String TAG = "heart_content";
    private LineChart mChart;
    private ProgressBar progress1, progress2, progress3;
    private BaseTextView tv_time,tv_time1,tv_time2,tv_time3,tv_summary,resting_heart_rate;
    private BaseTextView chart_start_time, chart_end_time;
    private BaseTextView heart_naromal_value, heart_sport_value;
    private BaseTextView heart_tip;
    private ImageView heart_naromal_arrow, heart_sport_arrow;
    /**
     * Today's readings as returned by getHeartRate; it is only assigned in initData, so it stays
     * null when initData returns early for a missing account. Index 0 supplies the resting value
     * and the chart start time.
     */
    private List<DataHeartRate> mDataHeartRateList;
    private BaseTextView heart_fat_burning_time, heart_cardio_time, heart_peak_exercise_time;

    /**
     * Target percentage for progress1, the 111 to 152 zone. initProgress sets it and mHandler
     * reads it to stop the animation; progress_2 covers 153 to 184 and progress_3 covers 185 and
     * above.
     */
    private int progress_1;

    private int progress_2;

    private int progress_3;

    /**
     * Drives the progress-bar animation: message what 1, 2 or 3 selects progress1, progress2 or
     * progress3. While that bar is below its target, the step is repeated through doAnimation,
     * which posts the next message 30 ms later. A bar starting at 0 with target 40 reaches 40
     * after 40 steps, roughly 1.2 seconds.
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_new);
        // initView must run before initData, because initData and the chart code write into the
        // views it looks up.
        initView();
        initData();
        setListener();
    }

    /**
     * Fills the summary fields from today's and yesterday's readings. Readings below 100 count as
     * normal and 100 or more as sport, and each group is averaged with integer division, so 70 and
     * 71 give 70. If the login account is null or empty, the method returns before anything is
     * shown or the chart is set up.
     */
    private void initData() {
        UserDataOperator userDataOperator = new UserDataOperator(this);
        UserInfo loginUser = userDataOperator.getLoginUser();
        if (loginUser.getUserAccount() == null || loginUser.getUserAccount().isEmpty()) {
            return;
        }
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        mDataHeartRateList = heartRateDataOperator.getHeartRate(loginUser.getUserAccount(), new Date(), 201, false);

        // Yesterday is the current time moved back one day of year, which Calendar rolls back
        // across month and year boundaries; the same query is then repeated for that date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        List<DataHeartRate> yesterDataHeartRateList = heartRateDataOperator.getHeartRate(loginUser.getUserAccount(), calendar.getTime(), 201, false);
        //正常主要针对100以下的算平均数
        int todayAvgNormalHeart = 0;
        //运动的是针对100及以上的算平均数
        int todaySportAvgHeart = 0;
        int avgNormalHeart = 0;//昨天100以下的平均数
        int avgSportHeart = 0;//昨天100及以上的平均数
        // Today's averages and the tip are computed only when there are readings for today;
        // otherwise both averages stay 0 and the value and tip fields are left unset.
        if (null != mDataHeartRateList && mDataHeartRateList.size() > 0) {
            int todayNormalSize = 0;//计算100以下的次数
            int todayNormalTotal = 0;//计算100以下的总和
            int todaySportTotal = 0;//计算100及以上的总和
            int todaySportSize = 0;//计算100及以上的次数

            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() < 100) {
                    todayNormalTotal = todayNormalTotal + mDataHeartRateList.get(i).getHeartRateValue();
                    todayNormalSize++;
                } else {
                    todaySportTotal = todaySportTotal + mDataHeartRateList.get(i).getHeartRateValue();
                    todaySportSize++;
                }
            }
            // The count checks avoid dividing by zero when all of today's readings fall in one
            // group; the other field is then left unset and its average stays 0.
            if (todayNormalSize > 0) {
                todayAvgNormalHeart = todayNormalTotal / todayNormalSize;
                heart_naromal_value.setText("" + todayAvgNormalHeart);
            }
            if (todaySportSize > 0) {
                todaySportAvgHeart = todaySportTotal / todaySportSize;
                Log.i("todaySportAvgHeart", "todaySportAvgHeart: " + todaySportAvgHeart);
                heart_sport_value.setText("" + todaySportAvgHeart);
            }
            //心率分析
            UserInfo loginUser1 = new UserDataOperator(this).getLoginUser();
            SettingDataOperator settingDataOperator = new SettingDataOperator(this);
            // The user's heart-rate reminder setting is the cut-off between the two lower tip
            // texts below.
            int normal = settingDataOperator.getUserSettings(loginUser1.getUserAccount()).getReminder_heartrate();
            Log.i("heartrateactivity", "normal: " + normal);
            // Tips are checked from the highest sport average down: 130 or more, then 110 to 129,
            // then a normal average under the reminder setting, then one from the setting up to
            // 109. Anything else, such as a sport average of 100 to 109 with no normal readings,
            // gets heartdatatypeone. Example: no sport readings, a normal average of 72 and a
            // setting of 80 give heartdatatypetwo.
            if (todaySportAvgHeart >= 130) {
                heart_tip.setText(getString(R.string.heartdatatypesix));
            } else if (110 <= todaySportAvgHeart && todaySportAvgHeart < 130) {
                heart_tip.setText(getString(R.string.heartdatatypefo));
            } else if (todayAvgNormalHeart > 0 && todayAvgNormalHeart < normal) {
                heart_tip.setText(getString(R.string.heartdatatypetwo));
            } else if (todayAvgNormalHeart > 0 && todayAvgNormalHeart >= normal && todayAvgNormalHeart < 110) {
                heart_tip.setText(getString(R.string.heartdatatypethr));
            } else {
                heart_tip.setText(getString(R.string.heartdatatypeone));
            }
        }
        // Yesterday's averages are built the same way, but they only feed the arrow comparison and
        // are never displayed.
        if (yesterDataHeartRateList != null && yesterDataHeartRateList.size() > 0) {
            int yesterdayNormalSize = 0;
            int yesterdayNormalTotal = 0;

            int yesterdaySportTotal = 0;
            int yesterdaySportSize = 0;
            for (int i = 0; i < yesterDataHeartRateList.size(); i++) {
                if (yesterDataHeartRateList.get(i).getHeartRateValue() < 100) {
                    yesterdayNormalTotal = yesterdayNormalTotal + yesterDataHeartRateList.get(i).getHeartRateValue();
                    yesterdayNormalSize++;
                } else {
                    yesterdaySportTotal = yesterdaySportTotal + yesterDataHeartRateList.get(i).getHeartRateValue();
                    yesterdaySportSize++;
                }
            }
            if (yesterdayNormalSize > 0) {
                avgNormalHeart = yesterdayNormalTotal / yesterdayNormalSize;
            }
            if (yesterdaySportSize > 0) {
                avgSportHeart = yesterdaySportTotal / yesterdaySportSize;
                Log.i("todaySportAvgHeart", "yesterdaySportAvgHeart: " + avgSportHeart);
            }
        }
        // An arrow is shown only when both days have an average in that group: red when today is
        // higher, green when today is equal or lower. Otherwise the arrow is hidden. Example:
        // today 75 against yesterday 72 shows red.
        if (todayAvgNormalHeart > 0 && avgNormalHeart > 0) {
            if (todayAvgNormalHeart > avgNormalHeart) { //升高
                heart_naromal_arrow.setImageResource(R.drawable.icon_red_arrow);
            } else {
                heart_naromal_arrow.setImageResource(R.drawable.icon_green_arrow);
            }
        } else {
            heart_naromal_arrow.setVisibility(View.INVISIBLE);
        }
        if (todaySportAvgHeart > 0 && avgSportHeart > 0) {
            if (todaySportAvgHeart > avgSportHeart) { //升高
                heart_sport_arrow.setImageResource(R.drawable.icon_red_arrow);
            } else {
                heart_sport_arrow.setImageResource(R.drawable.icon_green_arrow);
            }
        } else {
            heart_sport_arrow.setVisibility(View.INVISIBLE);
        }


        // The resting value is simply the first of today's readings, or -- when there are none.
        if (mDataHeartRateList != null && mDataHeartRateList.size() > 0){
            resting_heart_rate.setText(""+mDataHeartRateList.get(0).getHeartRateValue());
        }else {
            resting_heart_rate.setText("--");
        }
        tv_time.setText(StringFormatUtil.getSyncTime(this));
        // Reached only after the account check, so mDataHeartRateList has been loaded by this
        // point.
        initChart();
    }

    private void initView() {
        mChart = (LineChart) findViewById(R.id.chart1);
        progress1 = (ProgressBar) findViewById(R.id.heart_fat_progress);
        progress2 = (ProgressBar) findViewById(R.id.heart_cardio_progress);
        progress3 = (ProgressBar) findViewById(R.id.heart_peak_progress);

        resting_heart_rate = (BaseTextView) findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) findViewById(R.id.tv_summary);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_time1 = (BaseTextView) findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) findViewById(R.id.tv_time3);
        chart_end_time = (BaseTextView) findViewById(R.id.chart_end_time);
        chart_start_time = (BaseTextView) findViewById(R.id.chart_start_time);
        heart_naromal_value = (BaseTextView) findViewById(R.id.heart_naromal_value);
        heart_sport_value = (BaseTextView) findViewById(R.id.heart_sport_value);
        heart_tip = (BaseTextView) findViewById(R.id.heart_tip);
        heart_naromal_arrow = (ImageView) findViewById(R.id.heart_naromal_arrow);
        heart_sport_arrow = (ImageView) findViewById(R.id.heart_sport_arrow);

        heart_fat_burning_time = (BaseTextView) findViewById(R.id.heart_fat_burning_time);
        heart_cardio_time = (BaseTextView) findViewById(R.id.heart_cardio_time);
        heart_peak_exercise_time = (BaseTextView) findViewById(R.id.heart_peak_exercise_time);
    }

    /**
     * Sets up a non-interactive chart with hidden x labels and only the left axis, then loads the
     * data through setChartDatas. setChartDatas must run before the marker view is made, because
     * the marker takes the entry count of the first data set from mChart.getData().
     */
    private void initChart() {

        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));

        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);

        //设置下面坐标轴不显示
        xAxis.setDrawLabels(false);
        xAxis.setAvoidFirstLastClipping(true);//最前和最后不多绘制，防止重叠一起

        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.heart_rate_content_activity_yaxis_grid));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axisRight = mChart.getAxisRight();
        axisRight.setEnabled(false);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setGridColor(ContextCompat.getColor(this, R.color.heart_rate_content_activity_yaxis_grid));
        axisLeft.setLabelCount(4, true);
        axisLeft.setTextColor(getResources().getColor(R.color.white));
        axisLeft.setDrawAxisLine(false);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // setChartDatas returns the largest plotted reading rounded up to the next multiple of 50.
        // The axis top stays at 150 unless that rounded value is at least 150, in which case 6 is
        // added. A peak of 163 rounds to 200 and gives a top of 206, a peak of 120 rounds to 150
        // and gives 156, and a peak of 90 keeps 150.
        float max = setChartDatas();
        Log.i("initChartheartmax", "max = " + max);
        axisLeft.setAxisMinValue(0);
        if(max < 150){
            axisLeft.setAxisMaxValue(150);
        }else{
            axisLeft.setAxisMaxValue(max+6);
        }

        axisLeft.setDrawTopYLabelEntry(true);
        //标注
        MyMarkerView_heart mv = new MyMarkerView_heart(this, R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);//隐藏图例
        //Y轴数据出现动画
        mChart.animateY(2000);
    }

    /**
     * Builds the chart from at most the first 96 of today's readings and returns the rounded peak;
     * the zone minutes below use every reading, not just the plotted ones. Each reading becomes an
     * Entry whose x index is its list position and which carries its DataHeartRate object as data.
     */
    private float setChartDatas() {
        if (mDataHeartRateList.size() > 0) {//指定位置数据设值
            chart_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
            // With more than 96 readings, the end label uses index 95, matching the last plotted
            // point; an empty list gets 00:00 to 23:59 instead.
            if (mDataHeartRateList.size() > 96) {
                chart_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(96 - 1).getTime().getStartTime()));
            } else {
                chart_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size() - 1).getTime().getStartTime()));
            }
        } else {
            chart_start_time.setText("00:00");
            chart_end_time.setText("23:59");
        }

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        float max = 0;
        int[] colors;
        // Both branches fill the x labels, the entries and one colour per entry the same way,
        // differing only in the count: 96 or the list size. max tracks the highest plotted value
        // only.
        if (mDataHeartRateList.size() > 96) {
            colors = new int[96];
            for (int i = 0; i < 96; i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > max) {
                    max = mDataHeartRateList.get(i).getHeartRateValue();
                }
                yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i,mDataHeartRateList.get(i)));
            }
            for (int i = 0; i < 96; i++) {
                colors[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        } else {
            colors = new int[mDataHeartRateList.size()];
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > max) {
                    max = mDataHeartRateList.get(i).getHeartRateValue();
                }
                yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i,mDataHeartRateList.get(i)));
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {

                colors[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);

            }
        }
        // Each reading adds 15 minutes to one zone: rate1 for 185 and above, rate2 for 153 to 184,
        // and rate3 for 111 to 152. Readings of 110 or less count toward no zone. Example:
        // readings 120, 160 and 190 give 15 minutes in each zone and a total of 45.
        int rate3 = 0;
        int rate2 = 0;
        int rate1 = 0;
        for (DataHeartRate dataHeartRate:mDataHeartRateList){
            if (dataHeartRate.getHeartRateValue() >=185){
                rate1+=15;
            }else if(dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate.getHeartRateValue() < 185){
                rate2+=15;
            }else if(dataHeartRate.getHeartRateValue() > 110 && dataHeartRate.getHeartRateValue() < 153){
                rate3+=15;
            }
        }

        tv_summary.setText(StringFormatUtil.formatTimeToString1(this,rate3+rate2+rate1));
        // Percentages are truncated to int, so three equal zones give 33 each. When no reading
        // reaches a zone the sum is 0: the double division yields NaN, the cast turns it into 0,
        // and no bar animates.
        initProgress((int)(rate3 * 100.0 / (rate3 + rate2 +rate1)),(int)(rate2 * 100.0 / (rate3 + rate2 +rate1)),(int)(rate1 * 100.0 / (rate3 + rate2 +rate1)));
        tv_time1.setText(StringFormatUtil.formatTimeToString4(this,rate3));
        tv_time2.setText(StringFormatUtil.formatTimeToString4(this,rate2));
        tv_time3.setText(StringFormatUtil.formatTimeToString4(this,rate1));
        heart_fat_burning_time.setText(""+rate3+"min");
        heart_cardio_time.setText(""+rate2+"min");
        heart_peak_exercise_time.setText(""+rate1+"min");


        // The data set label never appears, because initChart disables the legend.
        LineDataSet lineDataSet = new LineDataSet(yVals, "haha");
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();

        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setColors(colors);
        lineDataSet.setDrawCubic(true);//设置曲线为圆滑的线
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCubic(true);
        lineDataSet.setFillColorArray(ContextCompat.getColor(this, R.color.heart_rate_content_activity_fill_color1),ContextCompat.getColor(this, R.color.heart_rate_content_activity_fill_color2));
        iLineDataSets.add(lineDataSet);

        LineData lineData = new LineData(xVals, iLineDataSets);
        lineData.setDrawValues(false);
        mChart.setData(lineData);
        // Rounds up to the next multiple of 50: 163 becomes 200, 150 also becomes 200, and an
        // empty list gives 50.
        max = ((int) (max/50)+1) * 50;
        return max;
    }



    /**
     * Stores the targets before any animation starts, since mHandler compares against them on
     * every later step. Only bars with a positive target are started; a bar with 0 is left
     * untouched.
     */
    private void initProgress(int rate3, int rate2, int rate1) {

        progress_1 = rate3;
        progress_2 = rate2;
        progress_3 = rate1;
        if (rate3 > 0) {
            doAnimation(progress1, 1);
        }
        if (rate2 > 0) {
            doAnimation(progress2, 2);
        }
        if (rate1 > 0) {
            doAnimation(progress3, 3);
        }

    }

    /**
     * Advances the bar by one and schedules the handler message for the same bar 30 ms later; the
     * handler decides whether another step follows.
     */
    private void doAnimation(ProgressBar progressBar, int handlerIndex) {
        progressBar.setProgress(progressBar.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(handlerIndex, 30);
    }

    /**
     * The back button only finishes the activity.
     */
    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
