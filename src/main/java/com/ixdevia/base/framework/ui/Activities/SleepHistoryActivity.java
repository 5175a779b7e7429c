/*
 * Loads up to a year of the logged-in user's sleep records and shows them as stacked bar charts
 * (deep, light, awake) per day, per week or per month, with a text table for one chosen bar.
 * initData fills the parallel lists x_list and sleep_data_list for the current stat_data_unit,
 * oldest first, and initChartData turns them into bars. setTable fills the text fields for a list
 * index, and getColors/setColor mark which bar is chosen. The minus and plus buttons move to a
 * coarser or finer unit, tapping a bar chooses it, and the share button sends the chosen or newest
 * bar to the share screen. stat_data_unit must be set before initData runs, and initData must run
 * before initChartData or setTable.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.share.ShareActivity;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Charts are three separate BarChart views, and only the one for the current unit is visible; the
 * minus and plus handlers swap their visibility.
 */
public class SleepHistoryActivity extends BaseActivity implements OnChartValueSelectedListener {

    /**
     * Passed as the third argument of the share intent; onPlusClick sets "0" on switching to days,
     * and onMinusClick resets it to "1".
     */
    private String mSleepType = "1";
    private BaseTextView tv_sleep_dur;
    private BaseTextView tv_deep_sleep;
    private BaseTextView tv_light_sleep;
    private BaseTextView tv_sober;
    private BaseTextView tv_dream;
    private BaseTextView tv_sober_tip;
    private BaseTextView tv_light_sleep_tip;
    private BaseTextView tv_deep_sleep_tip;
    private BaseTextView tv_dream_tip;
    private BaseTextView title_start;
    private BaseTextView title_type;
    private BaseTextView title_end;
    private ImageButton btn_minus;
    private ImageButton btn_plus;
    /**
     * Month names indexed by Calendar.MONTH (0 to 11), used as labels for months older than last
     * month.
     */
    private String[] MONTH;
    private static final String TAG = "sleep_history";

    /**
     * One bar: in day mode the values of a single record, in week or month mode the per-day
     * average over the days that have a record. When a bucket has no record, startTime and endTime
     * stay at the bucket's own end instant.
     */
    class SleepEntity {
        public long startTime;
        public long endTime;
        public int deep;
        public int total;
        public int shallow;
        public int wake;

        /**
         * Mean heart rate over the sleep interval, using integer division; 0 means no heart data.
         */
        public int heartValue;
    }

    private BarChart mDayChart;
    private BarChart mWeekChart;
    private BarChart mMonthChart;

    private BaseTextView tv_time;
    private BaseTextView tv_sleep_dur_title;

    private float sCountDay;
    private float sCountWeek;
    private float sCountMonth;

    private int mWidth;

    private String DEEP = "12";
    private String SHALLOW = "11";
    private String WAKE = "1";

    /**
     * Codes compared against stat_data_unit; only these three values are ever assigned to it.
     */
    private static int stat_data_unit_day = 0;
    private static int stat_data_unit_week = 1;
    private static int stat_data_unit_month = 2;

    private List<SleepEntity> sleep_data_list;
    /**
     * Current granularity; initData, getColors and resetText all branch on it, so it has to change
     * before initData rebuilds the lists.
     */
    private int stat_data_unit = stat_data_unit_day;

    /**
     * Bar labels, kept index-for-index with sleep_data_list, so index i of both lists is bar i and
     * the last index is the newest period.
     */
    private List<String> x_list;

    /**
     * Index of the tapped bar; -1 means none, and then the share button uses the newest bar.
     */
    private int selectIndex = -1;
    /**
     * Flat list with three colors per bar: index i*3 deep, i*3+1 light, i*3+2 awake. initChartData
     * replaces it and setColor rewrites it in place.
     */
    private List<Integer> colors;

    /**
     * Largest number of bars the day, week and month charts show at once before scrolling.
     */
    private int right_count_day = 9;
    private int right_count_week = 5;
    private int right_count_month = 5;

    private Handler mHandler;

    /**
     * Strings for the share screen, rebuilt on each share tap from the chosen or newest bar.
     */
    private String mShareDate, mShareSleepTotal, mShareDeepTotal, mShareShallowTotal, mShareFellTime, mShareWakeTime;

    /**
     * When true, showWeekChart first draws transparent bars and then, after a delay, draws the
     * colored bars and scrolls to the newest one.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener and before any setText, because both use the fields
        // it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_history);

        MONTH = getResources().getStringArray(R.array.array_month);
        initView();

        initData();

        setListener();

        initChart(mDayChart);

        initChart(mWeekChart);

        initChart(mMonthChart);

        // Bar count, used below to scroll to the right end where today's bar sits.
        final int xCount = initChartData(mDayChart, true);

        // Shows today's values. If initData returned early the lists are empty, so the index is -1
        // and setTable returns before using it.
        setTable(x_list.size() - 1);

        mHandler = new Handler();
        // Posted to the main-thread Handler so it runs after onCreate has returned; the chart then
        // shows at most 9 bars, is scrolled to the end, and animates upward over 2 seconds.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mWidth = mDayChart.getWidth();
                mDayChart.setVisibleXRangeMaximum(right_count_day);
                mDayChart.moveViewToX(xCount);
                mDayChart.animateY(2000);

            }
        }, 10);

    }

    /**
     * Binds every view field; if a field is used before this runs it is still null.
     */
    private void initView() {
        mDayChart = (BarChart) findViewById(R.id.chart1);
        mWeekChart = (BarChart) findViewById(R.id.chart2);
        mMonthChart = (BarChart) findViewById(R.id.chart3);

        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);

        title_type = (BaseTextView) findViewById(R.id.title_type);

        title_start = (BaseTextView) findViewById(R.id.title_start);
        title_end = (BaseTextView) findViewById(R.id.title_end);

        tv_sleep_dur_title = (BaseTextView) findViewById(R.id.tv_sleep_dur_title);
        tv_sleep_dur = (BaseTextView) findViewById(R.id.tv_sleep_dur);
        tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        tv_dream = (BaseTextView) findViewById(R.id.tv_dream);

        tv_sober_tip = (BaseTextView) findViewById(R.id.tv_sober_tip);
        tv_light_sleep_tip = (BaseTextView) findViewById(R.id.tv_light_sleep_tip);
        tv_deep_sleep_tip = (BaseTextView) findViewById(R.id.tv_deep_sleep_tip);
        tv_dream_tip = (BaseTextView) findViewById(R.id.tv_dream_tip);

        btn_minus = (ImageButton) findViewById(R.id.btn_minus);
        btn_plus = (ImageButton) findViewById(R.id.btn_plus);

    }

    /**
     * Clears and rebuilds both lists for the current stat_data_unit, walking backward from the
     * present to one year ago. It returns with both lists empty when the login user has no account
     * name.
     */
    private void initData() {

        x_list = new ArrayList<>();
        sleep_data_list = new ArrayList<>();
        UserDataOperator userdao = new UserDataOperator(this);
        UserInfo userInfo = userdao.getLoginUser();
        if (userInfo.getUserAccount() == null || userInfo.getUserAccount().isEmpty()) {
            return;
        }
        SleepDataOperator sleepDao = new SleepDataOperator(SleepHistoryActivity.this);
        HeartRateDataOperator heartRateDao = new HeartRateDataOperator(SleepHistoryActivity.this);
        Calendar clStart = Calendar.getInstance();
        Calendar clEnd = Calendar.getInstance();

        // Lower bound of the history; each branch stops once clEnd is no longer after this
        // instant.
        clStart.add(Calendar.YEAR, -1);
        if (stat_data_unit == stat_data_unit_day) {
            // X轴数据逆序添加
            clEnd.setTime(new Date());
            // Order per day: label and query use the current clEnd, and only then does it step
            // back a day. With both lists prepended, a full year gives about 365 entries, oldest
            // at index 0.
            while (clStart.before(clEnd)) {
                SleepEntity entity = new SleepEntity();
                entity.total = 0;
                entity.wake = 0;
                entity.shallow = 0;
                entity.deep = 0;
                entity.heartValue = 0;
                // Defaults for a day with no record: zero durations, and start and end at that
                // day's instant.
                entity.startTime = clEnd.getTime().getTime();
                entity.endTime = clEnd.getTime().getTime();
                x_list.add(0, SystemContant.timeFormat13c.format(clEnd.getTime().getTime()));
                DataSleep dataSleep = sleepDao.getSleep(userInfo.getUserAccount(), clEnd.getTime());
                clEnd.add(Calendar.DAY_OF_YEAR, -1);
                if (dataSleep != null) {
                    entity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                    entity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                    entity.deep = dataSleep.getDeepSleepLong();
                    entity.shallow = dataSleep.getLightSleepLong();
                    entity.wake = dataSleep.getWakeUpLong();
                    entity.total = dataSleep.getSleepLong();

                    TimeInterval interval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(), dataSleep.getSleepContent().getEndTime().getTime());
                    // Heart rates recorded inside the sleep interval; 201 and false are passed to
                    // the DAO as given.
                    List<DataHeartRate> heartRateList = heartRateDao.getHeartRate(userInfo.getUserAccount(), interval, 201, false);
                    if (heartRateList != null && heartRateList.size() > 0) {
                        int totalHeartRateValue = 0;
                        for (int k = 0; k < heartRateList.size(); k++) {
                            totalHeartRateValue += heartRateList.get(k).getHeartRateValue();
                        }
                        // Integer mean, e.g. readings 60, 62, 65 sum to 187, and 187/3 gives 62.
                        entity.heartValue = totalHeartRateValue / heartRateList.size();
                    }

                }
                sleep_data_list.add(0, entity);
            }

        } else if (stat_data_unit == stat_data_unit_week) {
            // Starts at index 1 of the range returned for the current week and walks back 7 days
            // per bar. The one-year bound is checked only between weeks, so the oldest week may
            // reach past it.
            clEnd.setTime(IxdeviaTimeUtil.getWeekDateRange(new Date())[1]);
            // Counts finished weeks: 0 gets the "this week" label, 1 "last week", later weeks a
            // date range.
            int j = 0;
            String startDate = "";
            while (clStart.before(clEnd)) {
                SleepEntity entity = new SleepEntity();
                entity.total = 0;
                entity.wake = 0;
                entity.shallow = 0;
                entity.deep = 0;
                entity.heartValue = 0;
                entity.startTime = clEnd.getTime().getTime();
                entity.endTime = clEnd.getTime().getTime();
                int count = 0;
                int heartCount = 0;
                for (int i = 0; i < 7; i++) {
                    if (i == 0) {
                        // First (newest) day of the week; together with endDate, captured on the
                        // seventh day, the label reads oldest-newest.
                        startDate = SystemContant.timeFormat13c.format(clEnd.getTime());
                    }
                    if (i == 6) {
                        String endDate = SystemContant.timeFormat13c.format(clEnd.getTime());
                        if (j == 0) {
                            x_list.add(0, getString(R.string.toweek));
                        } else if (j == 1) {
                            x_list.add(0, getString(R.string.lastweek));
                        } else {
                            x_list.add(0, endDate + "-" + startDate);
                        }
                    }
                    Log.i(TAG, "clEnd: " + clEnd.getTime());
                    DataSleep dataSleep = sleepDao.getSleep(userInfo.getUserAccount(), clEnd.getTime());
                    clEnd.add(Calendar.DAY_OF_YEAR, -1);
                    if (dataSleep != null) {
                        count++;
                        entity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                        entity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                        entity.deep += dataSleep.getDeepSleepLong();
                        entity.shallow += dataSleep.getLightSleepLong();
                        entity.wake += dataSleep.getWakeUpLong();
                        entity.total += dataSleep.getSleepLong();

                        TimeInterval interval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(), dataSleep.getSleepContent().getEndTime().getTime());
                        List<DataHeartRate> heartRateList = heartRateDao.getHeartRate(userInfo.getUserAccount(), interval, 201, false);
                        if (heartRateList != null && heartRateList.size() > 0) {
                            int totalHeartRateValue = 0;
                            for (int k = 0; k < heartRateList.size(); k++) {
                                totalHeartRateValue += heartRateList.get(k).getHeartRateValue();
                            }
                            entity.heartValue += totalHeartRateValue / heartRateList.size();
                            heartCount++;
                        }

                    }
                }
                j++;
                // Averages only over days with a record, e.g. 300 minutes of deep sleep on 3
                // recorded days gives 100. total is then rebuilt from the three averages, not
                // averaged from getSleepLong.
                if (count > 0) {
                    entity.deep = entity.deep / count;
                    entity.shallow = entity.shallow / count;
                    entity.wake = entity.wake / count;
                    entity.total = entity.deep + entity.shallow + entity.wake;
                }
                // Per-day heart averages are averaged again over the days that had heart data,
                // e.g. 60 and 64 give 62.
                if (heartCount > 0) {
                    entity.heartValue = entity.heartValue / heartCount;
                }
                sleep_data_list.add(0, entity);

            }

        } else if (stat_data_unit == stat_data_unit_month) {
            // Starts at index 1 of the range returned for the current month; each bar covers one
            // calendar month.
            clEnd.setTime(IxdeviaTimeUtil.getMonthDateRange(new Date())[1]);
            // Holds a copy of clEnd's date so the loop bound below stays fixed while clEnd moves
            // back one day per pass.
            Calendar cl11 = Calendar.getInstance();
            int j = 0;
            while (clStart.before(clEnd)) {
                if (j == 0) {
                    x_list.add(0, getString(R.string.tomonth));
                } else if (j == 1) {
                    x_list.add(0, getString(R.string.lastmonth));
                } else {
                    // The label is taken before the day loop moves clEnd, so it names the month
                    // being summed.
                    x_list.add(0, MONTH[clEnd.get(Calendar.MONTH)]);
                }
                j++;
                SleepEntity entity = new SleepEntity();
                entity.total = 0;
                entity.wake = 0;
                entity.shallow = 0;
                entity.deep = 0;
                entity.heartValue = 0;
                entity.startTime = clEnd.getTime().getTime();
                entity.endTime = clEnd.getTime().getTime();
                int count = 0;
                int heartCount = 0;
                cl11.setTime(clEnd.getTime());
                // Stepping back DAY_OF_MONTH days always lands on the last day of the previous
                // month; from the 31st it takes 31 steps, from the 15th it takes 15.
                for (int i = 0; i < cl11.get(Calendar.DAY_OF_MONTH); i++) {
                    DataSleep dataSleep = sleepDao.getSleep(userInfo.getUserAccount(), clEnd.getTime());
                    clEnd.add(Calendar.DAY_OF_YEAR, -1);
                    if (dataSleep != null) {
                        count++;
                        entity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                        entity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                        entity.deep += dataSleep.getDeepSleepLong();
                        entity.shallow += dataSleep.getLightSleepLong();
                        entity.wake += dataSleep.getWakeUpLong();
                        entity.total += dataSleep.getSleepLong();

                        TimeInterval interval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(), dataSleep.getSleepContent().getEndTime().getTime());
                        List<DataHeartRate> heartRateList = heartRateDao.getHeartRate(userInfo.getUserAccount(), interval, 201, false);
                        if (heartRateList != null && heartRateList.size() > 0) {
                            int totalHeartRateValue = 0;
                            for (int k = 0; k < heartRateList.size(); k++) {
                                totalHeartRateValue += heartRateList.get(k).getHeartRateValue();
                            }
                            entity.heartValue += totalHeartRateValue / heartRateList.size();
                            heartCount++;
                        }

                    }
                }
                if (count > 0) {
                    entity.deep = entity.deep / count;
                    entity.shallow = entity.shallow / count;
                    entity.wake = entity.wake / count;
                    entity.total = entity.deep + entity.shallow + entity.wake;
                }
                if (heartCount > 0) {
                    entity.heartValue = entity.heartValue / heartCount;
                }
                sleep_data_list.add(0, entity);

            }

        }

    }

    /**
     * Shared look for all three charts: no description, no zoom or scaling, both Y axes hidden,
     * and the legend off. Every X label is drawn along the bottom, and value taps go to
     * onValueSelected.
     */
    private void initChart(BarChart mchart) {
        mchart.setDescription("");
        mchart.setPinchZoom(false);
        mchart.setDrawGridBackground(false);

        mchart.setDrawBarShadow(false);
        mchart.setScaleEnabled(false);
        mchart.setDrawValueAboveBar(false);

        mchart.getAxisLeft().setEnabled(false);

        YAxis rightAxis = mchart.getAxisRight();
        rightAxis.setEnabled(false);

        // X坐标轴设置
        XAxis xAxis = mchart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.sleep_history_lable));
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);

        Legend l = mchart.getLegend();
        l.setEnabled(false);
        // 监听点击
        mchart.setOnChartValueSelectedListener(this);

    }

    /**
     * Builds one stacked entry per bar with values {deep, shallow, wake} at x index i.
     * sleep_data_list must be at least as long as x_list, which initData's lockstep filling gives.
     * With bselect false the bars are transparent. Returns the bar count so callers can scroll to
     * the end.
     */
    private int initChartData(BarChart chart, boolean bselect) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < x_list.size(); i++) {
            float val1 = sleep_data_list.get(i).deep;
            float val2 = sleep_data_list.get(i).shallow;
            float val3 = sleep_data_list.get(i).wake;
            yVals1.add(new BarEntry(new float[]{val1, val2, val3}, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, " ");

        colors = getColors(bselect);
        set1.setColors(colors);
        set1.setDrawValues(false);
        set1.setBarSpacePercent(10f);
        // Highlight drawing is off; the chosen bar is shown by recoloring through setColor
        // instead.
        set1.setHighlightEnabled(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(x_list, dataSets);
        chart.setData(data);
        chart.invalidate();
        return x_list.size();
    }

    /**
     * All three unit branches pick the last, newest bar, so with bselect it gets the pressed
     * colors. Each add index equals the list's current size, so every add appends in stack order.
     */
    private List<Integer> getColors(boolean bselect) {
        List<Integer> colors = new ArrayList<>();
        // 每个条目三种颜色：深睡、浅睡、清醒
        int select = 0;
        for (int i = 0; i < x_list.size(); i++) {
            if (bselect) {
                if (stat_data_unit == stat_data_unit_day) {
                    select = x_list.size() - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    select = x_list.size() - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    select = x_list.size() - 1;
                }

                Log.i(TAG, "index: " + select + ",i:" + i + ",x:" + sleep_data_list.size());

                if (i == select) {
                    colors.add(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep_press));
                    colors.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light_press));
                    colors.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober_press));
                } else {

                    colors.add(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep));
                    colors.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light));
                    colors.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober));

                }
            } else {

                colors.add(i * 3, Color.TRANSPARENT);
                colors.add(i * 3 + 1, Color.TRANSPARENT);
                colors.add(i * 3 + 2, Color.TRANSPARENT);
            }

        }
        return colors;
    }

    /**
     * Gives bar index the pressed colors and every other bar the normal ones; an index outside the
     * list leaves all bars normal. Needs colors to come from initChartData over the same x_list.
     */
    private void setColor(int index) {

        for (int i = 0; i < x_list.size(); i++) {

            if (i == index) {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep_press));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light_press));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober_press));
            } else {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober));

            }
        }

    }

    /**
     * Minus moves to a coarser unit (day to week to month), plus moves back to a finer one.
     */
    private void setListener() {
        btn_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMinusClick();
            }
        });

        btn_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlusClick();
            }
        });

        // Replaces this screen with the sport history instead of stacking on top of it.
        findViewById(R.id.ib_toSport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SleepHistoryActivity.this, SportHistoryActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tapped bar, or the newest bar when nothing is tapped. A bar with zero
                // total sends only its label and blank figures, and an empty history sends all
                // blanks.
                if (x_list.size() > 0) {
                    if (selectIndex == -1) {

                        if (sleep_data_list.get(x_list.size() - 1).total > 0) {
                            mShareSleepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(x_list.size() - 1).total);
                            mShareDeepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(x_list.size() - 1).deep);
                            mShareShallowTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(x_list.size() - 1).shallow);
                            mShareDate = x_list.get(x_list.size() - 1);
                            mShareFellTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(x_list.size() - 1).startTime));
                            mShareWakeTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(x_list.size() - 1).endTime));
                        } else {
                            mShareSleepTotal = "";
                            mShareDeepTotal = "";
                            mShareShallowTotal = "";
                            mShareDate = x_list.get(x_list.size() - 1);
                            mShareFellTime = "";
                            mShareWakeTime = "";
                        }
                    } else {
                        if (sleep_data_list.get(selectIndex).total > 0) {

                            mShareSleepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(selectIndex).total);
                            mShareDeepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(selectIndex).deep);
                            mShareShallowTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(selectIndex).shallow);
                            mShareDate = x_list.get(selectIndex);
                            mShareFellTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(selectIndex).startTime));
                            mShareWakeTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(selectIndex).endTime));
                        } else {
                            mShareSleepTotal = "";
                            mShareDeepTotal = "";
                            mShareShallowTotal = "";
                            mShareDate = x_list.get(selectIndex);
                            mShareFellTime = "";
                            mShareWakeTime = "";
                        }
                    }
                } else {
                    mShareSleepTotal = "";
                    mShareDeepTotal = "";
                    mShareShallowTotal = "";
                    mShareDate = "";
                    mShareFellTime = "";
                    mShareWakeTime = "";
                }
                Intent intent = ShareActivity.starttoShareActivity(SleepHistoryActivity.this, "2", mSleepType, "", "", 0, 0, "", mShareSleepTotal, mShareDeepTotal, mShareShallowTotal, mShareFellTime, mShareWakeTime, mShareDate);
                startActivity(intent);
            }
        });

    }

    /**
     * The old selectIndex belonged to a list of another length, so it is cleared before any
     * switch. Month is the coarsest unit, so nothing else changes there.
     */
    private void onMinusClick() {
        selectIndex = -1;
        mSleepType = "1";
        if (stat_data_unit == stat_data_unit_month) {
            return;

        } else {

            if (stat_data_unit == stat_data_unit_day) {
                btn_plus.setImageResource(R.drawable.plus);
                mWeekChart.setVisibility(View.VISIBLE);
                mDayChart.setVisibility(View.GONE);

                // showWeekChart and showMonthChart set stat_data_unit themselves, so resetText
                // below already sees the new unit.
                showWeekChart();

            } else if (stat_data_unit == stat_data_unit_week) {
                btn_minus.setImageResource(R.drawable.unclickable_minus);
                mMonthChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);

                showMonthChart();
            }

            resetText();
        }

    }

    /**
     * Day is the finest unit, so nothing changes there apart from clearing the selection.
     */
    private void onPlusClick() {
        selectIndex = -1;
        if (stat_data_unit == stat_data_unit_day) {
            return;

        } else {

            if (stat_data_unit == stat_data_unit_week) {
                mSleepType = "0";
                // The unit is set before initData so the rebuild produces daily entries.
                stat_data_unit = stat_data_unit_day;
                btn_plus.setImageResource(R.drawable.unclickable_plus);
                mDayChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);

                initData();
                initChartData(mDayChart, true);
                mDayChart.animateY(2000);

            } else if (stat_data_unit == stat_data_unit_month) {
                btn_minus.setImageResource(R.drawable.minus);
                mWeekChart.setVisibility(View.VISIBLE);
                mMonthChart.setVisibility(View.GONE);
                showWeekChart();
            }

            resetText();
        }
    }

    /**
     * Month mode reuses the week titles. For every unit it selects the newest bar, sets the
     * matching period text and fills the table from it.
     */
    private void resetText() {
        if (stat_data_unit == stat_data_unit_day) {
            tv_sleep_dur_title.setText(getString(R.string.sleep_day));
            tv_deep_sleep_tip.setText(getString(R.string.sleep_day_deep));
            tv_light_sleep_tip.setText(getString(R.string.sleep_day_light));
            tv_dream_tip.setText(getString(R.string.sleep_day_dream));
            tv_sober_tip.setText(getString(R.string.sleep_day_sober));
        } else {
            tv_sleep_dur_title.setText(getString(R.string.sleep_week));
            tv_deep_sleep_tip.setText(getString(R.string.sleep_week_deep));
            tv_light_sleep_tip.setText(getString(R.string.sleep_week_light));
            tv_dream_tip.setText(getString(R.string.sleep_week_dream));
            tv_sober_tip.setText(getString(R.string.sleep_week_sober));
        }
        int xIndex = 0;
        if (stat_data_unit == stat_data_unit_day) {
            xIndex = x_list.size() - 1;
            tv_time.setText(getString(R.string.today));
        } else if (stat_data_unit == stat_data_unit_week) {
            xIndex = x_list.size() - 1;
            tv_time.setText(getString(R.string.toweek));
        } else if (stat_data_unit == stat_data_unit_month) {
            xIndex = x_list.size() - 1;
            tv_time.setText(getString(R.string.tomonth));
        }
        setTable(xIndex);

    }

    /**
     * The first showing draws transparent bars, then after 100 ms redraws with colors, limits the
     * view to 5 bars and scrolls to the newest. Later showings rebuild and redraw straight away
     * without scrolling.
     */
    private void showWeekChart() {

        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {

            isFirstShowWeek = false;
            initData();
            final int xCount = initChartData(mWeekChart, false);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChartData(mWeekChart, true);
                    mWeekChart.setVisibleXRangeMaximum(right_count_week);
                    mWeekChart.moveViewToX(xCount);
                    mWeekChart.animateY(2000);

                }
            }, 100);

        } else {
            initData();
            initChartData(mWeekChart, true);
            mWeekChart.setVisibleXRangeMaximum(right_count_week);
            mWeekChart.animateY(2000);
        }

    }

    /**
     * Same pattern as showWeekChart, except that the scroll target is the bar count plus 2.
     */
    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            initData();
            int count = initChartData(mMonthChart, false);
            final int xCount = count + 2;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    initChartData(mMonthChart, true);
                    mMonthChart.setVisibleXRangeMaximum(right_count_month);
                    mMonthChart.moveViewToX(xCount);
                    mMonthChart.animateY(2000);

                }
            }, 100);

        } else {
            initData();
            initChartData(mMonthChart, true);
            mMonthChart.setVisibleXRangeMaximum(right_count_month);
            mMonthChart.animateY(2000);
        }

    }

    /**
     * getXIndex matches list indexes, so one value drives the recolor, the period text and the
     * table.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        selectIndex = e.getXIndex();
        // 状态的选择
        setColor(selectIndex);
        tv_time.setText(x_list.get(e.getXIndex()));
        setTable(selectIndex);

    }

    /**
     * Left empty, so tapping where there is no bar keeps the earlier selection.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Returns on an empty list, which covers index -1 after initData bailed out. Otherwise index
     * must be inside the list. A zero total shows dashes everywhere, and a zero heart value shows
     * "-- bpm" even when durations are present.
     */
    private void setTable(int index) {
        Log.i(TAG, "setTable: " + index);
        if (sleep_data_list.size() == 0) {
            return;
        }
        if (sleep_data_list.get(index).total > 0) {
            tv_sleep_dur.setText(StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).total));
            tv_deep_sleep.setText("" + StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).deep));
            tv_light_sleep.setText("" + StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).shallow));
            tv_sober.setText("" + StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).wake));
            if (sleep_data_list.get(index).heartValue > 0) {
                tv_dream.setText(sleep_data_list.get(index).heartValue + "bpm");
            } else {
                tv_dream.setText("-- bpm");
            }
        } else {
            tv_sleep_dur.setText("--");
            tv_deep_sleep.setText("--");
            tv_light_sleep.setText("--");
            tv_sober.setText("--");
            tv_dream.setText("-- bpm");
        }
    }
}
