/*
 * Hosts alarm editing for the logged-in user. initData loads the stored alarms and pads or trims
 * them to five slots for multi-alarm devices, or to two otherwise. The two fragments then show a
 * list (goStep1) and one alarm's editor (goStep2, on the back stack). The back key pops the editor
 * or closes the activity. onDestroy calls saveAlarm, which stores the list, sends each alarm to
 * the band by slot index and commits to the network.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.fragment.AlarmFragment1;
import com.ixdevia.base.framework.ui.fragment.AlarmFragment2;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class NewAlarmActivity extends BaseActivity {
    private Fragment mAlarmFragment1;
    private Fragment mAlarmFragment2;
    private SettingDataOperator mSettingDataOperator;
    private UserDataOperator mUserDataOperator;
    /**
     * The working alarm list edited while the activity is open and written out in saveAlarm; when
     * a user is logged in it holds five or two entries after initData, otherwise it stays null.
     */
    public List<IxdeviaAlarm> alarms;
    private String userAccount;
    private NetWorkManager mNetWorkManager;
    /**
     * Set in onCreate and cleared after the first onResume, so the list fragment is installed only
     * once.
     */
    private boolean isFistIn=false;
    /**
     * Changed only when a bound device exists; with no device it keeps 2 even though alarmNumber
     * stays 5.
     */
    private int operatingAlarms=2;//当前手表正在使用的闹钟个数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFistIn = true;
        setContentView(R.layout.activity_alarm);
        initData();
        // Both fragments are created once here and reused by every goStep1/goStep2 call.
        mAlarmFragment1 = new AlarmFragment1();
        mAlarmFragment2 = new AlarmFragment2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume installs the list fragment; later resumes leave whatever fragment
        // is showing in place.
        if(isFistIn){
            goStep1();
            isFistIn = false;
        }
    }

    private void initData() {
        mUserDataOperator = new UserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);//数据库
        mNetWorkManager=new NetWorkManager(NewAlarmActivity.this);

        UserInfo mUserInfo = mUserDataOperator.getLoginUser();//获取用户信息
        if(mUserInfo!=null){
            userAccount = mUserInfo.getUserAccount();

            //获取用户设置信息
            UserSettings mUserSettings = mSettingDataOperator.getUserSettings(userAccount);
            alarms = mUserSettings.getAlarms();

            BindDevice device=mUserInfo.getBindDevice();
            /**
             * 如果绑定设备不为空，则进行是否是新款手表的判断
             * */
            int alarmNumber=5;
            // With no bound device this block is skipped, so alarmNumber stays 5 and the five-slot
            // branch below is used.
            if(device!=null){
                if(Producter.isNewAlarms(device.getDeviceName())){//是多闹钟的
                    alarmNumber=5;
                }else {
                    alarmNumber=2;
                }
                operatingAlarms=alarmNumber;
            }
            Log.i("alarmNumber", "alarmNumber: "+alarmNumber+"，device.getDeviceName()："+(device!=null?device.getDeviceName():null));


            if(alarmNumber>2){//是多闹钟的
                if(null == alarms){
                    alarms = new ArrayList<IxdeviaAlarm>();
                    for(int temp = 0;temp < 5;temp++){//五个闹钟，默认时间8:00
                        alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                    }
                }
                // Sizes 1 to 4 are padded with disabled defaults (cycle "1111111", time "0800") up
                // to five, e.g. 3 stored alarms get 2 more. Size 0 or more than 5 falls to default
                // and the list is replaced by five fresh defaults.
                switch (alarms.size()){
                    case 1:{
                        for(int temp = 0;temp < 4;temp++)
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                    case 2:{
                        for(int temp = 0;temp < 3;temp++)
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                    case 3:{
                        for(int temp = 0;temp < 2;temp++)
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                    case 4:{
                        for(int temp = 0;temp < 1;temp++)
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                    case 5:{//已经有5个闹钟了
                        break;
                    }
                    default:{
                        alarms=new ArrayList<IxdeviaAlarm>();
                        for(int temp = 0;temp < 5;temp++)//五个闹钟，默认时间8:00
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                }
            }else{
                if(null == alarms){
                    alarms = new ArrayList<IxdeviaAlarm>();
                    for(int temp = 0;temp < 2;temp++){//两个闹钟，默认时间8:00
                        alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                    }
                }
                // Sizes 0 and 1 are padded to two with defaults. More than two keeps only the
                // first two, e.g. 4 stored alarms become alarms 0 and 1; subList returns a view
                // backed by the loaded list.
                switch (alarms.size()){
                    case 0:{
                        for(int temp = 0;temp < 2;temp++)
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                    case 1:{
                        for(int temp = 0;temp < 1;temp++)
                            alarms.add(new IxdeviaAlarm(false,"1111111","0800"));
                        break;
                    }
                    case 2:{
                        break;
                    }
                    default:{
                        alarms=alarms.subList(0, 2);
                        break;
                    }
                }
            }

            for(IxdeviaAlarm alarm:alarms){
                IxdeviaLog.e("alarm enable = " + alarm.getEnable() + ",cycleTime = " + alarm.getCycleTime() + ",alarm_time = " + alarm.getAlarmTime());
            }
        }else{
            // userAccount and alarms stay null on this path, which saveAlarm's first check relies
            // on.
            Exit.getInstance().goLoginAndFinishOther();
        }

    }

    public void goStep1() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mAlarmFragment1);
        transaction.commit();
    }

    public void goStep2(int alarm_id) {
        ((AlarmFragment2) mAlarmFragment2).ALARM_ID = alarm_id;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mAlarmFragment2);
        // Adding to the back stack lets back() return from the editor to the list instead of
        // finishing.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void back() {
        // With no editor on the back stack the list is showing, so back closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        // Saving here makes every way of leaving persist the alarm list, even when nothing was
        // changed.
        saveAlarm();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Only the first press is handled; returning true keeps the default back handling from
            // also finishing the activity.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveAlarm(){//闹钟更改之后，直接将闹钟信息存仓
        // userAccount is checked first, so alarms, which is null when no user was found, is never
        // dereferenced on that path.
        if(null != userAccount && null !=mSettingDataOperator && alarms.size()>0){
            // A new UserSettings carries only the alarm list and is written under the
            // DATA_SETTING_ALARMS key.
            UserSettings mUserSettings = new UserSettings(userAccount);
            mUserSettings.setAlarms(alarms);
            mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ALARMS, mUserSettings);

            List<IxdeviaAlarm> testRemind = mUserSettings.getAlarms();
            // j always equals i; the list position is used as the band's alarm slot, so order in
            // the list decides the slot.
            for (int i = 0, j = 0; i < testRemind.size(); i++, j++) {
                BleInteractionManager.setAlarm(j, testRemind.get(i));
            }
            if(mNetWorkManager!=null)
                mNetWorkManager.commitSetting();

        }
    }
}
