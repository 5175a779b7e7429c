/*
 * Lets the user pick one of three brightness levels with three check boxes that act as a single
 * choice. On start it reads the logged-in user's stored level and checks the matching box. Each
 * later check sends the level over Bluetooth through BleInteractionManager, stores it with
 * SettingDataOperator and asks NetWorkManager to upload the settings. The checked box is disabled
 * so it cannot be unchecked, which keeps exactly one level selected.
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
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.LogUtil;

public class BrightnessAcitivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private CheckBox checkBox_low;
	private CheckBox checkBox_middle;
	private CheckBox checkbox_high;
	private NetWorkManager mNetWorkManager;
	private UserInfo loginUser;
	private SettingDataOperator settingDataOperator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brightness);
		mNetWorkManager = new NetWorkManager(this);
		loginUser = new UserDataOperator(this).getLoginUser();
		settingDataOperator = new SettingDataOperator(this);
		initView();
		initData();
		setListener();
	}

	private void initView() {

		checkBox_low = (CheckBox) findViewById(R.id.checkbox_low);
		checkBox_middle = (CheckBox) findViewById(R.id.checkbox_middle);
		checkbox_high = (CheckBox) findViewById(R.id.checkbox_high);
	}

	/**
	 * Stored levels map as 0 to low, 2 to high and any other value to middle; for example a stored
	 * 1 or 5 both leave the middle box checked. The listeners are attached only at the end, so the
	 * setChecked calls here do not fire onCheckedChanged, and opening the screen sends nothing to
	 * the device.
	 */
	private void initData() {
		//默认
		checkBox_middle.setChecked(true);
		checkBox_middle.setEnabled(false);

		UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
		int iDisplay = settingDataOperator.getUserSettings(loginUser.getUserAccount()).isHighBright();
		LogUtil.i("初始化 vibrateString  = " + iDisplay);
		if (iDisplay == 0) {
			checkBox_low.setChecked(true);
			checkBox_low.setEnabled(false);
			checkBox_middle.setChecked(false);
			checkBox_middle.setEnabled(true);
			checkbox_high.setChecked(false);
			checkbox_high.setEnabled(true);
		} else if (2 == iDisplay) {
			checkBox_low.setChecked(false);
			checkBox_low.setEnabled(true);
			checkBox_middle.setChecked(false);
			checkBox_middle.setEnabled(true);
			checkbox_high.setChecked(true);
			checkbox_high.setEnabled(false);
		} else {
			checkBox_low.setChecked(false);
			checkBox_low.setEnabled(true);
			checkBox_middle.setChecked(true);
			checkBox_middle.setEnabled(false);
			checkbox_high.setChecked(false);
			checkbox_high.setEnabled(true);
		}

		checkBox_low.setOnCheckedChangeListener(this);
		checkBox_middle.setOnCheckedChangeListener(this);
		checkbox_high.setOnCheckedChangeListener(this);
	}

	private void setListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * Reads the level back from the boxes, so callers must update the boxes first: low gives 0,
	 * middle 1 and high 2, the same values initData reads. A new UserSettings holding only the
	 * account and this level is passed with the high-bright key, and then the settings are
	 * committed to the network.
	 */
	private void setToDevice() {
		int iDisplay = 0;
		if (checkBox_middle.isChecked()) {
			iDisplay = 1;
		} else if (checkbox_high.isChecked()) {
			iDisplay = 2;
		}
		UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
		userSettings.setHighBright(iDisplay);
		settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_HIGH_BRIGHT, userSettings);
		if (null != mNetWorkManager) {
			mNetWorkManager.commitSetting();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box turning on acts. Unchecking the other two boxes here re-enters this method
		// with isChecked false, which falls through without doing anything. The level is sent over
		// Bluetooth first, and setToDevice runs last so it sees the new single selection.
		switch (buttonView.getId()) {
			case R.id.checkbox_low:
				if (isChecked) {
					BleInteractionManager.setHighBrightness(DSBLEBrightType.low);
					checkBox_middle.setChecked(false);
					checkBox_middle.setEnabled(true);
					checkbox_high.setChecked(false);
					checkbox_high.setEnabled(true);

					checkBox_low.setEnabled(false);
					setToDevice();

				}
				break;
			case R.id.checkbox_middle:
				if (isChecked) {
					BleInteractionManager.setHighBrightness(DSBLEBrightType.medium);
					checkBox_low.setChecked(false);
					checkBox_low.setEnabled(true);
					checkbox_high.setChecked(false);
					checkbox_high.setEnabled(true);

					checkBox_middle.setEnabled(false);
					setToDevice();
				}
				break;
			case R.id.checkbox_high:
				if (isChecked) {
					BleInteractionManager.setHighBrightness(DSBLEBrightType.high);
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
