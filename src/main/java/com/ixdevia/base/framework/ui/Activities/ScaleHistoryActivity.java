/*
 * Shows one user's scale measurements from roughly the last year as line charts, with one
 * ViewPager page per body metric: two pages (weight and BMI) or eight. onCreate loads the stored
 * records, converts the weight goal, and picks the page set from the bound scale's type.
 * initDateInfo walks the calendar day by day and builds two parallel lists, the x-axis labels and
 * the matching BodyData records. Each chart is built from those lists when its page is selected.
 * Tapping a point on the weight chart computes body-composition ratings and shows them in a popup
 * at the top of the screen.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.ScaleCalculation;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.widget.MyMarkerView_scale;
import com.ixdevia.base.framework.ui.widget.ViewPagerCanScroll;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as the click, page-change and chart-selection listener, so the
 * handlers below all share the fields declared here.
 */
public class ScaleHistoryActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener {
    /**
     * Number of days before the start of today where the history window begins; the loop in
     * initDateInfo covers 365 calendar days, today included.
     */
    private int RIGHT_COUNT_DAY = 364;
    private UserDataOperator mUserDataOperator;
    private UserInfo mUserInfo;
    /**
     * Raw records as returned by the data operator; initDateInfo reads them in order with a single
     * cursor, so they must be in ascending date order.
     */
    private List<BodyData> bodyDataList;
    private ImageButton btnBack;
    private ViewPagerCanScroll mViewPager;
    private ArrayList<View> mViews;
    private BodyDataOperator mBodyDataOperator;
    private TabLayout mTabLayout;
    /**
     * Holds the records that matched a day in the window; it stays index-aligned with x_list, so
     * entry i of both describes the same chart point.
     */
    private List<BodyData> body_data_list;

    /**
     * X-axis labels, one per matched record: "today", "yesterday" or a formatted date.
     */
    private List<String> x_list;
    private List<String> date_list;
    /**
     * Set by initDateInfo to the last index of x_list, or to 0 when there is no data.
     */
    private int selectIndex = 0;

    /**
     * Tab titles by page position; positions 0 to 7 must match the cases in initChart and
     * setChartData and the order of mImgs.
     */
    private int[] titles = new int[]{
            R.string.weight, R.string.bmi, R.string.body_fat,
            R.string.scale_muscle, R.string.scale_body_water,
            R.string.scale_bone_mass,
            R.string.scale_visceral_fat, R.string.scale_bmr
    };
    /**
     * Tab icons, indexed the same way as titles.
     */
    private int[] mImgs = new int[]{
            R.drawable.scale_weight_selector, R.drawable.scale_bmi_selector,
            R.drawable.scale_bodyfat_selector, R.drawable.scale_muscle_selector,
            R.drawable.scale_water_selector, R.drawable.scale_bonemass_selector,
            R.drawable.scale_visceral_fat_selector, R.drawable.scale_bmr_selector};
    /**
     * Popup content inflated once in initView and reused by every PopupWindow that initPopView
     * creates.
     */
    private View popupView;

    private TextView pop_view_bmi;
    private RelativeLayout pop_ly_bmi;
    private TextView pop_view_bmi_standard;
    private TextView pop_view_fat;
    private RelativeLayout pop_ly_fat;
    private TextView pop_view_fat_standard;
    private TextView pop_view_muscle;
    private RelativeLayout pop_ly_muscle;
    private TextView pop_view_muscle_standard;
    private TextView pop_view_water;
    private RelativeLayout pop_ly_water;
    private TextView pop_view_water_standard;
    private TextView pop_view_bone;
    private RelativeLayout pop_ly_bone;
    private TextView pop_view_bone_standard;
    private TextView pop_view_vif;
    private RelativeLayout pop_ly_visceral;
    private TextView pop_view_vif_standard;
    /**
     * Replaced with a new window each time initPopView runs.
     */
    private PopupWindow mPopupWindow;
    /**
     * Cleared when the bound scale's type is 224; initLayout then builds only the weight and BMI
     * pages.
     */
    private boolean bTypeScaleFat = true;
    /**
     * mWeightAim is the goal line drawn on the weight chart; mWeightMaxY is the largest matched
     * weight, used to size the weight chart's Y axis.
     */
    private float mWeightAim = 0.0f, mWeightMaxY = 0.0f;
    private SettingDataOperator mSettingDataOperator;
    /**
     * Index of the page shown; onValueSelected uses it to open the popup only from the weight
     * chart.
     */
    private int pagePosition = 0;

    /**
     * The setup order matters: initDateInfo fills the lists the charts read; initView creates the
     * pages and btnBack, which initListener needs; page 0's chart is built by hand because no
     * page-selected event arrives for the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_detail);
        mBodyDataOperator = new BodyDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        // Without a logged-in user there is no account to query, so the screen closes at once.
        if (null == mUserInfo) {
            IxdeviaLog.e("scaleHistory info == null");
            finish();
            return;
        }
        // IxdeviaUserUtil.selectUserWeightInfo is dereferenced here without a null check, so it must
        // be set before this screen opens.
        bodyDataList = mBodyDataOperator.getBodyDataByDayLast(mUserInfo.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName(), false);
        for (BodyData data : bodyDataList) {
            IxdeviaLog.e("scaleHistory data.name = " + data.getUserName() + ",data.time = " + data.getTime().getDate() + ",weight = " + data.getWeight());
        }
        // The goal is logged before any unit conversion.
        Log.i("scaleHistory", "scaleHistory: " + IxdeviaUserUtil.selectUserWeightInfo.getWeightAim());
        mWeightAim = IxdeviaUserUtil.selectUserWeightInfo.getWeightAim();
        // When the selected user's weight-unit setting is 0, the goal is cut to an int and then
        // passed through kgToPound; e.g. a goal of 65.8 becomes 65 before conversion.
        if (mSettingDataOperator.getUserSettings(IxdeviaUserUtil.selectUserWeightInfo.getAccount()).getWeightUnit() == 0) {
            mWeightAim = UnitUtil.kgToPound((int) mWeightAim);
        }

        // getBindScale is checked for null first, so a user with no bound scale keeps all eight
        // pages.
        if (null != mUserInfo.getBindScale() && mUserInfo.getBindScale().getScaleType() == 224) {
            bTypeScaleFat = false;
        }
        initDateInfo();
        initView();
        initListener();
        // Draws the weight chart for the first page.
        initChart(mViews.get(0), 0);
    }

    /**
     * Merges the records into a day-by-day walk over the window. A record is taken only when its
     * year and day of year match the day being walked, and only then does the cursor n move on.
     * Days with no record add no label, so the x axis holds only days that have data. A record
     * whose day is never met stops the cursor, and every record after it is skipped.
     */
    private void initDateInfo() {
        x_list = new ArrayList<String>();
        date_list = new ArrayList<String>();
        body_data_list = new ArrayList<>();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Calendar tempCalendar = Calendar.getInstance();
        Date endDate = new Date();
        // The walk starts at the start of today minus RIGHT_COUNT_DAY days and ends at the current
        // moment, so today's start is still included.
        startCalendar.setTime(IxdeviaTimeUtil.getDateStart(endDate));
        startCalendar.add(Calendar.DAY_OF_YEAR, -RIGHT_COUNT_DAY);
        endCalendar.setTime(endDate);
        int n = 0;
        // after() is strict, so the walk also runs for a day that falls exactly on the end time.
        while (!startCalendar.after(endCalendar)) {
            BodyData bodyData = null;
            // Once n reaches the list size, the remaining days find no record and add nothing.
            if (bodyDataList != null && n != bodyDataList.size()) {
                bodyData = bodyDataList.get(n);
            }
            Calendar today = Calendar.getInstance();
            // The number of days in the walked day's year lets "yesterday" match across a new
            // year.
            int max_day = startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            String date_name;
            // The first test compares day of year only. In the second test, when today is 1
            // January, today minus 1 is 0, which matches no day; the other half does: in a 365-day
            // year, 31 December has day 365 and 1 + 365 - 1 = 365, so it gets the "yesterday"
            // label.
            if (startCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                date_name = getString(R.string.today);
            } else if (startCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1 ||
                    startCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) + max_day - 1) {
                date_name = getString(R.string.yesterday);
            } else {
                date_name = SystemContant.timeFormat13b.format(startCalendar.getTime());
            }
            // A null bodyData means the list is used up or was null, and the day is skipped.
            if (null != bodyData) {
                tempCalendar.setTime(bodyData.getTime().getDate());
                if (tempCalendar.get(Calendar.DAY_OF_YEAR) == startCalendar.get(Calendar.DAY_OF_YEAR) &&
                        tempCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)) {
                    // The maximum is taken over raw stored weights before any pound conversion;
                    // initChart converts it for non-metric display.
                    if (bodyData.getWeight() > mWeightMaxY) {
                        mWeightMaxY = bodyData.getWeight();
                    }
                    x_list.add(date_name);
                    body_data_list.add(bodyData);
                    n++;
                }
            }
            startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        //过滤累积的0体重数据
        int minIndex = 0;
        // Finds the first record with a nonzero weight. If every weight is zero, minIndex stays 0
        // and nothing is trimmed.
        for (int i = 0; i < x_list.size(); i++) {
            if (body_data_list.get(i).getWeight() != 0) {
                minIndex = i;
                break;
            }
        }
        // With no matched days, the lists stay empty and every chart gets no points.
        if (x_list.size() == 0) {
            selectIndex = 0;
            return;
        }
        // Drops leading zero-weight records from both lists with the same minIndex, which keeps
        // them aligned; e.g. weights 0, 0, 62.4, 62.1 leave two points.
        List<String> xList = new ArrayList<>();
        xList.addAll(x_list.subList(minIndex, x_list.size()));
        x_list.clear();
        x_list.addAll(xList);

        List<BodyData> bodyDatas = new ArrayList<>();
        bodyDatas.addAll(body_data_list.subList(minIndex, body_data_list.size()));
        body_data_list.clear();
        body_data_list.addAll(bodyDatas);
        // The newest point is the last one, since the walk runs forward in time.
        selectIndex = x_list.size() - 1;
    }

    /**
     * Inflates one page per metric from the same layout; the order added here is the page position
     * used by the tabs and the chart switches. Adding the adapter last means it sees the full
     * list.
     */
    private void initLayout() {
        mViews = new ArrayList<>();
        View item1 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
        initUserInfo(item1);
        mViews.add(item1);

        View item2 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
        initUserInfo(item2);
        mViews.add(item2);
        // Pages 2 to 7 (body fat through BMR) exist only when bTypeScaleFat is true.
        if (bTypeScaleFat) {
            View item3 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
            initUserInfo(item3);
            mViews.add(item3);
            View item4 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
            initUserInfo(item4);
            mViews.add(item4);
            View item5 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
            initUserInfo(item5);
            mViews.add(item5);
            View item6 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
            initUserInfo(item6);
            mViews.add(item6);
            View item7 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
            initUserInfo(item7);
            mViews.add(item7);
            View item8 = getLayoutInflater().inflate(R.layout.scale_history_page, null);
            initUserInfo(item8);
            mViews.add(item8);
        }

        mViewPager.setAdapter(new MyPagerAdapter());
    }

    /**
     * Fills the user name and photo on a page from IxdeviaUserUtil.selectUserWeightInfo; with no
     * selected user the page keeps its layout defaults.
     */
    private void initUserInfo(View item) {
        ImageView ivPhoto = (ImageView) item.findViewById(R.id.userPhoto);
        TextView name = (TextView) item.findViewById(R.id.name);
        if (null != IxdeviaUserUtil.selectUserWeightInfo) {
            String nikeName = IxdeviaUserUtil.selectUserWeightInfo.getNikeName();
            String userPortraitUrl = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
            name.setText(nikeName);
            // Glide loads the portrait URL asynchronously; once the image is ready, it is cut to a
            // round bitmap before being shown.
            Glide.with(this)
                    .setDefaultRequestOptions(GlideUtil.getRequestOptions())
                    .load(userPortraitUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // The cast assumes Glide delivers a BitmapDrawable; any other drawable
                            // type would throw ClassCastException here.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            ivPhoto.setImageBitmap(BitmapUtil.toRoundBitmap(bitmapDrawable.getBitmap()));
                        }
                    });
        }
    }

    /**
     * Styles the chart on the given page and sets its Y range by page position, then fills it
     * through setChartData. It runs again each time a page is selected, so each visit rebuilds
     * that page's chart.
     */
    private void initChart(View item, int position) {
        LineChart mLineChart1 = (LineChart) item.findViewById(R.id.chart1);
        mLineChart1.setDescription("");
        mLineChart1.setDragEnabled(true);
        mLineChart1.setScaleEnabled(false);
        mLineChart1.setPinchZoom(false);
        mLineChart1.setDrawGridBackground(false);
        mLineChart1.setPadding(20, 0, 20, 0);
        XAxis xAxis = mLineChart1.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);                              // 是否显示X坐标轴上的刻度，默认是true
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(Color.parseColor("#B2B2B2"));    //设置X轴颜色
        xAxis.setTextColor(Color.parseColor("#666666"));
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(false);                          // 设置是否显示X轴上的刻度竖线，默认是true
        xAxis.setDrawAxisLine(true);                            // 是否绘制坐标轴的线，即含有坐标的那条线，默认是true
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);          // 让x轴在下面

        mLineChart1.getAxisRight().setEnabled(false);
        YAxis yAxis = mLineChart1.getAxisLeft();
        yAxis.setGridColor(Color.parseColor("#B2B2B2"));      //设置左边Y轴颜色
        yAxis.setLabelCount(4, true);                      //设置轴显示的标签数量
        yAxis.setTextColor(Color.GRAY);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawAxisLine(false);                       // 是否绘制坐标轴的线，即含有坐标的那条线，默认是true
        yAxis.setStartAtZero(false);                        //设置Y轴坐标是否从0开始
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Every page starts its Y axis at 0; only the maximum changes with the metric.
        yAxis.setAxisMinValue(0f);                           //自定义Y轴的最小值
        // The switch positions follow the page order from initLayout: weight, BMI, body fat,
        // muscle, water, bone mass, visceral fat, BMR.
        switch (position) {
            case 0:
                // The weight maximum is the heaviest record plus 10 in the display unit; e.g. a
                // top weight of 80 kg gives a metric axis up to 90.
                if (UnitUtil.unit_weight_Metric) {
                    yAxis.setAxisMaxValue(mWeightMaxY + 10);            //自定义Y轴的最大值
                } else {
                    yAxis.setAxisMaxValue(UnitUtil.kgToLBForFatScale(mWeightMaxY) + 10);
                }
                // The goal line sits at mWeightAim, and its label shows the same number after the
                // goal text.
                LimitLine limitLine = new LimitLine(mWeightAim, getString(R.string.weight_goal) + ":" + mWeightAim);
                limitLine.setLineColor(Color.RED);
                limitLine.setTextSize(8f);
                limitLine.setTextColor(Color.RED);
                yAxis.addLimitLine(limitLine);
                break;
            case 1:
                yAxis.setAxisMaxValue(40f);
                break;
            case 2:
                yAxis.setAxisMaxValue(35f);
                break;
            case 3:
                // The muscle and bone-mass pages use a higher ceiling when the unit is not metric.
                if (UnitUtil.unit_weight_Metric) {
                    yAxis.setAxisMaxValue(80f);
                } else {
                    yAxis.setAxisMaxValue(160f);
                }
                break;
            case 4:
                yAxis.setAxisMaxValue(100f);
                break;
            case 5:
                if (UnitUtil.unit_weight_Metric) {
                    yAxis.setAxisMaxValue(50f);
                } else {
                    yAxis.setAxisMaxValue(70f);
                }
                break;
            case 6:
                yAxis.setAxisMaxValue(30f);
                break;
            case 7:
                yAxis.setAxisMaxValue(2000f);
                break;
        }
        yAxis.setDrawTopYLabelEntry(true);

        // Marker shown over the highlighted point.
        MyMarkerView_scale mv = new MyMarkerView_scale(this, R.layout.scale_marker_view);
        mLineChart1.setMarkerView(mv);

        Legend mLegend = mLineChart1.getLegend();                   //设置标示，就是那个一组y的value的
        mLegend.setEnabled(false);                                  //是否显示
        // Point taps go to onValueSelected below.
        mLineChart1.setOnChartValueSelectedListener(this);
        setChartData(mLineChart1, position);
    }

    /**
     * Builds one data set from the parallel lists. Each point uses index i as its x value and
     * carries its BodyData as the entry payload, which onValueSelected later reads back. The
     * metric taken from the record follows the same position order as initChart.
     */
    private void setChartData(LineChart mLineChart, int position) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        float yValue = 0.f;
        // One entry per label, so x_list and body_data_list must have the same length.
        for (int i = 0; i < x_list.size(); i++) {
            switch (position) {
                // The weight and bone-mass values are converted with kgToLBForFatScale when the
                // unit is not metric, the same way their axis bounds are set.
                case 0:
                    yValue = body_data_list.get(i).getWeight();
                    if (!UnitUtil.unit_weight_Metric) {
                        yValue = UnitUtil.kgToLBForFatScale(yValue);
                    }
                    break;
                case 1:
                    yValue = body_data_list.get(i).getBmi();
                    break;
                case 2:
                    yValue = body_data_list.get(i).getBodyFat();
                    break;
                case 3:
                    yValue = body_data_list.get(i).getMuscle();
                    break;
                case 4:
                    yValue = body_data_list.get(i).getWaterPercent();
                    break;
                case 5:
                    yValue = body_data_list.get(i).getHtBone();
                    if (!UnitUtil.unit_weight_Metric) {
                        yValue = UnitUtil.kgToLBForFatScale(yValue);
                    }
                    break;
                case 6:
                    yValue = body_data_list.get(i).getHtVFAL();
                    break;
                case 7:
                    yValue = body_data_list.get(i).getHtBMR();
                    break;
            }
            // Attaching the record to the entry lets a tap recover the full measurement, not just
            // the plotted value.
            yVals.add(new Entry(yValue, i, body_data_list.get(i)));
        }

        ArrayList<Integer> colorsList = new ArrayList<>();
        int[] colors = new int[colorsList.size()];
        for (int i = 0; i < colorsList.size(); i++) {
            colors[i] = colorsList.get(i);
            if (colors[i] == 0) {
                if (i > 0) {
                    colors[i - 1] = 0x0;
                }
            }
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");

        set1.setDrawCubic(true);
        set1.setDrawCircles(true);
        set1.setLineWidth(1f);
        set1.setColors(colors);
        set1.setDrawFilled(false);
        set1.setDrawCircleHole(true);
        set1.setCircleSize(3f);
        set1.setDrawHighlightIndicators(false);
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setColor(Color.parseColor("#00A0E8"));
        set1.setCircleColor(Color.parseColor("#00A0E8")); // 设置圆环的颜色
        // LineData pairs x_list's labels with the entries by index.
        LineData data = new LineData(x_list, set1);
        data.setDrawValues(false);
        // Five or fewer points fit on screen without zoom. With more, the chart zooms horizontally
        // by count/6 so about six points are visible, then scrolls to the newest end; e.g. 30
        // points give a 5x zoom.
        if (x_list.size() <= 5) {
            mLineChart.fitScreen();
        } else {
            int viewPortWidth = mLineChart.getWidth();
            float xScale = x_list.size() / (float) 6.0;
            mLineChart.fitScreen();
            mLineChart.zoom(xScale, 1, viewPortWidth, 0);
            mLineChart.moveViewToX(x_list.size());
        }
        mLineChart.setData(data);
        mLineChart.invalidate();
        mLineChart.animateY(2000);
        // The last point, today's or the most recent reading, is highlighted, which shows its
        // marker.
        mLineChart.highlightValues(new Highlight[]{new Highlight(x_list.size() - 1, 0)});
    }

    /**
     * Sets the picture, name and info of a page from resource ids.
     */
    private void initPageData(View item, int ResourceID, int nameID, int infoID) {
        ImageView pic = (ImageView) item.findViewById(R.id.pic);
        pic.setBackgroundResource(ResourceID);

        TextView name = (TextView) item.findViewById(R.id.name);
        name.setText(nameID);

        TextView info = (TextView) item.findViewById(R.id.info);
        info.setText(infoID);
    }

    /**
     * Only the back button and page changes are wired here; chart taps are registered in
     * initChart.
     */
    private void initListener() {
        btnBack.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Looks up every popup row and label once, so initPopViewData and the dismiss listener work on
     * the same views. It then builds the pages and binds the tabs to the pager.
     */
    private void initView() {
        popupView = getLayoutInflater().inflate(R.layout.weight_info_layout, null);
        pop_ly_bmi = (RelativeLayout) popupView.findViewById(R.id.pop_ly_bmi);
        pop_ly_fat = (RelativeLayout) popupView.findViewById(R.id.pop_ly_fat);
        pop_ly_muscle = (RelativeLayout) popupView.findViewById(R.id.pop_ly_muscle);
        pop_ly_water = (RelativeLayout) popupView.findViewById(R.id.pop_ly_water);
        pop_ly_bone = (RelativeLayout) popupView.findViewById(R.id.pop_ly_bone);
        pop_ly_visceral = (RelativeLayout) popupView.findViewById(R.id.pop_ly_visceral);
        pop_view_bmi = (TextView) popupView.findViewById(R.id.pop_view_bmi);
        pop_view_bmi_standard = (TextView) popupView.findViewById(R.id.pop_view_bmi_standard);
        pop_view_fat = (TextView) popupView.findViewById(R.id.pop_view_fat);
        pop_view_fat_standard = (TextView) popupView.findViewById(R.id.pop_view_fat_standard);
        pop_view_muscle = (TextView) popupView.findViewById(R.id.pop_view_muscle);
        pop_view_muscle_standard = (TextView) popupView.findViewById(R.id.pop_view_muscle_standard);
        pop_view_water = (TextView) popupView.findViewById(R.id.pop_view_water);
        pop_view_water_standard = (TextView) popupView.findViewById(R.id.pop_view_water_standard);
        pop_view_bone = (TextView) popupView.findViewById(R.id.pop_view_bone);
        pop_view_bone_standard = (TextView) popupView.findViewById(R.id.pop_view_bone_standard);
        pop_view_vif = (TextView) popupView.findViewById(R.id.pop_view_vif);
        pop_view_vif_standard = (TextView) popupView.findViewById(R.id.pop_view_vif_standard);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        mViewPager = (ViewPagerCanScroll) findViewById(R.id.pager);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.history_record);
        // The pages and the adapter must exist before setupWithViewPager, which creates one tab
        // per page.
        initLayout();

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorHeight(0);
        // Each tab gets a custom view whose title and icon come from titles and mImgs at the tab's
        // index.
        for (int i = 0; i < mViews.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.scale_item_tab);
                ((TextView) tab.getCustomView()
                        .findViewById(R.id.tv_name))
                        .setText(titles[i]);
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_img))
                        .setImageResource(mImgs[i]);
            }
        }
        // With only the weight and BMI pages, the tabs are fixed and fill the width instead of
        // using the layout's default mode.
        if (mViews.size() == 2) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mViewPager.setNoScroll(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Rebuilds the newly shown page's chart and records the position for onValueSelected.
     */
    @Override
    public void onPageSelected(int position) {
        pagePosition = position;
        initChart(mViews.get(pagePosition), pagePosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles taps only on the weight page. The tapped point's BodyData comes from the entry
     * payload set in setChartData. The ratings are computed for the selected user, or for the
     * logged-in user when none is selected, from the record's weight and impedance.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (pagePosition == 0) {
            BodyData bodyData = (BodyData) e.getData();
            IxdeviaLog.e("bodyData = " + bodyData);
            if (null != bodyData) {
                IxdeviaLog.e("weight = " + bodyData.getWeight() + ",dataSetIndex = " + dataSetIndex + ",impedance = " + bodyData.getImpedance());
                HTPeopleGeneral htPeopleGeneral = null;
                if (null != IxdeviaUserUtil.selectUserWeightInfo) {
                    htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.selectUserWeightInfo, bodyData.getWeight(), bodyData.getImpedance());
                } else {
                    htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.loginUser, bodyData.getWeight(), bodyData.getImpedance());
                }
                // The popup opens only when a rating object exists and the record has nonzero
                // weight and BMI.
                if (null != htPeopleGeneral && bodyData.getWeight() != 0 && bodyData.getBmi() != 0) {
                    initPopViewData(bodyData, htPeopleGeneral);
                    initPopView();
                }
            }
        }

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Shows the shared popupView in a new focusable PopupWindow. It is full width and as tall as
     * its content, closes on an outside touch, and is placed at the top centre.
     */
    private void initPopView() {


        mPopupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // The window gets a background drawable and setOutsideTouchable(true), so a touch outside
        // it dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.anim_top_bar);
        // initPopViewData hides rows whose value is 0, so each dismissal makes all six rows
        // visible again before the next record is shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop_ly_bmi.setVisibility(View.VISIBLE);
                pop_ly_fat.setVisibility(View.VISIBLE);
                pop_ly_muscle.setVisibility(View.VISIBLE);
                pop_ly_water.setVisibility(View.VISIBLE);
                pop_ly_bone.setVisibility(View.VISIBLE);
                pop_ly_visceral.setVisibility(View.VISIBLE);
            }
        });
        // Used as the anchor view for showAtLocation.
        View parentView = getLayoutInflater().inflate(R.layout.activity_scale_detail, null);
        // 脱离popWindow
        ViewGroup vp = (ViewGroup) popupView.getParent();
        if (null != vp) {
            vp.removeAllViews();
        }
        mPopupWindow.showAtLocation(parentView,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fills the six popup rows from a record. A metric with value 0 hides its row. Otherwise the
     * value is compared with the rating map's thresholds in ascending order, and the first
     * threshold the value does not exceed picks the label and badge. When a map is null (or,
     * except for BMI, empty), the label stays the default and the badge becomes
     * scale_standard_selector. Every looked-up key must be present, since parseFloat of a null
     * throws.
     */
    private void initPopViewData(BodyData bodyData, HTPeopleGeneral htPeopleGeneral) {
        IxdeviaLog.e("bodyData content = " + bodyData.getBmi() + "," + bodyData.getBodyFat() + "," + bodyData.getWaterPercent() + "," + bodyData.getHtBone() + "," + bodyData.getMuscle() + "," + bodyData.getHtVFAL() + ",");
        if (bodyData.getBmi() == 0) {
            pop_ly_bmi.setVisibility(View.GONE);
        } else {
            String standard_info = getString(R.string.scale_weight_standard);
            pop_view_bmi.setText(bodyData.getBmi() + "");
            int standard_icon = R.drawable.scale_weight_1;
            if (null != htPeopleGeneral.htBMIRatingList) {
                // For sample thresholds 18.5, 24 and 28, a BMI of 25 fails the first two tests and
                // passes the third, so it gets the third label and badge scale_weight_3.
                if (bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u7626\uff0d\u666e\u901a"))) {  //"瘦－普通"
                    standard_info = getString(R.string.scale_weight_lean);
                    standard_icon = R.drawable.scale_weight_1;
                } else if (bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u666e\u901a\uff0d\u504f\u80d6"))) {  //"普通－偏胖"
                    standard_info = getString(R.string.scale_weight_standard);
                    standard_icon = R.drawable.scale_weight_2;
                } else if (bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"))) { //"偏胖－肥胖"
                    standard_info = getString(R.string.scale_weight_fat);
                    standard_icon = R.drawable.scale_weight_3;
                } else {
                    standard_info = getString(R.string.scale_weight_fatter);
                    standard_icon = R.drawable.scale_weight_4;
                }
            } else {
                standard_icon = R.drawable.scale_standard_selector;
            }
            pop_view_bmi_standard.setText(standard_info);
            pop_view_bmi_standard.setBackground(getResources().getDrawable(standard_icon));
        }
        // Body fat has four thresholds and five levels, with badges scale_weight_1 to
        // scale_weight_5.
        if (bodyData.getBodyFat() == 0) {
            pop_ly_fat.setVisibility(View.GONE);
        } else {
            String standard_info = getString(R.string.scale_weight_standard);
            pop_view_fat.setText(bodyData.getBodyFat() + "");
            int standard_icon = R.drawable.scale_weight_1;
            if (null != htPeopleGeneral.htBodyfatRatingList && htPeopleGeneral.htBodyfatRatingList.size() > 0) {
                if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u504f\u7626\uff0d\u6807\u51c6"))) {
                    standard_info = getString(R.string.scale_weight_lean);
                    standard_icon = R.drawable.scale_weight_1;
                } else if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u6807\u51c6\uff0d\u8b66\u60d5"))) {
                    standard_info = getString(R.string.scale_weight_standard);
                    standard_icon = R.drawable.scale_weight_2;
                } else if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u8b66\u60d5\uff0d\u504f\u80d6"))) {
                    standard_info = getString(R.string.scale_weight_standard2);
                    standard_icon = R.drawable.scale_weight_3;
                } else if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"))) {
                    standard_info = getString(R.string.scale_weight_fat);
                    standard_icon = R.drawable.scale_weight_4;
                } else {
                    standard_info = getString(R.string.scale_weight_fatter);
                    standard_icon = R.drawable.scale_weight_5;
                }
            } else {
                standard_icon = R.drawable.scale_standard_selector;
            }
            pop_view_fat_standard.setText(standard_info);
            pop_view_fat_standard.setBackground(getResources().getDrawable(standard_icon));
        }
        // Muscle is the only value shown with a percent sign; it has two thresholds and three
        // levels.
        if (bodyData.getMuscle() == 0) {
            pop_ly_muscle.setVisibility(View.GONE);
        } else {
            String standard_info = getString(R.string.scale_weight_standard);
            pop_view_muscle.setText(bodyData.getMuscle() + "%");
            int standard_icon = R.drawable.scale_weight_1;
            if (null != htPeopleGeneral.htMuscleRatingList && htPeopleGeneral.htMuscleRatingList.size() > 0) {
                if (bodyData.getMuscle() <= Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"))) {
                    standard_info = getString(R.string.inadequate);
                    standard_icon = R.drawable.scale_weight_1;
                } else if (bodyData.getMuscle() <= Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"))) {
                    standard_info = getString(R.string.standard);
                    standard_icon = R.drawable.scale_weight_2;
                } else {
                    standard_info = getString(R.string.excellent);
                    standard_icon = R.drawable.scale_weight_3;
                }
            } else {
                standard_icon = R.drawable.scale_standard_selector;
            }
            pop_view_muscle_standard.setText(standard_info);
            pop_view_muscle_standard.setBackground(getResources().getDrawable(standard_icon));
        }

        // Water follows the same three-level pattern as muscle.
        if (bodyData.getWaterPercent() == 0) {
            pop_ly_water.setVisibility(View.GONE);
        } else {
            String standard_info = getString(R.string.scale_weight_standard);
            pop_view_water.setText(bodyData.getWaterPercent() + "");
            int standard_icon = R.drawable.scale_weight_1;
            if (null != htPeopleGeneral.htWaterRatingList && htPeopleGeneral.htWaterRatingList.size() > 0) {
                if (bodyData.getWaterPercent() <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"))) {
                    standard_info = getString(R.string.inadequate);
                    standard_icon = R.drawable.scale_weight_1;
                } else if (bodyData.getWaterPercent() <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"))) {
                    standard_info = getString(R.string.standard);
                    standard_icon = R.drawable.scale_weight_2;
                } else {
                    standard_info = getString(R.string.excellent);
                    standard_icon = R.drawable.scale_weight_3;
                }
            } else {
                standard_icon = R.drawable.scale_standard_selector;
            }
            pop_view_water_standard.setText(standard_info);
            pop_view_water_standard.setBackground(getResources().getDrawable(standard_icon));
        }

        // The lowest bone level changes only the text, so its badge stays at the default
        // scale_weight_1.
        if (bodyData.getHtBone() == 0) {
            pop_ly_bone.setVisibility(View.GONE);
        } else {
            String standard_info = getString(R.string.scale_weight_standard);
            pop_view_bone.setText(bodyData.getHtBone() + "");
            int standard_icon = R.drawable.scale_weight_1;
            if (null != htPeopleGeneral.htBoneRatingList && htPeopleGeneral.htBoneRatingList.size() > 0) {
                if (bodyData.getHtBone() <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"))) {
                    standard_info = getString(R.string.inadequate);
                } else if (bodyData.getHtBone() <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"))) {
                    standard_info = getString(R.string.standard);
                    standard_icon = R.drawable.scale_weight_2;
                } else {
                    standard_info = getString(R.string.excellent);
                    standard_icon = R.drawable.scale_weight_3;
                }
            } else {
                standard_icon = R.drawable.scale_standard_selector;
            }
            pop_view_bone_standard.setText(standard_info);
            pop_view_bone_standard.setBackground(getResources().getDrawable(standard_icon));
        }

        // Visceral fat starts from badge scale_weight_3, and its keys are trimmed before parsing.
        // The middle level changes only the text, so it keeps that starting badge.
        if (bodyData.getHtVFAL() == 0) {
            pop_ly_visceral.setVisibility(View.GONE);
        } else {
            String standard_info = getString(R.string.scale_weight_standard);
            pop_view_vif.setText(bodyData.getHtVFAL() + "");
            int standard_icon = R.drawable.scale_weight_3;
            if (null != htPeopleGeneral.htVFALRatingList && htPeopleGeneral.htVFALRatingList.size() > 0) {
                if (bodyData.getHtVFAL() <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("\u6807\u51c6-\u8b66\u60d5").trim())) {
                    standard_info = getString(R.string.standard);
                    standard_icon = R.drawable.scale_weight_2;
                } else if (bodyData.getHtVFAL() <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("\u8b66\u60d5-\u5371\u9669").trim())) {
                    standard_info = getString(R.string.guard);
                } else {
                    standard_info = getString(R.string.dangerous);
                    standard_icon = R.drawable.scale_weight_5;
                }
            } else {
                standard_icon = R.drawable.scale_standard_selector;
            }
            pop_view_vif_standard.setText(standard_info);
            pop_view_vif_standard.setBackground(getResources().getDrawable(standard_icon));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

    }

    /**
     * Serves the pre-built page views from mViews. A page's own view is its key object, so
     * isViewFromObject compares by identity. Views are added to and removed from the pager but
     * never recreated.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            // Two or eight pages, depending on the scale type.
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null means the adapter saves no state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }
}
