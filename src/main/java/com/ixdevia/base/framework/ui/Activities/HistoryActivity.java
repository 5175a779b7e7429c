/*
 * Shows the logged-in user's recent sport records as a list with running totals of distance,
 * calorie and record count. onCreate binds the views, then initData reads the user and the records
 * through the database operators, and createData builds one ItemEntity per record while writing
 * the totals into the header text views. Each row carries display-ready strings plus that record's
 * month total of distance. Tapping a row opens a record detail screen, passing the row's values as
 * intent extras. The same app-name and bound-device check decides both which detail screen opens
 * and whether a row keeps its sport type.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.adapter.CustomAdapter;
import com.ixdevia.base.framework.ui.widget.XListView;

import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {
    /** 历史界面，分好月的 **/
    private XListView myListView;
    private TextView total_distance, total_count, total_calorie, total_mile;
    private Handler mHandler;
    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID"; // 实际的运动id
    private UserInfo loginUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mHandler = new Handler();
        initView();
        initData();
        setListener();
        initUnit();
    }


    /**
     * Only the heading text follows the unit flag here; the converted number itself is written in
     * createData.
     */
    private void initUnit() {
        if (UnitUtil.unit_length_Metric) {
            total_mile.setText(getString(R.string.total_dis) + "(" + getString(R.string.km) + ")");
        } else {
            total_mile.setText(getString(R.string.total_dis) + "(" + getString(R.string.mi) + ")");
        }
    }

    private void initView() {
        total_distance = (TextView) findViewById(R.id.tv_total_dis);
        total_count = (TextView) findViewById(R.id.tv_sport_num);
        total_calorie = (TextView) findViewById(R.id.tv_calorie);
        myListView = (XListView) findViewById(R.id.mylist);
        total_mile = (TextView) findViewById(R.id.total_mile);
        // The header is inflated against the list without attaching it, then handed to the list as
        // its pinned header.
        View v = getLayoutInflater().inflate(R.layout.history_list_header_layout, myListView , false);
        myListView.setPinnedHeader(v);

    }

    private void initData() {
        // loginUser must be set before createData runs, since createData reads its account, and
        // onItemClick later reads its bound device.
        loginUser = new UserDataOperator(this).getLoginUser();

        List<ItemEntity> dates = createData();
        final CustomAdapter adapter = new CustomAdapter(this, dates);
        myListView.setAdapter(null);
        myListView.setAdapter(adapter);
        // The adapter also listens to scrolling, so it sees the list's scroll position alongside
        // the pinned header set in initView.
        myListView.setOnScrollListener(adapter);
        myListView.setOnItemClickListener(this);

    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null, not an empty list, when the user has no records, and then the total views keep
     * their layout text.
     */
    private List<ItemEntity> createData() {
        String[] array = getResources().getStringArray(R.array.array_month);
        List<ItemEntity> datas = new ArrayList<>();
        datas.clear();

        Date mEndDate = new Date();
        long time = 30 * 24 * 3600000L;
        Date mStartDate = new Date(mEndDate.getTime() - time);// 30天前
        SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(this);
        List<SpecialSports> list = specialSportsOperator.getLatestSports(loginUser.getUserAccount());

        if (list == null || list.size() == 0) {
            return null;
        }
        /***-- 开始处理历史数据 --***/
        HashMap<Integer, Float> map = new HashMap<>();
        float total_dis = 0f;
        float total_cal = 0f;
        for (SpecialSports special: list) {
            total_dis += special.getSportsDistance();
            total_cal += special.getSportsCalorie();
            Calendar c = Calendar.getInstance();
            c.setTime(special.getTime().getStartTime());
            int month = c.get(Calendar.MONTH);
            Float monthDis = map.get(month);
            if (monthDis == null) {
                monthDis = 0f;
            }
            monthDis += special.getSportsDistance();
            map.put(month, monthDis);
            // The running totals are reset to zero whenever they drop below zero, so a negative
            // record value can never leave a negative total.
            if (total_dis < 0) {
                total_dis = 0;
            }
            if (total_cal < 0) {
                total_cal = 0;
            }
        }
        // Conversion happens only after summing, so each record is added in its stored unit and
        // the total is converted once.
        if (!UnitUtil.unit_length_Metric) {
            total_dis = SportsCalculation.KmToMi(total_dis);
        }

        if (UnitUtil.unit_length_Metric) {
            total_distance.setText(StringFormatUtil.useStringdishistory(total_dis));
        } else {
            total_distance.setText(StringFormatUtil.useStringdishistory(total_dis));
        }

        // Calories are divided by 1000 before formatting, both here and per row at the day_cal
        // step.
        total_calorie.setText(StringFormatUtil.formatCalorieToString(total_cal/1000f));
        total_count.setText("" + list.size());


        for (SpecialSports sport: list) {
            // Becomes the row's type: 1 when the record has a non-zero average heart rate,
            // otherwise 0; it is also passed on as the "type" extra.
            int day_heat = sport != null && sport.getHeartRateAvg() != 0 ? 1 : 0;

            Calendar c = Calendar.getInstance();
            c.setTime(sport.getTime().getStartTime());
            int month = c.get(Calendar.MONTH);
            String time_dis = null;
            // The "checkbox_inch_time" preference defaults to true, which selects timeFormat0;
            // only an explicit false switches the range to timeFormat0s.
            if (!getSharedPreferences("config", 0).getBoolean("checkbox_inch_time", true)) {
                Log.i("sport.getStartTime()", ""+ sport.getTime().getStartTime());
                Calendar tmp = Calendar.getInstance();
                tmp.setTimeInMillis(sport.getTime().getStartTime().getTime());
                time_dis =  SystemContant.timeFormat0s.format(sport.getTime().getStartTime()) + "-" + SystemContant.timeFormat0s.format(sport.getTime().getEndTime());
            }else{
                time_dis = SystemContant.timeFormat0.format(sport.getTime().getStartTime()) + "-" + SystemContant.timeFormat0.format(sport.getTime().getEndTime());
            }
            String startTime = SystemContant.timeFormat15.format(sport.getTime().getStartTime());
            String day_dis = "--";
            // Rows with zero or negative distance show "--" for distance, and the same test below
            // leaves their pace as "--", which also keeps the pace step from dividing by zero.
            if (sport.getSportsDistance() > 0)
                day_dis = StringFormatUtil.formatDistanceToStringForShare(sport.getSportsDistance());

            String day_cal = StringFormatUtil.formatCalorieToString(sport.getSportsCalorie()/1000f);
            //运动心跳值
            String heartRate = sport.getHeartRateAvg() + "";
            String speed_format = "--";
            if (sport.getSportsDistance() > 0) {
                int dur = (int) ((sport.getTime().getEndTime().getTime() - sport.getTime().getStartTime().getTime()) / 1000L);
                // 不应该是负数，特殊情况使用的
                if (dur < 0) {
                    dur = (int) ((sport.getTime().getStartTime().getTime() - sport.getTime().getEndTime().getTime()) / 1000L);
                }
                // Seconds per 1000 distance units: a 1800-second record over 5000 units gives 1800
                // / 5.0 = 360 seconds before formatting.
                int dur_each = (int) (dur / (sport.getSportsDistance()/1000f));

                speed_format = StringFormatUtil.formatTimeToString6(dur_each);
            }

            // Whole minutes, truncated, with the sign removed: an end 2,700,000 ms after the start
            // gives 2700 s, then 45 minutes, which go into the row title.
            int day_dur = (int) Math.abs((sport.getTime().getEndTime().getTime() - sport.getTime().getStartTime().getTime()) / 1000L/60);
            if (day_dur < 0) {
                day_dur = (int) Math.abs((sport.getTime().getStartTime().getTime() - sport.getTime().getEndTime().getTime()) / 1000L/60);
            } // 运动分钟

            // 获取运动名称
            String title = getString(R.string.ixdevia_activity) + SystemContant.timeFormat16.format(sport.getTime().getStartTime()) + getString(R.string.ixdevia_for) + day_dur + getString(R.string.min);
            int stype = 0;

            // This condition must stay the same as the one in onItemClick, so a non-zero sport
            // type only reaches the detail screen that is chosen under it.
            if (getString(R.string.app_name).equals("Mpow Band") || getString(R.string.app_name).equals("VFit") || Producter.haveMoreSport(loginUser.getBindDevice().getDeviceName())) {
                stype = sport.getSports_type();
            }

            // The argument order matters: the start time text fills the month field, the month's
            // distance total with its unit label fills month_dis, and the title string fills
            // day_dur.
            ItemEntity item = new ItemEntity(day_heat, startTime,
                    "" + StringFormatUtil.formatDistanceToStringForShare(map.get(month))
                            + getString(UnitUtil.unit_length_Metric ? R.string.km : R.string.mi),
                    day_dis, title, time_dis, speed_format, day_cal, heartRate, sport.getTime(), sport.getSportsSteps(), stype);
            datas.add(item);
        }

        return datas;
    }

    /**
     * One list row, built only by createData; every field holds a ready-to-show string, except the
     * DataTime, the step count, type, sportType and tag.
     */
    public class ItemEntity {
        public DataTime mDataTime;
        public int type;
        public String month;
        public String month_dis;
        public String day_dis;
        public String day_dur;
        public String time;
        public String speed;
        public String kcal;
        public String heart_rate;
        public long step;
        public int sportType;
        public Object tag;

        public DataTime getmDataTime() {
            return mDataTime;
        }

        public void setmDataTime(DataTime mDataTime) {
            this.mDataTime = mDataTime;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public ItemEntity(int type, String month, String month_dis,
                          String day_dis, String day_dur, String time, String speed, String kcal,
                          String heart_rate, DataTime mDataTime, long step, int sportType) {
            super();
            this.type = type;
            this.month = month;
            this.month_dis = month_dis;
            this.day_dis = day_dis;
            this.day_dur = day_dur;
            this.time = time;
            this.speed = speed;
            this.kcal = kcal;
            this.heart_rate = heart_rate;
            this.mDataTime = mDataTime;
            this.step = step;
            this.sportType = sportType;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row object is read back from the adapter by position, so only ItemEntity rows can be
        // clicked here.
        ItemEntity item = (ItemEntity) parent.getItemAtPosition(position);
        Intent it = null;
        if (getString(R.string.app_name).equals("Mpow Band")
                || getString(R.string.app_name).equals("VFit")
                || Producter.haveMoreSport(loginUser.getBindDevice().getDeviceName())) {
            it = new Intent(this, NewSportRecordActivity.class);
        } else {
            it = new Intent(this, SportRecordActivity.class);
        }
        // Start and end go out as epoch milliseconds, while pace, distance, heart rate and kcal go
        // out as the formatted strings built for display.
        it.putExtra("start_time", item.getmDataTime().getStartTime().getTime());
        it.putExtra("end_time", item.getmDataTime().getEndTime().getTime());
        it.putExtra("pace", item.getSpeed());
        it.putExtra("type", item.type);
        it.putExtra("distance", item.day_dis);
        it.putExtra("avg", item.heart_rate); // 平均心跳
        it.putExtra("step", item.step);
        it.putExtra("kcal", item.kcal);
        it.putExtra("stype", item.sportType);
        startActivity(it);
    }
}
