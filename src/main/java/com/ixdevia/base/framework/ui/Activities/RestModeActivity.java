/*
 * Edits the user's rest-mode setting: an on/off switch plus a start and end time. These are stored
 * as an 11-character string such as "1,2300,0700", which holds the flag, the start HHmm and the
 * end HHmm. initData builds zero-padded hour and minute lists, loads the settings, parses the
 * stored string or falls back to defaults, and applies the active or greyed style. The time
 * dialogs change only the sit* fields and the shown text. On leaving through the back button or
 * the back key, setToDevice compares these with the loaded string; only if something differs does
 * it save locally, send to the device over BLE and commit over the network.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class RestModeActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox checkBox;
    /**
     * Switch state parsed from the stored string, true by default; setToDevice compares it with
     * the checkbox to detect a change.
     */
    private boolean mStartState = true;
    private TextView tips, start_time_title, start_time, end_time_title, end_time;
    private ImageButton btn_back;

    private int color_title, color_content, color_gray, color_tips;

    private RelativeLayout rl_start_time, rl_end_time;
    private SettingDataOperator mSettingDataOperator;
    private UserInfo mUserInfo;
    private UserSettings mUserSettings;
    /**
     * Kept as loaded, or reset to the default, so setToDevice can compare the edited values
     * against it by substring position.
     */
    private String mRestMode = "1,2300,0700";
    /**
     * Two-digit strings for the times being edited, e.g. "23" and "00"; they start from the stored
     * values and change only through the dialogs.
     */
    String sitStartHour, sitStartMinute, sitEndHour, sitEndMinute;
    /**
     * These values only tell showTimeDialog and its OK handler which time is being edited.
     */
    private final int DIALOG_SHOW_TIME_START = 701, DIALOG_SHOW_TIME_END = 702;
    private NetWorkManager mNetWorkManager;

    /**
     * Filled with "00".."23" and "00".."59", so each entry's index equals its number and indexOf
     * of a two-digit value gives its wheel position.
     */
    private List<String> HOUR_LIST = new ArrayList<String>();
    private List<String> MIN_LIST = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_mode);
        // initView must run first because initData sets texts, colors and checked state on the
        // views it finds.
        initView();
        initData();
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // The listener is attached here, before initData calls setChecked.
        checkBox.setOnCheckedChangeListener(this);
        start_time_title = (TextView) findViewById(R.id.start_time_title);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time_title = (TextView) findViewById(R.id.end_time_title);
        end_time = (TextView) findViewById(R.id.end_time);
        tips = (TextView) findViewById(R.id.tips);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    private void initData() {
        mNetWorkManager = new NetWorkManager(this);
        for (int i = 0; i < 24; i++) {
            // Zero-pads single digits: 5 becomes "05", 15 stays "15".
            if (i < 10) {
                HOUR_LIST.add("0" + i);
            } else {
                HOUR_LIST.add("" + i);
            }

        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                MIN_LIST.add("0" + i);
            } else {
                MIN_LIST.add("" + i);
            }

        }
        mSettingDataOperator = new SettingDataOperator(this);
        mUserInfo = new UserDataOperator(this).getLoginUser();
        // With no login user the screen closes, and none of the settings, times or styles below
        // are set.
        if (mUserInfo == null) {
            finish();
            return;
        }
        mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo
                .getUserAccount());
        if (mUserSettings == null) {
            // No stored settings: a new object for the account is used instead.
            mUserSettings = new UserSettings(mUserInfo.getUserAccount());

        }
        mRestMode = mUserSettings.getRest_mode();
        color_title = getResources().getColor(R.color.setting_all_color);
        color_content = getResources().getColor(R.color.alarm_item_text);
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        color_tips = getResources().getColor(R.color.info_item_mail);
        // 初始化各个item的值
        start_time_title.setTextColor(color_gray);
        end_time_title.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);
        tips.setTextColor(color_gray);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        rl_start_time.setClickable(false);
        rl_end_time.setClickable(false);
        // Accepts only an 11-character string whose first comma-separated part is one character.
        // Example "1,2300,0700": chars 0-1 give "1" (on), 2-4 "23", 4-6 "00", 7-9 "07", 9-11 "00",
        // so the rows show 23:00 and 07:00.
        if (mRestMode !=null&&mRestMode.length() == 11
                && mRestMode.split(",")[0].length() == 1) {
            // 初始化自定义的时间值和开关状态
            mStartState = mRestMode.substring(0, 1).equals("1");
            sitStartHour = mRestMode.substring(2, 4);
            sitStartMinute = mRestMode.substring(4, 6);
            sitEndHour = mRestMode.substring(7, 9);
            sitEndMinute = mRestMode.substring(9, 11);
            start_time.setText(sitStartHour + ":" + sitStartMinute);
            end_time.setText(sitEndHour + ":" + sitEndMinute);
            checkBox.setChecked(mStartState);
            // Called directly because setChecked fires the listener only when the state actually
            // changes, and the style must match either way.
            onCheckedChanged(checkBox, mStartState);
        } else {
            // Resets mRestMode so setToDevice's substrings line up. With mStartState still true, a
            // user who changes nothing leaves without anything being sent or saved.
            mRestMode = "1,2300,0700";
            sitStartHour = "23";
            sitStartMinute = "00";
            sitEndHour = "07";
            sitEndMinute = "00";
            start_time.setText(sitStartHour + ":" + sitStartMinute);
            end_time.setText(sitEndHour + ":" + sitEndMinute);
            checkBox.setChecked(mStartState);
            onCheckedChanged(checkBox, mStartState);
        }

    }

    @Override
    public void onBackPressed() {
        setToDevice();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // On: normal colors, active arrows and clickable time rows; off: gray colors, disabled
        // arrows and rows that ignore taps.
        if (isChecked) {
            // 有效时，可点击
            start_time_title.setTextColor(color_title);
            end_time_title.setTextColor(color_title);
            start_time.setTextColor(color_content);
            end_time.setTextColor(color_content);
            tips.setTextColor(color_tips);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
        } else {
            // 置灰
            start_time_title.setTextColor(color_gray);
            end_time_title.setTextColor(color_gray);
            start_time.setTextColor(color_gray);
            end_time.setTextColor(color_gray);
            tips.setTextColor(color_gray);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
        }
    }

    private void setToDevice() {
        // 没有改变不需要发送
        boolean needSend = (mStartState != checkBox.isChecked());
        // Example: stored "1,2300,0700" and a new start of 22:30 give "2300" vs "2230" here, so
        // needSend becomes true.
        needSend = needSend
                || !(mRestMode.substring(2, 6).equals(sitStartHour
                + sitStartMinute));
        needSend = needSend
                || !(mRestMode.substring(7, 11).equals(sitEndHour + sitEndMinute));

        if (needSend) {
            // Rebuilds the same 11-character format, e.g. switch off with 22:30 to 07:00 gives
            // "0,2230,0700".
            String mode = checkBox.isChecked() ? "1" : "0";
            mode = mode + "," + sitStartHour + sitStartMinute + "," + sitEndHour
                    + sitEndMinute;
            mUserSettings.setRest_mode(mode);
            // The update result is only logged; the device send and network commit run whatever it
            // returns.
            IxdeviaLog.e("update result = " + mSettingDataOperator.updateSettings(
                    SettingDataOperator.DATA_SETTING_REST_MODE, mUserSettings));
            try {
                // Both times are parsed from their four-digit strings with
                // SystemContant.timeFormat118. If parsing or sending throws, the catch skips
                // commitSetting, while the local save above has already happened.
                BleInteractionManager.restMode(checkBox.isChecked(),
                        SystemContant.timeFormat118.parse(sitStartHour+sitStartMinute),
                        SystemContant.timeFormat118.parse(sitEndHour+sitEndMinute));
                if (mNetWorkManager != null) {
                    mNetWorkManager.commitSetting();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same path as onBackPressed: send any change, then close.
        if (id == R.id.btn_back) {
            setToDevice();
            finish();
        } else if (id == R.id.rl_start_time) {
            // The time rows take clicks only while the switch is on, as set in onCheckedChanged.
            showTimeDialog(DIALOG_SHOW_TIME_START);
        } else if (id == R.id.rl_end_time) {
            showTimeDialog(DIALOG_SHOW_TIME_END);
        }
    }

    /**
     * A new dialog is built on every call, so the isShowing check is false for it and the body
     * runs each time.
     */
    private void showTimeDialog(final int whatTime) {
        final AlertDialog ad = new AlertDialog.Builder(RestModeActivity.this)
                .create();
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater
                    .from(RestModeActivity.this);
            View root = inflater.inflate(R.layout.dialog_long_sit, null);
            // The custom layout is set on the dialog window after show(), replacing the content
            // the builder created.
            ad.getWindow().setContentView(root);
            // Touches outside don't close it; only the two buttons dismiss it.
            ad.setCanceledOnTouchOutside(false);
            TextView titleView = (TextView) root.findViewById(R.id.title_long_sit);
            final MyWheelView sit_hours = (MyWheelView) root.findViewById(R.id.time_hour);
            final MyWheelView sit_mins = (MyWheelView) root.findViewById(R.id.time_min);
            sit_mins.setVisibility(View.VISIBLE);
            sit_hours.setOffset(2);
            sit_hours.setItems(HOUR_LIST);
            sit_mins.setOffset(2);
            sit_mins.setItems(MIN_LIST);
            switch (whatTime) {
                case DIALOG_SHOW_TIME_START:
                    titleView.setText(R.string.RemaindStartTimeLabel);
                    // Preselects the current values by list index, e.g. start hour "23" selects
                    // position 23.
                    sit_hours
                            .setSeletion(HOUR_LIST.indexOf(sitStartHour));
                    sit_mins.setSeletion(MIN_LIST.indexOf(sitStartMinute));
                    break;
                case DIALOG_SHOW_TIME_END:
                    titleView.setText(R.string.RemaindEndTimeLablel);
                    sit_hours.setSeletion(HOUR_LIST.indexOf(sitEndHour));
                    sit_mins.setSeletion(MIN_LIST.indexOf(sitEndMinute));
                    break;
                default:
                    break;
            }

            Button sureButton = (Button) root.findViewById(R.id.dialog_sure);
            Button cancelButton = (Button) root.findViewById(R.id.dialog_cancle);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String timeHour = sit_hours.getSeletedItem();
                    String timeMin = sit_mins.getSeletedItem();
                    switch (whatTime) {
                        case DIALOG_SHOW_TIME_START:
                            // An empty selection keeps the previous value; a one-character value
                            // is padded, so "7" becomes "07", keeping the HHmm layout setToDevice
                            // relies on.
                            if (!timeHour.equals("")) {
                                sitStartHour = timeHour.length() < 2 ? "0"
                                        + timeHour : timeHour;
                            }
                            if (!timeMin.equals("")) {
                                sitStartMinute = timeMin.length() < 2 ? "0"
                                        + timeMin : timeMin;
                            }
                            // Only the field and label change here; nothing is saved until the
                            // screen is left.
                            start_time.setText(sitStartHour + ":" + sitStartMinute);
                            IxdeviaLog.e("start=" + sitStartHour + ":" + sitStartMinute);
                            break;
                        case DIALOG_SHOW_TIME_END:
                            if (!timeHour.equals("")) {
                                sitEndHour = timeHour.length() < 2 ? "0" + timeHour
                                        : timeHour;
                            }
                            if (!timeMin.equals("")) {
                                sitEndMinute = timeMin.length() < 2 ? "0"
                                        + timeMin : timeMin;
                            }
                            end_time.setText(sitEndHour + ":" + sitEndMinute);
                            IxdeviaLog.e("end=" + sitEndHour + ":" + sitEndMinute);
                            break;
                        default:
                            break;
                    }
                    ad.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel discards the wheel selection and leaves the sit* fields unchanged.
                    ad.dismiss();
                }
            });
        }

    }
}
