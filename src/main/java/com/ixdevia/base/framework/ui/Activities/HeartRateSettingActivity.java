/*
 * Settings screen for heart-rate monitoring: a switch for automatic testing and a reminder
 * threshold picked from a wheel in a dialog. onCreate only gets the login user and the data and
 * network helpers. onResume rebuilds the value list and rebinds the views each time, so the screen
 * shows the stored settings whenever it returns. A hand change of the switch saves the flag, sends
 * a monitor command over Bluetooth and refreshes the row, while picking a threshold saves it
 * locally. Leaving by the back key or the back button calls commitSetting on NetWorkManager before
 * finishing.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.MyWheelView;
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;

public class HeartRateSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox checkbox_autoorme;
	private RelativeLayout rl_hhr;
	private BaseTextView btv_heart, btv_hrm, hhrtwo;
	private ImageButton btn_back;
	private int mHeartValue;
	private ArrayList<String> HEART_VALUE;
	private NetWorkManager mNetWorkManager;
	private SettingDataOperator settingDataOperator;
	private UserInfo loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate_setting);
		loginUser = new UserDataOperator(this).getLoginUser();
		settingDataOperator = new SettingDataOperator(this);
		mNetWorkManager = new NetWorkManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initList();
		initView();
	}

	private void initList() {
		HEART_VALUE = new ArrayList<String>();
		// Thresholds run from 55 to 95 in steps of 5, nine entries kept as strings so the wheel
		// and indexOf can compare them with the label text.
		for (int i = 55; i <= 95; i += 5) {
			HEART_VALUE.add(i + "");
		}
	}

	/**
	 * 初始化界面信息
	 */

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		rl_hhr = (RelativeLayout) findViewById(R.id.rl_hhr);
		btv_heart = (BaseTextView) findViewById(R.id.btv_heart);
		btv_hrm = (BaseTextView) findViewById(R.id.btv_hrm);
		hhrtwo = (BaseTextView) findViewById(R.id.hhrtwo);
		checkbox_autoorme = (CheckBox) findViewById(R.id.checkbox_autoorme);
		checkbox_autoorme.setOnCheckedChangeListener(this);
		rl_hhr.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// This runs while the check box listener is registered; onCheckedChanged ignores the
		// resulting change because it is not a press.
		setHearRateMonitor();
		UserSettings userSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
		mHeartValue = userSettings.getReminder_heartrate();
		// Stored values below 55 show 75 instead; that default is only displayed and kept in
		// mHeartValue, not saved.
		if (userSettings.getReminder_heartrate() < 55) {
			btv_heart.setText(75 + "");
			mHeartValue = 75;
		} else {
			btv_heart
                    .setText(userSettings.getReminder_heartrate() + "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the commit and finish here replace the
			// default back handling.
			mNetWorkManager.commitSetting();
			finish();
			return true;
		default:
            return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            mNetWorkManager.commitSetting();
            finish();
        } else if (id == R.id.rl_hhr) {
            showHeartRateChoose();
        }
    }

	private void showHeartRateChoose() {
        AlertDialog ad = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
		// The dialog was just created, so it is not showing yet and this branch always runs.
		if (!ad.isShowing()) {
			ad.show();
			View view = LayoutInflater.from(this).inflate(
					R.layout.wheel_view, null);
			// The window's content and size are set after show(), replacing the dialog's own
			// layout with the wheel at 310 by 400 dp converted to pixels.
			ad.getWindow().setContentView(view);
			ad.getWindow()
					.setLayout(
							DensityUtil.dip2px(this, 310),
							DensityUtil.dip2px(this, 400));

			final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(HEART_VALUE);
			// Starts the wheel on the value in the label; for example "75" is index 4 of the list.
			wv.setSeletion(HEART_VALUE.indexOf(btv_heart.getText().toString().trim()));

			TextView tv_title = (TextView) view.findViewById(R.id.title);
			tv_title.setText(R.string.title_heart_rate);

			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String result = wv.getSeletedItem();
					// reslut会随着屏幕的滑动改变
					if (!"".equals(result)) {
						btv_heart.setText(result);
                        UserSettings settings = new UserSettings(loginUser.getUserAccount());
                        settings.setReminder_heartrate(Integer.parseInt(result));
						mHeartValue = settings.getReminder_heartrate();
                        // Only the reminder threshold is set on this fresh settings object. The
                        // id DATA_SETTING_HEARTRATE_REMINDER selects that field.
                        settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_HEARTRATE_REMINDER, settings);
					}
					ad.dismiss();
				}
			});
		}
	}

    private void setHearRateMonitor() {
        if (loginUser != null) {
            boolean isAutoTimes = settingDataOperator.getUserSettings(loginUser.getUserAccount()).getAutoHeartRateTest();
            // With auto testing on, the labels use the alarm_time colour and the threshold row is
            // clickable; with it off they use alarm_item_textf1 and the row is disabled, so the
            // threshold dialog cannot be opened.
            if (isAutoTimes){
                checkbox_autoorme.setChecked(true);
                btv_hrm.setTextColor(getResources()
                        .getColor(R.color.alarm_time));
                hhrtwo.setTextColor(getResources()
                        .getColor(R.color.alarm_time));
                rl_hhr.setEnabled(true);
            }else {
                checkbox_autoorme.setChecked(false);
                btv_hrm.setTextColor(getResources()
                        .getColor(R.color.alarm_item_textf1));
                hhrtwo.setTextColor(getResources()
                        .getColor(R.color.alarm_item_textf1));
                rl_hhr.setEnabled(false);
            }
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user get through; otherwise the setChecked call in
        // setHearRateMonitor during onResume would save and resend the same value.
        if (!buttonView.isPressed()) {
            return;
        }
		if (buttonView == checkbox_autoorme) {
            UserSettings settings = new UserSettings(loginUser.getUserAccount());
            settings.setAutoHeartRateTest(checkbox_autoorme.isChecked());
            // The flag is stored before setHearRateMonitor runs, because that method reads it back
            // from settings to redraw the row.
            settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, settings);
            // The command carries the new switch state and the threshold parsed from the label,
            // for example auto on with 75.
            BleInteractionManager.setHrMonitor(new DSBLEHRMonitor(isChecked,Integer.parseInt(btv_heart.getText().toString())));
            setHearRateMonitor();
		}
	}
}
