/*
 * Lets the logged-in user choose low, middle or high band vibration, with the three boxes acting
 * as a single-choice group. onCreate builds NetWorkManager, reads the login user and creates a
 * SettingDataOperator. initData then selects a box from the stored vibrate level and only
 * afterwards attaches the change listeners. Each new selection sends the intensity to the band
 * through BleInteractionManager.setVibration, and setToDevice() then stores the level and uploads
 * the settings.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.dsbluetooth.data.enums.DSBLEVibrationType;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.LogUtil;

public class VibrationIntensityActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox checkBox_low;
    private CheckBox checkBox_middle;
    private CheckBox checkbox_high;
    private NetWorkManager mNetWorkManager;

    private UserInfo loginUser;
    private SettingDataOperator settingDataOperator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibration_intensity);
        mNetWorkManager = new NetWorkManager(this);
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator  = new SettingDataOperator(this);
        initView();
        initData();
        setListener();
    }

    private void initView(){
        checkBox_low = (CheckBox) findViewById(R.id.checkbox_low);
        checkBox_middle = (CheckBox) findViewById(R.id.checkbox_middle);
        checkbox_high = (CheckBox) findViewById(R.id.checkbox_high);
    }
    private void initData(){
        // Middle is preselected before the stored value is read; the branches below then set every
        // box explicitly.
        checkBox_middle.setChecked(true);
        checkBox_middle.setEnabled(false);

        new UserSettings(loginUser.getUserAccount());

        UserSettings storedSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());

        // When no row is stored, the level falls back to UserSettings.BAND_VIBRATE_LOW.
        int vibrateLevel=storedSettings != null ? storedSettings.getVibrate() : UserSettings.BAND_VIBRATE_LOW;//获取震动强度

        LogUtil.i("初始化 vibrateLevel  = " + vibrateLevel);

        // Level 1 selects low, 3 selects high, and any other value, including 2, selects middle.
        // The selected box is disabled so a tap cannot uncheck it.
        if (1==vibrateLevel){

            checkBox_low.setChecked(true);
            checkBox_low.setEnabled(false);
            checkBox_middle.setChecked(false);
            checkBox_middle.setEnabled(true);
            checkbox_high.setChecked(false);
            checkbox_high.setEnabled(true);
        }else if (3==vibrateLevel){
            checkBox_low.setChecked(false);
            checkBox_low.setEnabled(true);
            checkBox_middle.setChecked(false);
            checkBox_middle.setEnabled(true);
            checkbox_high.setChecked(true);
            checkbox_high.setEnabled(false);
        }else{
            checkBox_low.setChecked(false);
            checkBox_low.setEnabled(true);
            checkBox_middle.setChecked(true);
            checkBox_middle.setEnabled(false);
            checkbox_high.setChecked(false);
            checkbox_high.setEnabled(true);
        }
        // Listeners are attached only after the boxes are set, so the setChecked calls above
        // trigger no BLE write or upload.
        checkBox_low.setOnCheckedChangeListener(this);
        checkBox_middle.setOnCheckedChangeListener(this);

        checkbox_high.setOnCheckedChangeListener(this);
    }
    private void setListener(){
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void setToDevice(){
        int level;
        // The level is derived from the boxes rather than passed in, so this must run after the
        // tapped box is checked. Middle gives 2, high gives 3, and otherwise the level is 1; for
        // example, tapping high leaves only checkbox_high checked and stores 3.
        if(checkBox_middle.isChecked()){
            level = 2;
        }else if(checkbox_high.isChecked()){
            level = 3;
        }else{
            level = 1;
        }
        // A fresh object carrying only the vibrate level is written under the single
        // DATA_SETTING_VIBRATE type.
        UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
        userSettings.setVibrate(level);
        settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_VIBRATE, userSettings);
        if(mNetWorkManager != null){
            mNetWorkManager.commitSetting();
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()){
            case R.id.checkbox_low:
                // Only the checked=true event acts; unchecking the other two boxes re-enters this
                // method with isChecked false and does nothing. setToDevice runs last because it
                // reads which box is checked.
                if(isChecked){
                    BleInteractionManager.setVibration(DSBLEVibrationType.low, true);
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);

                    checkBox_low.setEnabled(false);
                    setToDevice();
                }
                break;
            case R.id.checkbox_middle:
                if(isChecked){
                    BleInteractionManager.setVibration(DSBLEVibrationType.middle, true);
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);

                    checkBox_middle.setEnabled(false);
                    setToDevice();
                }
                break;
            case R.id.checkbox_high:
                if(isChecked){
                    BleInteractionManager.setVibration(DSBLEVibrationType.high, true);
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);

                    checkbox_high.setEnabled(false);
                    setToDevice();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                // Closing does no saving, because each selection was already stored and uploaded
                // when it was made.
                finish();
                break;
        }
    }
}
