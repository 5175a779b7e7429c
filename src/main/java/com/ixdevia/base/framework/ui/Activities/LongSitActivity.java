/*
 * Shows and edits the sedentary (long-sit) reminder for the logged-in user: whether it is on, how
 * long the user may sit still (30, 60 or 90 minutes), and the daily start and end times. initData
 * loads the stored reminder into fields and views. Wheel dialogs change only those fields and the
 * labels. setToDevice compares the fields with the loaded reminder and, only when something
 * differs, saves to the database, sends to the band over BLE and commits to the network; it runs
 * when the user leaves through the back key or the back button.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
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
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 久坐提醒界面
 */
public class LongSitActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private ImageButton btn_back;
	private CheckBox checkBox;
	private TextView target_time_title;
	private TextView target_time;
	private TextView start_time_title;
	private TextView start_time;
	private TextView end_time_title;
	private TextView end_time;
	private TextView tips;
	private RelativeLayout rl_target_time;
	private RelativeLayout rl_start_time;
	private RelativeLayout rl_end_time;

	private UserInfo mUserInfo;
	private UserSettings mUserSettings;
	/**
	 * Holds the values as loaded in initData; setToDevice compares the edited fields against it to
	 * decide whether anything must be saved.
	 */
	private SedentaryReminder mSedentaryReminder;//久坐提醒类
	private SettingDataOperator mSettingDataOperator;
	private NetWorkManager mNetWorkManager;
	private int color_content;
	private int color_title;
	private int color_gray;
	private int color_tips;

	private int timeIndex;//多长时间不活动没有动
	/**
	 * Each of these four holds a two-digit string such as "07" or "30"; hour and minute are joined
	 * into a four-character "HHMM" value when compared and saved, so the two-digit form must be
	 * kept.
	 */
	String sitStartHour;
	String sitStartMinute;
	String sitEndHour;
	String sitEndMinute;
	/**
	 * Passed to showTimeDialog to pick which hour/minute pair the picker shows and writes back.
	 */
	private final int DIALOG_SHOW_TIME_START=701;//开始
	private final int DIALOG_SHOW_TIME_END=702;//结束

	/**
	 * Filled once in initData with zero-padded "00".."23" and "00".."59"; indexOf on these lists
	 * turns a stored string into a wheel position, which only works because both sides use the
	 * same two-digit form.
	 */
	private List<String> HOUR_LIST=new ArrayList<>();
	private List<String> MIN_LIST=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_sit);
		// initView must run first because initData writes colours, text and check state into the
		// views it looks up.
		initView();
		initData();
	}

	private void initView(){
		checkBox= (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);
		target_time_title= (TextView) findViewById(R.id.target_time_title);
		target_time= (TextView) findViewById(R.id.target_time);
		start_time_title= (TextView) findViewById(R.id.start_time_title);
		start_time= (TextView) findViewById(R.id.start_time);
		end_time_title= (TextView) findViewById(R.id.end_time_title);
		end_time= (TextView) findViewById(R.id.end_time);
		tips= (TextView) findViewById(R.id.tips);
		rl_target_time= (RelativeLayout) findViewById(R.id.rl_target_time);
		rl_start_time= (RelativeLayout) findViewById(R.id.rl_start_time);
		rl_end_time= (RelativeLayout) findViewById(R.id.rl_end_time);
		btn_back=(ImageButton) findViewById(R.id.btn_back);

		// setOnClickListener also makes each row clickable; initData later sets the rows back to
		// non-clickable, so that call has to come after this one.
		rl_target_time.setOnClickListener(this);
		rl_start_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}


	private void initData() {
		mNetWorkManager=new NetWorkManager(this);

		for(int i=0;i<24;i++){
			if (i<10)
				HOUR_LIST.add("0"+i);
			else
				HOUR_LIST.add(""+i);
		}
		for(int i=0;i<60;i++){
			if (i<10)
				MIN_LIST.add("0"+i);
			else
				MIN_LIST.add(""+i);
		}

		mSettingDataOperator = new SettingDataOperator(this);// 数据库
		mUserInfo = new UserDataOperator(this).getLoginUser();// 获取用户信息
		if (mUserInfo == null) {// 如果用户信息为空直接退出activity
			// The return stops the rest of initData, which reads the user's account and settings.
			finish();
			return;
		}
		mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo
				.getUserAccount());
		// When nothing is stored for this account, a fresh UserSettings supplies the reminder
		// shown and later compared against.
		if (mUserSettings == null) {
			mUserSettings = new UserSettings(mUserInfo.getUserAccount());
		}
		mSedentaryReminder = mUserSettings.getSedentaryReminder();
		color_title= getResources().getColor(R.color.setting_all_color);
		color_content=getResources().getColor(R.color.alarm_item_text);
		color_gray=getResources().getColor(R.color.switch_colse_text_gray);
		color_tips=getResources().getColor(R.color.info_item_mail);
		// Starts every view in the disabled look; the explicit onCheckedChanged call at the end
		// restyles them for the real state.
		target_time_title.setTextColor(color_gray);
		start_time_title.setTextColor(color_gray);
		end_time_title.setTextColor(color_gray);
		target_time.setTextColor(color_gray);
		start_time.setTextColor(color_gray);
		end_time.setTextColor(color_gray);
		tips.setTextColor(color_gray);
		target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
		start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
		end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
		rl_target_time.setClickable(false);
		rl_start_time.setClickable(false);
		rl_end_time.setClickable(false);

		timeIndex=mSedentaryReminder.getSedentaryLong();
		// The stored times must be at least four characters in "HHMM" form, e.g. "0930" gives hour
		// "09" and minute "30"; a shorter string makes substring throw.
		sitStartHour=mSedentaryReminder.getSedentaryStartTime().substring(0,2);
		sitStartMinute=mSedentaryReminder.getSedentaryStartTime().substring(2,4);
		sitEndHour=mSedentaryReminder.getSedentaryEndTime().substring(0,2);
		sitEndMinute=mSedentaryReminder.getSedentaryEndTime().substring(2,4);
		Boolean enable=mSedentaryReminder.getSedentaryEnable();

		target_time.setText(timeIndex+ getString(R.string.min));
		start_time.setText(sitStartHour+":"+sitStartMinute);
		end_time.setText(sitEndHour+":"+sitEndMinute);
		checkBox.setChecked(enable);
		// setChecked notifies the listener only when the state actually changes, so the styling is
		// applied directly here as well to cover every case.
		onCheckedChanged(checkBox, enable);
	}

	@Override
	public void onBackPressed() {
		// Saves the reminder before closing, the same path as the on-screen back button.
		setToDevice();
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rows become clickable only while the switch is on, so the three pickers can be opened
		// only then.
		if(isChecked){
			target_time_title.setTextColor(color_title);
			start_time_title.setTextColor(color_title);
			end_time_title.setTextColor(color_title);
			target_time.setTextColor(color_content);
			start_time.setTextColor(color_content);
			end_time.setTextColor(color_content);
			tips.setTextColor(color_tips);
			//右侧箭头
			target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
			start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
			end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
			rl_target_time.setClickable(true);
			rl_start_time.setClickable(true);
			rl_end_time.setClickable(true);
		}else{
			target_time_title.setTextColor(color_gray);
			start_time_title.setTextColor(color_gray);
			end_time_title.setTextColor(color_gray);
			target_time.setTextColor(color_gray);
			start_time.setTextColor(color_gray);
			end_time.setTextColor(color_gray);
			tips.setTextColor(color_gray);
			//右侧箭头
			target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
			start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
			end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
			rl_target_time.setClickable(false);
			rl_start_time.setClickable(false);
			rl_end_time.setClickable(false);
		}
	}

	/**
	 * Sets change whenever any of the four edited values differs from the loaded reminder; with no
	 * difference nothing is written, sent or committed.
	 */
	private void setToDevice(){
		boolean change = false;
		if(mSedentaryReminder.getSedentaryEnable() != checkBox.isChecked()){
			change = true;
		}
		if(timeIndex != mSedentaryReminder.getSedentaryLong()){
			change = true;
		}
		if(mSedentaryReminder.getSedentaryStartTime().equals(sitStartHour + sitStartMinute)==false){
			change = true;
		}
		if(mSedentaryReminder.getSedentaryEndTime().equals(sitEndHour+sitEndMinute)==false){
			change = true;
		}
		IxdeviaLog.e("checkBox.isChecked() = " + checkBox.isChecked() + ",old isChecked= "+mSedentaryReminder.getSedentaryEnable() + ",timeIndex = " + timeIndex + ",old timeIndex= "+mSedentaryReminder.getSedentaryLong()
		+",start = " + sitStartHour + sitStartMinute + ",old start= "+ mSedentaryReminder.getSedentaryStartTime() + ",end = " + sitEndHour + sitEndMinute +",old end= "+ mSedentaryReminder.getSedentaryEndTime() + ",change = " + change);
		if(change){
			// mSedentaryReminder still holds the old values; the new reminder built from the
			// current fields replaces it inside mUserSettings.
			SedentaryReminder mSitRemind=new SedentaryReminder(checkBox.isChecked(), timeIndex, sitStartHour + sitStartMinute, sitEndHour+sitEndMinute);
			mUserSettings.setSedentaryReminder(mSitRemind);
			// The database is written before the BLE call. If parsing below throws ParseException,
			// the new values stay stored but are neither sent to the band nor committed to the
			// network.
			IxdeviaLog.e("update result = " + mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SEDENTARY,mUserSettings));
			try {
				// The "HHMM" start and end strings are turned into Date objects with
				// SystemContant.timeFormat118 before being passed with the duration and enable
				// flag.
				BleInteractionManager.setSedentary(mSitRemind.getSedentaryLong(),mSitRemind.getSedentaryEnable(),SystemContant.timeFormat118.parse(mSitRemind.getSedentaryStartTime()),SystemContant.timeFormat118.parse(mSitRemind.getSedentaryEndTime()));
				if(mNetWorkManager!=null)
					mNetWorkManager.commitSetting();
			} catch ( ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The three row ids arrive here only while the rows are clickable, which means only while
		// the switch is on.
		int id = v.getId();
		if (id == R.id.btn_back) {
			setToDevice();
			finish();
		} else if (id == R.id.rl_start_time) {
			showTimeDialog(DIALOG_SHOW_TIME_START);
		} else if (id == R.id.rl_end_time) {
			showTimeDialog(DIALOG_SHOW_TIME_END);
		} else if (id == R.id.rl_target_time) {
			showTimeDialogSit();
		}
	}

	/**
	 * Opens a two-wheel hour/minute picker. Confirming writes the choice into the start or end
	 * fields and label, picked by whatTime; nothing is persisted until setToDevice.
	 */
	private void showTimeDialog(final int whatTime){
		final Dialog dialog = new AlertDialog.Builder(this).create();

		if(!dialog.isShowing()){
			// The custom view is set after show() because AlertDialog builds its own layout when
			// first shown, and that would replace a view set earlier.
			dialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit, null);
			dialog.getWindow().setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			TextView titleView=(TextView) view.findViewById(R.id.title_long_sit);
			final MyWheelView sit_hours = (MyWheelView) view.findViewById(R.id.time_hour);
			final MyWheelView sit_mins = (MyWheelView) view.findViewById(R.id.time_min);
			sit_mins.setVisibility(View.VISIBLE);

			sit_hours.setOffset(2);
			sit_hours.setItems(HOUR_LIST);
			sit_mins.setOffset(2);
			sit_mins.setItems(MIN_LIST);

			switch (whatTime) {
				case DIALOG_SHOW_TIME_START: {
					titleView.setText(R.string.RemaindStartTimeLabel);
					// indexOf turns the stored string into a wheel position, e.g. "07" is index 7
					// of HOUR_LIST.
					sit_hours.setSeletion(HOUR_LIST.indexOf(sitStartHour));
					sit_mins.setSeletion(MIN_LIST.indexOf(sitStartMinute));
					break;
				}
				case DIALOG_SHOW_TIME_END: {
					titleView.setText(R.string.RemaindEndTimeLablel);
					sit_hours.setSeletion(HOUR_LIST.indexOf(sitEndHour));
					sit_mins.setSeletion(MIN_LIST.indexOf(sitEndMinute));
					break;
				}
			}
			Button sureButton=(Button) view.findViewById(R.id.dialog_sure);
			Button cancelButton=(Button) view.findViewById(R.id.dialog_cancle);
			sureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty selection keeps the previous value. A single-character item gets a
					// leading zero, e.g. "7" becomes "07", so the joined value keeps the "HHMM"
					// form that setToDevice compares and parses.
					String seletedItem = sit_hours.getSeletedItem();
					String seletedMinItem = sit_mins.getSeletedItem();
					switch (whatTime) {
						case DIALOG_SHOW_TIME_START: {
							if (!seletedItem.equals("")) {
								sitStartHour = seletedItem.length() < 2 ? ("0" + seletedItem) : seletedItem;
							}
							if (!seletedMinItem.equals("")) {
								sitStartMinute = seletedMinItem.length() < 2 ? ("0" + seletedMinItem) : seletedMinItem;
							}
							start_time.setText(sitStartHour+":"+sitStartMinute);
							IxdeviaLog.e("start="+sitStartHour+":"+sitStartMinute);
							break;
						}
						case DIALOG_SHOW_TIME_END: {
							if (!seletedItem.equals("")) {
								sitEndHour = seletedItem.length() < 2 ? ("0" + seletedItem) : seletedItem;
							}
							if (!seletedMinItem.equals("")) {
								sitEndMinute = seletedMinItem.length() < 2 ? ("0" + seletedMinItem) : seletedMinItem;
							}
							end_time.setText(sitEndHour+":"+sitEndMinute);
							IxdeviaLog.e("end="+sitEndHour+":"+sitEndMinute);
							break;
						}
					}
					dialog.dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}});
		}
	}

	/*展示多少时间后久坐提醒的Dialog*/
	private void showTimeDialogSit(){
		// Opens a single-wheel picker offering 30, 60 or 90 minutes and writes the choice into
		// timeIndex and its label; saving again waits for setToDevice.
		final Dialog dialog = new AlertDialog.Builder(this).create();

		if(!dialog.isShowing()){
			dialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit, null);
			dialog.getWindow().setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			TextView t=(TextView) view.findViewById(R.id.title_long_sit);
			t.setText(R.string.When_Inactive_for);
			final MyWheelView time = (MyWheelView) view.findViewById(R.id.time_hour);
			List<String> items=new ArrayList<>();
			items.add("30"+getString(R.string.min));
			items.add("60"+getString(R.string.min));
			items.add("90"+getString(R.string.min));
			time.setOffset(1);
			time.setItems(items);
			// The position is found by matching text, e.g. timeIndex 60 builds "60" plus the min
			// string, which is index 1.
			time.setSeletion(items.indexOf(timeIndex+ getString(R.string.min)));

			Button sureButton=(Button) view.findViewById(R.id.dialog_sure);
			Button cancelButton=(Button) view.findViewById(R.id.dialog_cancle);
			sureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String seletedItem = time.getSeletedItem();
					if(!seletedItem.equals("")){
						// Reads the number from the first two characters, e.g. "90" followed by
						// the min string gives 90; this relies on every option being two digits.
						timeIndex = Integer.parseInt(seletedItem.substring(0, 2));
					}
					target_time.setText(timeIndex +getString(R.string.min));
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}});
		}
	}
}
