/*
 * Lets the logged-in user pick a near or far alert for the anti-lost device, or remove the device.
 * The setting is a string "a,b" held in UserSettings: the first field is written as 1 when a mode
 * is picked and 0 when the device is removed, and the second field is 0 for near and 1 for far.
 * The two check boxes act as a pair: checking one unchecks and re-enables the other, sends the
 * alert type through BleInteractionManager and saves the setting locally. Leaving by the on-screen
 * back button or system back calls NetWorkManager.commitSetting.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.dsbluetooth.data.enums.DSBLEAlertType;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

/**
 * 智能防丢器 页面
 */
public class AntiLostToolActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private UserInfo mUserInfo;
    private UserSettings mUserSettings;
    private LinearLayout ll_delete_anti_lost_tool; // 删除防丢器
    private CheckBox cb_short_anti_lost_tool; // 近防丢
    private CheckBox cb_long_anti_lost_tool; // 远防丢
    private ImageButton ib_back; // 返回按钮
    private Dialog dialog;

    private String mAntiToolStatus; // 防丢器当前的状态值
    private UserDataOperator mUserDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private NetWorkManager mNetWorkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_lost_tool);
        mSettingDataOperator = new SettingDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
        // mAntiToolStatus keeps only the value read here; the handlers below write to
        // mUserSettings, not to this field.
        mAntiToolStatus = mUserSettings.getAnti_tool();

        mNetWorkManager = new NetWorkManager(this);

        // The boxes are set before setListener attaches listeners, so restoring the saved state
        // sends no BLE command and writes nothing.
        initView();
        setListener();
    }

    private void initView() {

        ll_delete_anti_lost_tool = (LinearLayout) findViewById(R.id.ll_delete_anti_lost_tool); // 删除防丢器
        cb_short_anti_lost_tool = (CheckBox) findViewById(R.id.cb_short_anti_lost_tool); // 近防丢
        cb_long_anti_lost_tool = (CheckBox) findViewById(R.id.cb_long_anti_lost_tool); // 远防丢
        ib_back = (ImageButton) findViewById(R.id.ib_back); // 返回按钮

        //按保存的状态值初始化选项
        if (mAntiToolStatus != null && mAntiToolStatus.length() > 2) {
            String[] status = mAntiToolStatus.split(",");
            if (status[1].equals("0")) {
                cb_short_anti_lost_tool.setChecked(true);
                // A disabled, checked box cannot be unchecked directly; the only way to change the
                // mode is to check the other box.
                cb_short_anti_lost_tool.setEnabled(false);
                cb_long_anti_lost_tool.setChecked(false);
            } else if (status[1].equals("1")) {
                cb_long_anti_lost_tool.setChecked(true);
                cb_long_anti_lost_tool.setEnabled(false);
                cb_short_anti_lost_tool.setChecked(false);
            }
        }
    }

    //========================给控件设置监听=====================
    private void setListener() {
        ib_back.setOnClickListener(this);
        ll_delete_anti_lost_tool.setOnClickListener(this); // 删除防丢器
        cb_short_anti_lost_tool.setOnCheckedChangeListener(this); // 近防丢
        cb_long_anti_lost_tool.setOnCheckedChangeListener(this); // 远防丢

    }

    /**
     * 删除防丢器
     */
    private void showExitDialog() {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_anti_lost_tool, null);
        // The custom layout is put into the dialog's window after show(), and the dialog is kept
        // in a field so onDestroy can dismiss it.
        dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(relativeLayout);

        RelativeLayout cancelBtn = (RelativeLayout) relativeLayout.findViewById(R.id.rl_cancel);
        RelativeLayout exitBtn = (RelativeLayout) relativeLayout.findViewById(R.id.rl_sign_out);
        //点击取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //点击确认
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the alert off on the device, then stores "0," plus the current mode so the
                // chosen distance is kept; this path finishes without calling commitSetting.
                BleInteractionManager.antiStatus(false);  // 关闭防丢器
                //保存防丢器关闭状态
                if (cb_short_anti_lost_tool.isChecked()) {
                    mUserSettings.setAnti_tool("0,0");
                } else {
                    mUserSettings.setAnti_tool("0,1");
                }
                mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ANTI_TOOL, mUserSettings);
                dialog.dismiss();
                finish();
            }
        });
    }

    //======================实现CheckBox监听事件============================
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_short_anti_lost_tool: //选中近防丢
                // Unchecked events are ignored; this matters because setChecked(false) on the
                // other box fires this listener again with isChecked false.
                if (isChecked) {
                    cb_short_anti_lost_tool.setEnabled(false);
                    cb_long_anti_lost_tool.setEnabled(true);
                    cb_long_anti_lost_tool.setChecked(false);
                    BleInteractionManager.antiAlertType(DSBLEAlertType.near); // 告警类型
                    // The first field becomes 1 here, so picking a mode also marks the device
                    // active again after a removal.
                    mUserSettings.setAnti_tool("1,0");
                    mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ANTI_TOOL, mUserSettings);
                }
                break;
            case R.id.cb_long_anti_lost_tool: //选中远防丢
                if (isChecked) {
                    cb_long_anti_lost_tool.setEnabled(false);
                    cb_short_anti_lost_tool.setEnabled(true);
                    cb_short_anti_lost_tool.setChecked(false);
                    BleInteractionManager.antiAlertType(DSBLEAlertType.far); // 告警类型
                    mUserSettings.setAnti_tool("1,1");
                    mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ANTI_TOOL, mUserSettings);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // commitSetting runs before finish for the on-screen back button; onBackPressed
                // does the same for system back.
                if (mNetWorkManager != null) {
                    mNetWorkManager.commitSetting();
                }
                this.finish();
                break;
            case R.id.ll_delete_anti_lost_tool:
                showExitDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, but the rest of this method still
        // runs, so the settings are committed afterwards.
        super.onBackPressed();
        if (mNetWorkManager != null) {
            mNetWorkManager.commitSetting();
        }
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing when the activity is destroyed keeps its
        // window from leaking.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
