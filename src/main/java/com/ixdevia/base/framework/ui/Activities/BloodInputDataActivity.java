/*
 * Lets the logged-in user enter one blood pressure reading by hand and store it. onCreate loads
 * the login user, builds the string lists that feed the wheel pickers, binds the views and routes
 * clicks through onClick. Two dialogs edit the pending reading. The time dialog writes its result
 * only into tv_date's text; the pressure dialog updates nSbp and nDbp and mirrors them into
 * tv_value. saveBlood parses tv_date back with the same SystemContant.timeFormat17 and stores a
 * DataBlood built from nSbp and nDbp, so the text field is the only place the chosen time is kept.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BloodInputDataActivity extends BaseActivity implements View.OnClickListener {

    private BloodDataOperator mBloodDataOperator;
    private UserDataOperator mUserDataOperator;
    private UserInfo loginUserInfo;
    /**
     * Points at this activity; the dialog listeners and saveBlood use it as the Context for
     * toasts, preferences and dp conversion.
     */
    private BloodInputDataActivity mContext;

    private TextView tv_done , tv_value;
    private TextView tv_date;
    private ImageButton ib_back;
    private RelativeLayout rl_measure_date,rl_measure_value;


    /**
     * Month and day labels are zero-padded to match the padded strings the time dialog builds from
     * the calendar. days always has 31 entries whatever the month; the OK handler clamps the
     * chosen day.
     */
    private String mouth[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    private String days[]= {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
            "25", "26", "27", "28", "29", "30", "31"};


    /**
     * initList fills these before any dialog can open; the dialogs find the current values in them
     * with indexOf.
     */
    private List<String> YEAR_LIST , MONTH_LIST,DAY_LIST,HOUR_LIST , MIN_LIST , SBP_LIST , DBP_LIST;

    /**
     * The pending reading shown in tv_value and stored by saveBlood. Both defaults lie inside the
     * SBP and DBP wheel ranges, so the pressure dialog can preselect them.
     */
    private int nSbp = 120;
    private int nDbp = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this ;
        mBloodDataOperator = new BloodDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        loginUserInfo = mUserDataOperator.getLoginUser();
        setContentView(R.layout.activity_blood_user_input);

        // initList must run before any dialog uses the lists, and initView must run after
        // setContentView, since it looks up views in the inflated layout.
        initList();
        initData();
        initView();
        setListener();
    }

    private void initList(){
        /*
        * 初始化年-月-日-时-分
        * */
        // 使用SimpleDateFormat获取当前年份
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String time= sdf.format(new Date(System.currentTimeMillis()));
        int year_before = Integer.parseInt(time);
        YEAR_LIST = new ArrayList<>() ;
        // Builds 99 years ending at the current one, oldest first: for current year Y the list
        // runs Y-98 to Y, unpadded, so the time dialog can find Y with indexOf.
        for (int i = 98; i >=0; i--) {
            YEAR_LIST.add((year_before-i)+"");
        }
        // Arrays.asList gives fixed-size list views over the arrays; they are only read.
        MONTH_LIST = Arrays.asList(mouth);
        DAY_LIST = Arrays.asList(days);

        // Hours 00 to 23 and minutes 00 to 59 get a leading zero below 10, matching the padding
        // the time dialog applies before its indexOf lookups.
        HOUR_LIST = new ArrayList<>() ;
        for (int i = 0; i <24; i++) {
            if(i<10)
                HOUR_LIST.add("0"+i);
            else
                HOUR_LIST.add(i+"");
        }

        MIN_LIST = new ArrayList<>() ;
        for (int i = 0; i <60; i++) {
            if(i<10)
                MIN_LIST.add("0"+i);
            else
                MIN_LIST.add(i+"");
        }

        /*
        * 初始化收缩压和舒张压
        * */
        SBP_LIST = new ArrayList<>() ;
        // Wheel ranges are inclusive: systolic 90 to 140 and diastolic 50 to 100, 51 entries each.
        // The pressure dialog can only pick values inside them.
        for (int i = 90; i <=140; i++) {
            SBP_LIST.add(i+"");
        }

        DBP_LIST = new ArrayList<>() ;
        for (int i = 50; i <=100; i++) {
            DBP_LIST.add(i+"");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        tv_done = (TextView) findViewById(R.id.done);
        ib_back = (ImageButton)findViewById(R.id.ib_back);

        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_value = (TextView)findViewById(R.id.tv_value);

        rl_measure_date = (RelativeLayout)findViewById(R.id.rl_measure_date);
        rl_measure_value = (RelativeLayout)findViewById(R.id.rl_measure_value);

        // Shows the default reading and the current time. The date text must use timeFormat17,
        // because saveBlood parses it with the same format.
        tv_value.setText(nSbp + "/" + nDbp);

        Calendar curday = Calendar.getInstance();
        tv_date.setText(SystemContant.timeFormat17.format(curday.getTime()));
    }

    private void setListener(){
        tv_done.setOnClickListener(this);
        ib_back.setOnClickListener(this);

        rl_measure_date.setOnClickListener(this);
        rl_measure_value.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setListener registers each id. Done stores the reading without closing the screen; the
        // two rows open their picker dialogs.
        switch (v.getId()){
            case R.id.done:
                saveBlood();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_measure_date:
                showTimeSettingDlg();
                break;
            case R.id.rl_measure_value:
                showBloodPressureDlg();
                break;
            default:
                break;
        }
    }

    private void saveBlood(){
        String userAccount = loginUserInfo.getUserAccount();
        // Starts as the current time and is replaced by the parsed tv_date text. If parsing fails,
        // the stack trace is printed and the reading is stored at the current time.
        Date beginTime = new Date();

        try {
            beginTime = SystemContant.timeFormat17.parse(tv_date.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Start and end are the same instant, so the reading is stored as a single point in time.
        // The constructor takes the diastolic value before the systolic one; the type code and
        // flag are fixed values.
        Date endTime = beginTime ;
        int bp_datatype = 203 ;
        DataTime dataTime = new DataTime(beginTime,endTime);
        DataBlood blood = new DataBlood(userAccount, dataTime,bp_datatype,nDbp,nSbp,false);
        boolean bSaveOK = mBloodDataOperator.insertBlood(blood) ;
        // On success, the stored values are also written as strings to the default preferences
        // under input_sbp and input_dbp, each with its own synchronous commit.
        if(bSaveOK){
            ToastUtil.shortShow(mContext,getString(R.string.date_is_store));
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            sp.edit().putString("input_sbp","" + nSbp).commit() ;
            sp.edit().putString("input_dbp","" + nDbp).commit() ;
        }else{
            ToastUtil.shortShow(mContext,getString(R.string.date_save_fail));
        }
    }


    private void showTimeSettingDlg(){
        // A new dialog is built on every click, so isShowing is false here and the body always
        // runs. The content view is set after show(), and the window size is converted from dp to
        // pixels.
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        Window window;
        if(!ad.isShowing()) {
            ad.show();
            View contentView = LayoutInflater.from(this).inflate(R.layout.blood_time_wheel_view, null);
            window = ad.getWindow();
            window.setContentView(contentView);
            window.setLayout(DensityUtil.dip2px(mContext,360),
                    DensityUtil.dip2px(mContext,400));

            final MyWheelView wv1 = (MyWheelView)contentView.findViewById(R.id.wheel_view_wv1);
            final MyWheelView wv2 = (MyWheelView)contentView.findViewById(R.id.wheel_view_wv2);
            final MyWheelView wv3 = (MyWheelView)contentView.findViewById(R.id.wheel_view_wv3);
            final MyWheelView wv4 = (MyWheelView)contentView.findViewById(R.id.wheel_view_wv4);
            final MyWheelView wv5 = (MyWheelView)contentView.findViewById(R.id.wheel_view_wv5);

            Calendar calendar = Calendar.getInstance();

            // Each wheel is preselected at the current calendar value. The listeners only log; the
            // selections are read once, when OK is pressed.
            wv1.setOffset(2);
            wv1.setItems(YEAR_LIST);
            wv1.setSeletion(YEAR_LIST.indexOf(""+calendar.get(Calendar.YEAR)));
            wv1.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("year selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });


            wv2.setOffset(2);
            wv2.setItems(MONTH_LIST);
            // Calendar.MONTH is zero-based, so 1 is added; values below 10 then get a leading zero
            // to match MONTH_LIST. Example: MONTH 2 becomes "3", then "03", index 2.
            String month = "" + (calendar.get(Calendar.MONTH) + 1);
            if (Integer.parseInt(month) < 10) {
                month = "0" + month;
            }
            wv2.setSeletion(MONTH_LIST.indexOf(month));
            wv2.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("month selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            wv3.setOffset(2);
            wv3.setItems(DAY_LIST);
            // Day, hour and minute get the same padding: day 7 becomes "07", found at index 6 of
            // DAY_LIST.
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            if (Integer.parseInt(day) < 10) {
                day = "0" + day;
            }
            wv3.setSeletion(DAY_LIST.indexOf(day));
            wv3.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("day selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            wv4.setOffset(2);
            wv4.setItems(HOUR_LIST);
            String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
            if (Integer.parseInt(hour) < 10) {
                hour = "0" + hour;
            }
            wv4.setSeletion(HOUR_LIST.indexOf(hour));
            wv4.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("hour selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            wv5.setOffset(2);
            wv5.setItems(MIN_LIST);


            String minute = "" + calendar.get(Calendar.MINUTE);
            if (Integer.parseInt(minute) < 10) {
                minute = "0" + minute;
            }
            wv5.setSeletion(MIN_LIST.indexOf(minute));
            wv5.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("min selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            Button btn_ok = (Button)contentView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mWvYear = wv1.getSeletedItem();
                    String mWvMonth = wv2.getSeletedItem();
                    String mWvDay = wv3.getSeletedItem();
                    String mWvHour = wv4.getSeletedItem();
                    String mWvMin = wv5.getSeletedItem();

                    // The Date starts from now, so seconds and milliseconds are kept from the
                    // current time. Date stores the year relative to 1900 and the month
                    // zero-based, hence the subtractions below.
                    Date date = new Date();
                    // 先设为1日，避免切换年月时日期溢出到下个月
                    date.setDate(1);
                    date.setYear(Integer.parseInt(mWvYear)-1900);
                    date.setMonth(Integer.parseInt(mWvMonth)-1);
                    // 日期不超过该月最后一天
                    Calendar monthCal = Calendar.getInstance();
                    monthCal.setTime(date);
                    // Example: day 31 with month 02 in a non-leap year gives maxDay 28, so the
                    // date becomes the 28th instead of rolling into March.
                    int maxDay = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    date.setDate(Math.min(Integer.parseInt(mWvDay), maxDay));
                    date.setHours(Integer.parseInt(mWvHour));
                    date.setMinutes(Integer.parseInt(mWvMin));
                    IxdeviaLog.e("date = " + date);
                    // Only the text is updated; saveBlood reads the time back from it.
                    tv_date.setText(SystemContant.timeFormat17.format(date));
                    ad.dismiss();
                }
            });
        }
    }

    private void showBloodPressureDlg(){
        // Uses the default dialog style rather than BaseDialog; again, a new dialog is built on
        // each click.
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        Window window;
        if(!ad.isShowing()) {
            ad.show();
            View contentView = LayoutInflater.from(this).inflate(R.layout.blood_pressure_wheel_view, null);
            window = ad.getWindow();
            window.setContentView(contentView);
            window.setLayout(DensityUtil.dip2px(mContext,310),
                    DensityUtil.dip2px(mContext,400));

            final MyWheelView wv1 = (MyWheelView) contentView.findViewById(R.id.wheel_view_wv1);
            final MyWheelView wv2 = (MyWheelView)contentView.findViewById(R.id.wheel_view_wv2);

            wv1.setOffset(2);
            wv1.setItems(SBP_LIST);
            // Preselects the current pending reading, so reopening the dialog shows the last
            // confirmed choice.
            wv1.setSeletion(SBP_LIST.indexOf("" + nSbp));
            wv1.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("year selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });


            wv2.setOffset(2);
            wv2.setItems(DBP_LIST);
            wv2.setSeletion(DBP_LIST.indexOf("" + nDbp));
            wv2.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("month selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });


            Button btn_ok = (Button)contentView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mWvSbp = wv1.getSeletedItem();
                    String mWvDbp = wv2.getSeletedItem();

                    // nSbp and nDbp change only when OK is pressed, since the wheel listeners just
                    // log. The wheel items are the numeric strings from SBP_LIST and DBP_LIST, so
                    // parseInt receives plain digits.
                    nSbp = Integer.parseInt(mWvSbp);
                    nDbp = Integer.parseInt(mWvDbp);
                    IxdeviaLog.e("blood pressure = " + nSbp + "/" + nDbp);

                    tv_value.setText(nSbp + "/" + nDbp);
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Empty; onCreate calls it between initList and initView.
     */
    private void initData(){
    }
}
