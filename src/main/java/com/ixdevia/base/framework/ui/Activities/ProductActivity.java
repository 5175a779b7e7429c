/*
 * Shows the settings screen for the user's bound band and keeps the band, local storage and server
 * in step. initData loads the logged-in user and stored UserSettings, initView binds views and
 * shows or hides rows for the device model, and each onResume reloads data in setViewContent
 * before attaching listeners. Ticking a check box sends the new value to the band at once through
 * BleInteractionManager, while saveState writes the changed toggles to SettingDataOperator and
 * asks NetWorkManager to commit them before the screen is left. Update checks go from
 * NetWorkManager.fetchLatestVersion to the callback listener, which stores the result in version
 * and hands it to mHandler so the upgrade dialog or toast is made on the main thread.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.DownLoadFiles.DownLoadUtil;
import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.MyApplication;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDisconnect;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartOTAOrLogout;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.PermissionUtils;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.dsUtils.TextUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.BaseButton;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType;
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles every row click in onClick and every toggle in onCheckedChanged; both are registered in
 * setListener during onResume.
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Clickable setting rows; initView decides which are visible for the bound device model, and
     * setEnable greys them when the band is not connected.
     */
    private RelativeLayout update,
            update_test,
            find_band, rl_music_switch,
            rl_goal,
            rl_smart,
            rl_heart_rate, rl_hand_up, rl_photo, rl_find_phone, rl_high_brightness, rl_ant_lost, rl_long_sit, rl_use_hand;
    private RelativeLayout rl_alarm;
    private RelativeLayout rl_display;
    private RelativeLayout rl_vibrate;
    private RelativeLayout rl_reset;
    private RelativeLayout rl_anti_lost_tool;
    private RelativeLayout rl_brightness;
    private RelativeLayout rl_rest_mode;
    private RelativeLayout rl_dial;
    private TextView tv_remind_state;
    private TextView tv_long_sit_remind;
    private TextView tv_anti_lost_tool;
    private TextView tv_vibrate_intensity;
    private TextView tv_display;
    private TextView tv_brightness;
    private TextView tv_rest_mode;
    private TextView tv_title, tv_power;
    private ImageView iv_bg;
    private CheckBox cb_goal, cb_auto_hand_up, cb_music, cb_find_phone, cb_high_brightness, cb_ant_lost, cb_auto_heart_rate;
    private TextView tv_version;
    private TextView tv_version_test;
    private ImageButton ib_back;
    private UserInfo loginUser;
    private Button btn_unbind;
    private BaseTextView tv_use_hand;
    /**
     * Toggle values as last loaded from storage; saveState compares each check box against these
     * to decide whether anything must be written.
     */
    private boolean bl_goal, hand_up_type, bl_music, bl_find_phone, bl_hihg_bright, bl_ant_lost, heartRate_type;
    private UserSettings mUserSettings;
    private IxdeviaReminder mIxdeviaReminder;
    /**
     * Stored raise-to-light type: 0 means off, 3 is shown as right hand, any other value as left
     * hand (see setViewContent).
     */
    private int raiseLightType;

    private SettingDataOperator settingDataOperator;
    private int iVibrate;
    private int iDisplay;
    /**
     * Comma-separated anti-lost tool status; only its first field is read, and "1" there means
     * enabled.
     */
    private String mAntiToolStatus;
    /**
     * What codes for mHandler; they only need to differ from each other and from FIND_BAND.
     */
    private final int BAND_VERSION_MSG_NEW_VERSION = 2501;
    private final int UPDATE_MSG_UPDATE_NOW = 2502;
    /**
     * Latest firmware info from the server, set by onBandVersionDownLoad before
     * BAND_VERSION_MSG_NEW_VERSION is sent.
     */
    private BandVersion version;
    private final int FIND_BAND = 3001;
    /**
     * Counts find-band pings in the current sequence; mHandler resets it to 0 after the sixth.
     */
    private int mFindBandCount = 0;
    /**
     * True only between onStart and onStop, so showUpgradeDialog opens no dialog while the
     * activity is not visible.
     */
    private boolean isAlive = false;


    /**
     * Created on the main thread with no looper argument, so it binds to the main looper; network
     * callbacks post here to touch views safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the upgrade dialog only if a version was actually stored by the network
                // callback.
                case BAND_VERSION_MSG_NEW_VERSION:
                    if (version != null) {
                        showUpgradeDialog(version);
                    }
                    break;
                // With no fetched version this falls back to installing the local package through
                // localUpdate.
                case UPDATE_MSG_UPDATE_NOW:
                    IxdeviaLog.e("UPDATE_MSG_UPDATE_NOW ,version = " + version);
                    if (version != null) {

                    } else {
                        localUpdate();
                    }
                    break;
                // Each FIND_BAND message pings the band once and, until six pings have been sent,
                // schedules the next one 1000 ms later; the first comes from the find-band row
                // click, so a tap gives six pings about one second apart, after which the counter
                // returns to 0 for the next tap.
                case FIND_BAND:
                    BleInteractionManager.findBand();
                    mFindBandCount++;
                    if (mFindBandCount != 6) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(FIND_BAND);
                            }
                        }, 1000);
                    } else {
                        mFindBandCount = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //本地下载ota升级包
    private void localUpdate() {

        // Starts OTAActivity with the bound device's name, address and a file path under
        // DownLoadUtil's data directory, then posts EventStartOTAOrLogout on the EventBus; nothing
        // happens if there is no logged-in user or no bound device.
        Intent intent = new Intent(ProductActivity.this, OTAActivity.class);
        if (loginUser != null) {
            if (loginUser.getBindDevice() != null) {
                BindDevice bindDevice = loginUser.getBindDevice();
                intent.putExtra("devicename", bindDevice.getDeviceName());
                intent.putExtra("deviceadress", bindDevice.getDeviceAddress());
                // The package file name depends on the model: devices matched by
                // Producter.isModel103 get localupdate.img, all others localupdate.zip.
                if (Producter.isModel103(bindDevice.getDeviceName())) {
                    intent.putExtra("devicepath", DownLoadUtil.getDataPath(this) + "localupdate.img");
                } else {
                    intent.putExtra("devicepath", DownLoadUtil.getDataPath(this) + "localupdate.zip");
                }
                startActivity(intent);
                EventBus.getDefault().post(new EventStartOTAOrLogout());
            }
        }
    }

    /**
     * 显示升级对话框
     */
    private void showUpgradeDialog(final BandVersion version) {
        // Builds a dialog showing the version's release notes, with cancel and confirm buttons;
        // confirm disconnects through EventDisconnect and opens OTAActivity with the server
        // package path.
        if (isAlive == true) {
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing()) {
                dialog.show();
                View promptsView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);
                // The custom layout is set after show() because AlertDialog installs its own
                // content the first time it is shown and would replace a view set earlier.
                dialog.getWindow().setContentView(promptsView);
                ListView listView = (ListView) promptsView.findViewById(R.id.list_view);
                RelativeLayout rl_cancel = (RelativeLayout) promptsView.findViewById(R.id.rl_cancel);
                RelativeLayout rl_done = (RelativeLayout) promptsView.findViewById(R.id.rl_done);
                rl_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                // Posts EventDisconnect before starting OTAActivity, and the dialog is dismissed
                // whether or not a bound device exists.
                rl_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginUser != null) {
                            if (loginUser.getBindDevice() != null) {
                                EventBus.getDefault().post(new EventDisconnect());
                                BindDevice bindDevice = loginUser.getBindDevice();
                                Intent intent = new Intent(ProductActivity.this, OTAActivity.class);
                                intent.putExtra("devicename", bindDevice.getDeviceName());
                                intent.putExtra("deviceadress", bindDevice.getDeviceAddress());
                                intent.putExtra("devicepath", version.getVersionPath());
                                startActivity(intent);
                                EventBus.getDefault().post(new EventStartOTAOrLogout());
                            }
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                List<String> descriptionsDatas = new ArrayList<String>();
                // Only one description is listed: the Chinese text when LocaleUtil reports a
                // Chinese locale, otherwise the English text.
                if (LocaleUtil.isChinese(ProductActivity.this)) {
                    descriptionsDatas.add(version.getVersionDescriptionCn());
                } else {
                    descriptionsDatas.add(version.getVersionDescriptionEn());
                }
                LogUtil.i(descriptionsDatas.get(0));

                // The adapter holds a single row, the chosen description, rendered with the
                // upgrade text layout.
                ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_upgrade_textview);
                arrayAdapter.add(descriptionsDatas.get(0));
                listView.setAdapter(arrayAdapter);
            }
        }
    }

    NetWorkManager mNetWorkManager;

    /**
     * Order matters here: the network listener is attached before any update request can be made,
     * initData runs before initView because initView reads loginUser, and setEnable runs last
     * because it needs the views found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        mNetWorkManager = new NetWorkManager(this);
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
        initData();
        initView();
        // Reads the BLE connection state only once, at creation, to decide whether the rows are
        // drawn as disabled.
        setEnable(BleScanAndConnectManager.getInstance().isConnect());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity visible so showUpgradeDialog may open its dialog.
        isAlive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop so a version result arriving in the background opens no dialog.
        isAlive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives NetWorkManager results; the two methods that act check for event 2014 and forward
     * to the UI through mHandler.
     */
    NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void onNetworkDataHandleCallBack(int aSubType, int aCode) {

        }

        @Override
        public void OnNetworkEventCallBack(int aNetEvent, int aEventType, String aMessage) {

        }

        // For event 2014, event type 1 stores the new version and asks mHandler to show the
        // upgrade dialog; any other type shows a toast saying the band's firmware is already the
        // latest.
        @Override
        public void onBandVersionDownLoad(int aNetEvent, int aEventType, final BandVersion aBandVersion) {
            if (aNetEvent == 2014) {
                if (aEventType == 1) {
                    if (aEventType == 1) {
                        // The version must be stored before the message is sent, since the handler
                        // reads the field rather than the message.
                        version = aBandVersion;
                        mHandler.sendEmptyMessage(BAND_VERSION_MSG_NEW_VERSION);
                    }
                } else {
                    // Posted to mHandler so the toast is made on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProductActivity.this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        // For event 2014 with type 1, only code 503 is acted on, and it shows the same
        // already-latest toast.
        @Override
        public void OnNetworkEventCallBack(int aNetEvent, final int aEventType, int aCode) {
            if (aNetEvent == 2014) {
                if (aEventType == 1) {
                    if (aCode == 503) {//aCode = 503 :没有新版本
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ProductActivity.this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * Loads the logged-in user and their settings into the fields; with no logged-in user nothing
     * is loaded and the fields keep their defaults.
     */
    private void initData() {
        settingDataOperator = new SettingDataOperator(this);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();
        if (loginUser != null) {
            String account = loginUser.getUserAccount();
            mUserSettings = settingDataOperator.getUserSettings(account);
            // A missing settings record is replaced by a fresh UserSettings for the account, so
            // later reads of mUserSettings do not meet null.
            if (mUserSettings == null)
                mUserSettings = new UserSettings(account);
            bl_goal = mUserSettings.getGoalRemind();
            bl_music = mUserSettings.getMusicControl();
            bl_find_phone = mUserSettings.getFindPhone();
            // High brightness counts as on only when the stored level is 2; levels 0 and 1 both
            // count as off.
            bl_hihg_bright = mUserSettings.isHighBright() == 2;
            bl_ant_lost = mUserSettings.getAntiLost();
            heartRate_type = mUserSettings.getAutoHeartRateTest();
            mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
            raiseLightType = mUserSettings.getRaisingLight();
            iVibrate = mUserSettings.getVibrate();
            iDisplay = mUserSettings.getDisplay();
            mAntiToolStatus = mUserSettings.getAnti_tool();
        }
    }

    /**
     * Finds every view, then adapts the screen to the bound device: picks the band picture and
     * shows or hides rows through the Producter checks on the device name.
     */
    private void initView() {
        rl_goal = (RelativeLayout) findViewById(R.id.rl_goal);
        cb_goal = (CheckBox) findViewById(R.id.cb_goal_remind);
        cb_music = (CheckBox) findViewById(R.id.cb_music);
        cb_find_phone = (CheckBox) findViewById(R.id.cb_find_phone);
        cb_high_brightness = (CheckBox) findViewById(R.id.cb_high_brightness);
        cb_ant_lost = (CheckBox) findViewById(R.id.cb_anti_lost);
        cb_auto_heart_rate = (CheckBox) findViewById(R.id.cb_auto_heart_rate);
        cb_auto_hand_up = (CheckBox) findViewById(R.id.cb_auto_hand_up);
        rl_heart_rate = (RelativeLayout) findViewById(R.id.rl_heartRate);
        rl_hand_up = (RelativeLayout) findViewById(R.id.rl_hand_up);
        rl_high_brightness = (RelativeLayout) findViewById(R.id.rl_high_brightness);
        rl_smart = (RelativeLayout) findViewById(R.id.rl_smart);
        rl_long_sit = (RelativeLayout) findViewById(R.id.rl_long_sit);
        rl_use_hand = (RelativeLayout) findViewById(R.id.rl_use_hand);
        rl_photo = (RelativeLayout) findViewById(R.id.rl_take_photo);
        rl_alarm = (RelativeLayout) findViewById(R.id.rl_alarm);
        find_band = (RelativeLayout) findViewById(R.id.find_band);
        update = (RelativeLayout) findViewById(R.id.update);
        btn_unbind = (BaseButton) findViewById(R.id.btn_unbind);
        rl_music_switch = (RelativeLayout) findViewById(R.id.rl_music_switch);
        update_test = (RelativeLayout) findViewById(R.id.update_test);

        rl_find_phone = (RelativeLayout) findViewById(R.id.rl_find_phone);
        rl_ant_lost = (RelativeLayout) findViewById(R.id.rl_ant_lost);
        tv_remind_state = (TextView) findViewById(R.id.tv_remind_state);
        tv_long_sit_remind = (TextView) findViewById(R.id.tv_long_sit_remind);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version_test = (TextView) findViewById(R.id.tv_version_test);
        tv_power = (TextView) findViewById(R.id.tv_power);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_use_hand = (BaseTextView) findViewById(R.id.tv_use_hand);
        tv_title = (TextView) findViewById(R.id.title);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        rl_rest_mode = (RelativeLayout) findViewById(R.id.rl_rest_mode);
        tv_rest_mode = (TextView) findViewById(R.id.tv_rest_mode_remind);

        rl_brightness = (RelativeLayout) findViewById(R.id.rl_brightness);
        tv_brightness = (TextView) findViewById(R.id.tv_brightness);

        rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);

        rl_display = (RelativeLayout) findViewById(R.id.rl_display);
        tv_display = (TextView) findViewById(R.id.tv_display);

        rl_dial = (RelativeLayout) findViewById(R.id.rl_dial);

        rl_vibrate = (RelativeLayout) findViewById(R.id.rl_vibrate);
        tv_vibrate_intensity = (TextView) findViewById(R.id.tv_vibrate_intensity);

        rl_anti_lost_tool = (RelativeLayout) findViewById(R.id.rl_anti_lost_tool);
        tv_anti_lost_tool = (TextView) findViewById(R.id.tv_anti_lost_tool);

        // The heart-rate and goal rows are always hidden here, whatever the device.
        rl_heart_rate.setVisibility(View.GONE);
        rl_goal.setVisibility(View.GONE);

        if (loginUser != null) {
            BindDevice mBindDevice = loginUser.getBindDevice();
            if (mBindDevice != null) {
                String deviceName = mBindDevice.getDeviceName();

                // The base model code from Producter picks the band image; codes 4002 and 4003
                // share one image, and any unknown code falls back to the default picture.
                switch (Producter.getDeviceBaseModel(deviceName)) {
                    case 4001: {//W502
                        iv_bg.setBackgroundResource(R.drawable.b502);
                    }
                    break;
                    case 4002:
                    case 4003: {//W521
                        iv_bg.setBackgroundResource(R.drawable.b521);
                    }
                    break;
                    case 4004: {//103
                        iv_bg.setBackgroundResource(R.drawable.b103);
                    }
                    break;
                    default: {//bestfit
                        iv_bg.setBackgroundResource(R.drawable.bestfit);
                    }
                    break;
                }


                // The anti-lost tool row is shown only for one exact device name; the comparison
                // is case-sensitive.
                if ("luxtude".equals(deviceName)) {
                    rl_anti_lost_tool.setVisibility(View.VISIBLE);
                }

                // Rows follow two patterns: some are made visible only when Producter says the
                // device has the feature, others are hidden when Producter says it lacks it.
                if (!Producter.isModelHighBrightness(deviceName)) {
                    rl_high_brightness.setVisibility(View.GONE);
                }

                if (Producter.haveRestMode(deviceName)) {
                    rl_rest_mode.setVisibility(View.VISIBLE);
                }

                if (Producter.isVibrateModel(deviceName)) {
                    rl_vibrate.setVisibility(View.VISIBLE);
                }

                if (Producter.isReset(deviceName)) {
                    rl_reset.setVisibility(View.VISIBLE);
                }
                if (Producter.isNotFindBand(deviceName)) {
                    find_band.setVisibility(View.GONE);
                }
                if (Producter.isNotPhoto(deviceName)) {
                    rl_photo.setVisibility(View.GONE);
                }
                if (Producter.isNotLongSit(deviceName)) {
                    rl_long_sit.setVisibility(View.GONE);
                }
                if (Producter.isNotMusic(deviceName)) {
                    rl_music_switch.setVisibility(View.GONE);
                }
                if (Producter.isNotFindPhone(deviceName)) {
                    rl_find_phone.setVisibility(View.GONE);
                }
                if (Producter.isNotHandUp(deviceName)) {
                    rl_hand_up.setVisibility(View.GONE);
                }
                if (Producter.isNotAntLost(deviceName)) {
                    rl_ant_lost.setVisibility(View.GONE);
                }
                if (Producter.isHaveDisplay(deviceName)) {
                    rl_display.setVisibility(View.VISIBLE);
                }
                if (Producter.isThirdModelHighBrightness(deviceName)) {
                    rl_brightness.setVisibility(View.VISIBLE);
                }
                if (Producter.haveDial(deviceName)) {
                    rl_dial.setVisibility(View.VISIBLE);
                }
            }
        }
        // A positive IXDEVIA_SPORTS_VISION counts as a release build and hides the local update row.
        int isRelease = MyApplication.IXDEVIA_SPORTS_VISION > 0 ? 1 : 0;
        findViewById(R.id.update_test).setVisibility((isRelease > 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on every return to the screen, so settings changed in child screens are shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads settings first so setViewContent and saveState compare against current stored
        // values.
        initData();
        setViewContent();
        // Listeners are attached after setViewContent; on the first resume the boxes are set
        // before any listener exists, so loading them sends nothing to the band, but on later
        // resumes setChecked fires onCheckedChanged for each box whose stored value differs from
        // its current state.
        setListener();
    }

    //配置灰色界面
    private void setEnable(boolean isEnable) {
        // Does nothing when connected; otherwise it restyles every row with TextUtil as disabled
        // and swaps each arrow image for the disabled arrow.
        if (isEnable)
            return;
        ImageView iv0 = (ImageView) findViewById(R.id.iv0);
        ImageView iv1 = (ImageView) findViewById(R.id.iv1);
        ImageView iv2 = (ImageView) findViewById(R.id.iv2);
        ImageView iv3 = (ImageView) findViewById(R.id.iv3);
        ImageView iv4 = (ImageView) findViewById(R.id.iv4);
        ImageView iv5 = (ImageView) findViewById(R.id.iv5);
        ImageView iv6 = (ImageView) findViewById(R.id.iv6);
        ImageView iv7 = (ImageView) findViewById(R.id.iv7);
        ImageView iv8 = (ImageView) findViewById(R.id.iv8);
        ImageView iv9 = (ImageView) findViewById(R.id.iv9);
        ImageView iv10 = (ImageView) findViewById(R.id.iv10);
        ImageView iv11 = (ImageView) findViewById(R.id.iv11);
        ImageView iv12 = (ImageView) findViewById(R.id.iv12);
        ImageView iv13 = (ImageView) findViewById(R.id.iv_take_photo);
        TextUtil.setTextEnableStyle(rl_goal, false, this);
        TextUtil.setTextEnableStyle(rl_smart, false, this);
        TextUtil.setTextEnableStyle(rl_long_sit, false, this);
        TextUtil.setTextEnableStyle(rl_use_hand, false, this);
        TextUtil.setTextEnableStyle(rl_heart_rate, false, this);
        TextUtil.setTextEnableStyle(rl_hand_up, false, this);
        TextUtil.setTextEnableStyle(rl_high_brightness, false, this);
        TextUtil.setTextEnableStyle(find_band, false, this);
        TextUtil.setTextEnableStyle(rl_photo, false, this);
        TextUtil.setTextEnableStyle(rl_music_switch, false, this);
        TextUtil.setTextEnableStyle(rl_find_phone, false, this);
        TextUtil.setTextEnableStyle(rl_ant_lost, false, this);
        TextUtil.setTextEnableStyle(update, false, this);
        TextUtil.setTextEnableStyle(rl_anti_lost_tool, false, this);
        TextUtil.setTextEnableStyle(rl_alarm, false, this);
        TextUtil.setTextEnableStyle(rl_rest_mode, false, this);
        TextUtil.setTextEnableStyle(rl_display, false, this);
        TextUtil.setTextEnableStyle(rl_vibrate, false, this);
        TextUtil.setTextEnableStyle(rl_reset, false, this);
        TextUtil.setTextEnableStyle(rl_brightness, false, this);
        TextUtil.setTextEnableStyle(rl_dial, false, this);
        iv0.setBackgroundResource(R.drawable.arrow_disable);
        iv1.setBackgroundResource(R.drawable.arrow_disable);
        iv2.setBackgroundResource(R.drawable.arrow_disable);
        iv3.setBackgroundResource(R.drawable.arrow_disable);
        iv4.setBackgroundResource(R.drawable.arrow_disable);
        iv5.setBackgroundResource(R.drawable.arrow_disable);
        iv6.setBackgroundResource(R.drawable.arrow_disable);
        iv7.setBackgroundResource(R.drawable.arrow_disable);
        iv8.setBackgroundResource(R.drawable.arrow_disable);
        iv9.setBackgroundResource(R.drawable.arrow_disable);
        iv10.setBackgroundResource(R.drawable.arrow_disable);
        iv11.setBackgroundResource(R.drawable.arrow_disable);
        iv12.setBackgroundResource(R.drawable.arrow_disable);
        iv13.setBackgroundResource(R.drawable.arrow_disable);
    }

    /**
     * Routes row clicks to onClick and box toggles to onCheckedChanged; because it runs on every
     * onResume, the same listener is simply set again each time.
     */
    private void setListener() {
        rl_long_sit.setOnClickListener(this);
        rl_use_hand.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        update.setOnClickListener(this);
        update_test.setOnClickListener(this);
        find_band.setOnClickListener(this);
        btn_unbind.setOnClickListener(this);
        rl_smart.setOnClickListener(this);
        rl_heart_rate.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        rl_display.setOnClickListener(this);
        rl_reset.setOnClickListener(this);
        rl_vibrate.setOnClickListener(this);
        rl_anti_lost_tool.setOnClickListener(this);
        rl_alarm.setOnClickListener(this);
        rl_rest_mode.setOnClickListener(this);

        cb_goal.setOnCheckedChangeListener(this);
        cb_music.setOnCheckedChangeListener(this);
        cb_find_phone.setOnCheckedChangeListener(this);
        cb_ant_lost.setOnCheckedChangeListener(this);
        cb_auto_heart_rate.setOnCheckedChangeListener(this);
        cb_auto_hand_up.setOnCheckedChangeListener(this);
        cb_high_brightness.setOnCheckedChangeListener(this);

        rl_brightness.setOnClickListener(this);

        rl_dial.setOnClickListener(this);
    }

    /**
     * Navigation cases call saveState first, so changed toggles are stored and committed before
     * another screen reads the settings.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Asks the server for the latest firmware; the answer comes back through
            // mOnNetWorkManagerCallBackListener, not here.
            case R.id.update://正式版本
                if (mNetWorkManager != null) {
                    mNetWorkManager.fetchLatestVersion();
                } else {
                    IxdeviaLog.e("update mNetWorkManager = " + mNetWorkManager);
                }
                break;
            // Installs the local package file directly, bypassing the server check.
            case R.id.update_test://测试版本
                localUpdate();
                break;
            case R.id.btn_unbind:
                saveState();
                startActivity(new Intent(this, UnbindActivity.class));
                break;
            // Starts the six-ping find sequence handled by mHandler.
            case R.id.find_band://找手环
                mHandler.sendEmptyMessage(FIND_BAND);
                break;
            case R.id.ib_back:
                saveState();
                finish();
                break;
            case R.id.rl_use_hand:
                saveState();
                startActivity(new Intent(this, HandUpActivity.class));
                break;
            case R.id.rl_long_sit:
                saveState();
                intent = new Intent(this, LongSitActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_smart:
                saveState();
                startActivity(new Intent(this, SmartReminderActivity.class));
                break;
            case R.id.rl_heartRate:
                break;
            case R.id.rl_alarm:
                saveState();
                startActivity(new Intent(this, NewAlarmActivity.class));
                break;
            case R.id.rl_display:
                saveState();
                startActivity(new Intent(this, DisplayModeActivity.class));
                break;
            // Reset opens a confirmation dialog and does not call saveState.
            case R.id.rl_reset:
                showResetDialog();
                break;
            case R.id.rl_vibrate:
                saveState();
                startActivity(new Intent(this, VibrationIntensityActivity.class));
                break;
            case R.id.rl_anti_lost_tool:
                saveState();
                // Status strings longer than two characters are split on commas; for example "1,0"
                // has first field "1" and opens AntiLostToolActivity, while null, short strings or
                // any other first field open NoAntiLostToolActivity.
                if (mAntiToolStatus != null && mAntiToolStatus.length() > 2) {
                    if (mAntiToolStatus.split(",")[0].equals("1"))//enable开启
                        startActivity(new Intent(this, AntiLostToolActivity.class));
                    else
                        startActivity(new Intent(this, NoAntiLostToolActivity.class));
                } else {
                    startActivity(new Intent(this, NoAntiLostToolActivity.class));
                }
                break;
            case R.id.rl_take_photo:
                saveState();
                // Opens the camera screen only after the camera permission check in
                // requestMultiplePermissions succeeds.
                requestMultiplePermissions();
                break;
            case R.id.rl_rest_mode:
                saveState();
                intent = new Intent(this, RestModeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_brightness:
                saveState();
                intent = new Intent(this, BrightnessAcitivity.class);
                startActivity(intent);
                break;
            case R.id.rl_dial:
                saveState();
                intent = new Intent(this, DialActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads user and settings and fills every text and check box; with no logged-in user it goes
     * to login, and with no bound device it finishes the activity.
     */
    private void setViewContent() {
        IxdeviaLog.e("setViewContent ");
        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();
        if (loginUser != null) {
            String account = loginUser.getUserAccount();
            mUserSettings = settingDataOperator.getUserSettings(account);
            if (mUserSettings == null)
                mUserSettings = new UserSettings(account);
            BindDevice mBindDevice = loginUser.getBindDevice();
            IxdeviaLog.e("mBindDevice = " + mBindDevice);
            if (mBindDevice == null) {
                finish();
                return;
            }

            // When connected the row shows the SN code saved in shared preferences; otherwise it
            // shows the disconnected text.
            if (BleScanAndConnectManager.getInstance().isConnect()) {
                SharePreferencesUtil share = SharePreferencesUtil.getSharedPreferences(this);
                tv_power.setText("SN:" + share.getSnCode());
            } else {
                tv_power.setText(getString(R.string.disconnected));
            }
            tv_title.setText(mBindDevice.getDeviceName() + "");
            // The power/SN text is hidden for builds whose app name equals one of three listed
            // names.
            if (getString(R.string.app_name).equals("Mpow Band") || getString(R.string.app_name).equals("VFit") || getString(R.string.app_name).equals("Mpow Smart"))
                tv_power.setVisibility(View.INVISIBLE);

            // The displayed version keeps only the part before the first dot and puts a dot
            // between each of its characters: "123.45" becomes "V1.2.3"; an empty or null version
            // leaves the text unchanged.
            String version1 = mBindDevice.getDeviceVersionString();
            if (version1 != null && !"".equals(version1)) {
                String array[] = version1.split("\\.");
                char[] n0 = array[0].toCharArray();
                String str = "";
                for (int i = 0; i < n0.length; i++) {
                    if (i != n0.length - 1) {
                        str = str + n0[i] + ".";
                    } else {
                        str = str + n0[i];
                    }
                }
                tv_version.setText("V" + str);
            }
            // The test row shows the full version string with no reformatting.
            tv_version_test.setText("V" + mBindDevice.getDeviceVersionString());
            bl_goal = mUserSettings.getGoalRemind();
            bl_music = mUserSettings.getMusicControl();
            bl_find_phone = mUserSettings.getFindPhone();
            bl_hihg_bright = mUserSettings.isHighBright() == 2;
            bl_ant_lost = mUserSettings.getAntiLost();
            heartRate_type = mUserSettings.getAutoHeartRateTest();
            mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
            raiseLightType = mUserSettings.getRaisingLight();
            iVibrate = mUserSettings.getVibrate();
            iDisplay = mUserSettings.getDisplay();
            mAntiToolStatus = mUserSettings.getAnti_tool();
            SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
            cb_goal.setChecked(bl_goal);
            cb_music.setChecked(bl_music);
            cb_find_phone.setChecked(bl_find_phone);
            if (Producter.isModelHighBrightness(mBindDevice.getDeviceName()))
                cb_high_brightness.setChecked(bl_hihg_bright);
            cb_ant_lost.setChecked(bl_ant_lost);
            cb_auto_heart_rate.setChecked(heartRate_type);

            // Brightness levels 0, 1 and 2 map to low, middle and high; any other value leaves the
            // text as it was.
            switch (mUserSettings.isHighBright()) {
                case 0:
                    tv_brightness.setText(R.string.low);
                    break;
                case 1:
                    tv_brightness.setText(R.string.middle);
                    break;
                case 2:
                    tv_brightness.setText(R.string.high);
                    break;
            }

            // Vibration 2 shows middle and 3 shows high; every other value, including 0 and 1,
            // shows low.
            if (iVibrate == 2) {
                tv_vibrate_intensity.setText(R.string.middle);
            } else if (iVibrate == 3) {
                tv_vibrate_intensity.setText(R.string.high);
            } else {
                tv_vibrate_intensity.setText(R.string.low);
            }

            // Display 1 shows portrait and 2 shows landscape left; every other value shows
            // landscape right.
            if (iDisplay == 1) {
                tv_display.setText(R.string.portrait);
            } else if (iDisplay == 2) {
                tv_display.setText(R.string.landscape_left);
            } else {
                tv_display.setText(R.string.landscape_right);
            }

            // Smart reminders read as on if any single app reminder, the message reminder or the
            // call reminder is enabled, and as off only when all of them are off.
            boolean on = !(!mIxdeviaReminder.getReminderEmail() &&
                    !mIxdeviaReminder.getReminderSkype() &&
                    !mIxdeviaReminder.getReminderLine() &&
                    !mIxdeviaReminder.getReminderWhatsapp() &&
                    !mIxdeviaReminder.getReminderTwitter() &&
                    !mIxdeviaReminder.getReminderFacebook() &&
                    !mIxdeviaReminder.getReminderQq() &&
                    !mUserSettings.getMmsRemind() &&
                    !mIxdeviaReminder.getReminderWechat() &&
                    !mIxdeviaReminder.getReminder_weibo() &&
                    !mUserSettings.getPhoneCallRemind());

            tv_remind_state.setText(on ? R.string.on : R.string.off);

            // Also sets hand_up_type, the baseline saveState uses for the raise-to-light box.
            if (raiseLightType == 0) {
                hand_up_type = false;
                cb_auto_hand_up.setChecked(false);
                tv_use_hand.setText(R.string.off);
            } else if (raiseLightType == 3) {
                hand_up_type = true;
                tv_use_hand.setText(R.string.band_up_right);
                cb_auto_hand_up.setChecked(true);
            } else {
                hand_up_type = true;
                tv_use_hand.setText(R.string.band_up_left);
                cb_auto_hand_up.setChecked(true);
            }

            // Sedentary times are stored as four-digit HHmm strings; if either has another length
            // a 0900 to 1800 default is used for display only, giving "09:00-18:00".
            if (mSedentaryReminder.getSedentaryEnable()) {
                if (mSedentaryReminder.getSedentaryStartTime().length() != 4 ||
                        mSedentaryReminder.getSedentaryEndTime().length() != 4) {
                    mSedentaryReminder = new SedentaryReminder(false, 90, "0900", "1800");
                }
                String sedentaryStartTime = mSedentaryReminder.getSedentaryStartTime().substring(0, 2) + ":"
                        + mSedentaryReminder.getSedentaryStartTime().substring(2, 4);
                String sedentaryEndTime = mSedentaryReminder.getSedentaryEndTime().substring(0, 2) + ":" +
                        mSedentaryReminder.getSedentaryEndTime().substring(2, 4);
                tv_long_sit_remind.setText(sedentaryStartTime + "-" + sedentaryEndTime);
            } else {
                tv_long_sit_remind.setText(getString(R.string.off));
            }
            mAntiToolStatus = mUserSettings.getAnti_tool();
            // The anti-lost tool text is updated only for a usable status string; otherwise the
            // layout's existing text stays.
            if (mAntiToolStatus != null && mAntiToolStatus.length() > 2) {
                if (mAntiToolStatus.split(",")[0].equals("1"))//enable开启
                    tv_anti_lost_tool.setText(getString(R.string.anti_lost_band));
                else
                    tv_anti_lost_tool.setText(getString(R.string.anti_lost_unband));
            }

            // Rest mode is read as an 11-character string such as "1,2300,0700": the first
            // character "1" means on, and characters 2-5 and 7-10 give "23:00-07:00"; a string of
            // any other length shows that same fixed range.
            String rest_mode = mUserSettings.getRest_mode();
            if (rest_mode != null && rest_mode.length() == 11) {
                if (rest_mode.substring(0, 1).equals("1")) {//enable开启
                    String startTime = rest_mode.substring(2, 4) + ":" + rest_mode.substring(4, 6);
                    String endTime = rest_mode.substring(7, 9) + ":" + rest_mode.substring(9, 11);
                    tv_rest_mode.setText(startTime + "-" + endTime);
                } else
                    tv_rest_mode.setText(getString(R.string.off));
            } else {
                tv_rest_mode.setText("23:00-07:00");
            }
        } else {
            Exit.getInstance().goLoginAndFinishOther();
        }
    }

    /**
     * Writes the seven toggle columns to storage only when at least one box differs from its
     * loaded baseline, then asks NetWorkManager to commit the settings if the database update
     * succeeded.
     */
    private void saveState() {
        boolean goalchange = cb_goal.isChecked() == bl_goal ? false : true;
        boolean phonechange = cb_find_phone.isChecked() == bl_find_phone ? false : true;
        boolean high_brigheness_change = cb_high_brightness.isChecked() == bl_hihg_bright ? false : true;
        boolean ant_lost_change = cb_ant_lost.isChecked() == bl_ant_lost ? false : true;
        boolean heart_rate_test_change = cb_auto_heart_rate.isChecked() == heartRate_type ? false : true;
        boolean music_control_change = cb_music.isChecked() == bl_music ? false : true;
        boolean hand_up_change = cb_auto_hand_up.isChecked() == hand_up_type ? false : true;

        if (goalchange || phonechange || high_brigheness_change || ant_lost_change || music_control_change || heart_rate_test_change || hand_up_change) {
            // All seven columns are written together, so unchanged toggles are stored again with
            // their current values.
            int[] columns = {SettingDataOperator.DATA_SETTING_GOAL_REMIND, SettingDataOperator.DATA_SETTING_FIND_PHONE, SettingDataOperator.DATA_SETTING_HIGH_BRIGHT, SettingDataOperator.DATA_SETTING_ANTI_LOST,
                    SettingDataOperator.DATA_SETTING_MUSIC_CONTROL, SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, SettingDataOperator.DATA_SETTING_RAISE_LIGHT};
            IxdeviaLog.e("change saveState");
            if (loginUser != null) {
                // A fresh UserSettings carries only the toggle values; updateSettings is limited
                // to the listed columns.
                UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                userSettings.setGoalRemind(cb_goal.isChecked());
                userSettings.setFindPhone(cb_find_phone.isChecked());
                if (loginUser != null) {
                    BindDevice mBindDevice = loginUser.getBindDevice();
                    if (mBindDevice != null) {
                        // Models without the high-brightness switch keep their stored brightness
                        // level, so a level of 1 is not reduced to 0 by this save.
                        if (Producter.isModelHighBrightness(mBindDevice.getDeviceName()))
                            userSettings.setHighBright(cb_high_brightness.isChecked() ? 2 : 0);
                        else
                            userSettings.setHighBright(mUserSettings.isHighBright());
                    }
                }
                userSettings.setAntiLost(cb_ant_lost.isChecked());
                userSettings.setMusicControl(cb_music.isChecked());
                userSettings.setAutoHeartRateTest(cb_auto_heart_rate.isChecked());
                // A newly checked box is stored as 2; a box that was already on keeps its stored type.
                if (cb_auto_hand_up.isChecked())
                    userSettings.setRaisingLight(hand_up_type ? raiseLightType : 2);
                else
                    userSettings.setRaisingLight(0);
                // The result of the database update gates the server commit; a failed write sends
                // nothing.
                boolean result = settingDataOperator.updateSettings(columns, userSettings);
                IxdeviaLog.e("change saveState result = " + result);
                if (result && mNetWorkManager != null)
                    mNetWorkManager.commitSetting();
            }
        }
    }

    /**
     * The back key saves changed toggles and finishes before the event is passed on to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveState();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On API 23 and above the camera permission is requested with code 1000 and handled in
     * onRequestPermissionsResult; on older versions the permission is checked directly and the
     * camera opens only if it is held.
     */
    private void requestMultiplePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
        } else {
            boolean requestPermission = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
            if (requestPermission) takePhoto();
            return;
        }
    }

    /**
     * Code 1000 matches the request made in requestMultiplePermissions; the camera opens only when
     * PermissionUtils reports the permission as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                boolean result = PermissionUtils.isPermissionGranted(permissions, grantResults, null);
                if (result) takePhoto();
                break;
            default:
        }
    }

    /**
     * Turns on camera control on the band before opening the camera screen.
     */
    private void takePhoto() {
        BleInteractionManager.cameraControl(true);
        Intent intent = new Intent(ProductActivity.this, TakePhotoActivity2.class);
        startActivity(intent);
    }

    /**
     * Sends each toggle to the band as soon as it changes; storing the value is left to saveState
     * when the screen is left.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int goal = 0;
        switch (buttonView.getId()) {
            case R.id.cb_music:
                IxdeviaLog.e("cb_music isChecked = " + isChecked + ",bl_music = " + bl_music);
                BleInteractionManager.setMusicControl(isChecked);
                break;
            // Reads the goal number fresh from storage; checking sends that number and unchecking
            // sends 0.
            case R.id.cb_goal_remind:
                IxdeviaLog.e("cb_goal_remind isChecked = " + isChecked + ",bl_goal = " + bl_goal);
                if (loginUser != null) {
                    String account = loginUser.getUserAccount();
                    UserSettings userSetting = settingDataOperator.getUserSettings(account);
                    goal = userSetting.getGoalNumber();
                    BleInteractionManager.setGoalRemind(isChecked ? goal : 0);
                } else {
                    IxdeviaLog.e("cb_goal_remind onCheckedChanged loginUser = null");
                }
                break;
            case R.id.cb_find_phone:
                IxdeviaLog.e("cb_find_phone isChecked = " + isChecked + ",bl_find_phone = " + bl_find_phone);
                BleInteractionManager.setFindPhone(isChecked);
                break;
            case R.id.cb_high_brightness:
                IxdeviaLog.e("cb_high_brightness isChecked = " + isChecked + ",cb_high_brightness = " + bl_hihg_bright);
                // Maps the box to the high or low brightness type; the middle level is never sent
                // from here.
                BleInteractionManager.setHighBrightness(isChecked ? DSBLEBrightType.high : DSBLEBrightType.low);
                break;
            case R.id.cb_anti_lost:
                IxdeviaLog.e("cb_anti_lost isChecked = " + isChecked + ",bl_ant_lost = " + bl_ant_lost);
                BleInteractionManager.setAntiLost(isChecked);
                break;
            case R.id.cb_auto_heart_rate:
                IxdeviaLog.e("cb_auto_heart_rate isChecked = " + isChecked + ",heartRate_type = " + heartRate_type);
                // Sends the heart-rate monitor state with a fixed value of 30 alongside the on/off
                // flag.
                DSBLEHRMonitor monitor = new DSBLEHRMonitor(isChecked, 30);
                BleInteractionManager.setHrMonitor(monitor);
                break;
            // Sends mode 2 when checked and 0 when not, matching the 2 that saveState stores for a
            // newly checked box.
            case R.id.cb_auto_hand_up:
                IxdeviaLog.e("cb_auto_hand_up isChecked = " + isChecked + ",hand_up_type = " + hand_up_type);
                Date startDate = null;
                Date endDate = null;
                try {
                    // The window covers the whole day, 00:00 to 23:59; if parsing fails both dates
                    // stay null.
                    startDate = SystemContant.timeFormat0.parse("00:00");
                    endDate = SystemContant.timeFormat0.parse("23:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                BindDevice mBindDevice = loginUser.getBindDevice();
                if (mBindDevice != null) {
                    // Devices for which Producter.handUpNotTime is true get no time window; all
                    // others, and the case with no bound device, get the all-day window.
                    if (Producter.handUpNotTime(mBindDevice.getDeviceName()))
                        BleInteractionManager.setWristingTime(isChecked ? 2 : 0, null, null);
                    else
                        BleInteractionManager.setWristingTime(isChecked ? 2 : 0, startDate, endDate);
                } else
                    BleInteractionManager.setWristingTime(isChecked ? 2 : 0, startDate, endDate);
                break;
        }
    }

    /**
     * Shows a confirmation dialog; cancel only closes it, while confirm resets the band and stores
     * display mode 1.
     */
    private void showResetDialog() {
        RelativeLayout rl_out_content = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_reset, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(rl_out_content);
        RelativeLayout rl_cancel = (RelativeLayout) rl_out_content.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout rl_sign_out = (RelativeLayout) rl_out_content.findViewById(R.id.rl_sign_out);
        rl_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the reset command, display mode 1 is written to the display column alone,
                // so the display row reads portrait on the next load.
                BleInteractionManager.setReset();
                UserSettings mUserSetting = new UserSettings(loginUser.getUserAccount());
                mUserSetting.setDisplay(1);
                settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_DISPLAY, mUserSetting);
                dialog.dismiss();
            }
        });
    }
}
