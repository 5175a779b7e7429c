/*
 * Runs the screen where a user finds a Bluetooth band and binds it to the logged-in account. A
 * pull-to-refresh, started automatically 300 ms after onCreate, runs startScanner, which checks
 * Bluetooth, location permission and GPS, lists bonded devices, scans for 15 seconds and adds each
 * band reported by EventScan. Tapping a row either fetches a firmware version (which can lead to
 * forceToOTA) or opens a progress dialog and connects. EventBus events for connect success or
 * failure and bind success or failure feed back in, with the bind result handled by
 * BindResultHandle. The name, address and failure counter set by these events are shared between
 * the handlers.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventScan;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartBand;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartOTAOrLogout;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.adapter.BindBleDeviceAdapter;
import com.ixdevia.base.framework.ui.widget.RefreshableView;
import com.ixdevia.dsbluetooth.data.DSBLEDeviceType;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;

import dolphin.tools.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定设备界面
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selectors for showBleDialog: NOT_BAND shows the bind-failure title and NOT_SCAN the
     * nothing-found title. They only need to differ from each other.
     */
    private static final int NOT_BAND = 301;
    private static final int NOT_SCAN = 302;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 对应搜索到设备的列表
     */
    private ListView mListView;
    /**
     * 手机通过蓝牙绑定过的设备
     */
    private Set<DSBLEDevice> bondedDevices;
    /**
     * 搜索到设备的list
     */
    private BindBleDeviceAdapter mBindBleDeviceAdapter;
    /**
     * 自定义的刷新的控件
     */
    private RefreshableView refreshable_view;
    private TextView tv_activity_bind;
    private ImageView iv_animation;
    private Dialog bleDialog, connectDialog;
    private TextView tv_title_dialog_ble, tv_cancel_dialog_ble, tv_confirm_dialog_ble;
    private ImageView imageView_refresh, image_icon;
    private TextView text_tip_title, text_tip_content;
    /**
     * Holds the version passed to onBandVersionDownLoad; it is read again on the main thread
     * before forceToOTA is called.
     */
    private BandVersion version;
    /**
     * Set together with connected_address on the UI thread by the EventConnectSuccess handler.
     * BindResultHandle saves and commits the bind only when both are non-null.
     */
    private String connect_DeviceName = null;
    private boolean isScan = false;
    /**
     * The pending 15-second stop-scan timer. It is disposed before a new one is made and in
     * onDestroy, so at most one is pending.
     */
    private Disposable mScanTimerDisposable;
    /**
     * Counts connect failures and bind failures together, since both failure paths increment it.
     * It is reset to 0 each time it reaches 3.
     */
    private int mNotBandTimes = 0;
    private String connected_address;
    /**
     * The row last tapped. forceToOTA reads its name and address later, so it must still refer to
     * the device whose version was fetched.
     */
    private DSBLEDevice info;
    private NetWorkManager mNetWorkManager;
    /**
     * Starts true. On API 23+ requestPermission sets it on every scan attempt, and
     * onRequestPermissionsResult can only clear it. startScanner stops while it is false.
     */
    private boolean isBLEPermission = true;
    private UserInfo loginUser;

    /**
     * Set on mNetWorkManager in onCreate. Only onBandVersionDownLoad acts; the other callbacks do
     * nothing.
     */
    NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {


        @Override
        public void OnNetworkEventCallBack(int task, int code, int algoType) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int dataType, int code) {

        }

        @Override
        public void OnNetworkEventCallBack(int task, int code, String message) {

        }

        @Override
        public void onBandVersionDownLoad(int manufacturer, int code, BandVersion versions) {
            // Acts only when manufacturer is 2014 and code is 1; any other result is ignored, so
            // no update dialog appears.
            if ((manufacturer == 2014)
                    && (code == 1) && (code == 1)) {
                version = versions;
                // observeOn(mainThread) moves the dialog work onto the UI thread, which
                // AlertDialog needs, whatever thread delivered this callback.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) {

                                if (version != null) {
                                    forceToOTA(version);
                                }
                            }
                        });

            }
        }
    };
    /**
     * On success, the bind is saved to the stored user and to IxdeviaUserUtil.loginUser, the MAC is
     * committed, and the app moves to MainActivity. On failure, the link is dropped, the failure
     * is counted, and a rescan is queued.
     */
    private void BindResultHandle(boolean result) {
        if (result) {// 绑定成功
            Toast.makeText(BindActivity.this, getString(R.string.product_band), Toast.LENGTH_LONG).show();
            final UserDataOperator operator = new UserDataOperator(BindActivity.this);
            UserInfo mUserInfo = operator.getLoginUser();
            IxdeviaLog.e("绑定成功 mUserInfo= " + mUserInfo + ",connected_address = " + connected_address + ",connect_DeviceName = " + connect_DeviceName);
            // If the user, address or name is missing, nothing is saved or committed, but the code
            // below still moves on to MainActivity.
            if (mUserInfo != null && connected_address != null && connect_DeviceName != null) {
                BindDevice bindDevice = new BindDevice(connect_DeviceName, connected_address, null);
                mUserInfo.setBindDevice(bindDevice);
                // Also updates the static in-memory user so it matches the stored record without
                // reading it back.
                IxdeviaUserUtil.loginUser.setBindDevice(bindDevice);
                boolean result1 = operator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_DEVICE);
                IxdeviaLog.e("绑定成功:" + result1 + "---" + operator.getLoginUser().getBindDevice().getDeviceName());
                if (mNetWorkManager != null) {
                    // Reports the bound name and address through the network manager. It is
                    // skipped if the manager was never created.
                    mNetWorkManager.commitMac(connect_DeviceName, connected_address, "0");
                }
            }
            // BindResultHandle is reached from MAIN-mode subscribers, so this runs at once on the
            // UI thread. It closes the progress dialog before the activity leaves.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.cancel();
                    }
                }
            });
            // These preference flags are written before startActivity, so they are already stored
            // when MainActivity starts.
            SharePreferencesUtil.getSharedPreferences(BindActivity.this).setMainIntent(2013);
            SharePreferencesUtil.getSharedPreferences(BindActivity.this).setSyncSet(true);
            Intent intent = new Intent(BindActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the bind screen, so back from MainActivity does not return here.
            BindActivity.this.finish();
        } else {
            IxdeviaLog.e("绑定失败，断开连接:" + mNotBandTimes);
            // Drops the link to the device whose bind failed before the failure is counted and a
            // rescan is queued.
            BleScanAndConnectManager.getInstance().disconnect(connected_address);
            // The failure toast shows only if the progress dialog was still open, so a failure
            // after the dialog closed is silent.
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
                Toast.makeText(BindActivity.this, getString(R.string.sdk_band_fail), Toast.LENGTH_LONG).show();
            }
            mNotBandTimes++;
            // The first and second failures only rescan. The third resets the count to 0 and shows
            // the NOT_BAND dialog, so failures 1, 2, 3 lead to one dialog and 4, 5, 6 to the next.
            if (mNotBandTimes == 3) {
                mNotBandTimes = 0;
                if (!BindActivity.this.isFinishing()) {
                    showBleDialog(NOT_BAND);
                }
            }
            // No rescan is forced while the view reports status 2. Otherwise refreshManual runs
            // after 500 ms and starts a new scan through the refresh listener.
            if (refreshable_view != null && refreshable_view.getCurrentStatus() != 2) {
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long l) {
                                refreshable_view.refreshManual();
                            }
                        });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setListener, because setListener uses refreshable_view and
        // mListView, which init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band);
        init();
        setListener();
        // EventBus throws if an object registers twice, so the check keeps a second registration
        // from failing. Registering before the auto-refresh means scan events have a receiver.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (refreshable_view != null && refreshable_view.getCurrentStatus() != 2) {
            // The auto-refresh fires 300 ms later on the main thread. mNetWorkManager is created
            // below before that delay ends, and taps check it for null.
            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long l) {
                            refreshable_view.refreshManual();
                        }
                    });
        }
        mNetWorkManager = new NetWorkManager(getApplicationContext());
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
        UserDataOperator mUserDataOperator = new UserDataOperator(this);
        loginUser = mUserDataOperator.getLoginUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.list_view);
        iv_animation = (ImageView) findViewById(R.id.iv_animation);
        refreshable_view = (RefreshableView) findViewById(R.id.refreshable_view);
        tv_activity_bind = (TextView) findViewById(R.id.tv_activity_bind);
        tv_activity_bind.setText(R.string.pull_to_refresh);

        // getAdapter may return null on hardware without Bluetooth; startScanner treats null the
        // same as Bluetooth being off.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The bonded set is taken once here and reused by every later scan in this activity.
        bondedDevices = BleScanAndConnectManager.getInstance().getBondedDevices();
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBindBleDeviceAdapter = new BindBleDeviceAdapter(BindActivity.this);
        mListView.setAdapter(mBindBleDeviceAdapter);
        refreshable_view.setSpeed(0.25f);
        // Created once and reused. showBleDialog inflates fresh content into it each time it is
        // shown.
        bleDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
    }

    /**
     * Shows bonded devices before any scan result arrives. Nothing happens when the set is null or
     * empty, leaving the list as cleared.
     */
    private void addBondedDevicesToList() {
        if (bondedDevices != null && mBindBleDeviceAdapter != null && bondedDevices.size() > 0) {
            mBindBleDeviceAdapter.notifyDataSetChanged(new ArrayList<DSBLEDevice>(bondedDevices));
        }
    }

    /**
     * Runs while scanning until clearAnimation is called. Both the fade from 0.3 to 1.0 alpha and
     * the slide from 0 to 6 times the view's own width repeat every 2000 ms. AnimationSet(false)
     * keeps each child's own interpolator.
     */
    private void startAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 6f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        iv_animation.startAnimation(animationSet);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void connectDevice(DSBLEDevice bluetoothDevice) {
        BleScanAndConnectManager.getInstance().connect(bluetoothDevice);
    }

    private void showConnectDialog() {
        // A new dialog is built on each call, so the isShowing check below always passes. Outside
        // touches are ignored, and the key listener consumes the first back press, so the user
        // cannot close it.
        connectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether from failure, an exception or a failed bind, clears the
                // device list, so the next scan starts from an empty list.
                mBindBleDeviceAdapter.clearList();
            }
        });
        DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        };
        connectDialog.setOnKeyListener(mKeyListener);
        if (!connectDialog.isShowing()) {
            // show() comes before getWindow().setContentView, so the custom layout replaces the
            // one AlertDialog installs when it is shown.
            connectDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
            connectDialog.getWindow().setContentView(view);
            connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320),
                    DensityUtil.dip2px(this, 200));
            // These views are kept in fields because showBindTip later swaps the spinner for the
            // icon and rewrites the texts.
            imageView_refresh = (ImageView) view.findViewById(R.id.imageView_refresh);
            image_icon = (ImageView) view.findViewById(R.id.iv_bind_icon);
            text_tip_title = (TextView) view.findViewById(R.id.bind_tip_title);
            text_tip_content = (TextView) view.findViewById(R.id.bind_tip_content);
            // The animation resource runs with a linear interpolator, so it moves at a constant
            // speed.
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            mAnimation.setInterpolator(new LinearInterpolator());
            imageView_refresh.startAnimation(mAnimation);
        }

    }

    /**
     * Does nothing while the dialog is already showing, so a NOT_BAND and a NOT_SCAN request never
     * stack. Any laye other than the two constants leaves the layout's default title.
     */
    private void showBleDialog(int laye) {
        if (!bleDialog.isShowing()) {
            bleDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_ble, null);
            bleDialog.getWindow().setContentView(view);
            bleDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320),
                    DensityUtil.dip2px(this, 200));
            tv_title_dialog_ble = (TextView) view.findViewById(R.id.tv_1_layout_dialog_ble);
            tv_cancel_dialog_ble = (TextView) view.findViewById(R.id.tv_3_layout_dialog_ble);
            tv_confirm_dialog_ble = (TextView) view.findViewById(R.id.tv_4_layout_dialog_ble);
            switch (laye) {
                case NOT_BAND:
                    tv_title_dialog_ble.setText(R.string.sdk_band_fail);
                    break;
                case NOT_SCAN:
                    tv_title_dialog_ble.setText(R.string.layout_dialog_ble_1);
                    break;
            }
            tv_cancel_dialog_ble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bleDialog.isShowing()) {
                        bleDialog.dismiss();
                    }
                }
            });
            // Confirm turns the Bluetooth adapter off and, 1 s later, back on. After 3 s it resets
            // the pull view, label and animation, then starts a manual refresh, which rescans.
            // doOnNext runs before the subscriber, so the old refresh is finished before the new
            // one begins.
            tv_confirm_dialog_ble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bleDialog.isShowing()) {
                        bleDialog.dismiss();
                    }
                    mBluetoothAdapter.disable();
                    Observable.timer(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long l) {
                                    mBluetoothAdapter.enable();
                                }
                            });
                    if (refreshable_view != null) {
                        Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long l) {
                                        refreshable_view.finishRefreshing();
                                        tv_activity_bind.setText(R.string.pull_to_refresh);
                                        iv_animation.clearAnimation();
                                    }
                                })
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long l) {
                                        refreshable_view.refreshManual();
                                    }
                                });
                    }

                }
            });
        }
    }

    /**
     * Swallows every back press, so the screen can only be left through the binding_back button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.binding_back:
                // Stops the scan before finishing, so scanning does not continue after the screen
                // closes.
                BleScanAndConnectManager.getInstance().stopScan();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching the destroyed activity. Disposing the scan
        // timer keeps its callback from touching views after destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mScanTimerDisposable != null) {
            mScanTimerDisposable.dispose();
        }
        super.onDestroy();
    }

    //更新绑定后的信息
    private void showBindTip() {
        // Runs only while the connect dialog is up, since the views it uses come from that dialog.
        // The model-103 check picks which tip text is shown.
        if (connectDialog != null && connectDialog.isShowing()) {
            imageView_refresh.clearAnimation();
            imageView_refresh.setVisibility(View.GONE);
            image_icon.setVisibility(View.VISIBLE);
            text_tip_title.setText(R.string.scale_weight_confirm);
            if (Producter.isModel103(connect_DeviceName)) {
                text_tip_content.setText(R.string.bind_tips_content3);
            } else {
                text_tip_content.setText(R.string.bind_tips_content2);
            }
        }
    }

    private void setListener() {
        findViewById(R.id.binding_back).setOnClickListener(this);

        // runOnUiThread makes startScanner run on the UI thread whichever thread invokes the
        // refresh listener.
        refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startScanner();
                    }
                });

            }
        }, 1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops the scan and resets the pull view first, so scan results stop changing the
                // list that is indexed by position below.
                BleScanAndConnectManager.getInstance().stopScan();
                if (refreshable_view != null) {
                    refreshable_view.finishRefreshing();
                }
                tv_activity_bind.setText(R.string.pull_to_refresh);
                iv_animation.clearAnimation();

                info = mBindBleDeviceAdapter.getmAdapterDSBLEDeviceList().get(position);
                // When the device reports OTA, no connection is made. The version fetch result
                // goes to onBandVersionDownLoad, which may open forceToOTA.
                if (info.getOta()) {
                    // 设备需要升级，先获取固件版本
                    if (mNetWorkManager != null) {
                        // The manufacturer is derived from the device name; the callback acts only
                        // when it comes back as 2014.
                        mNetWorkManager.fetchVersion(Producter.deviceTypeToManufacturer(info.getDevice().getName()));
                    } else {
                        IxdeviaLog.e("update mNetWorkManager = " + mNetWorkManager);
                    }
                } else {
                    try {
                        // The dialog is shown before connect, so if connect throws, the dialog can
                        // be dismissed, which also clears the list through its dismiss listener.
                        showConnectDialog();
                        connectDevice(info);

                    } catch (Exception e) {
                        IxdeviaLog.e("OnItemClickListener connect  e = " + e.toString());
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    private void startScanner() {
        // requestPermission runs first so isBLEPermission is current. On API 23+ without
        // permission, the first pull asks for it and stops here; after the grant, the next pull
        // sets the flag true and scans.
        requestPermission();
        // Each early exit calls finishRefreshing so the pull view does not stay stuck in its
        // refreshing state.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            SystemUtil.enableBluetooth(this);
            refreshable_view.finishRefreshing();
            return;
        }
        if (isBLEPermission == false) {
            Toast.makeText(BindActivity.this, getString(R.string.pression_action), Toast.LENGTH_LONG).show();
            refreshable_view.finishRefreshing();
            return;
        }
        if (!SystemUtil.isGpsEnable(BindActivity.this)) {
            Toast.makeText(BindActivity.this, getString(R.string.request_pression_Gps_and_Ble), Toast.LENGTH_LONG).show();
            refreshable_view.finishRefreshing();
            return;

        }
        // Clearing first and then adding bonded devices means each scan starts with only the
        // bonded entries.
        if (mBindBleDeviceAdapter != null) {
            mBindBleDeviceAdapter.clearList();
        }
        addBondedDevicesToList();
        startAnimation();
        tv_activity_bind.setText(R.string.scaning);
        isScan = false;
        BleScanAndConnectManager.getInstance().startScan();
        refreshable_view.updateStateMessage(getString(R.string.scaning));

        // Disposing the old timer restarts the 15-second window. For example, a rescan at 10 s
        // moves the stop to 25 s instead of 15 s.
        if (mScanTimerDisposable != null) {
            mScanTimerDisposable.dispose();
        }
        mScanTimerDisposable = Observable.timer(15 * 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) {
                        refreshable_view.finishRefreshing();
                        BleScanAndConnectManager.getInstance().stopScan();
                        tv_activity_bind.setText(R.string.pull_to_refresh);
                        iv_animation.clearAnimation();
                        // isScan is cleared when each scan starts and set by a band scan result,
                        // so this dialog appears only when no band was seen in this scan.
                        if (!isScan && !BindActivity.this.isFinishing()) {
                            isScan = false;
                            showBleDialog(NOT_SCAN);
                        }
                    }
                });
    }

    /**
     * The negative button only closes the dialog. The positive button passes the tapped device's
     * name and address and the fetched version path to OTAActivity, then posts
     * EventStartOTAOrLogout.
     */
    private void forceToOTA(final BandVersion versions) {
        new AlertDialog.Builder(this, R.style.BaseDialog)
                .setTitle(getString(R.string.firmware_update))
                .setMessage(getString(R.string.force_ota_descri))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentota = new Intent(BindActivity.this, OTAActivity.class);
                        intentota.putExtra("devicename", info.getDevice().getName());
                        intentota.putExtra("deviceadress", info.getAddress());
                        intentota.putExtra("devicepath", versions.getVersionPath());
                        startActivity(intentota);
                        EventBus.getDefault().post(new EventStartOTAOrLogout());
                    }
                }).create().show();
    }

    private void requestPermission() {
        // Below API 23 nothing is checked and the flag keeps its value, true unless a request
        // result cleared it. Both coarse and fine location must be granted, and request code 100
        // is matched in onRequestPermissionsResult.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                isBLEPermission = true;
            } else {
                isBLEPermission = false;
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry clears the flag, but a grant never sets it. The next requestPermission
        // call does that. An empty result array leaves the flag false, as requestPermission
        // already set it.
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isBLEPermission = false;
                }
            }
        }
    }

    /**
     * Only band-type devices count. isScan is set even when the band turns out to be bonded and
     * skipped, so a bonded band in range also stops the nothing-found dialog. Bonded addresses are
     * skipped because addBondedDevicesToList already listed them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventScan event) {
        //	解析广播数据包显示结果
        if (event.dsbleDevice.getType() == DSBLEDeviceType.band) {
            isScan = true;
            if (bondedDevices != null) {
                for (DSBLEDevice item : bondedDevices) {
                    if (item.getAddress().equals(event.dsbleDevice.getAddress())) {
                        return;
                    }
                }
            }
            mBindBleDeviceAdapter.notifyDataSetChanged(event.dsbleDevice);
        }
    }

    @Subscribe(priority = 99, threadMode = ThreadMode.POSTING)
    public void onMessageEvent(final EventConnectSuccess event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connect_DeviceName = event.dsbleDevice.getDevice().getName();
                connected_address = event.dsbleDevice.getAddress();
                showBindTip();
            }
        });
        EventBus.getDefault().post(new EventStartBand());
        EventBus.getDefault().cancelEventDelivery(event);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventConnectFailure event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                    Toast.makeText(BindActivity.this, getString(R.string.sdk_band_fail), Toast.LENGTH_LONG).show();
                }
                mNotBandTimes++;
                if (mNotBandTimes == 3) {
                    mNotBandTimes = 0;
                    if (!BindActivity.this.isFinishing()) {
                        showBleDialog(NOT_BAND);
                    }
                }
                if (refreshable_view != null && refreshable_view.getCurrentStatus() != 2) {
                    Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long l) {
                                    refreshable_view.refreshManual();
                                }
                            });
                }
            }
        });
    }

    /**
     * MAIN mode makes BindResultHandle run on the UI thread, where it shows toasts and starts
     * activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBandSuccess event) {
        BindResultHandle(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBandFailure event) {
        BindResultHandle(false);
    }

}
