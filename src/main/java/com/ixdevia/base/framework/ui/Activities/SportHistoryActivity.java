/*
 * Shows a logged-in user's step history as stacked bar charts at day, week or month scale, with a
 * detail panel for the chosen bar and a share action. Records from the sports history store are
 * merged with a calendar walk running back about a year from today. The walk produces three lists,
 * ordered oldest first: axis labels, HistorySportData values and share tips, which later code
 * reads together by bar index. The current scale in stat_data_unit decides how initData2 groups
 * days, so it must be set before each rebuild; the minus and plus buttons move it between day,
 * week and month, then rebuild the data, refill the matching chart and refresh the header. A bar
 * tap stores selectIndex, recolors bars and updates the detail views, and the share button sends
 * the selected or the newest entry to ShareActivity.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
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
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the value-selected listener for all three charts, since initChart registers this
 * activity on each of them.
 */
public class SportHistoryActivity extends BaseActivity implements OnChartValueSelectedListener {
    private final static String TAG = "sport_history";
    private BarChart mDayChart;
    private BarChart mWeekChart;
    private BarChart mMonthChart;
    private ImageButton btn_minus, btn_plus;
    private LinearLayout ll_total_title, ll_total_burnt, ll_total_data;
    private TextView tv_title_title_dis, tv_title_title_heat;
    private TextView tv_time;
    private TextView tv_step;
    private TextView tv_dis;
    private TextView tv_heat;
    private TextView tv_sport_step;
    private TextView tv_sport_dis;
    private TextView tv_sport_kacl;
    private TextView tv_sport_walk_min;
    private TextView tv_sport_run_min;
    private TextView tv_sport_o2_min;
    private TextView tv_sport_rest_min;
    /**
     * Index of the bar the user tapped, or -1 when none is picked; -1 makes the share button use
     * the newest bar, and every scale change resets it to -1.
     */
    private int selectIndex = -1;
    /**
     * Scale codes compared against stat_data_unit: 0 day, 1 week, 2 month; onMinusClick moves up
     * this order and onPlusClick moves down it.
     */
    private static int stat_data_unit_day = 0;
    private static int stat_data_unit_week = 1;
    private static int stat_data_unit_month = 2;
    /**
     * Current scale; initData2, getColors, resetText and showDetail all branch on it, so it has to
     * change before initData2 rebuilds the lists.
     */
    private int stat_data_unit = stat_data_unit_day;
    /**
     * Largest number of bars visible at once on the day, week and month charts, applied through
     * setVisibleXRangeMaximum; since initChart disables scaling, older bars are reached by
     * scrolling.
     */
    private int right_count_day = 9;
    private int right_count_week = 5;
    private int right_count_month = 5;
    /**
     * True until the week or month chart is first shown; only that first showing sets the visible
     * range and scrolls to the newest bar, later showings just refill and animate.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;
    /**
     * Two colors per bar, one per stacked segment, so bar i owns entries i*2 and i*2+1; rebuilt by
     * getColors on every initChartData call and rewritten in place by setColors.
     */
    private List<Integer> colors;
    private UserInfo info;
    /**
     * Main-thread handler used to postpone chart viewport setup until after the chart data has
     * been set.
     */
    private Handler mHandler;
    /**
     * Whether the three week and month totals panels have been made visible; showTitle sets it,
     * and going back to the day scale hides the panels and clears it.
     */
    private boolean titleIsShowing = false;

    /**
     * Month names indexed by Calendar.MONTH (0 to 11), used as labels for months older than last
     * month.
     */
    private String[] MONTH = null;
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * One value per bar, oldest first, read at the same index as mXTime and mListAimShareTip.
     */
    private List<HistorySportData> historySportDataList;
    private UserSettings userSettings;
    /**
     * X-axis labels, oldest first; its size is taken as the bar count everywhere, so the newest
     * bar sits at mXTime.size() - 1.
     */
    private List<String> mXTime;
    //分享
    private String mAimShareTip, mShareDate, mShareOptimalDate;
    /**
     * The share click handler fills the share values just before starting ShareActivity, while
     * mShareOptimalStep and mShareOptimalDate hold the best single day found as initData2 builds
     * week or month tips.
     */
    private int mShareStep;
    private float mShareDis, mShareCal, mShareOptimalStep;
    /**
     * Share tip per bar, same order as mXTime; empty for days without a record and for weeks or
     * months whose days did not raise the running best.
     */
    private List<String> mListAimShareTip;

    /**
     * Requires a logged-in user; only the day chart gets data here because stat_data_unit starts
     * at the day scale, while the week and month charts are styled but left empty until the scale
     * buttons are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_history);
        // Without a logged-in user the screen leaves before any view setup, because initData2 and
        // the distance and calorie math read account, height and weight from info.
        info = new UserDataOperator(this).getLoginUser();
        if (info==null){
            Exit.getInstance().goLoginAndFinishOther();
            return;
        }
        // A fresh UserSettings for the account keeps initUnit and the goal comparison in initData2
        // working when no settings are stored.
        userSettings = new SettingDataOperator(this).getUserSettings(info.getUserAccount());
        if (userSettings == null) {
            userSettings = new UserSettings(info.getUserAccount());
        }
        initView();
        initUnit();
        //取得月份
        MONTH = getResources().getStringArray(R.array.array_month);
        initData2();
        setListener();

        // Every chart gets the same styling and this activity as selection listener, even though
        // only the day chart receives data at this point.
        initChart(mDayChart);
        initChart(mWeekChart);
        initChart(mMonthChart);
        // The returned bar count doubles as the x position to scroll to, which puts the viewport
        // on the newest day.
        final int xCountDay = initChartData(mDayChart, true);
        mHandler = new Handler();

        // Viewport, scroll and animation run in a message posted 10 ms later rather than inline;
        // showDetail then fills the details for the newest day, and since the day walk always adds
        // at least one bar, mXTime is not empty here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDayChart.setVisibleXRangeMaximum(right_count_day);
                mDayChart.moveViewToX(xCountDay);
                mDayChart.animateY(2000);
                showDetail(mXTime.size() - 1);
            }
        }, 10);

    }

    /**
     * Rebuilds mXTime, historySportDataList and mListAimShareTip from scratch for the scale in
     * stat_data_unit. It walks calendar days backwards from today while a cursor steps through the
     * stored records, inserting each result at index 0 so the lists end up oldest first. A record
     * is used only when its day equals the walked day, so the walk depends on records being
     * ordered newest day first; one dated after the walked day is skipped, one dated before it
     * waits until the walk reaches it.
     */
    private void initData2() {

        // Default tip before any bar is built; each branch overwrites it for every bar.
        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
        mXTime = new ArrayList<>();
        historySportDataList = new ArrayList<>();
        mListAimShareTip = new ArrayList<>();
        SportsHistoryDataOperator sportsHistoryDataOperator = new SportsHistoryDataOperator(this);

        // With no user the lists stay empty, so callers that use mXTime.size() - 1 get -1, which
        // showDetail ignores.
        if (info == null) {
            return;
        }
        List<DataHistorySports> allHistorySports = sportsHistoryDataOperator.getAllHistorySports(info.getUserAccount());

        // The walk stops once start is no longer after end, one year before now; both come from
        // the same moment, so when the past year has 365 days the day scale yields 365 bars, today
        // back through 364 days ago.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, -1);
        Calendar start = Calendar.getInstance();

        // Day scale: one bar per calendar day, holding that day's figures directly.
        if (stat_data_unit == stat_data_unit_day) {
            int hasDataCursor = 0;
            while (end.before(start)) {
                // Once the records run out, each remaining day gets an empty bar, an empty tip and
                // its date label.
                if (hasDataCursor >= allHistorySports.size()) {
                    HistorySportData historySportData = new HistorySportData();
                    historySportDataList.add(0, historySportData);
                    mAimShareTip = "";
                    mListAimShareTip.add(0, mAimShareTip);
                    mXTime.add(0, SystemContant.timeFormat13c.format(start.getTime()));
                    start.add(Calendar.DATE, -1);
                    continue;
                }
                DataHistorySports dataHistorySports = allHistorySports.get(hasDataCursor);
                // The walked day is newer than the cursor's record, so that day has no data: add
                // an empty bar and step back a day, keeping the cursor where it is.
                if (DataTime.getDayFromDate(start.getTime()) > dataHistorySports.getSportsDay()) {
                    HistorySportData historySportData = new HistorySportData();
                    historySportDataList.add(0, historySportData);
                    mAimShareTip = "";
                    mListAimShareTip.add(0, mAimShareTip);
                    mXTime.add(0, SystemContant.timeFormat13c.format(start.getTime()));
                    start.add(Calendar.DATE, -1);
                } else if (DataTime.getDayFromDate(start.getTime()) < dataHistorySports.getSportsDay()) {
                    // The record is newer than the walked day, for example one dated after today
                    // or a second record for a day already used, so it is skipped without moving
                    // the day.
                    hasDataCursor++;
                } else if (DataTime.getDayFromDate(start.getTime()) == dataHistorySports.getSportsDay()) {
                    // Matching day: copy per-category steps and durations, then derive distance
                    // from steps and the user's height, and calories from weight and that
                    // distance; total* and all* end up equal here. Trace with records for today
                    // and two days ago: today matches, yesterday gets an empty bar, two days ago
                    // matches, and every older day is empty.
                    HistorySportData historySportData = new HistorySportData();
                    historySportData.aerobicsSteps = dataHistorySports.getAerobicSportsSteps();
                    historySportData.aerobicsTime = dataHistorySports.getAerobicSportsLong();
                    historySportData.walkSteps = dataHistorySports.getWalkSportsSteps();
                    historySportData.walkTime = dataHistorySports.getWalkSportsLong();
                    historySportData.runSteps = dataHistorySports.getRunSportsSteps();
                    historySportData.runTime = dataHistorySports.getRunSportsLong();
                    historySportData.allSteps = dataHistorySports.getTotalSportsSteps();
                    historySportData.allTime = dataHistorySports.getTotalSportsLong();
                    historySportData.aerobicsDis = SportsCalculation.getDistanceByStep((long) historySportData.aerobicsSteps, info.getUserHeight());
                    historySportData.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.aerobicsDis);
                    historySportData.runDis = SportsCalculation.getDistanceByStep((long) historySportData.runSteps, info.getUserHeight());
                    historySportData.runCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.runDis);
                    historySportData.walkDis = SportsCalculation.getDistanceByStep((long) historySportData.walkSteps, info.getUserHeight());
                    historySportData.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.walkDis);
                    historySportData.allDis = SportsCalculation.getDistanceByStep((long) historySportData.allSteps, info.getUserHeight());
                    historySportData.allCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.allDis);
                    historySportData.totalDis = historySportData.allDis;
                    historySportData.totalCal = historySportData.allCal;
                    historySportData.totalSteps = historySportData.allSteps;
                    historySportDataList.add(0, historySportData);

                    // A day counts as above goal only when its steps strictly exceed the goal;
                    // reaching it exactly picks the below-goal tip.
                    if (historySportData.allSteps > userSettings.getGoalNumber()) {
                        mAimShareTip = getString(R.string.sport_share_above_aim_tip);
                    } else {
                        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
                    }
                    mListAimShareTip.add(0, mAimShareTip);

                    // Label, bar and tip are all inserted at index 0 together so the three lists
                    // stay in step; the day moves back and the cursor advances only once a record
                    // has been consumed.
                    mXTime.add(0, SystemContant.timeFormat13c.format(start.getTime()));
                    start.add(Calendar.DATE, -1);
                    hasDataCursor++;
                }
            }

        } else if (stat_data_unit == stat_data_unit_week) {
            // Week scale: one bar per group of seven walked days. The best-day tracker is cleared
            // once here, not per week, so a week's tip is set only by a day that beats the highest
            // daily total seen so far in this and all newer weeks.
            mShareOptimalStep = 0;
            // Walking starts from element [1] of the range IxdeviaTimeUtil.getWeekDateRange
            // returns for today, so the seven-day groups are counted back from that date.
            start.setTime(IxdeviaTimeUtil.getWeekDateRange(start.getTime())[1]);
            int hasDataCursor = 0;
            int countCursor = 0;
            // sunDate holds the label date of the first day walked in a week (i == Calendar.SUNDAY
            // - 1, which is 0) until the seventh pass (i == Calendar.SATURDAY - 1, which is 6)
            // adds the week label.
            String sunDate = "";
            // The end check runs only between weeks, so the last week walked can reach past the
            // one-year boundary.
            while (end.before(start)) {
                HistorySportData historySportData = new HistorySportData();

                // Each week's tip starts empty and only gets text if one of its days raises the
                // best daily total.
                mAimShareTip = "";

                // Each pass of i either moves start back one day or skips one record without
                // moving; all three branches share the label handling at i == 0 and i == 6.
                for (int i = 0; i < 7; i++) {
                    if (hasDataCursor >= allHistorySports.size()) {
                        if (i == Calendar.SUNDAY - 1) {
                            sunDate = SystemContant.timeFormat13c.format(start.getTime());
                        }
                        // At i == 6 the week label is added: countCursor 0 uses the this-week
                        // string, 1 the last-week string, and older weeks join the date at i == 6
                        // (earliest walked) and sunDate (latest walked) with a dash.
                        if (i == Calendar.SATURDAY - 1) {
                            String satDate = SystemContant.timeFormat13c.format(start.getTime());
                            if (countCursor == 0) {
                                mXTime.add(0, getString(R.string.toweek));
                            } else if (countCursor == 1) {
                                mXTime.add(0, getString(R.string.lastweek));
                            } else {
                                mXTime.add(0, satDate + "-" + sunDate);
                            }
                        }
                        start.add(Calendar.DATE, -1);
                        continue;
                    }
                    DataHistorySports dataHistorySports = allHistorySports.get(hasDataCursor);
                    // Walked day newer than the record: no data for it, so only the label
                    // bookkeeping runs before stepping back a day.
                    if (DataTime.getDayFromDate(start.getTime()) > dataHistorySports.getSportsDay()) {
                        if (i == Calendar.SUNDAY - 1) {
                            sunDate = SystemContant.timeFormat13c.format(start.getTime());
                        }
                        if (i == Calendar.SATURDAY - 1) {
                            String satDate = SystemContant.timeFormat13c.format(start.getTime());
                            if (countCursor == 0) {
                                mXTime.add(0, getString(R.string.toweek));
                            } else if (countCursor == 1) {
                                mXTime.add(0, getString(R.string.lastweek));
                            } else {
                                mXTime.add(0, satDate + "-" + sunDate);
                            }
                        }
                        start.add(Calendar.DATE, -1);
                        continue;
                    } else if (DataTime.getDayFromDate(start.getTime()) < dataHistorySports.getSportsDay()) {
                        // A record newer than the walked day is skipped; this still uses up one of
                        // the seven passes of i.
                        hasDataCursor++;
                        continue;
                    } else if (DataTime.getDayFromDate(start.getTime()) == dataHistorySports.getSportsDay()) {
                        // Matching day: sums are added per category, and a day counts toward a
                        // category's count only when its steps are positive, so the later averages
                        // divide by active days only.
                        historySportData.aerobicsSteps = historySportData.aerobicsSteps + dataHistorySports.getAerobicSportsSteps();
                        historySportData.aerobicsTime = historySportData.aerobicsTime + dataHistorySports.getAerobicSportsLong();
                        if (dataHistorySports.getAerobicSportsSteps() > 0) {
                            historySportData.aerobicsCount++;
                        }
                        historySportData.runSteps = historySportData.runSteps + dataHistorySports.getRunSportsSteps();
                        historySportData.runTime = historySportData.runTime + dataHistorySports.getRunSportsLong();
                        if (dataHistorySports.getRunSportsSteps() > 0) {
                            historySportData.runCount++;
                        }
                        historySportData.walkSteps = historySportData.walkSteps + dataHistorySports.getWalkSportsSteps();
                        historySportData.walkTime = historySportData.walkTime + dataHistorySports.getWalkSportsLong();
                        if (dataHistorySports.getWalkSportsSteps() > 0) {
                            historySportData.walkCount++;
                        }
                        historySportData.allSteps = historySportData.allSteps + dataHistorySports.getTotalSportsSteps();
                        historySportData.allTime = historySportData.allTime + dataHistorySports.getTotalSportsLong();

                        if (dataHistorySports.getTotalSportsSteps() > 0) {
                            historySportData.allCount++;
                        }
                        //得到最佳成绩
                        float totalSteps = dataHistorySports.getTotalSportsSteps();
                        // A new best daily total stores the weekday name of that day and rebuilds
                        // the tip from it; a tie keeps the day found first, which is the newer
                        // one.
                        if (totalSteps > mShareOptimalStep) {
                            mShareOptimalStep = totalSteps;
                            switch (start.get(Calendar.DAY_OF_WEEK)) {
                                case Calendar.SUNDAY:
                                    mShareOptimalDate = getString(R.string.RemaindSun);
                                    break;
                                case Calendar.MONDAY:
                                    mShareOptimalDate = getString(R.string.RemaindMon);
                                    break;
                                case Calendar.TUESDAY:
                                    mShareOptimalDate = getString(R.string.RemaindTue);
                                    break;
                                case Calendar.WEDNESDAY:
                                    mShareOptimalDate = getString(R.string.RemaindWen);
                                    break;
                                case Calendar.THURSDAY:
                                    mShareOptimalDate = getString(R.string.RemaindThu);
                                    break;
                                case Calendar.FRIDAY:
                                    mShareOptimalDate = getString(R.string.RemaindFri);
                                    break;
                                case Calendar.SATURDAY:
                                    mShareOptimalDate = getString(R.string.RemaindSat);
                                    break;
                            }
                            mAimShareTip = getString(R.string.sport_week_tip_best_records) + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step) + mShareOptimalStep + getString(R.string.step);
                        }

                        if (i == Calendar.SUNDAY - 1) {
                            sunDate = SystemContant.timeFormat13c.format(start.getTime());
                        }
                        if (i == Calendar.SATURDAY - 1) {
                            String satDate = SystemContant.timeFormat13c.format(start.getTime());
                            if (countCursor == 0) {
                                mXTime.add(0, getString(R.string.toweek));
                            } else if (countCursor == 1) {
                                mXTime.add(0, getString(R.string.lastweek));
                            } else {
                                mXTime.add(0, satDate + "-" + sunDate);
                            }
                        }
                        // Unlike the empty-day branch, a match moves both the day and the cursor.
                        start.add(Calendar.DATE, -1);
                        hasDataCursor++;
                    }
                }
                // Counted once per finished week so the label choice at i == 6 sees 0 for the
                // newest week and 1 for the week before.
                countCursor++;

                mListAimShareTip.add(0, mAimShareTip);

                // totalSteps keeps the week's sum for the totals panel and sharing, and its
                // distance and calories are derived before the averaging below overwrites the
                // category fields.
                historySportData.totalSteps = historySportData.allSteps;
                historySportData.totalDis = SportsCalculation.getDistanceByStep((long) historySportData.totalSteps, info.getUserHeight());
                historySportData.totalCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.totalDis);
                // Each category's steps and time become averages over its active days; a week with
                // daily totals 4000, 0 and 6000 gives allCount 2, totalSteps 10000 and allSteps
                // 5000. A category with no active days keeps its sum, which is 0 unless some day
                // logged time without steps.
                if (historySportData.aerobicsCount > 0) {
                    historySportData.aerobicsTime = historySportData.aerobicsTime / historySportData.aerobicsCount;
                    historySportData.aerobicsSteps = historySportData.aerobicsSteps / historySportData.aerobicsCount;
                }
                if (historySportData.runCount > 0) {
                    historySportData.runTime = historySportData.runTime / historySportData.runCount;
                    historySportData.runSteps = historySportData.runSteps / historySportData.runCount;
                }
                if (historySportData.walkCount > 0) {
                    historySportData.walkTime = historySportData.walkTime / historySportData.walkCount;
                    historySportData.walkSteps = historySportData.walkSteps / historySportData.walkCount;
                }
                if (historySportData.allCount > 0) {
                    historySportData.allSteps = historySportData.allSteps / historySportData.allCount;
                    historySportData.allTime = historySportData.allTime / historySportData.allCount;
                }
                // Per-category distance and calories come from the averaged steps, cast to long,
                // so they describe an average active day rather than the whole week.
                historySportData.aerobicsDis = SportsCalculation.getDistanceByStep((long) historySportData.aerobicsSteps, info.getUserHeight());
                historySportData.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.aerobicsDis);
                historySportData.runDis = SportsCalculation.getDistanceByStep((long) historySportData.runSteps, info.getUserHeight());
                historySportData.runCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.runDis);
                historySportData.walkDis = SportsCalculation.getDistanceByStep((long) historySportData.walkSteps, info.getUserHeight());
                historySportData.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.walkDis);
                historySportData.allDis = SportsCalculation.getDistanceByStep((long) historySportData.allSteps, info.getUserHeight());
                historySportData.allCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.allDis);
                // Inserted at the front so the oldest week ends up first, matching mXTime.
                historySportDataList.add(0, historySportData);
            }
        }
        else if (stat_data_unit == stat_data_unit_month) {
            // Month scale: one bar per calendar month. As in the week branch, the best-day tracker
            // spans the whole rebuild rather than one month.
            int newAllHistorySportsIndex = 0;
            mShareOptimalStep = 0;
            // Holds a copy of the month's starting date so the loop bound below stays fixed while
            // start itself moves back.
            Calendar calendarCursor = Calendar.getInstance();
            // Walking starts from element [1] of the range IxdeviaTimeUtil.getMonthDateRange
            // returns for now.
            start.setTime(IxdeviaTimeUtil.getMonthDateRange(new Date())[1]);
            int countCursor = 0;
            while (end.before(start)) {
                HistorySportData historySportData = new HistorySportData();
                mAimShareTip = "";
                // Unlike the week branch, the label is added before the month's days are walked:
                // this month, last month, then the MONTH name for start's month.
                if (countCursor == 0) {
                    mXTime.add(0, getString(R.string.tomonth));
                } else if (countCursor == 1) {
                    mXTime.add(0, getString(R.string.lastmonth));
                } else {
                    mXTime.add(0, MONTH[start.get(Calendar.MONTH)]);
                }
                countCursor++;
                calendarCursor.setTime(start.getTime());

                // The bound is the day-of-month of the month's starting date; if that is the 30th
                // of a 30-day month, 30 passes with no skipped record walk back to the last day of
                // the previous month, leaving start ready for the next bar.
                for (int i = 0; i < calendarCursor.get(Calendar.DATE); i++) {
                    // Past the last record, the remaining passes only move start back.
                    if (newAllHistorySportsIndex >= allHistorySports.size()) {
                        start.add(Calendar.DATE, -1);
                        continue;
                    }
                    DataHistorySports dataHistorySports = allHistorySports.get(newAllHistorySportsIndex);

                    // Walked day newer than the record: step back a day, adding nothing to this
                    // month's bar.
                    if (DataTime.getDayFromDate(start.getTime()) > dataHistorySports.getSportsDay()) {
                        start.add(Calendar.DATE, -1);
                        continue;
                    } else if (DataTime.getDayFromDate(start.getTime()) < dataHistorySports.getSportsDay()) {
                        // A record newer than the walked day is skipped, using up a pass without
                        // moving start.
                        newAllHistorySportsIndex++;
                        continue;
                    } else if (DataTime.getDayFromDate(start.getTime()) == dataHistorySports.getSportsDay()) {
                        // Matching day: same per-category sums and active-day counts as the week
                        // branch.
                        historySportData.aerobicsSteps = historySportData.aerobicsSteps + dataHistorySports.getAerobicSportsSteps();
                        historySportData.aerobicsTime = historySportData.aerobicsTime + dataHistorySports.getAerobicSportsLong();
                        if (dataHistorySports.getAerobicSportsSteps() > 0) {
                            historySportData.aerobicsCount++;
                        }
                        historySportData.runSteps = historySportData.runSteps + dataHistorySports.getRunSportsSteps();
                        historySportData.runTime = historySportData.runTime + dataHistorySports.getRunSportsLong();
                        if (dataHistorySports.getRunSportsSteps() > 0) {
                            historySportData.runCount++;
                        }
                        historySportData.walkSteps = historySportData.walkSteps + dataHistorySports.getWalkSportsSteps();
                        historySportData.walkTime = historySportData.walkTime + dataHistorySports.getWalkSportsLong();
                        if (dataHistorySports.getWalkSportsSteps() > 0) {
                            historySportData.walkCount++;
                        }
                        historySportData.allSteps = historySportData.allSteps + dataHistorySports.getTotalSportsSteps();
                        historySportData.allTime = historySportData.allTime + dataHistorySports.getTotalSportsLong();


                        if (dataHistorySports.getTotalSportsSteps() > 0) {
                            historySportData.allCount++;
                        }

                        //得到最佳成绩
                        float totalSteps = dataHistorySports.getTotalSportsSteps();
                        // New best daily total: the tip names its date formatted with timeFormat4
                        // instead of a weekday name.
                        if (totalSteps > mShareOptimalStep) {
                            mShareOptimalStep = totalSteps;
                            mShareOptimalDate = SystemContant.timeFormat4.format(start.getTime());
                            mAimShareTip = getString(R.string.sport_week_tip_best_records) + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step) + mShareOptimalStep + getString(R.string.step);
                        }

                        start.add(Calendar.DATE, -1);
                        newAllHistorySportsIndex++;
                    }
                }
                // One tip per month, inserted at the front like the label and bar.
                mListAimShareTip.add(0, mAimShareTip);

                // Sum kept in totalSteps, then the same averaging as the week branch; 3 active
                // days totalling 15000 steps give totalSteps 15000 and allSteps 5000.
                historySportData.totalSteps = historySportData.allSteps;
                historySportData.totalDis = SportsCalculation.getDistanceByStep((long) historySportData.totalSteps, info.getUserHeight());
                historySportData.totalCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.totalDis);
                if (historySportData.aerobicsCount > 0) {
                    historySportData.aerobicsTime = historySportData.aerobicsTime / historySportData.aerobicsCount;
                    historySportData.aerobicsSteps = historySportData.aerobicsSteps / historySportData.aerobicsCount;
                }
                if (historySportData.runCount > 0) {
                    historySportData.runTime = historySportData.runTime / historySportData.runCount;
                    historySportData.runSteps = historySportData.runSteps / historySportData.runCount;
                }
                if (historySportData.walkCount > 0) {
                    historySportData.walkTime = historySportData.walkTime / historySportData.walkCount;
                    historySportData.walkSteps = historySportData.walkSteps / historySportData.walkCount;
                }
                if (historySportData.allCount > 0) {
                    historySportData.allSteps = historySportData.allSteps / historySportData.allCount;
                    historySportData.allTime = historySportData.allTime / historySportData.allCount;
                }

                historySportData.aerobicsDis = SportsCalculation.getDistanceByStep((long) historySportData.aerobicsSteps, info.getUserHeight());
                historySportData.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.aerobicsDis);
                historySportData.runDis = SportsCalculation.getDistanceByStep((long) historySportData.runSteps, info.getUserHeight());
                historySportData.runCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.runDis);
                historySportData.walkDis = SportsCalculation.getDistanceByStep((long) historySportData.walkSteps, info.getUserHeight());
                historySportData.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.walkDis);
                historySportData.allDis = SportsCalculation.getDistanceByStep((long) historySportData.allSteps, info.getUserHeight());
                historySportData.allCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.allDis);
                historySportDataList.add(0, historySportData);
            }
        }
    }


    private void initView() {
        mDayChart = (BarChart) findViewById(R.id.chart1);
        mWeekChart = (BarChart) findViewById(R.id.chart2);
        mMonthChart = (BarChart) findViewById(R.id.chart3);
        tv_time = (TextView) findViewById(R.id.tv_time_length);
        tv_step = (TextView) findViewById(R.id.sport_today_step);
        tv_dis = (TextView) findViewById(R.id.sport_today_dis);
        tv_heat = (TextView) findViewById(R.id.sport_today_heat);
        tv_sport_walk_min = (TextView) findViewById(R.id.tv_sport_walk_min);
        tv_sport_run_min = (TextView) findViewById(R.id.tv_sport_run_min);
        tv_sport_o2_min = (TextView) findViewById(R.id.tv_sport_o2_min);
        tv_sport_rest_min = (TextView) findViewById(R.id.tv_sport_rest_min);

        tv_title_title_dis = (TextView) findViewById(R.id.tv_title_title_dis);
        tv_title_title_heat = (TextView) findViewById(R.id.tv_title_title_heat);

        btn_minus = (ImageButton) findViewById(R.id.btn_minus);
        btn_plus = (ImageButton) findViewById(R.id.btn_plus);

        ll_total_title = (LinearLayout) findViewById(R.id.ll_total_title);
        ll_total_burnt = (LinearLayout) findViewById(R.id.ll_total_burnt);
        ll_total_data = (LinearLayout) findViewById(R.id.ll_total_data);
        tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);
        tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
        tv_sport_kacl = (TextView) findViewById(R.id.tv_sport_kacl);
    }

    private void initUnit() {
        // Any saved distance unit other than 1 switches the three distance unit labels to the
        // miles string.
        if (userSettings.getDistanceUnit() != 1) {
            TextView textView1 = (BaseTextView) findViewById(R.id.tv_km1);
            TextView textView2 = (BaseTextView) findViewById(R.id.km);
            TextView textView3 = (TextView) findViewById(R.id.tv_sport_dis_unit);
            textView1.setText(getString(R.string.mi));
            textView2.setText(getString(R.string.mi));
            textView3.setText(getString(R.string.mi));
        }
        // Chinese locales hide one title view.
        if (LocaleUtil.isChinese(this)) {
            findViewById(R.id.sport_title_null).setVisibility(View.GONE);
        }
    }

    /**
     * Shared styling for all three charts: no description, grid, shadows, legend or y axes, zoom
     * and pinch off so only scrolling moves the view, and x labels at the bottom with none
     * skipped.
     */
    private void initChart(BarChart mChart) {
        mChart.setDescription("");    // Hide the description
        mChart.setNoDataTextColor(getResources().getColor(R.color.rectangle_bg_1));
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);

        mChart.getAxisLeft().setEnabled(false); // no axis labels
        mChart.getAxisRight().setEnabled(false); // no right axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(SportHistoryActivity.this, R.color.sport_history_lable));
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);

        mChart.getLegend().setEnabled(false);
        // All three charts report taps to onValueSelected, which reads mXTime and
        // historySportDataList, so the visible chart must match the scale the lists were last
        // built for.
        mChart.setOnChartValueSelectedListener(this);
    }

    /**
     * Turns the current lists into one stacked bar per label and returns the label count, which
     * callers use as the scroll target. It reads historySportDataList at every index below
     * mXTime.size(), so initData2 must have run for the chart's scale first; the flag is passed on
     * to getColors.
     */
    private int initChartData(BarChart mChart, boolean fisrst) {
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < mXTime.size(); i++) {
            xVals.add(mXTime.get(i));
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < mXTime.size(); i++) {
            // The lower segment is all steps minus aerobic steps, floored at 0, and the upper is
            // aerobic steps: 8000 and 3000 give [5000, 3000], while 8000 and 9000 give [0, 9000].
            // In week and month scale both inputs are per-active-day averages with separate
            // divisors.
            float aerobicsEnergyNum = (historySportDataList.get(i).allSteps - historySportDataList.get(i).aerobicsSteps) < 0 ? 0 : (historySportDataList.get(i).allSteps - historySportDataList.get(i).aerobicsSteps);
            float anaerobicEnergyNum = historySportDataList.get(i).aerobicsSteps;
            yVals.add(new BarEntry(new float[]{aerobicsEnergyNum, anaerobicEnergyNum}, i));
        }
        // initChart disables the legend, where a data set label would appear.
        BarDataSet set1 = new BarDataSet(yVals, "Statistics Vienna 2014");
        colors = getColors(fisrst);
        set1.setColors(colors);
        set1.setBarSpacePercent(10f);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
        return xVals.size();
    }

    /**
     * Builds the per-segment color list: with f true the newest bar (last index at every scale)
     * gets the pressed color on both segments and every other bar the normal color; with f false
     * every entry is 0. Entries are added in index order, so add(i * 2, ...) always appends.
     */
    private List<Integer> getColors(boolean f) {
        List<Integer> colors = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mXTime.size(); i++) {
            if (f) {
                //获得最近的index
                if (stat_data_unit == stat_data_unit_day) {
                    index = mXTime.size() - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    index = mXTime.size() - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    index = mXTime.size() - 1;
                }
                if (i == index) {
                    colors.add(i * 2, getResources().getColor(R.color.sport_history_anaerobic_press));
                    colors.add(i * 2 + 1, getResources().getColor(R.color.sport_history_anaerobic_press));
                } else {
                    colors.add(i * 2, getResources().getColor(R.color.sport_history_anaerobic));
                    colors.add(i * 2 + 1, getResources().getColor(R.color.sport_history_anaerobic));
                }
            } else {
                colors.add(i * 2, 0);
                colors.add(i * 2 + 1, 0);
            }
        }
        return colors;
    }

    /**
     * Wires navigation, the scale buttons and sharing; the sleep-history button replaces this
     * screen instead of stacking on top of it.
     */
    private void setListener() {
        findViewById(R.id.ib_toSleep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(SportHistoryActivity.this, SleepHistoryActivity.class);
                startActivity(intent1);
                finish();
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Share picks a bar: the newest when nothing is selected, otherwise selectIndex.
                // The newest bar goes out with its values only when totalCal is positive, a
                // selected bar only when totalSteps is positive; otherwise steps, distance and
                // calories are 0 and the tip empty, but the label is kept. With no bars everything
                // is empty.
                if (mXTime.size() > 0) {
                    if (selectIndex == -1) {
                        if (historySportDataList.get(mXTime.size() - 1).totalCal > 0) {
                            mShareStep = (int) historySportDataList.get(mXTime.size() - 1).totalSteps;
                            mShareDate = mXTime.get(mXTime.size() - 1);
                            mShareDis = historySportDataList.get(mXTime.size() - 1).totalDis;
                            mShareCal = historySportDataList.get(mXTime.size() - 1).totalCal;
                            mAimShareTip = mListAimShareTip.get(mXTime.size() - 1);
                        } else {
                            mShareStep =0;
                            mShareDate = mXTime.get(mXTime.size() - 1);
                            mShareDis = 0;
                            mShareCal = 0;
                            mAimShareTip = "";
                        }
                        intent = ShareActivity.starttoShareActivity(SportHistoryActivity.this, "1", "", mShareStep + "", mShareDate, mShareDis, mShareCal, mAimShareTip, "", "", "", "", "", "");
                    } else {
                        if (historySportDataList.get(selectIndex).totalSteps > 0) {
                            mShareStep = (int) historySportDataList.get(selectIndex).totalSteps;
                            mShareDate = mXTime.get(selectIndex);                           mShareDis = historySportDataList.get(selectIndex).totalDis;
                            mShareCal = historySportDataList.get(selectIndex).totalCal;
                            mAimShareTip = mListAimShareTip.get(selectIndex);
                        } else {
                            mShareStep = 0;
                            mShareDate = mXTime.get(selectIndex);                           mShareDis = 0;
                            mShareCal = 0;
                            mAimShareTip = "";
                        }
                        intent = ShareActivity.starttoShareActivity(SportHistoryActivity.this, "1", "", mShareStep+"", mShareDate, mShareDis, mShareCal, mAimShareTip, "", "", "", "", "", "");
                    }
                } else {
                    mShareStep = 0;
                    mShareDate = "";
                    mShareDis = 0;
                    mShareCal = 0;
                    mAimShareTip = "";
                    intent = ShareActivity.starttoShareActivity(SportHistoryActivity.this, "1", "", mShareStep + "", mShareDate, mShareDis, mShareCal, mAimShareTip, "", "", "", "", "", "");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Moves to the next coarser scale, day to week or week to month, and does nothing at month,
     * returning before resetText. The minus icon turns unclickable on reaching month and the plus
     * icon clickable on leaving day.
     */
    private void onMinusClick() {
        if (stat_data_unit == stat_data_unit_month) {
            return;
        } else if (stat_data_unit == stat_data_unit_day) {
            selectIndex = -1;
            btn_plus.setImageResource(R.drawable.plus);
            mWeekChart.setVisibility(View.VISIBLE);
            mDayChart.setVisibility(View.GONE);
            // showWeekChart sets stat_data_unit before rebuilding, and resetText below depends on
            // that new value.
            showWeekChart();
        } else if (stat_data_unit == stat_data_unit_week) {
            selectIndex = -1;
            btn_minus.setImageResource(R.drawable.unclickable_minus);
            mMonthChart.setVisibility(View.VISIBLE);
            mWeekChart.setVisibility(View.GONE);
            showMonthChart();
        }
        resetText();
    }

    /**
     * Moves to the next finer scale and does nothing at day. Week to day sets the scale here,
     * hides the totals panels and refills the day chart with the newest bar highlighted, without
     * the viewport setup onCreate did.
     */
    private void onPlusClick() {
        if (stat_data_unit == stat_data_unit_day) {
            return;
        } else if (stat_data_unit == stat_data_unit_week) {
            selectIndex = -1;
            // The scale must change before initData2 so it rebuilds daily bars.
            stat_data_unit = stat_data_unit_day;
            if (titleIsShowing) {
                ll_total_data.setVisibility(View.INVISIBLE);
                ll_total_title.setVisibility(View.INVISIBLE);
                ll_total_burnt.setVisibility(View.INVISIBLE);
                titleIsShowing = false;
            }
            btn_plus.setImageResource(R.drawable.unclickable_plus);
            mDayChart.setVisibility(View.VISIBLE);
            mWeekChart.setVisibility(View.GONE);
            initData2();
            initChartData(mDayChart, true);
            mDayChart.animateY(2000);
        } else if (stat_data_unit == stat_data_unit_month) {
            selectIndex = -1;
            btn_minus.setImageResource(R.drawable.minus);
            mWeekChart.setVisibility(View.VISIBLE);
            mMonthChart.setVisibility(View.GONE);
            showWeekChart();
        }
        resetText();
    }

    /**
     * Resets the header to the newest bar of the current scale: day titles or week titles (month
     * reuses the week strings), the today, this-week or this-month label, then the details for
     * index mXTime.size() - 1.
     */
    private void resetText() {
        if (stat_data_unit == stat_data_unit_day) {
            tv_title_title_dis.setText(getString(R.string.total_dis));
            tv_title_title_heat.setText(getString(R.string.today_total_heat));
        } else {
            tv_title_title_dis.setText(getString(R.string.week_total_dis));
            tv_title_title_heat.setText(getString(R.string.week_total_heat));
        }
        int index = 0;
        if (stat_data_unit == stat_data_unit_day) {
            index = mXTime.size() - 1;
            tv_time.setText(R.string.today);
        } else if (stat_data_unit == stat_data_unit_week) {
            index = mXTime.size() - 1;
            tv_time.setText(R.string.toweek);
        } else if (stat_data_unit == stat_data_unit_month) {
            index = mXTime.size() - 1;
            tv_time.setText(R.string.tomonth);
        }
        showDetail(index);
    }

    /**
     * Switches to week scale, rebuilds the lists and fills the week chart. Only the first call
     * sets the visible range and scrolls to the newest week, in a message posted 100 ms later;
     * later calls keep whatever viewport the chart already has.
     */
    private void showWeekChart() {
        // Set before initData2, which branches on it.
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            initData2();
            final int xCount = initChartData(mWeekChart, true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWeekChart.setVisibleXRangeMaximum(right_count_week);
                    mWeekChart.moveViewToX(xCount);
                    mWeekChart.animateY(2000);
                }
            }, 100);
        } else {
            initData2();
            initChartData(mWeekChart, true);
            mWeekChart.animateY(2000);
        }

    }

    /**
     * Same flow as showWeekChart for the month chart and the month visible range.
     */
    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            initData2();
            // The scroll target is the bar count plus 2, past the newest month.
            final int xCount = initChartData(mMonthChart, true) + 2;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMonthChart.setVisibleXRangeMaximum(right_count_month);
                    mMonthChart.moveViewToX(xCount);
                    mMonthChart.animateY(2000);
                }
            }, 100);

        } else {
            initData2();
            initChartData(mMonthChart, true);
            mMonthChart.animateY(2000);
        }


    }

    /**
     * Handles a tap on any chart: every bar returns to the normal color, the tapped one gets the
     * pressed color, and its label, index and details replace the header.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        setColors(-1);
        setColors(e.getXIndex());
        tv_time.setText(mXTime.get(e.getXIndex()));
        selectIndex = e.getXIndex();
        showDetail(e.getXIndex());
    }

    //选择某一个日期 条目颜色变化
    private void setColors(int index) {
        // Rewrites both segment colors of every bar, pressed for the bar at index and normal for
        // all others, so -1 returns every bar to normal. colors needs at least two entries per
        // label, which getColors provides for the lists it was built from.
        for (int i = 0; i < mXTime.size(); i++) {
            if (i == index) {
                colors.set(i * 2, getResources().getColor(R.color.sport_history_anaerobic_press));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_anaerobic_press));
            } else {
                colors.set(i * 2, getResources().getColor(R.color.sport_history_anaerobic));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_anaerobic));
            }
        }
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Ignores negative indexes, which an empty label list yields; the totals panel is updated only
     * outside the day scale.
     */
    private void showDetail(int index) {
        if (index < 0) {
            return;
        }
        updateUI(historySportDataList.get(index));

        if (stat_data_unit != stat_data_unit_day) {
            showTitle(historySportDataList.get(index));
        }
    }

    /**
     * Shows the week or month sums (totalSteps, not the averaged allSteps). The panels become
     * visible on the first bar with nonzero steps; a bar with zero steps writes 0 into them but
     * leaves their visibility unchanged.
     */
    private void showTitle(HistorySportData data) {
        if (data.totalSteps != 0) {
            if (!titleIsShowing) {
                ll_total_title.setVisibility(View.VISIBLE);
                ll_total_data.setVisibility(View.VISIBLE);
                ll_total_burnt.setVisibility(View.VISIBLE);
                titleIsShowing = true;
            }
            tv_sport_dis.setText(UnitUtil.formatmiAndMDistanceToString(data.totalDis));
            tv_sport_step.setText((int)data.totalSteps + "");
            tv_sport_kacl.setText(StringFormatUtil.formatCalorieToString(data.totalCal));
        } else {
            tv_sport_dis.setText("0");
            tv_sport_step.setText("0");
            tv_sport_kacl.setText("0");
        }
    }

    /**
     * Fills the detail views from the all* values, which are day figures in day scale and
     * per-active-day averages in week and month scale. The view names differ from their contents:
     * tv_sport_walk_min gets steps, tv_sport_run_min distance, tv_sport_o2_min calories and
     * tv_sport_rest_min duration.
     */
    private void updateUI(HistorySportData data) {
        if (data != null) {
            // tv_step shows totalSteps, the week or month sum, while the other views show
            // averages.
            tv_step.setText((int)data.totalSteps + "");
            tv_dis.setText(UnitUtil.formatFtAndMDistanceToString(data.allDis));
            // tv_heat gets the raw float text, while tv_sport_o2_min gets the same value through
            // formatCalorieToString.
            tv_heat.setText(data.allCal + "");
            tv_sport_walk_min.setText((int)data.allSteps + "");
            tv_sport_run_min.setText(UnitUtil.formatmiAndMDistanceToString(data.allDis));
            tv_sport_o2_min.setText(StringFormatUtil.formatCalorieToString(data.allCal));
            tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString5(this,(int) data.allTime));
        } else {
            tv_step.setText("0");
            tv_dis.setText("0");
            tv_heat.setText("0");
            tv_sport_walk_min.setText("0");
            tv_sport_run_min.setText("0");
            tv_sport_o2_min.setText("0");
        }
    }

    /**
     * Values for one bar. In day scale every total* and all* field equals that day's figures; in
     * week and month scale total* hold the period's sum with its derived distance and calories,
     * while per-category and all* fields hold averages over the days where that category had
     * steps.
     */
    class HistorySportData {
        private float totalDis;
        private float totalCal;
        private float totalSteps;

        private Date start;

        /**
         * Calories and distance in each category are derived from that category's step value, so
         * after averaging they describe an average active day.
         */
        private float aerobicsCal;
        private float aerobicsDis;
        private float aerobicsTime;
        private float aerobicsSteps;
        /**
         * Number of days in the period with positive aerobic steps, kept as a float and used only
         * as a divisor; 0 skips the division.
         */
        private float aerobicsCount;

        private float walkCal;
        private float walkDis;
        private float walkTime;
        private float walkSteps;
        private float walkCount;

        private float runCal;
        private float runDis;
        private float runTime;
        private float runSteps;
        private float runCount;

        private float allCal;
        private float allDis;
        private float allTime;
        private float allSteps;
        private float allCount;
    }


}
