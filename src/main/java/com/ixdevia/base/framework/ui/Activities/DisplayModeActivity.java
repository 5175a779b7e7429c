/*
 * Lets the user pick one of three display modes with three check boxes that act as a single
 * choice. On start the logged-in user's stored mode checks the matching box. Each later check
 * stores the new mode with SettingDataOperator, sends it over Bluetooth and asks NetWorkManager to
 * upload the settings. The checked box is disabled so it cannot be unchecked, keeping exactly one
 * selected.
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

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class DisplayModeActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private CheckBox checkBox_por;
	private CheckBox checkBox_lan_left;
	private CheckBox checkBox_lan_right;
	private SettingDataOperator settingDataOperator;
	private UserInfo loginUser;
	private NetWorkManager mNetWorkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diplay_mode);
		mNetWorkManager = new NetWorkManager(this);
		loginUser = new UserDataOperator(this).getLoginUser();
		settingDataOperator = new SettingDataOperator(this);
		initView();
		initData();
		setListener();
	}

	private void initView() {

		checkBox_por = (CheckBox) findViewById(R.id.checkbox_1);
		checkBox_lan_left = (CheckBox) findViewById(R.id.checkbox_2);
		checkBox_lan_right = (CheckBox) findViewById(R.id.checkbox_3);
	}

	private void initData() {
		UserSettings storedSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
		// A missing settings record counts as 0. Like any value other than 1 or 2 (for example 3),
		// it falls to the last branch and checks checkBox_lan_right.
		int iDisplay = storedSettings != null ? storedSettings.getDisplay() : 0;
		IxdeviaLog.e("初始化 iDisplay  = " + iDisplay);
		if (iDisplay == 1) {
			checkBox_por.setChecked(true);
			checkBox_por.setEnabled(false);
			checkBox_lan_left.setChecked(false);
			checkBox_lan_left.setEnabled(true);
			checkBox_lan_right.setChecked(false);
			checkBox_lan_right.setEnabled(true);
		} else if (iDisplay == 2) {
			checkBox_por.setChecked(false);
			checkBox_por.setEnabled(true);
			checkBox_lan_left.setChecked(true);
			checkBox_lan_left.setEnabled(false);
			checkBox_lan_right.setChecked(false);
			checkBox_lan_right.setEnabled(true);
		} else {
			checkBox_por.setChecked(false);
			checkBox_por.setEnabled(true);
			checkBox_lan_left.setChecked(false);
			checkBox_lan_left.setEnabled(true);
			checkBox_lan_right.setChecked(true);
			checkBox_lan_right.setEnabled(false);
		}


		// Attached only after the initial state is set, so opening the screen does not fire
		// onCheckedChanged or write anything back.
		checkBox_por.setOnCheckedChangeListener(this);
		checkBox_lan_left.setOnCheckedChangeListener(this);
		checkBox_lan_right.setOnCheckedChangeListener(this);
	}

	private void setListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void setToDevice() {
		// Mode values are 1 for checkBox_por, 2 for checkBox_lan_left and 3 for
		// checkBox_lan_right; 1 is the fallback when neither other box is checked. The value is
		// saved locally before it is sent over Bluetooth and committed to the network.
		int iDisplay = 1;
		if (checkBox_lan_left.isChecked()) {
			iDisplay = 2;
		} else if (checkBox_lan_right.isChecked()) {
			iDisplay = 3;
		}
		UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
		userSettings.setDisplay(iDisplay);
		settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_DISPLAY, userSettings);
		BleInteractionManager.setDisplay(iDisplay);
		if (null != mNetWorkManager) {
			mNetWorkManager.commitSetting();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box turning on acts; clearing the other two re-enters here with isChecked false
		// and does nothing. setToDevice runs after the other boxes are cleared so it reads the
		// single new choice.
		switch (buttonView.getId()) {
			case R.id.checkbox_1:
				if (isChecked) {
					checkBox_lan_left.setChecked(false);
					checkBox_lan_left.setEnabled(true);
					checkBox_lan_right.setChecked(false);
					checkBox_lan_right.setEnabled(true);
					checkBox_por.setEnabled(false);
					setToDevice();
				}
				break;
			case R.id.checkbox_2:
				if (isChecked) {
					checkBox_por.setChecked(false);
					checkBox_por.setEnabled(true);
					checkBox_lan_right.setChecked(false);
					checkBox_lan_right.setEnabled(true);
					checkBox_lan_left.setEnabled(false);
					setToDevice();
				}
				break;
			case R.id.checkbox_3:
				if (isChecked) {
					checkBox_por.setChecked(false);
					checkBox_por.setEnabled(true);
					checkBox_lan_left.setChecked(false);
					checkBox_lan_left.setEnabled(true);
					checkBox_lan_right.setEnabled(false);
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
