/*
 * Shows up to five alarms from the hosting NewAlarmActivity's alarms list as rows of a time text,
 * a repeat-days text and an enable checkbox. onCreateView binds views, listeners and two text
 * colors, and onResume calls initData, which fills as many rows as the list has entries (one to
 * five) through initAlarmUI and setTextCheck. The list is owned by the activity and shared: a
 * checkbox toggle writes the enabled flag into the alarm at that row's zero-based index, and a row
 * tap passes that index to act.goStep2. The back button finishes the activity.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.ui.Activities.NewAlarmActivity;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.List;

public class AlarmFragment1 extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Inflated layout, kept so initView and setListener can look up child views after onCreateView
     * returns.
     */
    private View rootView;

    /**
     * Values of the case labels in initData's switch; each equals a list size, so a list of three
     * alarms selects CheckRowThree and fills rows one to three.
     */
    private static final int CheckRowOne = 1;
    private static final int CheckRowTwo = 2;
    private static final int CheckRowThree = 3;
    private static final int CheckRowFour = 4;
    private static final int CheckRowFive = 5;

    // Alarm clock time
    private BaseTextView tv_time1; // alarm time 1
    private BaseTextView tv_day1; // alarm cycle 1

    private BaseTextView tv_time2;
    private BaseTextView tv_day2;

    private BaseTextView tv_time3;
    private BaseTextView tv_day3;

    private BaseTextView tv_time4;
    private BaseTextView tv_day4;

    private BaseTextView tv_time5;
    private BaseTextView tv_day5;

    /**
     * Hosting activity, cast once in onCreateView and used for goStep2 and finish; the other
     * methods cast getActivity() again on each call.
     */
    private NewAlarmActivity act;

    /**
     * Day labels from R.array.array_week, indexed by character position in an alarm's
     * seven-character cycle string; loaded in initView.
     */
    private String[] array_week;
    /**
     * Text color for rows whose alarm is disabled; open_color is used when it is enabled. Both are
     * read in onCreateView before any row is colored.
     */
    private int close_color;
    private int open_color;

    private RelativeLayout alarm1Layout1;
    private RelativeLayout alarm2Layout1;
    private RelativeLayout alarm3Layout1;
    private RelativeLayout alarm4Layout1;
    private RelativeLayout alarm5Layout1;

    /**
     * One checkbox per row; checkbox N maps to list index N-1 in onCheckedChanged and initData.
     */
    private CheckBox checkbox_clockSw1; // Switch button 1
    private CheckBox checkbox_clockSw2;
    private CheckBox checkbox_clockSw3;
    private CheckBox checkbox_clockSw4;
    private CheckBox checkbox_clockSw5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.activity_alarm_1, null);
        // The host must be a NewAlarmActivity or this cast throws ClassCastException; every method
        // here relies on its alarms list.
        act = (com.ixdevia.base.framework.ui.Activities.NewAlarmActivity) getActivity();
        close_color = act.getResources().getColor(R.color.alarm_item_textf1);
        open_color = act.getResources().getColor(R.color.alarm_time);
        // Views and array_week must be bound here, because initData, which runs from onResume
        // after onCreateView, writes to them directly.
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the rows are rebuilt from whatever the
        // activity's list holds at that moment.
        initData();
    }

    private void initView() {
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
        tv_time4 = (BaseTextView) rootView.findViewById(R.id.tv_time4);
        tv_time5 = (BaseTextView) rootView.findViewById(R.id.tv_time5);

        tv_day1 = (BaseTextView) rootView.findViewById(R.id.tv_day1);
        tv_day2 = (BaseTextView) rootView.findViewById(R.id.tv_day2);
        tv_day3 = (BaseTextView) rootView.findViewById(R.id.tv_day3);
        tv_day4 = (BaseTextView) rootView.findViewById(R.id.tv_day4);
        tv_day5 = (BaseTextView) rootView.findViewById(R.id.tv_day5);

        checkbox_clockSw1 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw1);
        checkbox_clockSw2 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw2);
        checkbox_clockSw3 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw3);
        checkbox_clockSw4 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw4);
        checkbox_clockSw5 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw5);

        alarm3Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm3Layout1);
        alarm4Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm4Layout1);
        alarm5Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm5Layout1);
        alarm2Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm2Layout1);
        alarm1Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm1Layout1);

        // Rows three to five are made INVISIBLE, which keeps their layout space, whenever the list
        // has fewer than five alarms; with five or more all rows stay as the layout defines them.
        if(((NewAlarmActivity)getActivity()).alarms.size() < 5){
            alarm3Layout1.setVisibility(View.INVISIBLE);
            alarm4Layout1.setVisibility(View.INVISIBLE);
            alarm5Layout1.setVisibility(View.INVISIBLE);
        }
        
        // Listeners are attached before initData runs, so the setChecked calls in initData also
        // reach onCheckedChanged when they change a box's state.
        checkbox_clockSw1.setOnCheckedChangeListener(this); // Swich Button set
                                                            // listen
        checkbox_clockSw2.setOnCheckedChangeListener(this);
        checkbox_clockSw3.setOnCheckedChangeListener(this);
        checkbox_clockSw4.setOnCheckedChangeListener(this);
        checkbox_clockSw5.setOnCheckedChangeListener(this);

        array_week = getResources().getStringArray(R.array.array_week);

        // All five row layouts share this fragment as click listener; onClick tells them apart by
        // view id.
        alarm1Layout1.setOnClickListener(this);
        alarm2Layout1.setOnClickListener(this);
        alarm3Layout1.setOnClickListener(this);
        alarm4Layout1.setOnClickListener(this);
        alarm5Layout1.setOnClickListener(this);

    }

    /**
     * Checkbox Onclick Listener
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Writes the new checked state into the activity's alarm for that row, then recolors the
        // row's time and day texts. Rows one and two read indexes 0 and 1 without a size check, so
        // the list must hold at least that many entries when they fire; rows three to five return
        // before touching the list or colors if the index is out of range.
        switch (buttonView.getId()) {

            case R.id.checkbox_clockSw1:
                ((NewAlarmActivity) getActivity()).alarms.get(0).setEnable(isChecked);

                tv_time1.setTextColor(isChecked ? open_color : close_color);

                tv_day1.setTextColor(isChecked ? open_color : close_color);
                break;

            case R.id.checkbox_clockSw2:
                ((NewAlarmActivity) getActivity()).alarms.get(1).setEnable(isChecked);
                tv_time2.setTextColor(isChecked ? open_color : close_color);
                tv_day2.setTextColor(isChecked ? open_color : close_color);
                break;

            case R.id.checkbox_clockSw3:
                // With two alarms, toggling the hidden third checkbox ends here and leaves the row
                // colors unchanged.
                if(((NewAlarmActivity) getActivity()).alarms.size() < 3)return;
                ((NewAlarmActivity) getActivity()).alarms.get(2).setEnable(isChecked);
                tv_time3.setTextColor(isChecked ? open_color : close_color);
                tv_day3.setTextColor(isChecked ? open_color : close_color);
                break;

            case R.id.checkbox_clockSw4:
                if(((NewAlarmActivity) getActivity()).alarms.size() < 4)return;
                ((NewAlarmActivity) getActivity()).alarms.get(3).setEnable(isChecked);
                tv_time4.setTextColor(isChecked ? open_color : close_color);
                tv_day4.setTextColor(isChecked ? open_color : close_color);
                break;

            case R.id.checkbox_clockSw5:
                if(((NewAlarmActivity) getActivity()).alarms.size() < 5)return;
                ((NewAlarmActivity) getActivity()).alarms.get(4).setEnable(isChecked);
                tv_time5.setTextColor(isChecked ? open_color : close_color);
                tv_day5.setTextColor(isChecked ? open_color : close_color);
                break;

        }
    }

    /**
     * initData 初始化闹钟数据
     */
    private void initData() {

        // Reads the activity's list directly rather than copying it, so changes made elsewhere
        // through the same list are shown. A null or empty list skips everything below, and a size
        // above five matches no case, so in both cases the rows keep their earlier text and state.
        List<IxdeviaAlarm> alarms = ((NewAlarmActivity) getActivity()).alarms;
        if (alarms != null && alarms.size() > 0) {
            // Logs the size and each alarm's time and cycle string for diagnosis; it does not
            // affect the rows.
            IxdeviaLog.e("AlarmFragment1 init alarms.size= " + alarms.size());
            for (IxdeviaAlarm alarm : alarms) {
                IxdeviaLog.e("alarm.time= " + alarm.getAlarmTime() + ",alarm.cycle=" + alarm.getCycleTime());
            }
            // Each case repeats the same three steps for rows one to N: fill texts from the alarm,
            // set the checkbox, and color the row.
            switch (alarms.size()) {
                case CheckRowOne:

                    IxdeviaAlarm alarm = alarms.get(0);
                    initAlarmUI(alarm, tv_time1, tv_day1);
                    // setChecked only notifies the listener when the state actually changes, so
                    // setTextCheck is called explicitly to color the row even when the box already
                    // shows the right state.
                    if (alarm.getEnable()) {
                        checkbox_clockSw1.setChecked(true);
                        setTextCheck(1, true);
                    } else {
                        checkbox_clockSw1.setChecked(false);
                        setTextCheck(1, false);
                    }

                    break;

                // Two alarms: rows one and two are filled from indexes 0 and 1; rows three to five
                // are left as they were.
                case CheckRowTwo:
                    // alarm1
                    IxdeviaAlarm alarm1 = alarms.get(0);
                    IxdeviaLog.e("alarm1 enable = " + alarm1.getEnable() + ",cycleTime = "
                            + alarm1.getCycleTime() + ",alarm_time = " + alarm1.getAlarmTime());
                    initAlarmUI(alarm1, tv_time1, tv_day1);

                    if (alarm1.getEnable()) {
                        checkbox_clockSw1.setChecked(true);
                        setTextCheck(1, true);
                    } else {
                        checkbox_clockSw1.setChecked(false);
                        setTextCheck(1, false);
                    }

                    // alarm2
                    IxdeviaAlarm alarm2 = alarms.get(1);
                    IxdeviaLog.e("alarm2 enable = " + alarm2.getEnable() + ",cycleTime = "
                            + alarm2.getCycleTime() + ",alarm_time = " + alarm2.getAlarmTime());
                    initAlarmUI(alarm2, tv_time2, tv_day2);

                    if (alarm2.getEnable()) {
                        checkbox_clockSw2.setChecked(true);
                        setTextCheck(2, true);
                    } else {
                        checkbox_clockSw2.setChecked(false);
                        setTextCheck(2, false);
                    }
                    break;

                // Three alarms: rows one to three are filled from indexes 0 to 2. initView has
                // already made row three invisible for this size.
                case CheckRowThree:
                    // alarm1
                    IxdeviaAlarm alarm11 = alarms.get(0);
                    IxdeviaLog.e("alarm1 enable = " + alarm11.getEnable() + ",cycleTime = "
                            + alarm11.getCycleTime() + ",alarm_time = " + alarm11.getAlarmTime());
                    initAlarmUI(alarm11, tv_time1, tv_day1);

                    if (alarm11.getEnable()) {
                        checkbox_clockSw1.setChecked(true);
                        setTextCheck(1, true);
                    } else {
                        checkbox_clockSw1.setChecked(false);
                        setTextCheck(1, false);
                    }

                    // alarm2
                    IxdeviaAlarm alarm22 = alarms.get(1);
                    IxdeviaLog.e("alarm2 enable = " + alarm22.getEnable() + ",cycleTime = "
                            + alarm22.getCycleTime() + ",alarm_time = " + alarm22.getAlarmTime());
                    initAlarmUI(alarm22, tv_time2, tv_day2);

                    if (alarm22.getEnable()) {
                        checkbox_clockSw2.setChecked(true);
                        setTextCheck(2, true);
                    } else {
                        checkbox_clockSw2.setChecked(false);
                        setTextCheck(2, false);
                    }

                    // alarm3
                    IxdeviaAlarm alarm33 = alarms.get(2);
                    IxdeviaLog.e("alarm3 enable = " + alarm33.getEnable() + ",cycleTime = "
                            + alarm33.getCycleTime() + ",alarm_time = " + alarm33.getAlarmTime());
                    initAlarmUI(alarm33, tv_time3, tv_day3);

                    if (alarm33.getEnable()) {
                        checkbox_clockSw3.setChecked(true);
                        setTextCheck(3, true);
                    } else {
                        checkbox_clockSw3.setChecked(false);
                        setTextCheck(3, false);
                    }

                    break;

                // Four alarms: rows one to four are filled from indexes 0 to 3.
                case CheckRowFour:

                    // alarm1
                    IxdeviaAlarm alarm111 = alarms.get(0);
                    IxdeviaLog.e("alarm1 enable = " + alarm111.getEnable() + ",cycleTime = "
                            + alarm111.getCycleTime() + ",alarm_time = " + alarm111.getAlarmTime());
                    initAlarmUI(alarm111, tv_time1, tv_day1);

                    if (alarm111.getEnable()) {
                        checkbox_clockSw1.setChecked(true);
                        setTextCheck(1, true);
                    } else {
                        checkbox_clockSw1.setChecked(false);
                        setTextCheck(1, false);
                    }

                    // alarm2
                    IxdeviaAlarm alarm222 = alarms.get(1);
                    IxdeviaLog.e("alarm2 enable = " + alarm222.getEnable() + ",cycleTime = "
                            + alarm222.getCycleTime() + ",alarm_time = " + alarm222.getAlarmTime());
                    initAlarmUI(alarm222, tv_time2, tv_day2);

                    if (alarm222.getEnable()) {
                        checkbox_clockSw2.setChecked(true);
                        setTextCheck(2, true);
                    } else {
                        checkbox_clockSw2.setChecked(false);
                        setTextCheck(2, false);
                    }

                    // alarm3
                    IxdeviaAlarm alarm333 = alarms.get(2);
                    IxdeviaLog.e("alarm3 enable = " + alarm333.getEnable() + ",cycleTime = "
                            + alarm333.getCycleTime() + ",alarm_time = " + alarm333.getAlarmTime());
                    initAlarmUI(alarm333, tv_time3, tv_day3);

                    if (alarm333.getEnable()) {
                        checkbox_clockSw3.setChecked(true);
                        setTextCheck(3, true);
                    } else {
                        checkbox_clockSw3.setChecked(false);
                        setTextCheck(3, false);
                    }

                    // alarm4
                    IxdeviaAlarm alarm444 = alarms.get(3);
                    IxdeviaLog.e("alarm4 enable = " + alarm444.getEnable() + ",cycleTime = "
                            + alarm444.getCycleTime() + ",alarm_time = " + alarm444.getAlarmTime());
                    initAlarmUI(alarm444, tv_time4, tv_day4);

                    if (alarm444.getEnable()) {
                        checkbox_clockSw4.setChecked(true);
                        setTextCheck(4, true);
                    } else {
                        checkbox_clockSw4.setChecked(false);
                        setTextCheck(4, false);
                    }
                    break;

                // Five alarms: every row is filled, from indexes 0 to 4, and every row is visible
                // since initView's hiding check does not apply.
                case CheckRowFive:
                    // alarm1
                    IxdeviaAlarm alarm1111 = alarms.get(0);
                    IxdeviaLog.e("alarm1 enable = " + alarm1111.getEnable() + ",cycleTime = "
                            + alarm1111.getCycleTime() + ",alarm_time = " + alarm1111.getAlarmTime());
                    initAlarmUI(alarm1111, tv_time1, tv_day1);

                    if (alarm1111.getEnable()) {
                        checkbox_clockSw1.setChecked(true);
                        setTextCheck(1, true);
                    } else {
                        checkbox_clockSw1.setChecked(false);
                        setTextCheck(1, false);
                    }

                    // alarm2
                    IxdeviaAlarm alarm2222 = alarms.get(1);
                    IxdeviaLog.e("alarm2 enable = " + alarm2222.getEnable() + ",cycleTime = "
                            + alarm2222.getCycleTime() + ",alarm_time = " + alarm2222.getAlarmTime());
                    initAlarmUI(alarm2222, tv_time2, tv_day2);

                    if (alarm2222.getEnable()) {
                        checkbox_clockSw2.setChecked(true);
                        setTextCheck(2, true);
                    } else {
                        checkbox_clockSw2.setChecked(false);
                        setTextCheck(2, false);
                    }

                    // alarm3
                    IxdeviaAlarm alarm3333 = alarms.get(2);
                    IxdeviaLog.e("alarm3 enable = " + alarm3333.getEnable() + ",cycleTime = "
                            + alarm3333.getCycleTime() + ",alarm_time = " + alarm3333.getAlarmTime());
                    initAlarmUI(alarm3333, tv_time3, tv_day3);

                    if (alarm3333.getEnable()) {
                        checkbox_clockSw3.setChecked(true);
                        setTextCheck(3, true);
                    } else {
                        checkbox_clockSw3.setChecked(false);
                        setTextCheck(3, false);
                    }

                    // alarm4
                    IxdeviaAlarm alarm4444 = alarms.get(3);
                    IxdeviaLog.e("alarm4 enable = " + alarm4444.getEnable() + ",cycleTime = "
                            + alarm4444.getCycleTime() + ",alarm_time = " + alarm4444.getAlarmTime());
                    initAlarmUI(alarm4444, tv_time4, tv_day4);

                    if (alarm4444.getEnable()) {
                        checkbox_clockSw4.setChecked(true);
                        setTextCheck(4, true);
                    } else {
                        checkbox_clockSw4.setChecked(false);
                        setTextCheck(4, false);
                    }

                    // alarm5
                    IxdeviaAlarm alarm5555 = alarms.get(4);
                    IxdeviaLog.e("alarm5 enable = " + alarm5555.getEnable() + ",cycleTime = "
                            + alarm5555.getCycleTime() + ",alarm_time = " + alarm5555.getAlarmTime());
                    initAlarmUI(alarm5555, tv_time5, tv_day5);

                    if (alarm5555.getEnable()) {
                        checkbox_clockSw5.setChecked(true);
                        setTextCheck(5, true);
                    } else {
                        checkbox_clockSw5.setChecked(false);
                        setTextCheck(5, false);
                    }
                    break;

            }

        }
    }

    /**
     * setTextCheck(设置闹钟颜色是否勾选)
     * 
     * @param pos
     *            alarm row, 1 to 5
     * @param isChecked
     *            void
     */
    private void setTextCheck(int pos, boolean isChecked) {
        // Colors both texts of row pos, counted from 1, with open_color when checked and
        // close_color otherwise; any pos outside 1 to 5 changes nothing.
        switch (pos) {
            case 1:
                tv_time1.setTextColor(isChecked ? open_color : close_color);

                tv_day1.setTextColor(isChecked ? open_color : close_color);
                break;

            case 2:
                tv_time2.setTextColor(isChecked ? open_color : close_color);

                tv_day2.setTextColor(isChecked ? open_color : close_color);
                break;

            case 3:
                tv_time3.setTextColor(isChecked ? open_color : close_color);

                tv_day3.setTextColor(isChecked ? open_color : close_color);
                break;

            case 4:
                tv_time4.setTextColor(isChecked ? open_color : close_color);

                tv_day4.setTextColor(isChecked ? open_color : close_color);
                break;

            case 5:
                tv_time5.setTextColor(isChecked ? open_color : close_color);

                tv_day5.setTextColor(isChecked ? open_color : close_color);
                break;

        }
    }

    /**
     * initAlarmUI(IxdeviaAlarm alarm, TextView tx_time, TextView tv_day)
     * 
     * @param alarm
     * @param tx_time
     * @param tv_day
     *            void
     */
    private void initAlarmUI(IxdeviaAlarm alarm, TextView tx_time, TextView tv_day) {

        // getAlarmTime is taken as a string whose first four characters are two hour digits and
        // two minute digits, e.g. "1730"; a shorter string makes substring throw.
        String hour = alarm.getAlarmTime().substring(0, 2); // 时
        String min = alarm.getAlarmTime().substring(2, 4);// 分

        // When LocaleUtil.isTWhours returns false the hour is rewritten in twelve-hour form with
        // an am or pm prefix; otherwise the two hour digits are shown as stored.
        if (!LocaleUtil.isTWhours(getActivity())) {

            // Integer.valueOf throws NumberFormatException if the hour characters are not digits.
            int curHour = Integer.valueOf(hour);
            // Hours 12 to 23 get "pm"; only those above 12 are reduced, so "1730" gives 17 → 5 →
            // "pm 05" and "1200" stays "pm 12". Hours 0 to 11 get "am" unchanged, so "0015" gives
            // "am 00".
            if (curHour > 11) {

                if (curHour > 12) {
                    curHour -= 12;
                }
                if (curHour < 10)
                    hour = "pm" + " " + "0" + curHour;
                else
                    hour = "pm" + " " + curHour;
            } else {
                if (curHour < 10)
                    hour = "am" + " " + "0" + curHour;
                else
                    hour = "am" + " " + curHour;
            }
        }

        // Minutes are appended as stored, so "1730" in twelve-hour form shows "pm 05:30".
        tx_time.setText(hour + ":" + min);

        // The cycle string is read as one character per weekday position, where '1' marks a repeat
        // day at the same index in array_week.
        char[] cycleTime = alarm.getCycleTime().toCharArray();

        StringBuilder stringBuilder = new StringBuilder();
        // The exact pattern "0111110" gets the R.string.alarm_work label and "1111111" the
        // R.string.alarm_daily label, each in 16dp text; any other pattern lists its days in 12dp
        // text.
        if (alarm.getCycleTime().equals("0111110")) {
            stringBuilder.append(getString(R.string.alarm_work));
            stringBuilder.append(".");
            tv_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (alarm.getCycleTime().equals("1111111")) {
            stringBuilder.append(getString(R.string.alarm_daily));
            stringBuilder.append(".");
            tv_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {

            // Appends the label at each '1' position followed by a dot, e.g. "1000001" yields
            // array_week[0] + "." + array_week[6] + "."; the cycle string must be no longer than
            // array_week or the lookup throws.
            for (int i = 0; i < cycleTime.length; i++) {
                if (cycleTime[i] == '1') {
                    stringBuilder.append(array_week[i] + ".");
                }

            }
            tv_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        }
        // Drops the trailing dot added after the last label. The length check matters for an
        // all-'0' cycle, where nothing was appended and deleteCharAt(-1) would throw; that row
        // shows empty text.
        if(stringBuilder.length()>0){
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }
        
        tv_day.setText(stringBuilder.toString());

    }

    /**
     * setListener(添加事件监听)
     * 
     * void
     */
    private void setListener() {
        // The back button ends the whole hosting activity rather than popping this fragment.
        rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each row layout to its zero-based index in the activity's list and passes it to
        // goStep2; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.alarm1Layout1:
                act.goStep2(0);
                break;
            case R.id.alarm2Layout1:
                act.goStep2(1);
                break;
            case R.id.alarm3Layout1:
                act.goStep2(2);
                break;
            case R.id.alarm4Layout1:
                act.goStep2(3);
                break;
            case R.id.alarm5Layout1:
                act.goStep2(4);
                break;

            default:
                break;
        }

    }

}
