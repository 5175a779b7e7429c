/*
 * Builds one day's heart rate summary screen. The constructor inflates the layout and binds the
 * views. initData then loads the logged-in user's readings for dayTime and for the day before, and
 * splits each day into readings under 100 and readings of 100 or more. It averages both groups,
 * picks a tip and sets arrows that compare the two days. It ends by calling initChart, which has
 * setChartDatas reload the day's readings for the constructor's account, plot up to 96 points,
 * total the zone minutes and start the progress bars. A Handler moves each bar one step every 30
 * ms until it reaches the target percentage kept in the progress_ fields.
 */
package com.ixdevia.base.framework.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.Activities.HeartRateHistoryNewActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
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

/**
 * Daily heart rate history view: chart, averages compared with the previous day and zone times.
 */
public class HeartRateNewView extends RelativeLayout {
    private LineChart mChart;
    private ProgressBar progress1, progress2, progress3;
    private BaseTextView tv_summary, tv_time1, tv_time2, tv_time3, resting_heart_rate, chart_start_time, chart_end_time, heart_naromal_value, heart_sport_value, heart_tip, heart_fat_burning_time, heart_cardio_time, heart_peak_exercise_time;
    private ImageView heart_naromal_arrow, heart_sport_arrow;

    /**
     * Date queried by both initData and setChartDatas; changing it through setDayTime has no
     * visible effect until initData runs again.
     */
    Date dayTime;
    private final View rootView;
    private HeartRateHistoryNewActivity act;
    private List<DataHeartRate> mDataHeartRateList;
    private Date start;
    /**
     * Target percentages set by initProgress and read by mHandler to decide when each bar's
     * animation stops.
     */
    private int progress_1, progress_2, progress_3;
    /**
     * Account used only by setChartDatas; initData queries the logged-in user's account instead,
     * so the chart and the averages can come from different accounts if these differ.
     */
    private String mUserAccount;

    /**
     * Inflating with this view as root attaches the layout to it, so rootView is this view and
     * initView can find every child through it.
     */
    public HeartRateNewView(HeartRateHistoryNewActivity context, Date day, String userAccount) {
        super(context);
        this.act = context;
        this.dayTime = day;
        this.mUserAccount = userAccount;
        LayoutInflater inflater = context.getLayoutInflater();
        rootView = inflater.inflate(R.layout.view_heart_rate_history_new, this);
        initView();
    }

    /**
     * Must run before initData, because every view field stays null until it is bound here.
     */
    private void initView() {
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        progress1 = (ProgressBar) rootView.findViewById(R.id.heart_fat_progress);
        progress2 = (ProgressBar) rootView.findViewById(R.id.heart_cardio_progress);
        progress3 = (ProgressBar) rootView.findViewById(R.id.heart_peak_progress);
        resting_heart_rate = (BaseTextView) rootView.findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) rootView.findViewById(R.id.tv_summary);
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
        chart_end_time = (BaseTextView) rootView.findViewById(R.id.chart_end_time);
        chart_start_time = (BaseTextView) rootView.findViewById(R.id.chart_start_time);
        heart_naromal_value = (BaseTextView) rootView.findViewById(R.id.heart_naromal_value);
        heart_sport_value = (BaseTextView) rootView.findViewById(R.id.heart_sport_value);
        heart_tip = (BaseTextView) rootView.findViewById(R.id.heart_tip);
        heart_naromal_arrow = (ImageView) rootView.findViewById(R.id.heart_naromal_arrow);
        heart_sport_arrow = (ImageView) rootView.findViewById(R.id.heart_sport_arrow);
        heart_fat_burning_time = (BaseTextView) rootView.findViewById(R.id.heart_fat_burning_time);
        heart_cardio_time = (BaseTextView) rootView.findViewById(R.id.heart_cardio_time);
        heart_peak_exercise_time = (BaseTextView) rootView.findViewById(R.id.heart_peak_exercise_time);
    }

    public void setDayTime(Date date) {
        this.dayTime = date;
    }

    /**
     * When the logged-in account is null or empty, nothing is loaded or drawn and the views keep
     * their layout defaults.
     */
    public void initData(Object object) {
        UserInfo mUserInfo = new UserDataOperator(act).getLoginUser();
        if (mUserInfo.getUserAccount() != null && !mUserInfo.getUserAccount().isEmpty()) {
            HeartRateDataOperator heartRateLocateDataOperator = new HeartRateDataOperator(act);
            mDataHeartRateList = heartRateLocateDataOperator.getHeartRate(mUserInfo.getUserAccount(),
                    dayTime,201,false);

            // Calendar.add rolls across month and year boundaries, so a January 1 dayTime yields
            // December 31 of the previous year.
            final Calendar c = Calendar.getInstance();
            c.setTime(dayTime);
            c.add(Calendar.DAY_OF_YEAR, -1);

            List<DataHeartRate> mDataHeartRateListOld = heartRateLocateDataOperator.getHeartRate(mUserInfo.getUserAccount(), c.getTime(),201,false);
            int normalAvg = 0;
            int sprotAvg = 0;
            if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
                int normal = 0;
                int normalnum = 0;
                int sprot = 0;
                int sprotnum = 0;
                // Readings below 100 count as normal and the rest as sport; for example 70, 80 and
                // 120 give a normal sum of 150 over 2 and a sport sum of 120 over 1.
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() < 100) {
                        normal += mDataHeartRateList.get(i).getHeartRateValue();
                        normalnum++;
                    } else {
                        sprot += mDataHeartRateList.get(i).getHeartRateValue();
                        sprotnum++;
                    }
                }
                if (normalnum > 0) {
                    // Integer division truncates, so readings of 70 and 81 give a normal average
                    // of 75, not 75.5.
                    normalAvg = normal / normalnum;
                    heart_naromal_value.setText(normalAvg + "");
                }
                if (sprotnum > 0) {
                    sprotAvg = sprot / sprotnum;
                    heart_sport_value.setText(sprotAvg + "");
                }
                UserInfo mUserInfo1 = new UserDataOperator(act).getLoginUser();
                SettingDataOperator mSettingDataOperator = new SettingDataOperator(act);
                // Per-user reminder threshold that separates the two normal-range tips in the
                // chain below.
                int unremind_heartrate = mSettingDataOperator.getUserSettings(mUserInfo1.getUserAccount()).getReminder_heartrate();
                // The first matching threshold wins, and the sport average is tested before the
                // normal average. normalAvg stays 0 when the day has no reading below 100, and
                // then gives no normal tip.
                if (sprotAvg >= 130) {
                    heart_tip.setText(act.getString(R.string.heartdatatypesix));
                } else if (110 <= sprotAvg && sprotAvg < 130) {
                    heart_tip.setText(act.getString(R.string.heartdatatypefo));
                } else if (normalAvg > 0 && normalAvg < unremind_heartrate) {
                    heart_tip.setText(act.getString(R.string.heartdatatypetwo));
                } else if (normalAvg > 0 && normalAvg >= unremind_heartrate && normalAvg < 110) {
                    heart_tip.setText(act.getString(R.string.heartdatatypethr));
                } else {
                    heart_tip.setText(act.getString(R.string.heartdatatypeone));
                }
            }
            // The previous day's averages are computed with the same split at 100, but they only
            // feed the arrows and are never shown as text.
            int oldnormalAvg = 0;
            int oldsprotAvg = 0;
            if (mDataHeartRateListOld != null && mDataHeartRateListOld.size() > 0) {
                int oldnormal = 0;
                int oldnormalnum = 0;
                int oldsprot = 0;
                int oldsprotnum = 0;
                for (int i = 0; i < mDataHeartRateListOld.size(); i++) {
                    if (mDataHeartRateListOld.get(i).getHeartRateValue() < 100) {
                        oldnormal += mDataHeartRateListOld.get(i).getHeartRateValue();
                        oldnormalnum++;
                    } else {
                        oldsprot += mDataHeartRateListOld.get(i).getHeartRateValue();
                        oldsprotnum++;
                    }
                }
                if (oldnormalnum > 0) {
                    oldnormalAvg = oldnormal / oldnormalnum;
                }
                if (oldsprotnum > 0) {
                    oldsprotAvg = oldsprot / oldsprotnum;
                }
            }
            // An arrow appears only when both days have an average in that group. It is red when
            // today is higher and green when equal or lower, so 75 today against 75 yesterday
            // shows green.
            if (normalAvg > 0 && oldnormalAvg > 0) {
                heart_naromal_arrow.setVisibility(VISIBLE);
                if (normalAvg > oldnormalAvg) {
                    heart_naromal_arrow.setImageResource(R.drawable.icon_red_arrow);
                } else {
                    heart_naromal_arrow.setImageResource(R.drawable.icon_green_arrow);
                }
            } else {
                heart_naromal_arrow.setVisibility(INVISIBLE);
            }
            if (sprotAvg > 0 && oldsprotAvg > 0) {
                heart_sport_arrow.setVisibility(VISIBLE);
                if (sprotAvg > oldsprotAvg) {
                    heart_sport_arrow.setImageResource(R.drawable.icon_red_arrow);
                } else {
                    heart_sport_arrow.setImageResource(R.drawable.icon_green_arrow);
                }
            } else {
                heart_sport_arrow.setVisibility(INVISIBLE);
            }
            // Shows the first reading in the order getHeartRate returns it, not a minimum or an
            // average.
            if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
                resting_heart_rate.setText(mDataHeartRateList.get(0).getHeartRateValue() + "");
            } else {
                resting_heart_rate.setText("--");
            }
            // Runs after the text views are filled; the chart setup reloads the day's readings
            // itself instead of reusing mDataHeartRateList.
            initChart();
        }
    }

    /**
     * Configures the axes, then lets setChartDatas set the chart data and return a rounded maximum
     * that sizes the Y axis.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(Color.parseColor("#D9D9D9"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGridColor(Color.parseColor("#D9D9D9"));
        leftAxis.setLabelCount(4, true);
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //find max Y
        float maxY = setChartDatas();
        leftAxis.setAxisMinValue(0);
        if (maxY < 150) {
            leftAxis.setAxisMaxValue(150);
        } else {
            leftAxis.setAxisMaxValue(maxY + 6);
        }
        leftAxis.setDrawTopYLabelEntry(true);
        // The marker takes the entry count of the first data set, so it has to be built after
        // setChartDatas has called setData.
        MyMarkerView_heart  stepHisMyMarkerView = new MyMarkerView_heart(act, R.layout.heart_rate_marker_view,mChart.getData().getDataSets().get(0).getEntryCount());
        mChart.setMarkerView(stepHisMyMarkerView);
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        mChart.animateY(2000);
    }

    /**
     * Returns the largest plotted reading rounded up to the next multiple of 50, or 150 when
     * mUserAccount fails the check below, in which case no data is loaded.
     */
    private float setChartDatas() {
        HeartRateDataOperator heartRateLocateDataOperator = new HeartRateDataOperator(act);
        float max_chartY = 0;
        if (mUserAccount != null && mUserAccount != "") {
            List<DataHeartRate> mDataHeartRateList = heartRateLocateDataOperator.getHeartRate(mUserAccount, dayTime,201,false);
            // The end label uses index 95 when there are more than 96 readings, matching the
            // 96-point cap on the plot below; with 96 or fewer it uses the last reading.
            if(mDataHeartRateList.size() > 0){
                chart_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
                if(mDataHeartRateList.size() > 96){
                    chart_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(95).getTime().getStartTime()));
                }else {
                    chart_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size()-1).getTime().getStartTime()));
                }
            }else {
                chart_start_time.setText("00:00");
                chart_end_time.setText("23:59");

            }
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            int[] colors = null;
            // Only the first 96 readings are plotted and used for max_chartY, but the zone loop
            // further down still counts every reading; 100 readings give 96 points and 100 zone
            // samples.
            if(mDataHeartRateList.size() > 96){
                for (int i = 0; i < 96; i++) {
                    xVals.add(i + "");
                }
                for (int i = 0; i < 96; i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > max_chartY) {
                        max_chartY = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    // Each entry carries its DataHeartRate as data, with the list index as its x
                    // position.
                    yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i,mDataHeartRateList.get(i)));
                }
                colors = new int[96];
                for (int i = 0; i < 96; i++) {
                    // Every segment of the line gets the same color; the array length must match
                    // the entry count.
                    colors[i] = ContextCompat.getColor(act,  R.color.heart_rate_content_activity_xaxis_line);
                }
            }else {
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    xVals.add(i + "");
                }
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > max_chartY) {
                        max_chartY = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i,mDataHeartRateList.get(i)));
                }
                colors = new int[mDataHeartRateList.size()];
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    colors[i] = ContextCompat.getColor(act,  R.color.heart_rate_content_activity_xaxis_line);
                }
            }



            // Each reading adds 15 minutes to one zone: 185 or more is peak, 153 to 184 is cardio,
            // and 111 to 152 is fat burning. Readings of 110 or less count nowhere, so 120, 160,
            // 190 and 100 give 15 minutes per zone and a 45-minute total.
            int fat_burning_time = 0;
            int cardio_time = 0;
            int peak_exercise_time = 0;

            for (DataHeartRate dataHeartRate : mDataHeartRateList) {
                if (dataHeartRate.getHeartRateValue() >= 185) {
                    peak_exercise_time +=15;
                } else if(dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate.getHeartRateValue() < 185){
                    cardio_time += 15;
                } else if(dataHeartRate.getHeartRateValue() > 110 && dataHeartRate.getHeartRateValue() < 153){
                    fat_burning_time += 15;
                }
            }
            tv_summary.setText(StringFormatUtil.formatTimeToString1(act,fat_burning_time + cardio_time + peak_exercise_time));
            // Percentages are truncated by the int cast, so 15, 15 and 15 give 33 each. With a
            // zero total, 0.0 divided by 0 is NaN, which casts to 0, so no bar animates.
            initProgress((int) ((fat_burning_time*100.0) / (fat_burning_time + cardio_time + peak_exercise_time)),
                    (int) ((cardio_time*100.0) / (fat_burning_time + cardio_time + peak_exercise_time)),
                    (int) ((peak_exercise_time*100.0) / (fat_burning_time + cardio_time + peak_exercise_time)));

            tv_time1.setText(StringFormatUtil.formatTimeToString4(act, fat_burning_time));
            tv_time2.setText(StringFormatUtil.formatTimeToString4(act, cardio_time));
            tv_time3.setText(StringFormatUtil.formatTimeToString4(act, peak_exercise_time));
            // Minutes are shown twice: formatted through StringFormatUtil in tv_time1 to tv_time3,
            // and as raw numbers with a "min" suffix here.
            heart_fat_burning_time.setText(fat_burning_time+ "min");
            heart_cardio_time.setText(cardio_time+ "min");
            heart_peak_exercise_time.setText(peak_exercise_time+ "min");

            LineDataSet set1;

            // The label is never displayed, because initChart disables the legend after this
            // method returns.
            set1 = new LineDataSet(yVals, "haha");
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            set1.setLineWidth(1.8f);
            set1.setColors(colors);
            set1.setDrawFilled(true); // 填充最下面的区域
            set1.setDrawCircles(false);
            set1.setDrawCubic(true); // 设置为平滑曲线
            // The fill under the curve takes its colors from these two resources.
            set1.setFillColorArray(ContextCompat.getColor(act,  R.color.heart_rate_content_activity_fill_color1),ContextCompat.getColor(act,  R.color.heart_rate_content_activity_fill_color2));
            dataSets.add(set1);
            // The x values are just index strings; initChart hides the x labels, so they only size
            // the axis.
            LineData data = new LineData(xVals, dataSets);
            data.setDrawValues(false);
            mChart.setData(data);
            // Integer rounding up to the next 50, for example 163 gives (3 + 1) * 50 = 200 and 50
            // gives (1 + 1) * 50 = 100.
            return ((int)(max_chartY/50)+1)*50;
        }
        return 150;
    }

    /**
     * Stores the targets for mHandler, resets all three bars to zero and starts an animation only
     * for bars with a positive target.
     */
    private void initProgress(int progress_1, int progress_2, int progress_3) {
        this.progress_1 = progress_1;
        this.progress_2 = progress_2;
        this.progress_3 = progress_3;
        progress1.setProgress(0);
        progress2.setProgress(0);
        progress3.setProgress(0);
        if (progress_1 > 0)
            doAnimation(progress1, 1);
        if (progress_2 > 0)
            doAnimation(progress2, 2);
        if (progress_3 > 0)
            doAnimation(progress3, 3);
    }

    /**
     * The message what value names the bar (1, 2 or 3). Each message steps that bar again only
     * while it is still below its stored target, so the chain ends by itself. The no-argument
     * Handler posts to the looper of the thread that created this view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progress1.getProgress() < progress_1)
                        doAnimation(progress1, 1);
                    break;
                case 2:
                    if (progress2.getProgress() < progress_2)
                        doAnimation(progress2, 2);
                    break;
                case 3:
                    if (progress3.getProgress() < progress_3)
                        doAnimation(progress3, 3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds one step right away and schedules the next check 30 ms later, using the bar number as
     * the message code; a 40 percent target takes 40 steps, about 1.2 seconds.
     */
    private void doAnimation(ProgressBar pb, int progress) {
        pb.setProgress(pb.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(progress, 30);
    }
}
