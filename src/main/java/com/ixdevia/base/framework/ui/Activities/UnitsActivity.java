/*
 * Lets the logged-in user pick metric or imperial units for distance and for weight, and saves the
 * choice when the screen is left. onCreate registers with EventBus, loads the stored settings into
 * a working copy, sets the four boxes from it, attaches listeners and connects the bound scale if
 * it is not already connected. Box changes edit only the working copy, except weight changes,
 * which are also sent to the scale at once. Leaving by the back view or the hardware back key
 * calls save(). onDestroy disconnects the scale and unregisters from EventBus.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleConnectSuccess;
import com.ixdevia.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnitsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Account of the login user; it keys both reads of the settings table, in initData and in
     * save().
     */
    private String userAccount;

    private CheckBox checkbox_Metric_length;
    private CheckBox checkbox_Metric_weight;
    private CheckBox checkbox_inch_length;
    private CheckBox checkbox_inch_weight;

    private SettingDataOperator mSettingDataOperator;
    private UserDataOperator mUserDataOperator;
    private NetWorkManager mNetWorkManager;

    private UserInfo loginUser;
    /**
     * Working copy edited by onCheckedChanged; save() compares it against a fresh read of the
     * stored row.
     */
    private UserSettings mUserSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // EventBus rejects registering the same object twice, so registration is guarded by this
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initData needs the views from initView, and setListener runs after initData so the
        // setChecked calls made while loading do not reach onCheckedChanged.
        initView();
        initData();
        setListener();
        connectDevice();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleScanAndConnectManager.getInstance().scaleDisconnect();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView(){
        checkbox_Metric_length = (CheckBox) findViewById(R.id.checkbox_Metric_length);
        checkbox_inch_length = (CheckBox) findViewById(R.id.checkbox_inch_length);
        checkbox_Metric_weight = (CheckBox) findViewById(R.id.checkbox_Metric_weight);
        checkbox_inch_weight = (CheckBox) findViewById(R.id.checkbox_inch_weight);
    }

    private void  initData(){
        mUserDataOperator = new UserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mNetWorkManager = new NetWorkManager(this);

        loginUser = mUserDataOperator.getLoginUser();
        // Without a login user the app goes to login and the rest of initData is skipped;
        // connectDevice then does nothing because it checks loginUser.
        if (loginUser == null) {
            Exit.getInstance().goLoginAndFinishOther();
            return;
        }
        userAccount = loginUser.getUserAccount();

        mUserSettings = mSettingDataOperator.getUserSettings(userAccount);
        // With no stored row, save() compares against the default settings and writes any
        // difference.
        if(mUserSettings==null){
            mUserSettings = new UserSettings(userAccount);
        }
        //距离
        if(mUserSettings.getDistanceUnit()==1){
            checkbox_Metric_length.setEnabled(false);
            checkbox_Metric_length.setChecked(true);
            checkbox_inch_length.setChecked(false);
        }else{
            checkbox_inch_length.setEnabled(false);
            checkbox_Metric_length.setChecked(false);
            checkbox_inch_length.setChecked(true);
        }
        //体重
        if(mUserSettings.getWeightUnit()==1){
            checkbox_Metric_weight.setEnabled(false);
            checkbox_Metric_weight.setChecked(true);
            checkbox_inch_weight.setChecked(false);
        }else{
            checkbox_inch_weight.setEnabled(false);
            checkbox_Metric_weight.setChecked(false);
            checkbox_inch_weight.setChecked(true);
        }
    }
    private void setListener() {
        checkbox_Metric_length.setOnCheckedChangeListener(this);
        checkbox_inch_length.setOnCheckedChangeListener(this);
        checkbox_Metric_weight.setOnCheckedChangeListener(this);
        checkbox_inch_weight.setOnCheckedChangeListener(this);

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back view does not call finish itself; save() finishes on every path.
                save();
            }
        });
    }
    /**
     * Compares against the stored copy. If either unit changed, both DATA_SETTING_DISTANCE_UNIT and
     * DATA_SETTING_WEIGHT_UNIT are written and committed together.
     */
    private void save(){
        UserSettings userSettings = mSettingDataOperator.getUserSettings(userAccount);
        if(userSettings==null){
            userSettings = new UserSettings(userAccount);
        }
        // Example: the stored distance unit is 1 and the user taps the inch length box, so
        // mUserSettings holds 0. isDisChange is true, both unit columns are written, the settings
        // are uploaded and BleInteractionManager.setUnit(0) runs.
        boolean isDisChange = userSettings.getDistanceUnit() != mUserSettings.getDistanceUnit();
        boolean isWeightChange = userSettings.getWeightUnit() != mUserSettings.getWeightUnit();
        if(isDisChange||isWeightChange){
            int[] types = new int[]{SettingDataOperator.DATA_SETTING_DISTANCE_UNIT, SettingDataOperator.DATA_SETTING_WEIGHT_UNIT};
            // When updateSettings returns false, the working copy is inserted as a new row
            // instead.
            if(!mSettingDataOperator.updateSettings(types, mUserSettings)){
                mSettingDataOperator.insertSettings(mUserSettings);
            }
            mNetWorkManager.commitSetting();
        }
        // Only a distance change is pushed here; weight changes were already sent to the scale in
        // onCheckedChanged.
        if(isDisChange){
            BleInteractionManager.setUnit(mUserSettings.getDistanceUnit());
        }
        // Called on every save, whether or not anything changed.
        UnitUtil.setUnit(mUserSettings.getDistanceUnit(),mUserSettings.getWeightUnit());
        finish();
    }

    private void connectDevice(){
        if (loginUser != null && loginUser.getBindScale() != null) {
            boolean b = BleScanAndConnectManager.getInstance().isScaleConnect();
            if (!b) {
                BleScanAndConnectManager.getInstance().connect(loginUser.getBindScale().getScaleMac(), true);
            }
        }
    }

    //物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the activity is closed by save() rather than by
            // the default back handling.
            save();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.checkbox_Metric_length:
                // Only the checked=true event acts. The setChecked(false) on the other box of the
                // pair fires this listener again with isChecked false and falls through, so the
                // calls do not loop.
                if(isChecked){
                    checkbox_Metric_length.setEnabled(false);
                    checkbox_inch_length.setEnabled(true);
                    checkbox_inch_length.setChecked(false);
                    mUserSettings.setDistanceUnit(1);
                }
                break;
            case R.id.checkbox_Metric_weight:
                if(isChecked){
                    checkbox_Metric_weight.setEnabled(false);
                    checkbox_inch_weight.setEnabled(true);
                    checkbox_inch_weight.setChecked(false);
                    mUserSettings.setWeightUnit(1);
                    // Unlike distance, the weight unit is sent to the scale immediately, before
                    // the choice is stored by save().
                    BleInteractionManager.setScaleUnit(true);
                }
                break;
            case R.id.checkbox_inch_length:
                if(isChecked){
                    checkbox_inch_length.setEnabled(false);
                    checkbox_Metric_length.setEnabled(true);
                    checkbox_Metric_length.setChecked(false);
                    mUserSettings.setDistanceUnit(0);
                }
                break;
            case R.id.checkbox_inch_weight:
                if(isChecked){
                    checkbox_inch_weight.setEnabled(false);
                    checkbox_Metric_weight.setEnabled(true);
                    checkbox_Metric_weight.setChecked(false);
                    mUserSettings.setWeightUnit(0);
                    BleInteractionManager.setScaleUnit(false);
                }
                break;
        }
    }

    /**
     * Priority 99 with POSTING mode runs this subscriber ahead of lower-priority ones on the
     * posting thread, where EventBus allows cancelEventDelivery. The connect-success event
     * therefore stops here while this screen is registered.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventScaleConnectSuccess event) {
        IxdeviaLog.e("单位设置界面接收了秤的连接回调");
        //拦截事件
        EventBus.getDefault().cancelEventDelivery(event);
    }
}
