/*
 * Screen for the in-run heart-rate alarm: a switch turns it on or off and a wheel dialog picks the
 * maximum rate. Each change is saved in the login user's settings and sent to the band through
 * BleInteractionManager.setDHR. onCreate loads the login user and the settings store first,
 * because initView reads the stored settings to set the switch, the threshold and the enabled look
 * of the controls. Listeners are attached last, so the initial setChecked does not fire a save or
 * a device command. The picker acts only while the switch is on, and turning the switch off sends
 * 0.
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
import com.ixdevia.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;

public class RunHeartRateSetActivity extends BaseActivity{

	private RelativeLayout setValueBtn;
	private TextView valueTv;
	private CheckBox checkBox;
	private ImageButton ib_back;
	private TextView tv1;
	private TextView baseTextView;
	/**
	 * Alarm threshold in beats per minute. 130 is used whenever the stored value is below 110.
	 */
	private int heartRateAlarm = 130;
	private UserInfo loginUser;
	private SettingDataOperator settingDataOperator;
	/**
	 * Wheel choices, built by initData before any listener can open the dialog.
	 */
	private ArrayList<String> mValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_heart_rate_set); 
		loginUser = new UserDataOperator(this).getLoginUser();
		settingDataOperator = new SettingDataOperator(this);
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		checkBox = (CheckBox) findViewById(R.id.checkbox1);
		setValueBtn = (RelativeLayout) findViewById(R.id.run_heart_rate_set_value_btn);
		valueTv = (TextView) findViewById(R.id.run_heart_rate_set_value);
		tv1 = (TextView)findViewById(R.id.tv1);
		baseTextView = (TextView)findViewById(R.id.baseTextView);
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		UserSettings settings = this.settingDataOperator.getUserSettings(loginUser.getUserAccount());
		boolean isOpen = settings.isSport_heartrate_state();
		checkBox.setChecked(isOpen);
		heartRateAlarm = settings.getSport_max_heartrate();
		// Stored values under the wheel's lowest entry, such as 0, fall back to 130 both on screen
		// and in heartRateAlarm. The fallback is not saved here.
		if(heartRateAlarm<110){
			heartRateAlarm = 130;
			valueTv.setText("130");
		}else{
			valueTv.setText(heartRateAlarm+"");
		}
		
		// The value row is greyed out and disabled while the alarm is off, the same styling
		// onCheckedChanged applies.
		if (isOpen) {
			int baseColor = getResources().getColor(R.color.alarm_time);
		    baseTextView.setTextColor(baseColor);
			valueTv.setTextColor(baseColor);
			tv1.setTextColor(baseColor);
			setValueBtn.setEnabled(true);
		} else {
			int baseColor = getResources().getColor(R.color.switch_colse_text_gray);
			baseTextView.setTextColor(baseColor);
			valueTv.setTextColor(baseColor);
			tv1.setTextColor(baseColor);
			setValueBtn.setEnabled(false);
		}
	}
	
	private void setListener(){
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setValueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					getHeartRateValue();
				}
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A fresh UserSettings carrying only the account and the new switch state is what
				// gets passed to updateSettings.
				UserSettings settings = new UserSettings(loginUser.getUserAccount());
				if (isChecked) {
					int baseColor = getResources().getColor(R.color.alarm_time);
					baseTextView.setTextColor(baseColor);
					valueTv.setTextColor(baseColor);
					tv1.setTextColor(baseColor);
					setValueBtn.setEnabled(true);
					// 设置心跳值
					BleInteractionManager.setDHR(heartRateAlarm);  
				} else {
					int baseColor = getResources().getColor(R.color.switch_colse_text_gray);
					baseTextView.setTextColor(baseColor);
					valueTv.setTextColor(baseColor);
					tv1.setTextColor(baseColor);
					setValueBtn.setEnabled(false);
					// 关闭心跳值
					BleInteractionManager.setDHR(0);
				}
				settings.setSport_heartrate_state(isChecked);
				settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_HEARTRATE_STATE, settings);
			}
			
		});
		
	} 
	
	private void initData() {
		// Holds 110 to 180 in steps of 5, giving 15 entries. They are strings so that indexOf can
		// match them against valueTv's text.
		mValue = new ArrayList<String>();
		int i = 110;
		while (i<=180) {
			mValue.add(i+"");
			i = i +5;
		}
	}
	
	private void getHeartRateValue() {
		final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			// The dialog is shown before its window content and size are set, which replaces the
			// default body with the wheel layout at 310 x 400 dp.
			ad.show();
			View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(view);
			int width = DensityUtil.dip2px(this, 310);
			int sheight = DensityUtil.dip2px(this, 400);
			int lheight = sheight;
			ad.getWindow().setLayout(width, lheight);
			final MyWheelView wv = (MyWheelView)view.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(mValue);
			String str = valueTv.getText().toString().trim();
			// Preselects the entry equal to the displayed value; for example "130" is index 4
			// (110, 115, 120, 125, 130).
			wv.setSeletion(mValue.indexOf(str));
			TextView title = (TextView)view.findViewById(R.id.title);
			title.setText(R.string.title_heart_rate);
			Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String value = wv.getSeletedItem();
					int int_value = 0;
					// An empty selection leaves int_value at 0 and skips both saving and sending.
					if (!value.equals("")) {
						int_value = Integer.parseInt(value);
						UserSettings settings = new UserSettings(loginUser.getUserAccount());
						
						// Only with the switch on does the pick change heartRateAlarm, get saved
						// under the max-heart-rate key with the state set to true, and reach the
						// band.
						if (checkBox.isChecked()) {
							heartRateAlarm = int_value;
							settings.setSport_heartrate_state(true);
							settings.setSport_max_heartrate(heartRateAlarm);
							settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_MAX_HEARTRATE, settings);
							// 设置心跳值
							BleInteractionManager.setDHR(heartRateAlarm);
						}
					}
					// The label is updated even when nothing was saved.
					valueTv.setText(value);
					ad.dismiss();
				}
			});
		}
	}
}
