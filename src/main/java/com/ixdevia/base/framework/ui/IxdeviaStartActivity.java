package com.ixdevia.base.framework.ui;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdevia.base.framework.MyApplication;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BLEManagerService;
import com.ixdevia.base.framework.dsUtils.LogcatFileManager;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.event.EventPermissions;
import com.ixdevia.base.framework.network.NetService;
import com.ixdevia.base.framework.network.event.EventAD;
import com.ixdevia.base.framework.remind.NotificationReceiverService;
import com.ixdevia.base.framework.ui.Activities.ADActivity;
import com.ixdevia.base.framework.ui.Activities.LoginActivity;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.ADData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

import dolphin.tools.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch screen: starts background services, checks four runtime permissions, then routes to
 * login, MainActivity or, for one package, ADActivity. Every route that moves on also finishes
 * this activity.
 */
public class IxdeviaStartActivity extends Activity {
    private final int mRequestCode = 0x000007d0;
    private boolean mFlag = true;
    private boolean mADFlag = false;
    private ADData mADData;
    private TextView tv_title_dialog_ble;
    private TextView tv_2_layout_dialog_ble;
    private TextView tv_cancel_dialog_ble;
    private TextView tv_confirm_dialog_ble;
    private Dialog bleDialog;
    private SettingDataOperator mSettingDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    private UserDataOperator mUserDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a relaunch only brings the existing task forward, this copy finishes at once. The
        // return skips EventBus registration and the service starts; onDestroy unregisters only if
        // registered.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mFlag = false;
            finish();
            return;
        }
        // Log capture is stopped here and started again only once all four permissions are
        // granted, since it writes to the storage path.
        if (MyApplication.IXDEVIA_SPORTS_VISION < 2) {
            LogcatFileManager.getInstance(this).stop();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_ixdevia_start);
        startService(new Intent(this, NetService.class));
        mUserDataOperator = new UserDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        Intent intent = new Intent(getApplicationContext(), BLEManagerService.class);
        // From API 26 a background start has to go through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        setNotifications();
        // For this package the permission check waits. The AD request goes out after 500 ms, and
        // onMessageEvent runs the check when the EventAD answer arrives, so gotoNext already has
        // the AD result.
        if(!getPackageName().equals("com.cctechhk.efitapp")) {
            requestMultiplePermissions();
        }
        if(getPackageName().equals("com.cctechhk.efitapp")) {
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    NetService.requestADData();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs again on return from the app settings page opened by jumpPermissions, so grants
        // made there are picked up without a relaunch.
        requestMultiplePermissions();
    }

    /**
     * Acts only when notification access is already granted, found by a substring match on the
     * package name. Disabling and re-enabling the listener component makes the system bind the
     * listener service again; DONT_KILL_APP keeps the process alive meanwhile.
     */
    private void setNotifications() {
        String strListener = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        IxdeviaLog.e("strListener = " + strListener + ",getPackageName()= " + getPackageName());
        if (strListener != null && strListener.contains(getPackageName())) {
            ComponentName componentName = new ComponentName(this, NotificationReceiverService.class);
            PackageManager packageManager = getPackageManager();
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            IxdeviaLog.e("setComponentEnabledSetting");
        }
    }

    @Override
    protected void onDestroy() {
        mFlag = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied entry opens the settings dialog instead of continuing. An empty result array,
        // as when the request is interrupted, passes the loop and goes on to gotoNext, as do other
        // request codes.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    jumpPermissions();
                    return;
                }
            }
        }
        EventBus.getDefault().post(new EventPermissions());
        gotoNext();
    }

    private void requestMultiplePermissions() {
        // Below API 23 permissions are granted at install, so the flow goes straight on.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasStorage = (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean hasPhoneState = (checkSelfPermission(permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            boolean hasFineLocation = (checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            boolean hasCoarseLocation = (checkSelfPermission(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (hasStorage && hasPhoneState && hasFineLocation && hasCoarseLocation) {
                if (MyApplication.IXDEVIA_SPORTS_VISION < 2) {
                    LogcatFileManager.getInstance(this).start(SdCardUtil.getSdCardPath(this, 0));
                }
                gotoNext();
            } else {
                // All four are requested together even if some are held; the answer arrives in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION, permission.WRITE_EXTERNAL_STORAGE, permission.ACCESS_COARSE_LOCATION}, mRequestCode);
            }
        } else {
            if (MyApplication.IXDEVIA_SPORTS_VISION < 2) {
                LogcatFileManager.getInstance(this).start(SdCardUtil.getSdCardPath(this, 0));
            }
            gotoNext();
        }
    }

    /**
     * MainActivity needs a stored login user plus a non-empty saved account and password; any
     * missing piece leads to LoginActivity.
     */
    private void gotoNext() {
        UserInfo userInfo =null;
        if (mUserDataOperator!= null)
        {
            userInfo = mUserDataOperator.getLoginUser();
        }
        if (null == userInfo) {
            IxdeviaLog.e("gotoNext LoginActivity mUserInfo= " + userInfo);
            goLoginActivityFinish();
        } else {
            String account = SharePreferencesUtil.getSharedPreferences(this).getSpAccount();
            String psd = SharePreferencesUtil.getSharedPreferences(this).getSpPsd();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psd)) {
                goLoginActivityFinish();
            } else {
                int aim = mSettingDataOperator.getUserSettings(userInfo.getUserAccount()).getWeightAim();
                IxdeviaUserUtil.setLoginUser(userInfo,aim);
                String select = SharePreferencesUtil.getSharedPreferences(this).getBodyDataWho();
                // A saved selection picks that weight user; with none, the main user's weight info
                // set by setLoginUser above is used.
                if (null != select) {
                    IxdeviaUserUtil.setSelectWeightUser(mWeightUserDataOperator.getWeightUser(userInfo.getUserAccount(), select));
                } else if (null != userInfo) {
                    IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                }
                WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(userInfo.getUserAccount()));
                IxdeviaLog.e("gotoNext MainActivity mUserInfo= " + userInfo);
                SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2012);
                // The AD screen opens only for this package, when the EventAD result was true and
                // carried data. Backslashes are removed from both strings, and a null field
                // becomes "", which ADActivity treats as no link. 5 is the countdown in seconds.
                if (mADFlag && getPackageName().equals("com.cctechhk.efitapp") && null != mADData) {
                    startActivity(ADActivity.gotothis(this, 5, (null != mADData.getImage()) ? mADData.getImage().replace("\\", "") : "", (null != mADData.getUrl()) ? mADData.getUrl().replace("\\", "") : ""));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        }
    }

    private void goLoginActivityFinish() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAD event) {
        IxdeviaLog.e("requestADData onMessageEvent");
        mADFlag = event.result;
        mADData = event.adData;
        requestMultiplePermissions();
    }

    /**
     * The dialog is built once and reused; while it is showing, further calls do nothing.
     */
    private void jumpPermissions() {
        if (null == bleDialog) {
            bleDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        if (!bleDialog.isShowing()) {
            // show() comes first, and the window content is then replaced with the custom layout.
            bleDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_ble, null);
            bleDialog.getWindow().setContentView(view);
            bleDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320.0F), DensityUtil.dip2px(this, 200.0F));
            tv_title_dialog_ble = view.findViewById(R.id.tv_1_layout_dialog_ble);
            tv_cancel_dialog_ble = view.findViewById(R.id.tv_3_layout_dialog_ble);
            tv_confirm_dialog_ble = view.findViewById(R.id.tv_4_layout_dialog_ble);
            tv_2_layout_dialog_ble = view.findViewById(R.id.tv_2_layout_dialog_ble);
            tv_title_dialog_ble.setText(R.string.A6);
            tv_2_layout_dialog_ble.setText(R.string.A7);
            tv_cancel_dialog_ble.setText(R.string.A8);
            tv_confirm_dialog_ble.setText(R.string.A9);
            tv_cancel_dialog_ble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bleDialog.isShowing()) {
                        bleDialog.dismiss();
                        // Cancel ends the start screen without going further.
                        finish();
                    }
                }
            });
            tv_confirm_dialog_ble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bleDialog.isShowing()) {
                        bleDialog.dismiss();
                        // Confirm opens this app's system settings page; onRestart checks again on
                        // return.
                        startAppSettings();
                    }
                }
            });
        }
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
