/*
 * Lets the user choose between automatic and manual heart-rate testing with two check boxes that
 * clear each other, and stores the choice as the auto-test flag in the user's settings. initView
 * registers the listeners before initData fills the boxes from stored settings, so those
 * setChecked calls also pass through onCheckedChanged. setToDevice saves the choice and closes the
 * screen; it runs from the on-screen back button or from the back key.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.ixdevia.base.framework.R;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class HeartRateMonitorActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox checkBox_auto, checkBox_manual;
    private ImageButton btn_back;

    private SettingDataOperator settingDataOperator;
    private UserInfo loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_monitor);
        initView();
        initData();
    }

    private void initView() {
        checkBox_auto = (CheckBox) findViewById(R.id.checkbox_auto);
        checkBox_manual = (CheckBox) findViewById(R.id.checkbox_manual);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        checkBox_auto.setOnCheckedChangeListener(this);
        checkBox_manual.setOnCheckedChangeListener(this);
        btn_back.setOnClickListener(this);
    }

    private void initData() {
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        if (loginUser != null) {
            UserSettings storedSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
            // Missing settings count as automatic, so a user with no stored settings sees the auto
            // box checked.
            boolean isAutoTimes = storedSettings == null || storedSettings.getAutoHeartRateTest();
            if (isAutoTimes) {
                // Manual is cleared before auto is checked, and the auto listener would clear
                // manual anyway, so only auto ends up checked.
                checkBox_manual.setChecked(false);
                checkBox_auto.setChecked(true);
            } else {
                checkBox_auto.setChecked(false);
                checkBox_manual.setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity; setToDevice still saves the choice
        // afterwards and then calls finish() again.
        super.onBackPressed();
        setToDevice();
    }

    private void setToDevice() {
        // With no login user nothing is saved, but the screen still closes.
        if (loginUser != null) {
            // A fresh UserSettings carries only the account and the auto flag. The id
            // DATA_SETTING_AUTO_HEARTRATE_TEST selects that field, as in HeartRateSettingActivity.
            UserSettings settings = new UserSettings(loginUser.getUserAccount());
            settings.setAutoHeartRateTest(checkBox_auto.isChecked());
            settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, settings);
        }
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking either box clears the other, and auto's state is what gets saved.
        if (buttonView.getId() == R.id.checkbox_auto) {
            // Unchecking a box does not check the other, so both boxes can end up clear; auto's
            // isChecked() is then false, and manual is what gets stored.
            if(isChecked){
                checkBox_manual.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.checkbox_manual) {
            if(isChecked){
                checkBox_auto.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            setToDevice();
        }
    }
}
