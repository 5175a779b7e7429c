/*
 * Lets the user edit one alarm held by the hosting NewAlarmActivity: its hour, its minute and a
 * seven-character repeat pattern. onCreateView inflates the layout and binds the views, and it
 * builds zero-padded hour and minute label lists. Each onResume then loads the alarm at index
 * ALARM_ID into the wheels and checkboxes. While the user edits, the daily, workday and custom
 * checkboxes are kept exclusive, and the per-day boxes can only be changed under custom. Confirm
 * writes the time and pattern back into that same alarm object and returns through the activity
 * only if the pattern is valid.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.TextUtil;
import com.ixdevia.base.framework.ui.Activities.NewAlarmActivity;
import com.ixdevia.base.framework.ui.widget.AlarmWheelView;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment2 extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private CheckBox alarm_edit_cb_daily,alarm_edit_cb_custom,alarm_edit_cb_work;
	private ImageView alarm_cancel,alarm_confirm;
	private View rootView;
	private BaseTextView alarm_edit_save;
    private ImageButton alarm_edit_back;
	/**
	 * Cached host activity; used for back() and as the context for styling the day labels.
	 */
	private NewAlarmActivity act;
	/**
	 * Index of the alarm to edit in the activity's alarms collection; it is read on every resume
	 * and on confirm, so it must be set before the fragment resumes.
	 */
	public int ALARM_ID = 0;
	private CheckBox alarm_cb_sun,alarm_cb_mon,alarm_cb_tue,alarm_cb_wen,alarm_cb_thu,alarm_cb_fri,alarm_cb_sat;
	private LinearLayout alarm_ly_sun,alarm_ly_mon,alarm_ly_tue,alarm_ly_wen,alarm_ly_thu,alarm_ly_fri,alarm_ly_sat;
	private List<String> HOUR_LIST;
	private List<String> MIN_LIST;
	/**
	 * Two-digit hour and minute strings; they are concatenated into the four-character HHmm time,
	 * for example "08"+"00" gives "0800".
	 */
	private String AlarmHour = "08";
	private String AlarmMin = "00";
	private AlarmWheelView alarm_edit_wheel_hour,alarm_edit_wheel_min;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		act = (NewAlarmActivity) getActivity();
		rootView = inflater.inflate(R.layout.activity_alarm_2, null);
		initView();
		return rootView;
	}
	
	private void initView(){
		alarm_edit_wheel_hour = (AlarmWheelView) rootView.findViewById(R.id.alarm_edit_wheel_hour);
		alarm_edit_wheel_min = (AlarmWheelView) rootView.findViewById(R.id.alarm_edit_wheel_min);
		alarm_cb_sun = (CheckBox) rootView.findViewById(R.id.alarm_cb_sun);
		alarm_cb_mon = (CheckBox) rootView.findViewById(R.id.alarm_cb_mon);
		alarm_cb_thu = (CheckBox) rootView.findViewById(R.id.alarm_cb_thu);
		alarm_cb_tue = (CheckBox) rootView.findViewById(R.id.alarm_cb_tue);
		alarm_cb_fri = (CheckBox) rootView.findViewById(R.id.alarm_cb_fri);
		alarm_cb_wen = (CheckBox) rootView.findViewById(R.id.alarm_cb_wen);
		alarm_cb_sat = (CheckBox) rootView.findViewById(R.id.alarm_cb_sat);
		
		alarm_ly_sun = (LinearLayout) rootView.findViewById(R.id.alarm_ly_sun);
		alarm_ly_mon = (LinearLayout) rootView.findViewById(R.id.alarm_ly_mon);
		alarm_ly_tue = (LinearLayout) rootView.findViewById(R.id.alarm_ly_tue);
		alarm_ly_wen = (LinearLayout) rootView.findViewById(R.id.alarm_ly_wen);
		alarm_ly_thu = (LinearLayout) rootView.findViewById(R.id.alarm_ly_thu);
		alarm_ly_fri = (LinearLayout) rootView.findViewById(R.id.alarm_ly_fri);
		alarm_ly_sat = (LinearLayout) rootView.findViewById(R.id.alarm_ly_sat);
		
		alarm_edit_cb_custom = (CheckBox) rootView.findViewById(R.id.alarm_edit_cb_custom);
		alarm_edit_cb_work = (CheckBox) rootView.findViewById(R.id.alarm_edit_cb_work);
		alarm_edit_cb_daily = (CheckBox) rootView.findViewById(R.id.alarm_edit_cb_daily);
		alarm_edit_save = (BaseTextView) rootView.findViewById(R.id.alarm_edit_save);
	    alarm_edit_back = (ImageButton) rootView.findViewById(R.id.alarm_edit_back);
	    
	    alarm_cancel = (ImageView) rootView.findViewById(R.id.alarm_cancel);
	    alarm_confirm = (ImageView) rootView.findViewById(R.id.alarm_confirm);
	    
        alarm_edit_back.setOnClickListener(this);
		alarm_edit_save.setOnClickListener(this);
		alarm_cancel.setOnClickListener(this);
		alarm_confirm.setOnClickListener(this);
		
		alarm_edit_cb_custom.setOnCheckedChangeListener(this);
		alarm_edit_cb_work.setOnCheckedChangeListener(this);
		alarm_edit_cb_daily.setOnCheckedChangeListener(this);
		
		// Labels are zero-padded to two digits so they match the HHmm substrings, for example 7
		// gives "07" and 23 gives "23"; indexOf in initData relies on this.
		HOUR_LIST = new ArrayList<String>();
		MIN_LIST = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if(i < 10){
				HOUR_LIST.add("0"+i);
			}else {
				HOUR_LIST.add(""+i);
			}
		}
		for (int i = 0; i < 60; i++) {
			if(i < 10){
				MIN_LIST.add("0"+i);
			}else {
				MIN_LIST.add(""+i);
			}
		}
		
	}
	
	private void initData(){
		// Falls back to a disabled daily alarm at 08:00 when the activity holds nothing at this
		// index.
		IxdeviaAlarm operateAlarm = ((NewAlarmActivity)getActivity()).alarms.get(ALARM_ID);
		if(operateAlarm == null){
			operateAlarm = new IxdeviaAlarm(false, "1111111", "0800");
		}
		IxdeviaLog.e("operateAlarm = "+operateAlarm.getEnable()+","+operateAlarm.getAlarmTime()+","+operateAlarm.getCycleTime());
		if(operateAlarm != null){
			String cycle = operateAlarm.getCycleTime();
			// Pattern characters run Sunday (index 0) to Saturday (index 6), so "0111110" is
			// Monday to Friday; any other pattern is shown as custom, for example "1000001" ticks
			// only Sunday and Saturday.
			if(cycle.equals("0111110")){
				alarm_edit_cb_work.setChecked(true);
			}else if (cycle.equals("1111111")) {
				alarm_edit_cb_daily.setChecked(true);
			}else {
				// Checking custom fires onCheckedChanged, which unlocks the day boxes, so it must
				// happen before the days are ticked; a pattern that is not exactly seven
				// characters leaves every day unticked.
				alarm_edit_cb_custom.setChecked(true);
				char cycles[]= cycle.toCharArray();
				if(cycles.length == 7){
					if (cycles[0] == '1')alarm_cb_sun.setChecked(true); 
					if (cycles[1] == '1')alarm_cb_mon.setChecked(true); 
					if (cycles[2] == '1')alarm_cb_tue.setChecked(true); 
					if (cycles[3] == '1')alarm_cb_wen.setChecked(true); 
					if (cycles[4] == '1')alarm_cb_thu.setChecked(true); 
					if (cycles[5] == '1')alarm_cb_fri.setChecked(true); 
					if (cycles[6] == '1')alarm_cb_sat.setChecked(true); 
				}
			}
			String time = operateAlarm.getAlarmTime();
			// A time such as "0730" splits into hour "07" and minute "30"; any other length keeps
			// the current field values.
			if(time.length() == 4){
				AlarmHour = time.substring(0, 2);
				AlarmMin = time.substring(2, 4);
			}
		}
		alarm_edit_wheel_hour.setOffset(2);
		alarm_edit_wheel_hour.setItems(HOUR_LIST);
		alarm_edit_wheel_min.setOffset(2);
		alarm_edit_wheel_min.setItems(MIN_LIST);
		// Each wheel is first moved to the index of "00", which is 0, and then to the stored
		// value.
		alarm_edit_wheel_hour.setSeletion(HOUR_LIST.indexOf("00"));
		alarm_edit_wheel_hour.setSeletion(HOUR_LIST.indexOf(AlarmHour));
		
		alarm_edit_wheel_min.setSeletion(HOUR_LIST.indexOf("00"));
		alarm_edit_wheel_min.setSeletion(MIN_LIST.indexOf(AlarmMin));
		
		
	}
	
	@Override
	public void onResume()   
	{
		// Runs before super so the editor is reloaded from the activity's data each time the
		// fragment comes back into view.
		initData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_cancel://返回
			act.back();//返回
			break;
		case R.id.alarm_confirm://保存
			// Leaves only when the alarm was written; otherwise a toast reports an invalid repeat
			// setting and the user stays on the editor.
			if(updateAlarmString()){
				act.back();
			}else {
				Toast.makeText(getActivity(), getString(R.string.alarm_repeated_invalid), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Returns true and updates the alarm in place (enabled, time, cycle) only when a repeat mode
	 * is chosen and, for custom, at least one day is ticked; in every other case nothing is
	 * written.
	 */
	private boolean updateAlarmString(){
		//判断时间
		boolean isSuccess = false;
		String s1 = alarm_edit_wheel_hour.getSeletedItem();
		String s2 = alarm_edit_wheel_min.getSeletedItem();
		// An empty wheel selection keeps the previous hour or minute value.
		if(!s1.equals("")){
			AlarmHour = s1;
		}
		if(!s2.equals("")){
			AlarmMin = s2;
		}
		
		String cycle = "0000000";
		// Custom is tested first; the listener keeps the three modes exclusive, so at most one
		// branch applies, and when none is checked the method returns false.
		if(alarm_edit_cb_custom.isChecked()){
			isSuccess = true;
			// Builds the pattern in Sunday-to-Saturday order, for example Mon and Wed ticked gives
			// "0101000".
			cycle = (alarm_cb_sun.isChecked()?"1":"0")
					+(alarm_cb_mon.isChecked()?"1":"0")
					+(alarm_cb_tue.isChecked()?"1":"0")
					+(alarm_cb_wen.isChecked()?"1":"0")
					+(alarm_cb_thu.isChecked()?"1":"0")
					+(alarm_cb_fri.isChecked()?"1":"0")
					+(alarm_cb_sat.isChecked()?"1":"0");
			if(cycle.equals("0000000")){
				isSuccess = false;
			}
		}else if (alarm_edit_cb_daily.isChecked()) {
			isSuccess = true;
			cycle = "1111111";
		}else if (alarm_edit_cb_work.isChecked()) {
			isSuccess = true;
			cycle = "0111110";
		}
		IxdeviaLog.e("save alarm ,time = "+AlarmHour+AlarmMin+",cycle = "+cycle);
		if(isSuccess){//正常修改
			((NewAlarmActivity)getActivity()).alarms.get(ALARM_ID).setEnable(true);
			((NewAlarmActivity)getActivity()).alarms.get(ALARM_ID).setAlarmTime(AlarmHour+AlarmMin);
			((NewAlarmActivity)getActivity()).alarms.get(ALARM_ID).setCycleTime(cycle);
		}
		return isSuccess;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each setChecked(false) below re-enters this method with isChecked false. For daily or
		// work that does nothing, but unchecking custom runs enableCustomView(false), which clears
		// the day boxes.
		switch (buttonView.getId()) {
		case R.id.alarm_edit_cb_daily:
			if(isChecked){
				alarm_edit_cb_custom.setChecked(false);
				alarm_edit_cb_work.setChecked(false);	
				enableCustomView(false);
			}
			break;
		case R.id.alarm_edit_cb_work:
			if(isChecked){
				alarm_edit_cb_daily.setChecked(false);
				alarm_edit_cb_custom.setChecked(false);
				enableCustomView(false);
			}
			break;
		case R.id.alarm_edit_cb_custom:
			if(isChecked){
				alarm_edit_cb_daily.setChecked(false);
				alarm_edit_cb_work.setChecked(false);
				
			}
			// Runs on both states, so unticking custom by hand clears and locks the days, and no
			// repeat mode is left selected.
			enableCustomView(isChecked);
			break;
		}
		
	}
	
	/**
	 * Disabling unticks every day before making the boxes unclickable, so a hidden custom
	 * selection never survives into a daily or workday save; enabling does not restore the
	 * previous ticks.
	 */
	private void enableCustomView(boolean isEnable){
		if(isEnable){
			alarm_cb_sun.setClickable(true);
			alarm_cb_mon.setClickable(true);
			alarm_cb_wen.setClickable(true);
			alarm_cb_thu.setClickable(true);
			alarm_cb_fri.setClickable(true);
			alarm_cb_sat.setClickable(true);
			alarm_cb_tue.setClickable(true);
		}else {
			alarm_cb_sun.setChecked(false);
			alarm_cb_mon.setChecked(false);
			alarm_cb_wen.setChecked(false);
			alarm_cb_thu.setChecked(false);
			alarm_cb_fri.setChecked(false);
			alarm_cb_sat.setChecked(false);
			alarm_cb_tue.setChecked(false);
			
			alarm_cb_sun.setClickable(false);
			alarm_cb_mon.setClickable(false);
			alarm_cb_wen.setClickable(false);
			alarm_cb_thu.setClickable(false);
			alarm_cb_fri.setClickable(false);
			alarm_cb_sat.setClickable(false);
			alarm_cb_tue.setClickable(false);
			
		}
		// The enable flag is also passed to TextUtil for each day's layout, using the host
		// activity as context.
		TextUtil.setTextEnableStyle(alarm_ly_sun, isEnable, act);
		TextUtil.setTextEnableStyle(alarm_ly_sat, isEnable, act);
		TextUtil.setTextEnableStyle(alarm_ly_mon, isEnable, act);
		TextUtil.setTextEnableStyle(alarm_ly_tue, isEnable, act);
		TextUtil.setTextEnableStyle(alarm_ly_wen, isEnable, act);
		TextUtil.setTextEnableStyle(alarm_ly_thu, isEnable, act);
		TextUtil.setTextEnableStyle(alarm_ly_fri, isEnable, act);
	}

}
