/*
 * Runs the main screen after login: a pager of summary pages for sport, sleep, heart rate, blood
 * pressure or the body scale, with a list under it that details the page shown, and a
 * pull-to-refresh that connects to the bound band and syncs it. initPager works out bindMode from
 * the login user's bound band and scale, refreshViewPager builds the page set for that mode, and
 * refreshListView fills the list from the local database for the visible page. Bluetooth, sync and
 * scale results arrive as EventBus events and network results through a NetWorkManager listener,
 * and both hand their UI work to mHandler. An intent code that resume reads from preferences
 * (mainIntentWhat) decides what resume and the pull-to-refresh do. Weather is fetched, cached and
 * re-fetched on a timer only when the app runs under one particular package name.
 */
package com.ixdevia.base.framework.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BLEManagerService;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandVersionResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDeviceOTAState;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDiscoverOTA;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventMeasurBloodResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventMeasurHeartResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyStep;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventResetBle;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventScan;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartConnect;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartOTAOrLogout;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartSync;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncEnd;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncProgress;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncSaveSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventUpdateWeather;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleConnectSuccess;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleScan;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.LocationUtil;
import com.ixdevia.base.framework.dsUtils.ScaleCalculation;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import com.ixdevia.base.framework.dsUtils.WeatherUtil;
import com.ixdevia.base.framework.keepappalive.utils.MobileInfoUtils;
import com.ixdevia.base.framework.network.NetService;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.remind.InitDataTask;
import com.ixdevia.base.framework.ui.Activities.BaseActivity;
import com.ixdevia.base.framework.ui.Activities.BloodContentActivity;
import com.ixdevia.base.framework.ui.Activities.HeartRateHistoryNewActivity;
import com.ixdevia.base.framework.ui.Activities.LoginActivity;
import com.ixdevia.base.framework.ui.Activities.OTAActivity;
import com.ixdevia.base.framework.ui.Activities.ScaleHistoryActivity;
import com.ixdevia.base.framework.ui.Activities.SettingActivity;
import com.ixdevia.base.framework.ui.Activities.SleepHistoryActivity;
import com.ixdevia.base.framework.ui.Activities.SportHistoryActivity;
import com.ixdevia.base.framework.ui.Activities.WeatherActivity;
import com.ixdevia.base.framework.ui.Activities.WeightDataSelectActivity;
import com.ixdevia.base.framework.ui.adapter.BloodAdapter;
import com.ixdevia.base.framework.ui.adapter.HeartRateAdapter;
import com.ixdevia.base.framework.ui.adapter.HeartRateOxygenAdapter;
import com.ixdevia.base.framework.ui.adapter.MyPagerAdapter;
import com.ixdevia.base.framework.ui.adapter.ScaleAdapter;
import com.ixdevia.base.framework.ui.adapter.SleepAdapter;
import com.ixdevia.base.framework.ui.adapter.SportAdapter;
import com.ixdevia.base.framework.ui.dialog.MainTipDialog;
import com.ixdevia.base.framework.ui.fragment.BloodFragment;
import com.ixdevia.base.framework.ui.fragment.HeartRateFragment;
import com.ixdevia.base.framework.ui.fragment.NullFragment;
import com.ixdevia.base.framework.ui.fragment.ScaleFragment;
import com.ixdevia.base.framework.ui.fragment.SleepFragment;
import com.ixdevia.base.framework.ui.fragment.SportFragment;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.BloodScaleView;
import com.ixdevia.base.framework.ui.widget.DrawlerLayout;
import com.ixdevia.base.framework.ui.widget.HeartrateScaleView;
import com.ixdevia.base.framework.ui.widget.RefreshableView;
import com.ixdevia.base.framework.ui.widget.ViewPagerCanScroll;
import com.ixdevia.dsbluetooth.data.DSBLEDeviceType;
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import ixdevia.dsnetwork.response.WeatherData;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * List under the pager; refreshListView replaces its adapter and its header views each time
     * the visible page is rebuilt.
     */
    ListView bottomListView;
    TextView main_title;
    /**
     * What-codes for mHandler. The network listener turns its own event types into these codes and
     * sends them, so the UI work runs on the handler's thread.
     */
    private final int NETWORK_MSG_DOWN_LOAD_FINISH = 2101;
    /**
     * 显示新的固件升级
     */
    private final int BAND_VERSION_MSG_NEW_VERSION = 2103;

    //最新的APP版本
    private final int NEW_APP_VERSION = 2104;
    /**
     * The progress value does not travel in arg1: it is put in the message Bundle under
     * KEY_DOWNLOAD_DATA_PROGRESS and read back there.
     */
    private final int DOWNLOAD_DATA_PROGRESS = 2109;
    private final String KEY_DOWNLOAD_DATA_PROGRESS = "download_data_progress";

    /**
     * Sent from the scale event handlers below, which can run on background threads, so the list
     * rebuild and the body data upload run on mHandler instead.
     */
    private static final int REFRESH_SCALE = 1001;
    private static final int COMMIT_SCALE_DATA = 1002;

    /**
     * Coordinates shared by every instance. updateWeather and the weather timer treat 0 in either
     * one as no location. They are filled by setLocation or by an activity result with resultCode
     * 1001.
     */
    public static double mLatitude;
    public static double mLongitude;
    /**
     * Default shared preferences that hold the weather cache: JSON, coordinates and last fetch
     * time. It is assigned in initView, so clearWeatherSpTime and updateWeather need initView to
     * have run first.
     */
    private SharedPreferences mPreferences;

    public static final String SP_WEATHER_LONG_LONGITUDE_KEY = "weather_longitude";
    public static final String SP_WEATHER_LONG_LATITUDE_KEY = "weather_latitude";
    /**
     * Millis of the last server fetch. Storing -1 makes the next updateWeather go to the server,
     * because curTime - (-1) is larger than any cache window.
     */
    public static final String SP_UPDATE_WEATHER_TIME_KEY = "updated_at0";
    public static final String SP_WEATHER_MSG_KEY = "weather_msg";
    /**
     * Limits the no-location toast to one per activity instance.
     */
    private boolean isTipNotLocation = false;
    /**
     * Static handle of the repeating weather timer, so anewIntervalUpdateWeather and onDestroy can
     * dispose the running one even if another instance started it.
     */
    private static Disposable weatherTimerD;

    /**
     * Both dialogs are built lazily on first use and then reused. The isShowing check in the show
     * methods stops a second notice from opening over the first.
     */
    private AlertDialog firmwareDialog;
    private AlertDialog appDialog;
    /**
     * Metric rows for the scale page, replaced by a new list on each updateScaleList call.
     */
    private List<ListItem> mListScale;
    private View heartHeadView;

    private View bloodHeadView; // 血压的头

    /**
     * Row model shared by the bottom-list adapters. type holds one of the ITEM_* codes and decides
     * what gotoListItem does when the row is clicked.
     */
    public static class ListItem {
        public int type;
        public int mode;
    }

    /**
     * Sport row whose string fields already hold formatted text. A SportItem with only startTime
     * set also serves as the leading placeholder row in the sport, heart rate and blood lists.
     */
    public static class SportItem extends ListItem {
        public String speed;

        public Date endTime;
        public String dis;
        public String duration;
        public String heat;
        public String step;
        public Date startTime;
        public int sportType;
        public String heartrate;
        public Object tag;
    }

    /**
     * Sleep row. Its durations are formatted strings made by StringFormatUtil from the stored
     * sleep lengths.
     */
    public static class SleepItem extends ListItem {
        public Date endTime;
        public String duration;
        public String deepDuration;
        public String lightDuration;
        public String wakeDuration;
        public Date startTime;
        public Object tag;
    }

    /**
     * Row for heart rate and also for blood pressure. For blood, rate holds systolic and diastolic
     * joined by a slash, for example "120/80".
     */
    public static class RateItem extends ListItem {
        public Date endTime;
        public String rate;
        public String oxygen;
        public Date startTime;
    }

    /**
     * One body-composition metric: data is the value shown, and strState with stateDrawable give
     * the rating found from the scale SDK thresholds. All three read "--" or the neutral selector
     * when unknown.
     */
    public static class ScaleListItem extends ListItem {
        public String name;
        public String data;
        public int image;
        public String strState;
        public int stateDrawable;
    }

    /**
     * Page indexes as laid out in bindMode 1, 2, 3 and 5. Mode 4 puts the scale page at index 2
     * and mode 6 at index 0, so the code compares raw numbers for those modes.
     */
    private static final int BOTTOM_LIST_SPORTS = 0;
    private static final int BOTTOM_LIST_SLEEP = 1;
    private static final int BOTTOM_LIST_HEART_RATE = 2;
    private static final int BOTTOM_LIST_SCALE = 3;

    /**
     * Values for ListItem.type. 0 is also the default of a new item, so placeholder rows that
     * never set type count as ITEM_TITLE and do nothing on click.
     */
    public static final int ITEM_TITLE = 0;
    public static final int ITEM_BAND = 1;
    public static final int ITEM_TIME_SPORT = 2;
    public static final int ITEM_TIME_SLEEP = 3;
    public static final int ITEM_TIME_HEART = 4;
    public static final int ITEM_TIME_BLOOD = 5;  // 血压
    public static final int ITEM_TIME_SCALE = 6;


    /**
     * Holds the page-indicator dots that initPoint rebuilds whenever the page set changes.
     */
    RelativeLayout ll_point;

    /**
     * Layout params and view of the highlighted dot. Both are created by initPoint, which also
     * attaches the page listener, so onPageScrolled never runs before they exist.
     */
    private RelativeLayout.LayoutParams params;
    private ImageView pointY;
    private RefreshableView refreshableView;
    private DrawlerLayout drawlerLayout;

    /**
     * Pager whose adapter refreshViewPager replaces each time bindMode is worked out again.
     */
    ViewPagerCanScroll mViewPager;
    private MyPagerAdapter adapter;
    /**
     * Fragments are created once in initViewPager and reused by every refreshViewPager.
     * nullFragment joins the pager only in mode 1, and bloodFragment only in mode 3.
     */
    private SportFragment sportFragment;
    private SleepFragment sleepFragment;
    private HeartRateFragment heartFragment;
    private ScaleFragment scaleFragment;
    private NullFragment nullFragment;
    private BloodFragment bloodFragment;

    private List<DataSports> sportList;
    List<DataHeartRate> heartRates;
    List<DataBlood> bloods;
    private List<SleepListDate> msleeplist;
    private BluetoothAdapter mBluetoothAdapter;
    private List<ListItem> mList;
    private List<ListItem> mListSport;
    private List<ListItem> mListHeart;
    private List<ListItem> mListBlood; // 血压列表
    private List<ListItem> mListSleep;
    /**
     * Rebuilt on every resume with mOnNetWorkManagerCallBackListener attached. It is null until
     * the first resume, which is why the pull-to-refresh and updateWeather check it.
     */
    private NetWorkManager mNetWorkManager;
    private DeviceVersionsOperator mDeviceVersionsOperator;

    private ImageButton ibArrow;

    private TextView tv_title_dialog_ble;
    private TextView tv_cancel_dialog_ble;
    private TextView tv_confirm_dialog_ble;
    private Dialog bleDialog;
    private ImageButton ibtnDetail;
    private ImageButton ibHeartArrow;
    private RelativeLayout ibHeartArrowRL;
    private BloodScaleView bloodScaleView;
    private HeartrateScaleView hrScaleView;
    private LinearLayout ShadowView;
    private LocationManager mLocationManager;

    private View scaleHeadView;
    private LinearLayout scale_new_data_ly;
    private TextView scale_new_data_text;

    private BandVersion version;
    private UserDataOperator mUserDataOperator;
    private SportsDataOperator mSportsDataOperator;
    private SpecialSportsOperator mSpecialSportsOperator;
    private HeartRateDataOperator mHeartRateDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;

    private ScaleDataOperator mScaleDataOperator;
    private BloodDataOperator mBloodDataOperator;
    private BodyDataOperator mBodyDataOperator;

    /**
     * Which devices are bound, set by initPager: 1 nothing usable, 2 band without heart rate, 3
     * band with heart rate, 4 band without heart rate plus scale, 5 band with heart rate plus
     * scale, 6 scale only. Page layout, titles and list content all switch on it.
     */
    private int bindMode = 1;
    /**
     * Allows one automatic scale connect per activity instance. It is cleared after the first
     * connectScale from the first resume or from a sync end, failure or save.
     */
    private boolean mScaleConnect = true;

    /**
     * Stays true until the delayed block of the first resume runs. It separates that first pass
     * (weather, login, pager build) from later resumes, which follow mainIntentWhat instead.
     */
    private boolean isfirst = true;
    UserInfo userinfo = null;

    /**
     * Static intent code, read from preferences in initView and resume while the stored value is
     * reset to 2010. It chooses the branch taken in resume, in the pull-to-refresh and after a
     * data download.
     */
    private static int mainIntentWhat = 2010;


    /**
     * Handler built in a field initializer while the activity is constructed, so its messages run
     * on that looper. Every UI change coming from network callbacks, scale threads and timers
     * passes through here.
     */
    private Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NETWORK_MSG_DOWN_LOAD_FINISH:
                    // A pending 2014 is kept for the next refresh; any other code falls back to
                    // 2010 once the download has finished.
                    if (2014 != mainIntentWhat) {
                        mainIntentWhat = 2010;
                    }
                    if (mViewPager != null) {
                        refreshListView(mViewPager.getCurrentItem());
                    }

                    // Rebuilds the pager only for a login user with a bound band. Every other path
                    // just closes a refresh whose header is in status 2, one second later.
                    mUserDataOperator = new UserDataOperator(MainActivity.this);
                    if (mUserDataOperator != null) {
                        UserInfo userInfo = mUserDataOperator.getLoginUser();
                        if (userInfo != null) {
                            BindDevice bindDevice = userInfo.getBindDevice();
                            if (bindDevice != null) {
                                IxdeviaLog.e("NETWORK_MSG_DOWN_LOAD_FINISH  refreshableView = " + refreshableView);
                                if (refreshableView != null) {
                                    // initPager works out bindMode again because the download may
                                    // have changed what is bound, then the list for page 0 is
                                    // rebuilt.
                                    initPager();

                                    if (mViewPager != null) {
                                        refreshListView(0);
                                    }

                                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                                        IxdeviaLog.e("refreshableView.updateStateMessage");

                                        // Not yet connected: starts a connect to the bound band's
                                        // address and sets the header text to connecting half a
                                        // second later.
                                        if (!BleScanAndConnectManager.getInstance().isConnect()) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshableView.updateStateMessage(getString(R.string.connecting));
                                                }
                                            }, 500);
                                            BleScanAndConnectManager.getInstance().connect(bindDevice.getDeviceAddress(), false);
                                        } else {
                                            // Already connected, so no connect is needed here; a
                                            // header left in status 2 is closed after one second.
                                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshableView.finishRefreshing();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    } else {
                                        // Bluetooth is missing or off: asks the system to turn it
                                        // on, closes a status 2 header, and returns straight out
                                        // of handleMessage.
                                        SystemUtil.enableBluetooth(MainActivity.this);
                                        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshableView.finishRefreshing();
                                                }
                                            }, 1000);
                                        }
                                        return;
                                    }

                                }
                            } else {
                                IxdeviaLog.e("NETWORK_MSG_DOWN_LOAD_FINISH 没有绑定的设备");
                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshableView.finishRefreshing();
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            IxdeviaLog.e("NETWORK_MSG_DOWN_LOAD_FINISH 用户为空");
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshableView.finishRefreshing();
                                    }
                                }, 1000);
                            }
                        }
                    } else {
                        IxdeviaLog.e("NETWORK_MSG_DOWN_LOAD_FINISH mUserDataOperator = null");
                        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshableView.finishRefreshing();
                                }
                            }, 1000);
                        }
                    }
                    break;

                // Sent from the scale event handlers so that the list rebuild for the current page
                // runs here on the handler's thread.
                case REFRESH_SCALE:
                    refreshListView(mViewPager.getCurrentItem());
                    break;

                case COMMIT_SCALE_DATA:
                    mNetWorkManager.commitBodyData();
                    break;

                // version is set by onBandVersionDownLoad just before this message is sent; a null
                // version shows nothing.
                case BAND_VERSION_MSG_NEW_VERSION:
                    if (version != null) {
                        showUpgradeDialog(version);
                    }
                    break;
                // Looks up the newest stored version record for the manufacturer of the bound
                // device with the fixed kind "03" and shows the app-update dialog for it.
                // Integer.parseInt throws if the manufacturer string is not numeric.
                case NEW_APP_VERSION:
                    if (mUserDataOperator != null) {
                        UserInfo userInfo = mUserDataOperator.getLoginUser();
                        if (userInfo != null) {
                            BindDevice bindDevice = userInfo.getBindDevice();
                            if (bindDevice != null) {
                                String deviceName = bindDevice.getDeviceName();

                                BandVersion mBandVersion = mDeviceVersionsOperator.getBandLatestVersion(Integer.parseInt(Producter.deviceTypeToManufacturer
                                        (deviceName)), "03");
                                showUpAppDialog(mBandVersion);
                            }
                        }
                    }
                    break;
                case DOWNLOAD_DATA_PROGRESS:
                    Bundle bundle = msg.getData();
                    // A missing value defaults to 100 and any value above 99 is clamped, so 130
                    // shows as 100. The header only changes while it is in status 2.
                    int progress = bundle.getInt(KEY_DOWNLOAD_DATA_PROGRESS, 100);
                    if (progress > 99) {
                        progress = 100;
                    }
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        refreshableView.updateStateMessage(getString(R.string.downloading));
                        refreshableView.updateProgressState(progress);
                    }
                    break;
                // obj carries weather JSON from the server or from the cache. If parsing fails,
                // the fetch time is reset so the next updateWeather goes to the server.
                case 2029:
                    WeatherData weatherData = null;
                    try {
                        weatherData = JSON.parseObject(msg.obj.toString(), WeatherData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        clearWeatherSpTime();
                    }
                    // Also reached when the message was sent without obj: toString on null throws,
                    // the catch resets the fetch time, and weatherData stays null. The band then
                    // gets the un-got marker for both values, and an empty WeatherData resets the
                    // sport page.
                    if (weatherData == null) {
                        BleInteractionManager.setWeather(WeatherActivity.AQI_AND_WEATHER_UN_GET, WeatherActivity.AQI_AND_WEATHER_UN_GET);
                        EventBus.getDefault().post(new WeatherData());
                        break;
                    }
                    // Data not for today is dropped. AQI and temperature go to the band only when
                    // both strings are non-empty. The temperature is parsed as a double and
                    // truncated, so "23.7" is sent as 23. The post reaches
                    // onMessageEvent(WeatherData) below.
                    if (weatherData.isTodayData()) {
                        if (!(weatherData.getAqi() == null || weatherData.getTemp() == null || weatherData.getAqi().equals("") || weatherData
                                .getTemp().equals(""))) {
                            // Setting weather
                            BleInteractionManager.setWeather(WeatherActivity.parseAqi(weatherData.getAqi()), Double.valueOf(weatherData.getTemp())
                                    .intValue());
                        }
                        EventBus.getDefault().post(weatherData);  // 更新每日数据
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives NetWorkManager results. View work is passed on through mHandler messages or
     * runOnUiThread instead of being done in the callback itself.
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener =
            new NetWorkManager.OnNetWorkManagerCallBackListener() {
                @Override
                public void OnNetworkEventCallBack(int type, int code, String data) {
                    // Type 2006 with code 0 clears the stored account and returns to login. Code 1
                    // caches a type 2029 result and then shows it; code 1 for any other type does
                    // nothing. Any other code, for any type except 2006, takes the cached-weather
                    // path below.
                    if (type == 2006) {
                        if (code == 0) {
                            SharePreferencesUtil.getSharedPreferences(MainActivity.this)
                                    .clearAccountInfo();
                            goLoginActivityFinish();
                        }
                    } else if (code == 1) {
                        if (type == 2029) {
                            IxdeviaLog.e("WeatherData:server: " + data);
                            Message message = Message.obtain();
                            message.what = 2029;
                            message.obj = data;
                            WeatherUtil.putWeatherJsonToSp(mPreferences, data);
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // The server call failed: today's cached JSON is reused if there is one.
                        // Otherwise 2029 is sent without obj, which the handler turns into the
                        // un-got weather state.
                        String json = WeatherUtil.getWeatherJsonFromSp(mPreferences);
                        WeatherData weatherData = WeatherUtil.getWeatherDataFromJson(json);
                        if (weatherData != null && weatherData.isTodayData()) {
                            Message message = new Message();
                            message.what = 2029;
                            message.obj = json;
                            mHandler.sendMessage(message);
                            IxdeviaLog.e("WeatherData: server error cache :" + data);
                        } else {
                            Message message = new Message();
                            message.what = 2029;
                            mHandler.sendMessage(message);
                            IxdeviaLog.e("WeatherData: server error cache : null" + data);
                        }
                    }

                }

                // Progress-style events. Type 2006 checks the bound band, 2015 starts the
                // post-download rebuild, and 2030 shows the app-update dialog. Other types are
                // ignored.
                @Override
                public void OnNetworkEventCallBack(int type, int code, int progress) {
                    switch (type) {
                        case 2006:
                            Log.i("NETWORK_EVENT_LOGIN", "NETWORK_EVENT_LOGIN: " + code);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After a login, a user with no bound band gets preference
                                    // code 2015, the band link is dropped, and resume runs again.
                                    // If isfirst is already false, resume reads back 2015 and
                                    // rebuilds the pager for the new state.
                                    if (mUserDataOperator != null) {
                                        UserInfo userInfo = mUserDataOperator
                                                .getLoginUser();
                                        if (userInfo != null) {
                                            IxdeviaUserUtil.loginUser = userInfo;
                                            BindDevice bindDevice = userInfo
                                                    .getBindDevice();
                                            if (bindDevice == null) {
                                                SharePreferencesUtil
                                                        .getSharedPreferences
                                                                (getApplicationContext())
                                                        .setMainIntent(2015);

                                                BleScanAndConnectManager.getInstance()
                                                        .bandDisconnect();

                                                resume();
                                            }
                                        }
                                    }
                                }
                            });
                            break;
                        case 2015:
                            IxdeviaLog.e("NETWORK_EVENT_ALL_DATA_DOWN_LOAD 登录成功，数据下载完毕");
                            mHandler.sendEmptyMessage(NETWORK_MSG_DOWN_LOAD_FINISH);
                            break;
                        case 2030:
                            IxdeviaLog.e("发现APP有新的版本");
                            mHandler.sendEmptyMessage(NEW_APP_VERSION);
                            break;
                        default:
                            break;
                    }
                }

                // Forwards progress only while the header is in status 2. The value is put in a
                // Bundle and read on the handler's thread.
                @Override
                public void onNetworkDataHandleCallBack(int type, int progress) {
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_DOWNLOAD_DATA_PROGRESS, progress);
                        msg.what = DOWNLOAD_DATA_PROGRESS;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                // Only downSta 1 stores the version and asks for the firmware dialog. The field is
                // written before the message is sent because the handler reads it.
                @Override
                public void onBandVersionDownLoad(int result, int downSta, BandVersion bandVersion) {
                    if (downSta == 1) {
                        version = bandVersion;
                        mHandler.sendEmptyMessage(BAND_VERSION_MSG_NEW_VERSION);
                    }
                }

            };

    /**
     * Without a login user, control goes to the login flow before any layout is inflated. The
     * isRegistered check keeps EventBus from registering the activity twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!checkIsLogin()) {
            Exit.getInstance().goLoginAndFinishOther();
            return;
        }
        setContentView(R.layout.activity_main);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: initView assigns the views, operators and preferences that initViewPager
        // and setListener use.
        initView();
        initViewPager();
        setListener();

        // Every package except one asks about auto start.
        if (!getPackageName().equals("com.ixdevia.base.vestel")){
                jumpStartInterface();
        }

    }

    /**
     * 跳转到启动管理界面
     */
    private void jumpStartInterface() {
        // The question is asked only while the stored auto-start flag is true. Either button
        // stores false, so the question is never asked again. The dialog cannot be cancelled, so
        // one button must be pressed. Any exception while building or showing it is swallowed.
        if (!Boolean.valueOf(SharePreferencesUtil.getSharedPreferences(this).getAutoStart()))
            return;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(R.string.app_user_auto_start);
            builder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePreferencesUtil.getSharedPreferences(MainActivity.this).setAutoStart(false);
                    // 跳转到启动管理界面
                    MobileInfoUtils.jumpStartInterface(MainActivity.this);
                }
            });
            builder.setNegativeButton(R.string.no_ask_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePreferencesUtil.getSharedPreferences(MainActivity.this).setAutoStart(false);
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.create().show();

        } catch (Exception e) {

        }


    }

    /**
     * Stores -1 as the last fetch time so the cache test in updateWeather fails and the next call
     * downloads. commit writes synchronously before returning.
     */
    private void clearWeatherSpTime() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(SP_UPDATE_WEATHER_TIME_KEY, -1);
        editor.commit();
    }

    /**
     * Drops the cached weather JSON; getString in updateWeather then falls back to its "" default.
     */
    private void clearWeatherSpMsg() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(SP_WEATHER_MSG_KEY);
        editor.commit();
    }

    /**
     * Opens login and finishes this activity, so back does not return to it.
     */
    private void goLoginActivityFinish() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * True only when the database holds a login user; onCreate relies on this to decide whether to
     * redirect to login.
     */
    private boolean checkIsLogin() {
        if (new UserDataOperator(this).getLoginUser() == null) {
            return false;
        }
        return true;
    }

    /**
     * resume runs on every return to the screen and is followed by the InitDataTask service start,
     * which happens even if resume sent the user to login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resume();
        InitDataTask.startService(this);
    }

    /**
     * Rebuilds all database operators and the NetWorkManager, reads the login user and redirects
     * to login if there is none. It then takes the stored intent code: the code goes into
     * mainIntentWhat and the preference is set back to 2010, so each stored code acts on one
     * resume only.
     */
    private void resume() {

        mUserDataOperator = new UserDataOperator(this);
        mSportsDataOperator = new SportsDataOperator(this);
        mSpecialSportsOperator = new SpecialSportsOperator(this);
        mHeartRateDataOperator = new HeartRateDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mScaleDataOperator = new ScaleDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);

        userinfo = mUserDataOperator.getLoginUser();

        if (userinfo == null) {
            Exit.getInstance().goLoginAndFinishOther();
            return;
        }
        final BindDevice device = userinfo.getBindDevice();

        mNetWorkManager = new NetWorkManager(getApplicationContext());
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);

        // Reading before writing is what hands the code over: for example, a stored 2015 becomes
        // mainIntentWhat 2015 while preferences hold 2010 again.
        mainIntentWhat = SharePreferencesUtil.getSharedPreferences(MainActivity.this).getMainIntent();
        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2010);

        IxdeviaLog.e("main onResume mainIntentWhat= " + mainIntentWhat + ",isfirst = " + isfirst);
        // 2013 shows the tip dialog on any resume, first or later.
        if (mainIntentWhat == 2013) {
            MainTipDialog mainTipDialog = new MainTipDialog(this, R.style.NotBackgroundDialog);
            mainTipDialog.show();

        }


        // The visible page's list is brought up to date before any work that depends on the code.
        if (mViewPager != null) {
            IxdeviaLog.e("mViewPager = " + mViewPager + ",CurrentItem = " + mViewPager.getCurrentItem());
            refreshListView(mViewPager.getCurrentItem());
        }

        // First resume: starts weather, starts the login retry loop, and one second later builds
        // the pager and starts a manual refresh that drives the band sync. With no band address
        // the scale is connected directly, once.
        if (isfirst) {
            updateWeather(false);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    MainActivity.this.initPager();
                    isfirst = false;
                    if (refreshableView != null) {
                        refreshableView.refreshManual();
                    }
                    // device was read before the delay, so this uses the binding as it was at
                    // resume time.
                    if ((device == null || device.getDeviceAddress() == null || device.getDeviceAddress().equals("")) && mScaleConnect) {
                        connectScale();
                        mScaleConnect = false;
                    }
                }
            }, 1000);
            login();
        } else {
            // Later resumes act on the code that was taken: 2013 and 2015 rebuild the pager, 2013
            // and 2014 restart a refresh 200 ms later if the header is in status 3, 2015 closes a
            // status 2 header, and 2016 refreshes the sport goal.
            switch (mainIntentWhat) {
                case 2010:

                    break;
                case 2013:

                    initPager();

                    if (mViewPager != null) {
                        refreshListView(0);
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 3) {
                                refreshableView.refreshManual();
                            }
                        }
                    }, 200);
                    break;
                case 2014:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 3) {
                                refreshableView.refreshManual();
                            }
                        }
                    }, 200);
                    break;
                case 2015:
                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshableView.finishRefreshing();
                            }
                        }, 1000);
                    }

                    initPager();

                    if (mViewPager != null) {
                        refreshListView(0);
                    }
                    break;
                case 2016:
                    if (sportFragment != null) {
                        sportFragment.refreshSportAim();
                    }
                    // Without this reset a later pull-to-refresh would see 2016, match no case,
                    // and do nothing.
                    mainIntentWhat = 2010;
                    break;
                default:
                    break;
            }
        }

        // Only for one package name, and only while both coordinates are still 0, is the location
        // looked up here.
        if (getPackageName().equals("com.intex.ivoomi") && mLatitude == 0 && mLongitude == 0) {
            setLocation();
        }
    }

    /**
     * Inflates the list header views once so refreshListView can add and remove them later. It
     * finds the screen views, sets UnitUtil from the login user's settings, and caches preferences
     * and the stored intent code.
     */
    private void initView() {
        bloodHeadView = View.inflate(this, R.layout.blood_fragment_head, null);
        heartHeadView = View.inflate(this, R.layout.heartfraghead, null);
        // Keeps the title bar drawn above the pager and list, which share its parent.
        findViewById(R.id.rl_title_main_activity).bringToFront();

        bottomListView = (ListView) findViewById(R.id.list_view);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);

        mViewPager = (ViewPagerCanScroll) findViewById(R.id.main_viewpager);
        ll_point = (RelativeLayout) findViewById(R.id.ll_point);

        drawlerLayout = (DrawlerLayout) findViewById(R.id.drawler);

        main_title = (TextView) findViewById(R.id.main_title);
        ibtnDetail = (ImageButton) findViewById(R.id.ib_main_detail);
        ShadowView = (LinearLayout) findViewById(R.id.shadow);

        ibArrow = (ImageButton) bloodHeadView.findViewById(R.id.arrow);
        bloodScaleView = (BloodScaleView) bloodHeadView.findViewById(R.id.blood_scale);

        ibHeartArrow = (ImageButton) heartHeadView.findViewById(R.id.arrow);
        ibHeartArrowRL = (RelativeLayout) heartHeadView.findViewById(R.id.rl_heartfraghead);
        hrScaleView = (HeartrateScaleView) heartHeadView.findViewById(R.id.heart_rate_scale);

        scaleHeadView = View.inflate(this, R.layout.main_scale_bottom_list_header, null);
        scale_new_data_text = (TextView) scaleHeadView.findViewById(R.id.scale_new_data_text);
        scale_new_data_ly = (LinearLayout) scaleHeadView.findViewById(R.id.scale_new_data_ly);
        scale_new_data_ly.setOnClickListener(this);

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // getAdapter can return null on devices without Bluetooth; later uses of mBluetoothAdapter
        // check for null first.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        mUserDataOperator = new UserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        userinfo = mUserDataOperator.getLoginUser();

        // Both units default to 1 when there is no user or no saved settings.
        int distanceUnit = 1;
        int weightUnit = 1;
        if (userinfo != null) {
            IxdeviaLog.e("userinfo:" + userinfo.getUserAccount());
            UserSettings userSettings = mSettingDataOperator.getUserSettings(userinfo.getUserAccount());
            if (userSettings != null) {
                distanceUnit = userSettings.getDistanceUnit();
                weightUnit = userSettings.getWeightUnit();
            }
        }

        UnitUtil.setUnit(distanceUnit, weightUnit);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Reads the code without clearing it; resume reads it again and is the one that resets the
        // preference.
        mainIntentWhat = SharePreferencesUtil.getSharedPreferences(MainActivity.this).getMainIntent();
    }

    /**
     * Stores the last known location into the shared coordinates. With no location, the old values
     * stay and the toast is shown once per instance.
     */
    private void setLocation() {
        Location location = LocationUtil.getLocation(this);
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        } else {
            if (!isTipNotLocation) {
                ToastUtil.shortShow(this, getString(R.string.weather_no_location));
                isTipNotLocation = true;
            }
        }

    }

    /**
     * Starts a repeating timer whose period is the cache window plus 30 s, so the cached weather
     * has expired when it fires. Each tick retries the location if either coordinate is 0 and
     * calls updateWeather. That call restarts this timer, so in practice only the first tick of
     * each timer fires.
     */
    private void twoHourGetWeather() {
        IxdeviaLog.d("twoHourGetWeather");
        // interval runs on RxJava's computation scheduler; observeOn moves each tick to the main
        // thread before updateWeather touches preferences and views.
        Observable.interval(WeatherActivity.USE_CACHE_WEATHER_TIME + 1000 * 30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        weatherTimerD = d;

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mLatitude == 0 || mLongitude == 0) {
                            setLocation();
                        }
                        IxdeviaLog.d("onNext updateWeather");
                        updateWeather(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Disposes any running weather timer before starting a new one, so at most one is active.
     * Without the dispose, every updateWeather call would add another timer.
     */
    private void anewIntervalUpdateWeather() {
        if (weatherTimerD != null && !weatherTimerD.isDisposed()) {
            weatherTimerD.dispose();
        }
        IxdeviaLog.d("anewIntervalUpdateWeather");
        twoHourGetWeather();
    }

    /**
     * Wires the title buttons, the pull-to-refresh listener and list clicks. Clicks are ignored
     * while the page at index 1 is showing.
     */
    private void setListener() {

        ibtnDetail.setOnClickListener(this);
        findViewById(R.id.ib_main_setting).setOnClickListener(this);

        refreshableView.setOnRefreshListener(pullToRefreshListener, 0);

        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                if (mViewPager.getCurrentItem() == BOTTOM_LIST_SLEEP) {
                    return;
                }

                gotoListItem(i);
            }
        });

        findViewById(R.id.shadow).setOnClickListener(this);
    }

    private void gotoSleepHistory() {
        Intent intent = new Intent(this, SleepHistoryActivity.class);
        startActivity(intent);
    }

    private void gotoSportHistory() {
        Intent intent = new Intent(this, SportHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Redirects to login when no user is found; otherwise opens heart rate history.
     */
    private void gotoHeartRateHistory() {
        UserInfo loginUser = null;
        if (mUserDataOperator != null) {
            loginUser = mUserDataOperator.getLoginUser();
        }

        if (loginUser == null) {
            IxdeviaLog.e("main onResume 没有登录账户的信息，直接返回登录界面");
            Exit.getInstance().goLoginAndFinishOther();
            return;
        }


        loginUser.getBindDevice();

        Intent intent = new Intent(this, HeartRateHistoryNewActivity.class);
        startActivity(intent);
    }

    // 去血压历史界面
    private void gotoBloodHistory() {
        Intent intent = new Intent(this, BloodContentActivity.class);
        startActivity(intent);
    }

    private void gotoScaleHistory() {
        Intent intent = new Intent(this, ScaleHistoryActivity.class);
        startActivity(intent);
    }

    private void gotoSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void gotoScaleWeightDataSelect() {
        Intent intent = new Intent(this, WeightDataSelectActivity.class);
        startActivity(intent);
    }

    /**
     * The detail and setting buttons show a toast instead while a band sync runs; the scale data
     * picker is just skipped. Where detail leads depends on bindMode, because each mode puts its
     * pages at different indexes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ib_main_detail:
                if (!isSynData()) {


                    switch (bindMode) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            switch (mViewPager.getCurrentItem()) {
                                case BOTTOM_LIST_SPORTS:
                                    gotoSportHistory();
                                    break;
                                case BOTTOM_LIST_SLEEP:
                                    gotoSleepHistory();
                                    break;
                                case BOTTOM_LIST_HEART_RATE:
                                    gotoHeartRateHistory();
                                    break;
                                case BOTTOM_LIST_SCALE:
                                    // In mode 3, index 3 holds the blood page, so blood history
                                    // opens; in mode 5 that index is the scale page.
                                    if (bindMode == 3) {
                                        gotoBloodHistory();
                                    } else {
                                        gotoScaleHistory();
                                    }
                                    break;
                            }
                            break;
                        case 4:
                            // without heart rate the scale page is the third one
                            switch (mViewPager.getCurrentItem()) {
                                case BOTTOM_LIST_SPORTS:
                                    gotoSportHistory();
                                    break;
                                case BOTTOM_LIST_SLEEP:
                                    gotoSleepHistory();
                                    break;
                                case 2:
                                    gotoScaleHistory();
                                    break;
                            }
                            break;

                        // Scale only: the single page at index 0 opens scale history.
                        case 6:
                            switch (mViewPager.getCurrentItem()) {
                                case 0:
                                    gotoScaleHistory();
                                    break;
                            }
                            break;
                    }

                } else {
                    Toast.makeText(this, getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ib_main_setting:
                if (!isSynData()) {
                    gotoSetting();
                } else {
                    Toast.makeText(this, getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.scale_new_data_ly:
                if (!isSynData()) {
                    gotoScaleWeightDataSelect();
                }
                break;
            // Tapping the tip overlay stores false under showBloodInputTip and hides the overlay.
            case R.id.shadow:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("showBloodInputTip", false).commit();
                ShadowView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * Reads the sync flag that BLEManagerService keeps; used to block navigation while a band sync
     * runs.
     */
    public boolean isSynData() { //检查是否在同步数据
        return BLEManagerService.isSync;
    }

    /**
     * Unregisters from EventBus and stops the static weather timer, so neither keeps calling into
     * this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (weatherTimerD != null && !weatherTimerD.isDisposed()) {
            weatherTimerD.dispose();
        }
        super.onDestroy();
    }

    /**
     * Runs the refresh action on the UI thread. A 60-second timer first ensures that a header
     * still in status 2 is closed whatever path follows. The intent code then picks the action:
     * band sync for the listed codes, or data download for 2011.
     */
    private RefreshableView.PullToRefreshListener pullToRefreshListener = new RefreshableView.PullToRefreshListener() {

        @Override
        public void onRefresh() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IxdeviaLog.e("pullToRefreshListener -> mainIntentWhat: " + mainIntentWhat);

                    // 设置超时
                    Observable.timer(60, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        // Runs on RxJava's timer scheduler once the 60 seconds are up, and closes
                        // the header only if it is still in status 2.
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                refreshableView.finishRefreshing();
                            }
                        }
                    });

                    // Codes 2010, 2012, 2013, 2015 and 2018 share the band path. Any code not
                    // listed, such as 2014 or 2016, makes the pull do nothing beyond the timeout.
                    switch (mainIntentWhat) {
                        case 2010:
                        case 2012:
                        case 2013:
                        case 2015:
                        case 2018:

                            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                                // Uses the user loaded by the last resume, not a fresh database
                                // read.
                                device = userinfo.getBindDevice();

                                if (device != null) {

                                    // Not connected: only the connecting label is shown here.
                                    // Connected: the label changes to syncing and EventStartSync
                                    // asks for a sync.
                                    if (!BleScanAndConnectManager.getInstance().isConnect()) {
                                        if (refreshableView != null) {
                                            refreshableView.updateStateMessage(getString(R.string.connecting));
                                        }
                                    } else {
                                        if (refreshableView != null) {
                                            refreshableView.updateStateMessage(getString(R.string.syncing));
                                            EventBus.getDefault().post(new EventStartSync());
                                        }
                                    }

                                    // Once a band has been handled, the code goes back to 2010 so
                                    // later pulls take the same path.
                                    mainIntentWhat = 2010;

                                } else {
                                    if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshableView.finishRefreshing();
                                            }
                                        }, 1000);
                                    }
                                }
                            } else {
                                // Bluetooth is off or missing: asks the system to turn it on and
                                // closes a status 2 header after one second.
                                SystemUtil.enableBluetooth(MainActivity.this);
                                if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshableView.finishRefreshing();
                                        }
                                    }, 1000);
                                }
                            }

                            break;

                        // Downloads MAC and business data and sets the sync flag in preferences.
                        // The download's progress and completion come back through the network
                        // listener.
                        case 2011:
                            IxdeviaLog.e("MAIN_INTENT_LOGIN  mNetWorkManager = " + mNetWorkManager);
                            if (mNetWorkManager != null) {
                                mNetWorkManager.downloadMac();
                                mNetWorkManager.loadBizData();
                                refreshableView.updateStateMessage(getString(R.string.downloading));
                                SharePreferencesUtil.getSharedPreferences(getApplicationContext()).setSyncSet(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };


    /**
     * Bound band cached by the pull-to-refresh; written only there.
     */
    BindDevice device = null;

    /**
     * Slides the highlighted dot by point_dis_dp per page times the fractional position. For
     * example, position 1 with offset 0.5 puts it 30 dp (in pixels) from the left.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        params.leftMargin = (int) (DensityUtil.dip2px(this, point_dis_dp) * (position + positionOffset));
        pointY.setLayoutParams(params);
    }

    /**
     * Always stops a scale scan first. It then sets the title, and restarts the scan only when the
     * selected index is the scale index for the mode: 3 in modes 1, 2, 3 and 5, 2 in mode 4, and 0
     * in mode 6.
     */
    @Override
    public void onPageSelected(int position) {

        IxdeviaLog.e("onPageScrollStateChanged position = " + position);
        IxdeviaLog.e("退出ScaleFragment，停止秤的扫描");
        EventBus.getDefault().post(new EventScaleScan(false));

        switch (bindMode) {
            case 1:
            case 2:
            case 3:
            case 5:

                switch (position) {
                    case BOTTOM_LIST_SPORTS:
                        main_title.setText(getString(R.string.sport_content_activity));
                        break;
                    case BOTTOM_LIST_SLEEP:
                        main_title.setText(R.string.sleep_day);
                        break;
                    case BOTTOM_LIST_HEART_RATE:
                        main_title.setText(R.string.title_heart_rate);
                        break;
                    case BOTTOM_LIST_SCALE:
                        main_title.setText(R.string.main_title_scale);
                        IxdeviaLog.e("进入ScaleFragment，发起秤的扫描");
                        EventBus.getDefault().post(new EventScaleScan(true));
                        break;
                }
                break;
            case 4:
                switch (position) {
                    case BOTTOM_LIST_SPORTS:
                        main_title.setText(getString(R.string.sport_content_activity));
                        break;
                    case BOTTOM_LIST_SLEEP:
                        main_title.setText(R.string.sleep_day);
                        break;

                    case 2:
                        main_title.setText(R.string.main_title_scale);
                        IxdeviaLog.e("进入ScaleFragment，发起秤的扫描");
                        EventBus.getDefault().post(new EventScaleScan(true));
                        break;
                }
                break;

            case 6:
                switch (position) {
                    case 0:
                        main_title.setText(R.string.main_title_scale);
                        IxdeviaLog.e("进入ScaleFragment，发起秤的扫描");
                        EventBus.getDefault().post(new EventScaleScan(true));
                        break;
                }
                break;
        }

    }

    /**
     * The list is rebuilt once the pager is idle, not on every selection during a swipe.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        IxdeviaLog.e("onPageScrollStateChanged state = " + state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {  // 0 是空闲状态，1是滑动中，2是滑动即将结束
            refreshListView(mViewPager.getCurrentItem());
        }
    }

    /**
     * Dot spacing in dp, shared by initPoint and onPageScrolled so the highlight lands exactly on
     * a grey dot.
     */
    private int point_dis_dp = 20;

    /**
     * Uses the user cached by resume or initView to work out bindMode, the title, whether the
     * drawer can move and whether the detail button shows, then rebuilds the pages.
     */
    private void initPager() {

        BindDevice bindDevice = null;
        BindScale bindScale = null;
        if (userinfo != null) {
            bindDevice = userinfo.getBindDevice();
            bindScale = userinfo.getBindScale();
        }


        // A band whose name reports no sleep counts as unbound when no scale is bound, and falls
        // to mode 1.
        if ((bindDevice != null && !Producter.hasNoSleep(bindDevice.getDeviceName())) || bindScale != null) {
            if (bindDevice != null && !Producter.hasHeartRate(bindDevice.getDeviceName()) && bindScale == null) {
                bindMode = 2;

                drawlerLayout.setCanMove(true);
                main_title.setText(getString(R.string.sport_content_activity));
                ibtnDetail.setVisibility(View.VISIBLE);
            } else if (bindDevice != null && Producter.hasHeartRate(bindDevice.getDeviceName()) && bindScale == null) {
                bindMode = 3;
                main_title.setText(getString(R.string.sport_content_activity));

                drawlerLayout.setCanMove(true);
                ibtnDetail.setVisibility(View.VISIBLE);
            } else if (bindDevice != null && !Producter.hasHeartRate(bindDevice.getDeviceName()) && bindScale != null) {
                bindMode = 4;
                main_title.setText(getString(R.string.sport_content_activity));


                drawlerLayout.setCanMove(true);
                ibtnDetail.setVisibility(View.VISIBLE);
            } else if (bindDevice != null && Producter.hasHeartRate(bindDevice.getDeviceName()) && bindScale != null) {
                bindMode = 5;
                main_title.setText(getString(R.string.sport_content_activity));

                drawlerLayout.setCanMove(true);
                ibtnDetail.setVisibility(View.VISIBLE);

            } else if (bindDevice == null && bindScale != null) {
                bindMode = 6;
                drawlerLayout.setCanMove(true);
                main_title.setText(getString(R.string.main_title_scale));
                ibtnDetail.setVisibility(View.VISIBLE);
            } else {
                bindMode = 1;
            }
        } else {
            // Nothing usable is bound: a single empty page, a fixed drawer and no detail button.
            bindMode = 1;
            drawlerLayout.setCanMove(false);
            main_title.setText(getString(R.string.shose_unband));
            ibtnDetail.setVisibility(View.INVISIBLE);
        }

        // refreshViewPager also rebuilds the dots and the first list, so nothing more is needed
        // here.
        refreshViewPager(bindMode);
    }

    /**
     * Rebuilds the bottom list only when position is the page shown; other positions just set the
     * arrow listeners and enable pull. Headers are removed first so each page adds only its own.
     * Each page then gets its data list and a new adapter.
     */
    public void refreshListView(int position) {
        BaseAdapter adapter = null;
        IxdeviaLog.e("mViewPager = " + mViewPager + "," +
                "adapter = " + adapter + "," +
                "mViewPager.getCurrentItem() = " + mViewPager.getCurrentItem() + "," +
                "position =" + position);
        // The arrows show or hide the gauge in the blood and heart headers. The listeners are set
        // again on every call.
        ibArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bloodScaleView.getVisibility() == View.VISIBLE) {
                    bloodScaleView.setVisibility(View.GONE);
                    ibArrow.setBackgroundResource(R.drawable.btn_blood_down_nor);
                } else {
                    bloodScaleView.setVisibility(View.VISIBLE);
                    ibArrow.setBackgroundResource(R.drawable.btn_blood_up_nor);
                }
            }
        });
        ibHeartArrowRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hrScaleView.getVisibility() == View.VISIBLE) {
                    hrScaleView.setVisibility(View.GONE);
                    ibHeartArrow.setBackgroundResource(R.drawable.btn_blood_down_nor);
                } else {
                    hrScaleView.setVisibility(View.VISIBLE);
                    ibHeartArrow.setBackgroundResource(R.drawable.btn_blood_up_nor);
                }
            }
        });
        // Pull-to-refresh is on by default; the scale branches below turn it off again.
        if (refreshableView != null) {
            refreshableView.setAblePull(true);
        }


        // Removing all three headers is harmless when one is not attached, because
        // removeHeaderView then just returns false.
        if (mViewPager != null && position == mViewPager.getCurrentItem()) {
            if (bloodHeadView != null) {
                bottomListView.removeHeaderView(bloodHeadView);
            }
            if (heartHeadView != null) {
                bottomListView.removeHeaderView(heartHeadView);
            }
            if (scaleHeadView != null) {
                bottomListView.removeHeaderView(scaleHeadView);
            }


            UserInfo loginUser = null;
            if (mUserDataOperator != null) {
                loginUser = mUserDataOperator.getLoginUser();
            }

            // A missing user sends everything to login and leaves the list untouched.
            if (loginUser == null) {
                IxdeviaLog.e("main onResume 没有登录账户的信息，直接返回登录界面");
                Exit.getInstance().goLoginAndFinishOther();
                return;
            }

            final BindDevice bindDevice = loginUser.getBindDevice();


            switch (bindMode) {
                case 1:
                case 2:
                case 3:
                case 5:
                    switch (position) {
                        case BOTTOM_LIST_SPORTS:
                            // Bands reporting more sport kinds use the list that also merges
                            // special sports. In mode 1 with no band bound, this branch shows the
                            // bind row.
                            if (bindDevice != null && Producter.haveMoreSport(bindDevice.getDeviceName())) {
                                updateD15SportList();
                            } else {
                                updateSportList();
                            }
                            mList = mListSport;
                            adapter = new SportAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            break;
                        case BOTTOM_LIST_SLEEP:
                            updateSleepList();
                            mList = mListSleep;
                            adapter = new SleepAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            // The sleep page also refreshes its fragment so the summary matches
                            // the list.
                            sleepFragment.update(this, 0);
                            break;
                        case BOTTOM_LIST_HEART_RATE:
                            updateHeartRateList();
                            mList = mListHeart;
                            // Without a bound band the heart page gets neither a header nor a new
                            // adapter; the method returns before notifyDataSetChanged.
                            if (bindDevice == null)
                                return;
                            bottomListView.addHeaderView(heartHeadView);
                            // Bands reporting oxygen use the adapter that also shows the oxygen
                            // column.
                            if (Producter.hasOxygen(bindDevice.getDeviceName())) {
                                adapter = new HeartRateOxygenAdapter(this, mList);
                            } else {
                                adapter = new HeartRateAdapter(this, mList);
                            }

                            bottomListView.setAdapter(adapter);

                            break;
                        case BOTTOM_LIST_SCALE:
                            // In mode 3, index 3 is the blood page, so it gets blood rows under
                            // the blood header instead of the scale list.
                            if (bindMode == 3) { // the blood page of a band that measures it
                                updateBloodList();
                                mList = mListBlood;
                                bottomListView.addHeaderView(bloodHeadView);
                                adapter = new BloodAdapter(this, mList);
                                bottomListView.setAdapter(adapter);
                                break;
                            }

                            // Readings that have not yet been given to a weigh user show a header
                            // that opens the picker. Their count comes from the database for the
                            // login account.
                            int unfilteredDataSize = 0;
                            if (mScaleDataOperator != null) {
                                unfilteredDataSize = mScaleDataOperator.getUnSelectedData(userinfo.getUserAccount()).size();
                            }
                            IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                            if (unfilteredDataSize > 0) {
                                bottomListView.addHeaderView(scaleHeadView);
                                scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                            }


                            // Pull-to-refresh stays off while a scale list is shown; any other
                            // page turns it back on at the top of this method.
                            if (refreshableView != null) {

                                refreshableView.setAblePull(false);
                            }
                            updateScaleList();
                            mList = mListScale;
                            adapter = new ScaleAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            break;
                    }
                    break;
                case 4:
                    switch (position) {
                        case BOTTOM_LIST_SPORTS:
                            if (bindDevice != null && Producter.haveMoreSport(bindDevice.getDeviceName())) {
                                updateD15SportList();
                            } else {
                                updateSportList();
                            }
                            mList = mListSport;
                            adapter = new SportAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            break;
                        case BOTTOM_LIST_SLEEP:
                            updateSleepList();
                            mList = mListSleep;
                            adapter = new SleepAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            sleepFragment.update(this, 0);
                            break;

                        case 2:

                            int unfilteredDataSize = 0;
                            if (mScaleDataOperator != null) {
                                unfilteredDataSize = mScaleDataOperator.getUnSelectedData(userinfo.getUserAccount()).size();
                            }
                            IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                            if (unfilteredDataSize > 0) {
                                bottomListView.addHeaderView(scaleHeadView);
                                scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                            }


                            if (refreshableView != null) {

                                refreshableView.setAblePull(false);
                            }
                            updateScaleList();
                            mList = mListScale;
                            adapter = new ScaleAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            break;
                    }
                    break;
                // In scale-only mode index 0 is the scale page; BOTTOM_LIST_SPORTS is used here
                // only for its value 0.
                case 6:
                    switch (position) {
                        case BOTTOM_LIST_SPORTS:
                            int unfilteredDataSize = 0;
                            if (mScaleDataOperator != null) {
                                unfilteredDataSize = mScaleDataOperator.getUnSelectedData(userinfo.getUserAccount()).size();
                            }
                            IxdeviaLog.e("更新BOTTOM_LIST_SCALE unfilteredDataSize = " + unfilteredDataSize);
                            if (unfilteredDataSize > 0) {
                                bottomListView.addHeaderView(scaleHeadView);
                                scale_new_data_text.setText(getString(R.string.family_unfiltered_data_come));
                            }


                            if (refreshableView != null) {

                                refreshableView.setAblePull(false);
                            }
                            updateScaleList();
                            mList = mListScale;
                            adapter = new ScaleAdapter(this, mList);
                            bottomListView.setAdapter(adapter);
                            break;
                    }
                    break;
            }

            // adapter is the one built for the matched page.
            adapter.notifyDataSetChanged();
        }

    }


    //更新血压list列表
    private void updateBloodList() {
        // Clears the shared list in place, fetches blood records for the current date, keeps at
        // most 10, and sets the gauge from the first one. With no records the list stays empty and
        // the gauge gets -1, -1. Otherwise 3 records, for example, give 4 rows once the
        // placeholder is added.
        Log.i("updateHeartRateList", "updateHeartRateList: ");
        if (mListBlood == null) {
            mListBlood = new ArrayList<>();
        }
        if (mListBlood != null && mListBlood.size() > 0) {
            mListBlood.clear();
        }
        UserInfo userInfo = mUserDataOperator.getLoginUser();
        if (userInfo == null)
            return;

        if (mBloodDataOperator == null) {
            mBloodDataOperator = new BloodDataOperator(this);
        }
        bloods = mBloodDataOperator.getBlood(userInfo.getUserAccount(), new Date());

        // Trimming happens before the gauge reads element 0, so the gauge and the list use the
        // same first record.
        if (bloods.size() > 10) {
            bloods = bloods.subList(0, 10);
        }
        // setBloodValue receives diastolic first and systolic second.
        if (bloods != null && bloods.size() > 0 && bloods.get(0) != null) {
            bloodScaleView.setBloodValue(bloods.get(0).getBlood_dbp_value(), bloods.get(0).getBlood_sbp_value());
        } else {
            bloodScaleView.setBloodValue(-1, -1);
        }

        if (bloods.size() <= 0) {
            return;
        }
        if (bloods != null) {
            for (DataBlood dataBlood : bloods) {
                RateItem rateItem = new RateItem();
                rateItem.startTime = dataBlood.getTime().getStartTime();
                rateItem.endTime = null;
                // Systolic comes first in the text, for example 120 and 80 give "120/80"; endTime
                // stays null for single readings.
                rateItem.rate = dataBlood.getBlood_sbp_value() + "/" + dataBlood.getBlood_dbp_value();
                rateItem.type = ITEM_TIME_BLOOD;
                mListBlood.add(rateItem);
            }
        }

        // The placeholder row (type 0) goes in front of the data rows.
        SportItem sportItem = new SportItem();
        sportItem.startTime = new Date();
        mListBlood.add(0, sportItem);
    }

    private void updateHeartRateList() {
        // Same shape as the blood list. It keeps 10 records at most, a zero oxygen is shown as
        // "--", and the gauge takes the first record's value, or -1 when there are none.
        if (mListHeart == null) {
            mListHeart = new ArrayList<>();
        }

        if (mListHeart != null && mListHeart.size() > 0) {
            mListHeart.clear();
        }
        UserInfo userInfo = mUserDataOperator.getLoginUser();
        if (userInfo == null)
            return;

        if (mHeartRateDataOperator == null)
            mHeartRateDataOperator = new HeartRateDataOperator(this);
        heartRates = mHeartRateDataOperator.getHeartRate(userInfo.getUserAccount(), new Date(), true);

        if (heartRates.size() > 10) {
            heartRates = heartRates.subList(0, 10);
        }
        // With no records the gauge gets -1 and the list is left empty, with no placeholder row.
        if (heartRates.size() <= 0) {
            hrScaleView.setHearRateValue(-1);
            return;
        }

        if (heartRates != null && heartRates.size() > 0 && heartRates.get(0) != null) {
            hrScaleView.setHearRateValue(heartRates.get(0).getHeartRateValue());
        } else {
            hrScaleView.setHearRateValue(-1);
        }

        if (heartRates != null) {
            for (DataHeartRate dataHeartRate : heartRates) {
                RateItem rateItem = new RateItem();
                rateItem.startTime = dataHeartRate.getTime().getStartTime();
                rateItem.endTime = null;
                rateItem.rate = String.valueOf(dataHeartRate.getHeartRateValue());
                // 0 means no oxygen was stored for the reading, so "--" is shown instead of 0.
                if (dataHeartRate.getBlood_oxygen() == 0) {
                    rateItem.oxygen = "--";
                } else {
                    rateItem.oxygen = String.valueOf(dataHeartRate.getBlood_oxygen());
                }

                rateItem.type = ITEM_TIME_HEART;
                mListHeart.add(rateItem);
            }
        }

        // The placeholder goes first, so 10 readings give 11 rows.
        SportItem sportItem = new SportItem();
        sportItem.startTime = new Date();
        mListHeart.add(0, sportItem);
    }

    /**
     * 更新睡眠列表
     */
    private void updateSleepList() {
        // Builds a new list with at most one row from the sleep record for the current date; with
        // no record the list is empty.
        SleepDataOperator mSleepDataOperator = new SleepDataOperator(this);
        DataSleep dataSleep = mSleepDataOperator.getSleep(mUserDataOperator.getLoginUser().getUserAccount(), new Date());
        mListSleep = new ArrayList<>();
        if (dataSleep != null) {
            SleepItem sleepItem = new SleepItem();

            sleepItem.startTime = dataSleep.getTime().getStartTime();
            sleepItem.endTime = dataSleep.getTime().getEndTime();
            // Deep, light and wake lengths are turned into display text; duration is left unset on
            // this row.
            sleepItem.deepDuration = StringFormatUtil.formatTimeToString1(this, dataSleep.getDeepSleepLong());
            sleepItem.lightDuration = StringFormatUtil.formatTimeToString1(this, dataSleep.getLightSleepLong());
            sleepItem.wakeDuration = StringFormatUtil.formatTimeToString1(this, dataSleep.getWakeUpLong());
            mListSleep.add(sleepItem);
        }
    }

    private void updateSportList() {

        // Clears the shared list in place, fetches sport segments with the limit argument 100,
        // merges them through buildSport, keeps the first 10 merged segments, and turns each into
        // a row. Distance comes from steps and user height, and calories from weight and that
        // distance.
        if (mListSport == null) {
            mListSport = new ArrayList<>();
        }

        if (mListSport != null && mListSport.size() > 0) {

            mListSport.clear();
        }
        UserInfo userInfo = mUserDataOperator.getLoginUser();
        if (userInfo == null)
            return;

        // Segments come from the database for the login account and the current date.
        List<DataSports> dataSportsList = mSportsDataOperator.getSports(userInfo.getUserAccount(), 100, new Date());

        for (DataSports data : dataSportsList)
            IxdeviaLog.e("start= " + data.getTime().getStartTime().getTime() + ",end= " + data.getTime().getEndTime().getTime() + ",step= " + data.getSteps());

        IxdeviaLog.e("更新当前运动Bottom List");

        // buildSport sorts the fetched list in place and changes the steps and times of merged
        // records.
        sportList = buildSport(dataSportsList);

        if (sportList.size() > 10) {
            sportList = sportList.subList(0, 10);
        }

        if (sportList != null) {
            for (DataSports sport : sportList) {
                int step = sport.getSteps();
                SportItem sportItem = new SportItem();
                sportItem.startTime = sport.getTime().getStartTime();
                sportItem.endTime = sport.getTime().getEndTime();

                long time = (sport.getTime().getDataLong()) / 1000 / 60;

                sportItem.duration = getString(R.string.main_holder_activity);

                sportItem.step = String.valueOf(step);

                // Distance is computed once and used both for the calorie value and for the
                // unit-aware distance text.
                float dis = SportsCalculation.getDistanceByStep(step, userInfo.getUserHeight());
                sportItem.heat = StringFormatUtil.formatCalorieToString(SportsCalculation.getCalorie(userInfo.getUserWeight(), dis));
                sportItem.dis = UnitUtil.formatmiAndMDistanceToString(dis);
                sportItem.type = ITEM_TIME_SPORT;
                sportItem.mode = 0;
                // sportType is taken from the record only for two specific app names; every other
                // build uses -1.
                if (getString(R.string.app_name).equals("Mpow Band") || getString(R.string.app_name).equals("VFit")) {
                    sportItem.sportType = sport.getSportAttri();
                } else
                    sportItem.sportType = -1;
                mListSport.add(sportItem);
            }
        }

        // 按开始时间倒序
        Collections.sort(mListSport, new Comparator<ListItem>() {

            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                // The casts hold only because every row added above is a SportItem; comparing rhs
                // to lhs gives the newest start first.
                SportItem sportItem = (SportItem) rhs;
                SportItem sportItem1 = (SportItem) lhs;
                return sportItem.startTime.compareTo(sportItem1.startTime);
            }
        });
        // With no bound band, the sorted rows are dropped for one ITEM_BAND row, whose click opens
        // settings.
        if (userInfo.getBindDevice() == null) {
            SportItem sportItem = new SportItem();
            sportItem.type = ITEM_BAND;
            sportItem.startTime = new Date();
            mListSport.clear();
            mListSport.add(0, sportItem);
        }

        // The placeholder row is always inserted first, moving the data rows down by one position.
        SportItem sportItem = new SportItem();
        sportItem.startTime = new Date();
        mListSport.add(0, sportItem);
    }

    private void updateD15SportList() {

        // Like updateSportList, but it fetches with another overload, does not cap the count, sets
        // sportType 0 on regular segments, and also adds special sports with their own duration,
        // distance, calories and average heart rate.
        if (mListSport == null) {
            mListSport = new ArrayList<>();
        }

        if (mListSport != null && mListSport.size() > 0) {

            mListSport.clear();
        }
        UserInfo userInfo = mUserDataOperator.getLoginUser();
        if (userInfo == null)
            return;

        // Special sports for the same account and date are loaded alongside the regular segments.
        List<DataSports> dataSportsList = mSportsDataOperator.getSports(userInfo.getUserAccount(), new Date(), 0);
        List<SpecialSports> specialSports = mSpecialSportsOperator.getSpecialSports(userInfo.getUserAccount(), new Date());

        for (DataSports data : dataSportsList)
            IxdeviaLog.e("start= " + data.getTime().getStartTime().getTime() + ",end= " + data.getTime().getEndTime().getTime() + ", steps:" + data.getSteps());

        IxdeviaLog.e("更新当前运动Bottom List");

        sportList = buildSport(dataSportsList);

        for (DataSports data : sportList)
            IxdeviaLog.e("start= " + data.getSteps());

        if (sportList != null) {
            for (DataSports sport : sportList) {
                int step = sport.getSteps();
                SportItem sportItem = new SportItem();
                sportItem.startTime = sport.getTime().getStartTime();
                sportItem.endTime = sport.getTime().getEndTime();

                long time = (sport.getTime().getDataLong()) / 1000 / 60;

                sportItem.duration = getString(R.string.main_holder_activity);

                sportItem.step = String.valueOf(step);

                float dis = SportsCalculation.getDistanceByStep(step, userInfo.getUserHeight());
                sportItem.heat = StringFormatUtil.formatCalorieToString(SportsCalculation.getCalorie(userInfo.getUserWeight(), dis));
                sportItem.dis = UnitUtil.formatmiAndMDistanceToString(dis);
                sportItem.type = ITEM_TIME_SPORT;
                sportItem.mode = 0;
                sportItem.sportType = 0;
                mListSport.add(sportItem);
            }
        }

        // Special sports skip buildSport, so they are neither merged nor filtered by steps.
        if (specialSports != null) {
            for (SpecialSports sportsData : specialSports) {
                long step = sportsData.getSportsSteps();

                SportItem sportItem = new SportItem();
                sportItem.startTime = sportsData.getTime().getStartTime();
                sportItem.endTime = sportsData.getTime().getEndTime();

                // Whole minutes for the duration text; 5,400,000 ms gives 90.
                int time = (int) (sportsData.getTime().getDataLong() / 1000 / 60);

                sportItem.duration = getString(R.string.main_holder_activity) + StringFormatUtil.formatTimeToString1(this, time);

                // Zero steps shows as "--", because such sports may record no steps.
                sportItem.step = step == 0 ? "--" : String.valueOf(step);

                String distance = StringFormatUtil.formatDistanceToStringForShare(sportsData.getSportsDistance());
                // Stored calories are divided by 1000 before formatting, so 250000 is shown as
                // 250.
                sportItem.heat = StringFormatUtil.formatCalorieToString(sportsData.getSportsCalorie() / 1000f);
                sportItem.dis = distance;
                sportItem.type = ITEM_TIME_SPORT;
                sportItem.mode = 0;
                sportItem.sportType = sportsData.getSports_type();
                sportItem.heartrate = String.valueOf(sportsData.getHeartRateAvg());
                mListSport.add(sportItem);
            }
        }

        // 按开始时间倒序
        Collections.sort(mListSport, new Comparator<ListItem>() {

            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                SportItem sportItem = (SportItem) rhs;
                SportItem sportItem1 = (SportItem) lhs;
                return sportItem.startTime.compareTo(sportItem1.startTime);
            }
        });
        if (userInfo.getBindDevice() == null) {
            SportItem sportItem = new SportItem();
            sportItem.type = ITEM_BAND;
            sportItem.startTime = new Date();
            mListSport.clear();
            mListSport.add(0, sportItem);
        }

        SportItem sportItem = new SportItem();
        sportItem.startTime = new Date();
        mListSport.add(0, sportItem);
    }


    // 合并间隔不超过10分钟的运动段，只保留不少于100步的
    private List<DataSports> buildSport(List<DataSports> list) {
        // Sorts the input in place by end time and walks it with one running segment. A record
        // starting more than 10 minutes after the running segment's end starts a new one;
        // otherwise its steps and end time are merged in. Example: 08:00–08:05 with 60 steps,
        // 08:12–08:20 with 50, and 09:00–09:10 with 30 give 08:00–08:20 with 110 and 09:00–09:10
        // with 30, and only the first passes the step filter.
        Collections.sort(list, new Comparator<DataSports>() {
            @Override
            public int compare(DataSports lhs, DataSports rhs) {
                return (lhs.getTime().getEndTime()).compareTo(rhs.getTime().getEndTime());
            }
        });

        List<DataSports> newlist = new ArrayList<>();
        List<DataSports> outlist = new ArrayList<>();
        DataSports dataSports = null;

        for (int i = 0; i < list.size(); i++) {

            if (dataSports == null) {
                dataSports = list.get(i);
                // The running segment is added to the output inside each branch when i is the last
                // index, because nothing after the loop does it. An empty input gives an empty
                // result.
                if (i == list.size() - 1) {
                    newlist.add(dataSports);
                }
            } else if (list.get(i).getTime().getStartTime().getTime() - dataSports.getTime().getEndTime().getTime() > 10 * 60 * 1000) {
                newlist.add(dataSports);
                dataSports = list.get(i);
                if (i == list.size() - 1) {
                    newlist.add(dataSports);
                }
            } else {
                // Merging writes into the first record of the group, so the caller's list objects
                // change too.
                dataSports.setSteps(dataSports.getSteps() + list.get(i).getSteps());
                dataSports.setTime(new DataTime(dataSports.getTime().getStartTime(), list.get(i).getTime().getEndTime()));
                if (i == list.size() - 1) {
                    newlist.add(dataSports);
                }
            }
        }

        for (DataSports sports : newlist) {
            IxdeviaLog.e("newDataSportsList：" + sports.getSteps() + " , getStartTime:" + sports.getTime().getStartTime() + " , getStartTime:" + sports.getTime().getEndTime());
            // Segments under 100 steps are dropped; 99 is dropped and 100 is kept.
            if (sports.getSteps() >= 100)
                outlist.add(sports);
        }

        return outlist;
    }

    private void updateScaleList() {
        // Builds the scale page rows for the selected weigh user's stored body data. BMI is always
        // shown. Fat, muscle, water, bone, visceral fat and BMR follow unless the bound scale's
        // type is 224. With no body data, every row shown reads "--".
        mListScale = new ArrayList<>();
        mListScale.clear();

        if (mBodyDataOperator == null) {
            mBodyDataOperator = new BodyDataOperator(this);
        }

        if (userinfo == null)
            return;

        BodyData selectBodyData = null;
        // Without a selected weigh user, selectBodyData stays null and the placeholder rows are
        // built.
        if (IxdeviaUserUtil.selectUserWeightInfo != null && userinfo != null) {
            IxdeviaLog.e("IxdeviaUserUtil.selectUserWeightInfo.getNikeName() = " + IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            selectBodyData = mBodyDataOperator.getBodyData(userinfo.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        }
        // 类型224的秤只显示BMI
        int scaleType = 0;
        // scaleType stays 0 only when a scale is bound and its type is 224. No bound scale counts
        // as the full set.
        if (userinfo.getBindScale() == null || userinfo.getBindScale().getScaleType() != 224) {
            scaleType = 1;
        }
        // Makes sure the fragment exists before it receives the body data, even if initViewPager
        // has not run yet.
        if (scaleFragment == null) {
            scaleFragment = new ScaleFragment();
        }
        scaleFragment.setData(selectBodyData);
        if (selectBodyData != null) {
            // The SDK object supplies the rating threshold maps used below, computed from the
            // user, the weight and the impedance.
            HTPeopleGeneral htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(userinfo, selectBodyData.getWeight(), selectBodyData.getImpedance());
            ScaleListItem bmiListItem = new ScaleListItem();
            bmiListItem.type = ITEM_TIME_SCALE;
            bmiListItem.image = R.drawable.scale_bmi;
            bmiListItem.name = getString(R.string.bmi);
            bmiListItem.data = selectBodyData.getBmi() + "";
            bmiListItem.strState = "--";
            bmiListItem.stateDrawable = R.drawable.scale_standard_selector;

            // Each rating walks ascending thresholds and takes the first one the value does not
            // exceed. With thresholds 18.5, 24 and 28, for example, a BMI of 25 passes the first
            // two tests and is rated fat. Only this rating sits in a try: a missing key or bad
            // number is logged, and the row keeps "--".
            if (htPeopleGeneral.htBMIRatingList != null) {
                try {
                    if (selectBodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("瘦－普通"))) {
                        bmiListItem.strState = getString(R.string.scale_weight_lean);
                        bmiListItem.stateDrawable = R.drawable.scale_weight_1;

                    } else if (selectBodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("普通－偏胖"))) {
                        bmiListItem.strState = getString(R.string.scale_weight_standard);
                        bmiListItem.stateDrawable = R.drawable.scale_weight_2;
                    } else if (selectBodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("偏胖－肥胖"))) {
                        bmiListItem.strState = getString(R.string.scale_weight_fat);
                        bmiListItem.stateDrawable = R.drawable.scale_weight_3;
                    } else {
                        bmiListItem.strState = getString(R.string.scale_weight_fatter);
                        bmiListItem.stateDrawable = R.drawable.scale_weight_4;

                    }
                } catch (Exception e) {
                    IxdeviaLog.e("秤SDK出错：" + e.toString());
                }
            }
            mListScale.add(bmiListItem);

            // The six detail rows are added only when the scale type is not 224.
            if (scaleType != 0) {
                ScaleListItem fatListItem = new ScaleListItem();
                fatListItem.type = ITEM_TIME_SCALE;
                fatListItem.image = R.drawable.scale_body_fat;
                fatListItem.name = getString(R.string.body_fat);
                fatListItem.data = selectBodyData.getBodyFat() + "" + "%";
                fatListItem.strState = "--";
                fatListItem.stateDrawable = R.drawable.scale_standard_selector;

                // An empty or missing threshold map replaces the value itself with "--", not just
                // the rating.
                if (htPeopleGeneral.htBodyfatRatingList != null && htPeopleGeneral.htBodyfatRatingList.size() > 0) {
                    if (selectBodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("偏瘦－标准"))) {
                        fatListItem.strState = getString(R.string.scale_weight_lean2);
                        fatListItem.stateDrawable = R.drawable.scale_weight_1;
                    } else if (selectBodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("标准－警惕"))) {
                        fatListItem.strState = getString(R.string.scale_weight_standard);
                        fatListItem.stateDrawable = R.drawable.scale_weight_2;
                    } else if (selectBodyData.getBodyFat() <= Float.parseFloat((htPeopleGeneral.htBodyfatRatingList.get("警惕－偏胖")))) {
                        fatListItem.strState = getString(R.string.scale_weight_standard2);
                        fatListItem.stateDrawable = R.drawable.scale_weight_3;
                    } else if (selectBodyData.getBodyFat() <= Float.parseFloat((htPeopleGeneral.htBodyfatRatingList.get("偏胖－肥胖")))) {
                        fatListItem.strState = getString(R.string.scale_weight_fat2);
                        fatListItem.stateDrawable = R.drawable.scale_weight_4;
                    } else {
                        fatListItem.strState = getString(R.string.scale_weight_fatter2);
                        fatListItem.stateDrawable = R.drawable.scale_weight_5;
                    }
                } else {

                    fatListItem.data = "--";
                    fatListItem.strState = "--";
                    fatListItem.stateDrawable = R.drawable.scale_standard_selector;

                }
                mListScale.add(fatListItem);
                ScaleListItem muscleListItem = new ScaleListItem();
                muscleListItem.type = ITEM_TIME_SCALE;
                muscleListItem.image = R.drawable.scale_muscle;
                muscleListItem.name = getString(R.string.scale_muscle);

                // With imperial units, muscle and bone are converted to pounds and bone gets an
                // "lb" suffix, while muscle keeps "%". The ratings below still compare the kg
                // values from the record.
                float muscle = selectBodyData.getMuscle();
                float bone = selectBodyData.getHtBone();
                String boneUnit = "kg";
                if (!UnitUtil.unit_weight_Metric) { //英制
                    muscle = UnitUtil.kgToLBForFatScale(muscle);
                    bone = UnitUtil.kgToLBForFatScale(bone);
                    boneUnit = "lb";
                }


                muscleListItem.data = muscle + "%";
                muscleListItem.strState = "--";
                muscleListItem.stateDrawable = R.drawable.scale_standard_selector;
                if (htPeopleGeneral.htMuscleRatingList != null && htPeopleGeneral.htMuscleRatingList.size() > 0) {
                    if (selectBodyData.getMuscle() <= Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("不足－标准"))) {
                        muscleListItem.strState = getString(R.string.inadequate);
                        muscleListItem.stateDrawable = R.drawable.scale_weight_1;
                    } else if (selectBodyData.getMuscle() <= Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("标准－优秀"))) {
                        muscleListItem.strState = getString(R.string.standard);
                        muscleListItem.stateDrawable = R.drawable.scale_weight_2;
                    } else {
                        muscleListItem.strState = getString(R.string.excellent);
                        muscleListItem.stateDrawable = R.drawable.scale_weight_3;
                    }
                } else {

                    muscleListItem.data = "--";
                    muscleListItem.strState = "--";
                    muscleListItem.stateDrawable = R.drawable.scale_standard_selector;

                }

                mListScale.add(muscleListItem);

                ScaleListItem waterListItem = new ScaleListItem();
                waterListItem.type = ITEM_TIME_SCALE;
                waterListItem.image = R.drawable.scale_water;
                waterListItem.name = getString(R.string.scale_body_water);
                waterListItem.data = selectBodyData.getWaterPercent() + "" + "%";
                waterListItem.strState = "--";
                waterListItem.stateDrawable = R.drawable.scale_standard_selector;

                if (htPeopleGeneral.htWaterRatingList != null && htPeopleGeneral.htWaterRatingList.size() > 0) {
                    if (selectBodyData.getWaterPercent() <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("不足－标准"))) {
                        waterListItem.strState = getString(R.string.inadequate);
                        waterListItem.stateDrawable = R.drawable.scale_weight_1;
                    } else if (selectBodyData.getWaterPercent() <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("标准－优秀"))) {
                        waterListItem.strState = getString(R.string.standard);
                        waterListItem.stateDrawable = R.drawable.scale_weight_2;
                    } else {
                        waterListItem.strState = getString(R.string.excellent);
                        waterListItem.stateDrawable = R.drawable.scale_weight_3;
                    }
                } else {

                    waterListItem.data = "--";
                    waterListItem.strState = "--";
                    waterListItem.stateDrawable = R.drawable.scale_standard_selector;
                }
                mListScale.add(waterListItem);

                ScaleListItem boneListItem = new ScaleListItem();
                boneListItem.type = ITEM_TIME_SCALE;
                boneListItem.image = R.drawable.scale_bone_mass;
                boneListItem.name = getString(R.string.scale_bone_mass);

                boneListItem.data = bone + boneUnit;
                boneListItem.strState = "--";
                boneListItem.stateDrawable = R.drawable.scale_standard_selector;
                if (htPeopleGeneral.htBoneRatingList != null && htPeopleGeneral.htBoneRatingList.size() > 0) {
                    if (selectBodyData.getHtBone() <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("不足－标准"))) {
                        boneListItem.strState = getString(R.string.inadequate);
                        boneListItem.stateDrawable = R.drawable.scale_weight_1;
                    } else if (selectBodyData.getHtBone() <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("标准－优秀"))) {
                        boneListItem.strState = getString(R.string.standard);
                        boneListItem.stateDrawable = R.drawable.scale_weight_2;
                    } else {
                        boneListItem.strState = getString(R.string.excellent);
                        boneListItem.stateDrawable = R.drawable.scale_weight_3;
                    }
                } else {

                    boneListItem.data = "--";
                    boneListItem.strState = "--";
                    boneListItem.stateDrawable = R.drawable.scale_standard_selector;
                }
                mListScale.add(boneListItem);

                ScaleListItem vflItem = new ScaleListItem();
                vflItem.type = ITEM_TIME_SCALE;
                vflItem.image = R.drawable.scale_visceral_fat;
                vflItem.name = getString(R.string.scale_visceral_fat);
                vflItem.data = selectBodyData.getHtVFAL() + "";
                vflItem.strState = "--";
                vflItem.stateDrawable = R.drawable.scale_standard_selector;
                // Visceral fat starts at standard; the lowest threshold here separates standard
                // from guard, and above the second it is dangerous.
                if (htPeopleGeneral.htVFALRatingList != null && htPeopleGeneral.htVFALRatingList.size() > 0) {
                    if (selectBodyData.getHtVFAL() <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("标准-警惕"))) {
                        vflItem.strState = getString(R.string.standard);
                        vflItem.stateDrawable = R.drawable.scale_weight_2;
                    } else if (selectBodyData.getHtVFAL() <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("警惕-危险"))) {
                        vflItem.strState = getString(R.string.guard);
                        vflItem.stateDrawable = R.drawable.scale_weight_3;
                    } else {
                        vflItem.strState = getString(R.string.dangerous);
                        vflItem.stateDrawable = R.drawable.scale_weight_5;
                    }
                } else {

                    vflItem.data = "--";
                    vflItem.strState = "--";
                    vflItem.stateDrawable = R.drawable.scale_standard_selector;
                }
                mListScale.add(vflItem);

                ScaleListItem bmrItem = new ScaleListItem();
                bmrItem.type = ITEM_TIME_SCALE;
                bmrItem.image = R.drawable.scale_bmr;
                bmrItem.name = getString(R.string.scale_bmr);
                bmrItem.data = selectBodyData.getHtBMR() + "";
                bmrItem.strState = "--";
                bmrItem.stateDrawable = R.drawable.scale_standard_selector;
                // BMR has a single threshold: at or below it reads low, above it reads up to
                // standard.
                if (htPeopleGeneral.htBMRRatingList != null && htPeopleGeneral.htBMRRatingList.size() > 0) {

                    if (selectBodyData.getHtBMR() <= Float.parseFloat(htPeopleGeneral.htBMRRatingList.get("偏低－达标"))) {
                        bmrItem.strState = getString(R.string.low);
                        bmrItem.stateDrawable = R.drawable.scale_weight_1;
                    } else {
                        bmrItem.strState = getString(R.string.scale_to_standard);
                        bmrItem.stateDrawable = R.drawable.scale_weight_2;
                    }

                } else {

                    bmrItem.data = "--";
                    bmrItem.strState = "--";
                    bmrItem.stateDrawable = R.drawable.scale_standard_selector;
                }
                mListScale.add(bmrItem);
            }
        } else {

            // No body data: placeholder rows in the same order and count as the data case, so the
            // page keeps its shape.
            ScaleListItem bmiListItem = new ScaleListItem();
            bmiListItem.type = ITEM_TIME_SCALE;
            bmiListItem.image = R.drawable.scale_bmi;
            bmiListItem.name = getString(R.string.bmi);
            bmiListItem.data = "--";
            bmiListItem.strState = "--";
            bmiListItem.stateDrawable = R.drawable.scale_standard_selector;
            mListScale.add(bmiListItem);

            if (scaleType != 0) {
                ScaleListItem fatListItem = new ScaleListItem();
                fatListItem.type = ITEM_TIME_SCALE;
                fatListItem.image = R.drawable.scale_body_fat;
                fatListItem.name = getString(R.string.body_fat);
                fatListItem.data = "--";
                fatListItem.strState = "--";
                fatListItem.stateDrawable = R.drawable.scale_standard_selector;
                mListScale.add(fatListItem);

                ScaleListItem muscleListItem = new ScaleListItem();
                muscleListItem.type = ITEM_TIME_SCALE;
                muscleListItem.image = R.drawable.scale_muscle;
                muscleListItem.name = getString(R.string.scale_muscle);

                muscleListItem.data = "--";
                muscleListItem.strState = "--";
                muscleListItem.stateDrawable = R.drawable.scale_standard_selector;
                mListScale.add(muscleListItem);

                ScaleListItem waterListItem = new ScaleListItem();
                waterListItem.type = ITEM_TIME_SCALE;
                waterListItem.image = R.drawable.scale_water;
                waterListItem.name = getString(R.string.scale_body_water);
                waterListItem.data = "--";
                waterListItem.strState = "--";
                waterListItem.stateDrawable = R.drawable.scale_standard_selector;
                mListScale.add(waterListItem);

                ScaleListItem boneListItem = new ScaleListItem();
                boneListItem.type = ITEM_TIME_SCALE;
                boneListItem.image = R.drawable.scale_bone_mass;
                boneListItem.name = getString(R.string.scale_bone_mass);

                boneListItem.data = "--";
                boneListItem.strState = "--";
                boneListItem.stateDrawable = R.drawable.scale_standard_selector;
                mListScale.add(boneListItem);

                ScaleListItem vflItem = new ScaleListItem();
                vflItem.type = ITEM_TIME_SCALE;
                vflItem.image = R.drawable.scale_visceral_fat;
                vflItem.name = getString(R.string.scale_visceral_fat);
                vflItem.data = "--";
                vflItem.strState = "--";
                vflItem.stateDrawable = R.drawable.scale_standard_selector;
                mListScale.add(vflItem);

                ScaleListItem bmrItem = new ScaleListItem();
                bmrItem.type = ITEM_TIME_SCALE;
                bmrItem.image = R.drawable.scale_bmr;
                bmrItem.name = getString(R.string.scale_bmr);
                bmrItem.data = "--";
                bmrItem.strState = "--";
                bmrItem.stateDrawable = R.drawable.scale_standard_selector;
                mListScale.add(bmrItem);
            }
        }

    }

    /**
     * Creates every fragment once and shows a four-page layout until initPager replaces it.
     */
    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        sportFragment = new SportFragment();
        sleepFragment = new SleepFragment();
        heartFragment = new HeartRateFragment();
        scaleFragment = new ScaleFragment();
        nullFragment = new NullFragment();
        bloodFragment = new BloodFragment();

        fragmentList.add(sportFragment);
        fragmentList.add(sleepFragment);
        fragmentList.add(heartFragment);
        fragmentList.add(scaleFragment);

        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every page alive while swiping.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
    }

    /**
     * count receives bindMode. It builds the page list for that mode, installs a new adapter,
     * selects the current page, rebuilds the dots, and pushes the step total for the current date
     * to the sport page.
     */
    private void refreshViewPager(int count) {
        Log.i("MyPagerAdapter", "count: " + count);
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        switch (count) {
            case 1:  // 1 表示没有绑定设备
                fragmentList.add(nullFragment);
                break;
            case 2:
                fragmentList.add(sportFragment);
                fragmentList.add(sleepFragment);
                break;
            case 3:
                fragmentList.add(sportFragment);
                fragmentList.add(sleepFragment);
                fragmentList.add(heartFragment);
                // In mode 3 a band that reports blood gets a fourth page; mode 3 implies a bound
                // band, so getBindDevice is not null here.
                if (Producter.hasBlood(userinfo.getBindDevice().getDeviceName())) {
                    fragmentList.add(bloodFragment);
                }
                break;
            case 4:
                fragmentList.add(sportFragment);
                fragmentList.add(sleepFragment);
                fragmentList.add(scaleFragment);
                break;
            case 5:
                fragmentList.add(sportFragment);
                fragmentList.add(sleepFragment);
                fragmentList.add(heartFragment);
                fragmentList.add(scaleFragment);
                break;

            case 6:  // 只有体脂称
                fragmentList.add(scaleFragment);
                break;
        }

        // A new adapter is needed because the page set changes with the mode.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.invalidate();
        // The first page is selected without a page change: start its scale scan too.
        onPageSelected(mViewPager.getCurrentItem());

        // One dot per page, so mode 3 with blood shows four and mode 6 shows one.
        initPoint(fragmentList.size()); // 小点点的数量

        drawlerLayout.getAlphaView();

        UserInfo userInfo = mUserDataOperator.getLoginUser();
        int step = 0;
        // Adds up the steps of every segment fetched for the current date; for example, segments
        // of 1200 and 800 give 2000.
        if (userInfo.getUserAccount() != null) {
            List<DataSports> dataSportsList = mSportsDataOperator.getSports(userInfo.getUserAccount(), new Date());
            if (dataSportsList.size() > 0 && dataSportsList != null) {
                for (DataSports dataSports : dataSportsList) {
                    step += dataSports.getSteps();
                }
            }
        }

        // Mode 1 also refreshes list 0 here, and that happens again below. Modes 4 and 6 leave the
        // scale page to updateScaleList.
        if (count == 1) {
            sportFragment.update(this, step);
            refreshListView(0);
        } else if (count == 2) {
            sportFragment.update(this, step);
            sleepFragment.update(this, 0);
        } else if (count == 3) {
            sportFragment.update(this, step);
            sleepFragment.update(this, 0);
            heartFragment.update(this, 0);
        } else if (count == 4) {
            sportFragment.update(this, step);
            sleepFragment.update(this, 0);
        } else if (count == 5) {
            sportFragment.update(this, step);
            sleepFragment.update(this, 0);
            heartFragment.update(this, 0);
        }

        // Page 0 is refreshed for every mode; refreshListView ignores it if another page is
        // current.
        refreshListView(0);

    }

    /**
     * Rebuilds the indicator: one grey dot per page spaced point_dis_dp apart, then the highlight
     * dot at margin 0. For example, 3 pages put grey dots at 0, 20 and 40 dp.
     */
    private void initPoint(int size) {
        ll_point.removeAllViews();
        for (int i = 0; i < size; i++) {

            // 灰色的点点
            ImageView greyP = new ImageView(this);
            greyP.setImageResource(R.drawable.point_g);
            ll_point.addView(greyP);

            RelativeLayout.LayoutParams greyP_lp = (RelativeLayout.LayoutParams) greyP
                    .getLayoutParams();
            // getLayoutParams returns the RelativeLayout params that addView created for this
            // child, so the cast holds.
            greyP_lp.leftMargin = DensityUtil.dip2px(this, point_dis_dp) * i; // 设置了两个点间距的大小
            greyP.setLayoutParams(greyP_lp);

        }

        // The highlight dot is added last so it draws over the grey dots.
        pointY = new ImageView(this);
        pointY.setImageResource(R.drawable.point_y);
        ll_point.addView(pointY);

        // These params are kept so onPageScrolled can move the highlight without looking it up
        // again.
        params = (RelativeLayout.LayoutParams) pointY
                .getLayoutParams();

        // The pager listener is attached only once the dot views exist, since onPageScrolled uses
        // them.
        mViewPager.setOnPageChangeListener(this);

    }

    /**
     * Sums the steps of all segments for the current date and shows the total on the sport page;
     * called after a successful sync save.
     */
    public void updateStep() {
        UserInfo userInfo = mUserDataOperator.getLoginUser();
        int step = 0;
        if (userInfo.getUserAccount() != null) {
            List<DataSports> dataSportsList = mSportsDataOperator.getSports(userInfo.getUserAccount(), new Date());
            if (dataSportsList.size() > 0 && dataSportsList != null) {
                for (DataSports dataSports : dataSportsList) {
                    step += dataSports.getSteps();
                }
            }
        }
        sportFragment.update(this, step);
    }

    /**
     * Shows the firmware notice, skipping it while it is showing or the activity is finishing.
     * Confirm opens OTAActivity with the bound band's name and address and the version path, then
     * posts EventStartOTAOrLogout. The text is the Chinese or English description, chosen by
     * locale.
     */
    private void showUpgradeDialog(final BandVersion bv) {
        if (firmwareDialog == null) {
            firmwareDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }

        firmwareDialog.setCanceledOnTouchOutside(false);
        if (firmwareDialog.isShowing() || isFinishing()) {
            return;
        }
        // The custom view is set after show(), once the dialog has installed its own layout, so it
        // replaces that layout.
        firmwareDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);
        firmwareDialog.getWindow().setContentView(view);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        RelativeLayout done = (RelativeLayout) view.findViewById(R.id.rl_done);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (firmwareDialog.isShowing()) {
                    firmwareDialog.dismiss();
                }
            }
        });

        // Without a bound band, confirm only closes the dialog.
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userinfo != null && userinfo.getBindDevice() != null) {
                    BindDevice bindDevice = userinfo.getBindDevice();
                    Intent intent = new Intent(MainActivity.this, OTAActivity.class);
                    intent.putExtra("devicename", bindDevice.getDeviceName());
                    intent.putExtra("deviceadress", bindDevice.getDeviceAddress());
                    intent.putExtra("devicepath", bv.getVersionPath());
                    startActivity(intent);
                    EventBus.getDefault().post(new EventStartOTAOrLogout());
                }
                if (firmwareDialog.isShowing()) {
                    firmwareDialog.dismiss();
                }
            }
        });

        // One description line goes into an ArrayAdapter-backed list.
        List<String> stringList = new ArrayList<String>();
        if (LocaleUtil.isChinese(this)) {
            stringList.add(bv.getVersionDescriptionCn());
        } else {
            stringList.add(bv.getVersionDescriptionEn());
        }
        IxdeviaLog.e("update en = " + stringList.get(0));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
        adapter.add(stringList.get(0));
        listView.setAdapter(adapter);
    }

    /**
     * Same dialog layout as the firmware notice, with the app-update title and a fixed size of 300
     * by 250 dp. Confirm opens the store page for this package.
     */
    private void showUpAppDialog(final BandVersion bv) {
        if (appDialog == null) {
            appDialog = new AlertDialog.Builder(this).create();
        }

        appDialog.setCanceledOnTouchOutside(false);
        if (appDialog.isShowing() || isFinishing()) {
            return;
        }
        appDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);
        Window window = appDialog.getWindow();
        window.setContentView(view);
        window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));

        BaseTextView title = (BaseTextView) view.findViewById(R.id.tv_title_layout_dialog_updata);
        title.setText(getString(R.string.new_app_version));

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        RelativeLayout done = (RelativeLayout) view.findViewById(R.id.rl_done);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appDialog.dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appDialog.dismiss();

                final String appPackageName = getPackageName();
                // The market scheme is tried first; with no app to handle it, the https store page
                // is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        List<String> stringList = new ArrayList<String>();
        if (LocaleUtil.isChinese(this)) {
            stringList.add(bv.getVersionDescriptionCn());
        } else {
            stringList.add(bv.getVersionDescriptionEn());
        }
        IxdeviaLog.e("update en = " + stringList.get(0));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
        adapter.add(stringList.get(0));
        listView.setAdapter(adapter);
    }

    /**
     * Positions at or past mList's size are ignored. Only ITEM_BAND rows react, by opening
     * settings.
     */
    private void gotoListItem(Integer pos) {
        if (pos >= mList.size()) {
            return;
        }
        ListItem item = mList.get(pos);
        switch (item.type) {
            case ITEM_TITLE:
                break;
            case ITEM_BAND:
                gotoBindDevice();
                break;
            case ITEM_TIME_SPORT:
                break;
            case ITEM_TIME_HEART:
                break;
            case ITEM_TIME_SLEEP:
                break;
        }
    }

    /**
     * Binding is handled on the settings screen.
     */
    private void gotoBindDevice() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Back opens the home screen instead of finishing, so the activity and its subscriptions stay
     * alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mHomeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Connects to the bound scale's MAC; true is the flag passed for scale connects, while band
     * connects pass false.
     */
    private void connectScale() {
        UserInfo userInfo = mUserDataOperator.getLoginUser();
        if (userInfo != null) {
            BindScale bindScale = userInfo.getBindScale();
            if (bindScale != null) {
                String address = bindScale.getScaleMac();
                BleScanAndConnectManager.getInstance().connect(address, true);
            }
        }
    }

    /**
     * Uploads sport, heart rate, sleep and real-time sport data after a successful sync save, then
     * checks weather.
     */
    private void commitAllData() {
        mNetWorkManager.commitSportData();
        mNetWorkManager.commitHeartRateData();
        mNetWorkManager.commitSleepData();
        mNetWorkManager.commitRealSport();
        updateWeather(false);
    }


    /**
     * Bluetooth reset prompt. Confirm turns the adapter off and turns it back on one second later
     * on an RxJava timer thread.
     */
    private void showBleDialog() {
        if (bleDialog == null) {
            bleDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }

        if (bleDialog.isShowing() || isFinishing()) {
            return;
        }

        bleDialog.show();
        View bleView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_ble, null);
        bleDialog.getWindow().setContentView(bleView);
        bleDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320), DensityUtil.dip2px(this, 200));

        tv_title_dialog_ble = (TextView) bleView.findViewById(R.id.tv_1_layout_dialog_ble);
        tv_cancel_dialog_ble = (TextView) bleView.findViewById(R.id.tv_3_layout_dialog_ble);
        tv_confirm_dialog_ble = (TextView) bleView.findViewById(R.id.tv_4_layout_dialog_ble);

        tv_title_dialog_ble.setText(R.string.A4);

        tv_cancel_dialog_ble.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bleDialog.isShowing()) {
                    bleDialog.dismiss();
                }
            }
        });

        tv_confirm_dialog_ble.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bleDialog.isShowing()) {
                    bleDialog.dismiss();
                }

                // 关闭蓝牙，1秒后重新打开
                mBluetoothAdapter.disable();
                Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        mBluetoothAdapter.enable();
                    }
                });
            }
        });
    }

    /**
     * Active only for one package name. With coordinates known, it serves the cached JSON when no
     * refresh was forced, the last fetch is within the cache window, the cache parses, and its
     * temperature is not "998". Otherwise it stamps the time and downloads. The timer is restarted
     * in every case, even without coordinates.
     */
    private void updateWeather(boolean requestPermission) {
        IxdeviaLog.d("WeatherData: updateWeather");
        if (getPackageName().equals("com.intex.ivoomi")) {
            long updateTime = mPreferences.getLong(SP_UPDATE_WEATHER_TIME_KEY, -1);
            long curTime = System.currentTimeMillis();
            if (mLongitude != 0 && mLatitude != 0) {
                WeatherData weatherData = WeatherUtil.getWeatherDataFromSp(mPreferences);
                boolean isErrWeather = false;
                if (weatherData == null) {
                    isErrWeather = true;
                } else if ("998".equals(weatherData.getTemp())) {
                    isErrWeather = true;
                }

                // For a window W and a fetch at time T, a call at T + W − 1 ms uses the cache and
                // a call at T + W + 1 ms downloads; requestPermission true always downloads.
                if (!requestPermission && (curTime - updateTime) <= WeatherActivity.USE_CACHE_WEATHER_TIME && !isErrWeather) {
                    Message message = Message.obtain();
                    message.what = 2029;
                    message.obj = mPreferences.getString(SP_WEATHER_MSG_KEY, "");  // 读取缓存
                    IxdeviaLog.e("WeatherData: sp cache:" + message.obj.toString());
                    mHandler.sendMessage(message);  // 更新天气
                } else {
                    // The time is stamped before the download, so a failed download still holds
                    // off the next one until the window passes or clearWeatherSpTime runs.
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putLong(SP_UPDATE_WEATHER_TIME_KEY, curTime);
                    editor.commit();

                    IxdeviaLog.d("WeatherData: down from server");

                    if (mNetWorkManager != null) {
                        mNetWorkManager.downloadWeather(mLongitude, mLatitude);
                    }
                }
            }
            anewIntervalUpdateWeather();
        }
    }

    /**
     * Logs in with the stored account and password. It is skipped when the code is 2011, when
     * either credential is empty, or for two specific app names.
     */
    private void login() {

        // resume() has already put 2010 in the preferences, so the value it read stands for them.
        if (mainIntentWhat != 2011 &&
                (!getString(R.string.app_name).equals("VFit") && !getString(R.string.app_name).equals("Mpow Smart"))) {
            String spAccount = SharePreferencesUtil.getSharedPreferences(this).getSpAccount();
            String spPsd = SharePreferencesUtil.getSharedPreferences(this).getSpPsd();

            if (!(TextUtils.isEmpty(spAccount) || TextUtils.isEmpty(spPsd))) {
                // Until the network service instance exists, it retries every 100 ms on the main
                // thread, with no retry limit.
                if (NetService.mIxdeviaNetWork == null) {
                    // 网络服务尚未就绪，稍后重试
                    Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    login();
                                }
                            });
                } else {
                    mNetWorkManager.login(spAccount, spPsd);
                }
            }
        }
    }

    /**
     * A version reported by the band makes the server fetch firmware version data for the bound
     * band's manufacturer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBandVersionResult version) {
        if (version.version != null) {
            IxdeviaLog.e("开始下载固件版本");
            if (mUserDataOperator != null) {
                if (mUserDataOperator.getLoginUser() != null) {
                    BindDevice bindDevice = mUserDataOperator.getLoginUser().getBindDevice();
                    if (bindDevice != null) {
                        mNetWorkManager.fetchVersion(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName()));
                    }
                }
            }
        }
    }

    /**
     * A weather refresh asked for elsewhere forces a download instead of using the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventUpdateWeather eventUpdateWeather) {
        IxdeviaLog.d("from WeatherActivity eventUpdateWeather");
        updateWeather(true);
    }

    /**
     * Receives the WeatherData that mHandler posts, including the empty one used for unknown
     * weather, and shows it on the sport page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final WeatherData weatherData) {
        IxdeviaLog.d("WeatherData: from MainActivity EventBus updateUi SportFragment Ui");
        sportFragment.refreshWeatherUi(weatherData);
    }

    /**
     * Shows the Bluetooth reset dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventResetBle resetBle) {
        showBleDialog();
    }

    /**
     * Stops scanning, announces the OTA device with EventDiscoverOTA, fetches version data for the
     * device named in the event, and closes a status 2 header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeviceOTAState otaState) {
        BleScanAndConnectManager.getInstance().stopScan();

        EventBus.getDefault().post(new EventDiscoverOTA());
        mNetWorkManager.fetchVersion(Producter.deviceTypeToManufacturer(otaState.dsbleDevice.getDevice().getName()));

        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshableView.finishRefreshing();
                }
            }, 1000);
        }
    }

    /**
     * Only a header in status 3 gets a manual refresh, started half a second later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventStartConnect data) {

        if (refreshableView != null && refreshableView.getCurrentStatus() == 3) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    refreshableView.refreshManual();

                }
            }, 500);

        }
    }

    /**
     * progress is a fraction, so 0.5 shows 50. At 1 or more, a header still in status 2 is closed
     * a second later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSyncProgress data) {
        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
            if (data.progress >= 1) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshableView.finishRefreshing();
                    }
                }, 1000);
            }
        }

        refreshableView.updateProgressState((int) (data.progress * 100));
    }

    /**
     * Runs refreshListView for every page index, though only the visible one is rebuilt. It then
     * connects the scale once, uploads band data and weather, and updates steps, sleep and heart
     * rate. adapter here is the pager adapter field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventSyncSaveSuccess success) {
        IxdeviaLog.e("dsble,EventSyncSuccess: ");

        for (int i = 0; i < adapter.getCount(); i++) {
            refreshListView(i);
        }
        if (mScaleConnect) {
            connectScale();
            mScaleConnect = false;
        }

        commitAllData();

        updateStep();
        try {
            sleepFragment.update(this, 0);
            heartFragment.update(this, 0);
        } catch (Exception e) {
            IxdeviaLog.e("同步成功更新页面出错");
        }
    }

    /**
     * A failed sync closes a status 2 header and, the first time, connects the scale.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSyncFailure data) {
        IxdeviaLog.e("dsble,EventSyncFailure: ");
        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshableView.finishRefreshing();
                }
            }, 1000);
        }
        if (mScaleConnect) {
            connectScale();
            mScaleConnect = false;
        }
    }

    /**
     * A finished sync does the same: closes a status 2 header and connects the scale once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSyncEnd data) {
        IxdeviaLog.e("dsble,EventSyncEnd: ");
        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshableView.finishRefreshing();
                }
            }, 1000);
        }
        if (mScaleConnect) {
            connectScale();
            mScaleConnect = false;
        }
    }

    /**
     * A failed connect only closes a status 2 header after one second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventConnectFailure data) {
        if (refreshableView != null && refreshableView.getCurrentStatus() == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshableView.finishRefreshing();
                }
            }, 1000);
        }
    }

    /**
     * Sets the header text to syncing, asks for a sync right away, and closes the Bluetooth reset
     * dialog if it is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventConnectSuccess data) {
        if (refreshableView != null) {
            refreshableView.updateStateMessage(getString(R.string.syncing));
        }
        IxdeviaLog.e("dsble,EventConnectSuccess: MainActivity");
        EventBus.getDefault().post(new EventStartSync());
        if (bleDialog != null && bleDialog.isShowing()) {
            bleDialog.dismiss();
        }
    }

    /**
     * "err", or a value of 10 or less, counts as a failed measurement (update -1). Otherwise a
     * zero-length record with kind 202 is stored, for example "72", and the page and list refresh
     * only if the insert succeeds. A non-numeric value other than "err" makes Integer.valueOf
     * throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMeasurHeartResult data) {
        IxdeviaLog.e("dsble,EventMeasurHeartResult: " + data.value);
        boolean is;
        if (!data.value.equalsIgnoreCase("err")) {
            int heartRateValue = Integer.valueOf(data.value);
            if (heartRateValue > 10 && mHeartRateDataOperator != null && userinfo != null) {
                String userAccount = userinfo.getUserAccount();
                Date startTime = new Date();
                DataHeartRate dataHeartRate = new DataHeartRate(userAccount, new DataTime(startTime,
                        new Date()), 202, heartRateValue, false);
                is = mHeartRateDataOperator.insertHeartRate(dataHeartRate);
            } else {
                is = false;
            }

            if (is) {
                heartFragment.update(this, 0);
                refreshListView(BOTTOM_LIST_HEART_RATE);
            } else {
                heartFragment.update(this, -1);
            }
        } else
            heartFragment.update(this, -1);


    }


    /** A blood pressure the band measured is kept as a measured one; its oxygen goes with the pulse measured with it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMeasurBloodResult data) {
        // Needs a login user and the heart rate operator. A pressure reading is stored at its own
        // time as a user-type record, diastole before systole, and the method ends there.
        if (userinfo == null || mHeartRateDataOperator == null) return;
        if (data.pressure != null) {
            Date time = data.pressure.getTime();
            boolean is = new BloodDataOperator(this).insertBlood(new DataBlood(userinfo.getUserAccount(), new DataTime(time, time),
                    DataBlood.BLOOD_TYPE_USER, data.pressure.getDiastole(), data.pressure.getSystole(), false));
            bloodFragment.update(this, is ? BloodFragment.MEASURE_SUCCESS : BloodFragment.MEASURE_FAIL);
            // Index 3 is the blood page in mode 3, so its list is rebuilt if it is showing.
            refreshListView(BOTTOM_LIST_SCALE);
            return;
        }
        // Without pressure, the oxygen value is written onto the latest kind-202 heart rate
        // record, the kind used for measured pulses above, if such a record exists.
        DataHeartRate measured = mHeartRateDataOperator.getLastHeartRate(userinfo.getUserAccount(), new Date(), 202, true);
        if (measured != null) {
            measured.setBlood_oxygen(data.oxygen);
            mHeartRateDataOperator.updateHeartRateInfo(measured);
            heartFragment.update(this, 0);
            refreshListView(BOTTOM_LIST_HEART_RATE);
        }
    }

    /**
     * "ok" is ignored. Any other value must be an integer or parseInt throws; the value is shown
     * on the sport page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventNotifyStep um) {
        if (!"ok".equalsIgnoreCase(um.step)) {
            sportFragment.update(this, Integer.parseInt(um.step));
        }
    }


    /**
     * Runs on an EventBus background thread, so the list refresh and upload go through mHandler.
     * Only scale advertisements from the bound scale's MAC that carry a timestamped reading are
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(EventScan data) {
        if (data.dsbleDevice.getType() != DSBLEDeviceType.scales) {
            return;
        }

        String destAddr = data.dsbleDevice.getAddress();

        if (userinfo != null && userinfo.getBindScale() != null
                && userinfo.getBindScale().getScaleMac().equals(destAddr)) {
            DSBLEScalesData sd = data.dsbleDevice.getScalesData();
            if (sd == null || sd.getTime() == null) {
                return;
            }

            WeightUserInfo weightInfo = IxdeviaUserUtil.selectUserWeightInfo;
            if (weightInfo != null) {
                double beforeWeight = weightInfo.getUserWeight();
                // The raw weight is divided by 1000; 73400 becomes 73.4.
                double afterWeight = sd.getWeight() / 1000d;
                IxdeviaLog.e("当前用户体重：" + beforeWeight + " , 新秤出的体重：" + afterWeight);
                // A reading within 5 of the selected user's stored weight is saved as that user's
                // body data and uploaded. Otherwise it is kept as unassigned raw data. With 70
                // stored, 73.4 is saved, while 76.0 (a difference of −6) goes to the picker.
                if (beforeWeight - afterWeight < 5 && beforeWeight - afterWeight > -5) {   // 新体重与旧体重相差小于5就直接保存
                    IxdeviaLog.e("ble--1-->sd.getTime():" + sd.getTime().getTime()
                            + ",getScaleType:" + userinfo.getBindScale().getScaleType()
                            + ",sd.getWeight():" + (sd.getWeight() / 1000d)
                            + ",sd.getImpedance():" + sd.getImpedance());
                    mBodyDataOperator.insertBodyData(ScaleCalculation.getBodyDetail(weightInfo, (float) sd.getWeight() / 1000f, sd.getImpedance(), sd.getTime()));
                    mHandler.sendEmptyMessage(COMMIT_SCALE_DATA);

                    // The stored weight is truncated to an int, so 73.4 becomes 73.
                    weightInfo.setUserWeight((int) (sd.getWeight() / 1000d));
                    IxdeviaUserUtil.setSelectWeightUser(weightInfo);

                    // If the login user's first name matches the weigh user's nickname, the login
                    // record is updated; otherwise the family member record is updated and the
                    // cached member list reloaded.
                    if (IxdeviaUserUtil.loginUser.getUserFirstName().equals(weightInfo.getNikeName())) {
                        IxdeviaUserUtil.loginUser.setUserWeight(weightInfo.getUserWeight());
                        IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser, mSettingDataOperator.getUserSettings(userinfo.getUserAccount()).getWeightAim());
                        mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                    } else {
                        mWeightUserDataOperator.updateUserInfo(weightInfo.getAccount(), weightInfo.getNikeName(), weightInfo.getUserWeight());
                        WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                    }

                } else {
                    // Unassigned readings are kept with the scale type and impedance so they can
                    // be given to a user later.
                    ScaleSelectData scaleSelectData = new ScaleSelectData(userinfo.getUserAccount(), sd.getTime()
                            , userinfo.getBindScale().getScaleType(), (float) sd.getWeight() / 1000f, sd.getImpedance(), false);

                    IxdeviaLog.e("ble--2-->sd.getTime():" + sd.getTime().getTime()
                            + ",getScaleType:" + userinfo.getBindScale().getScaleType()
                            + ",sd.getWeight():" + (sd.getWeight() / 1000d)
                            + ",sd.getImpedance():" + sd.getImpedance());
                    // 保存体脂秤原始数据
                    IxdeviaLog.e("保存体脂称原始数据 insert = " + mScaleDataOperator.insertScaleData(scaleSelectData));
                }
            }
            // Sent for any reading from the bound scale, even when no weigh user is selected.
            mHandler.sendEmptyMessage(REFRESH_SCALE);
        }
    }

    /**
     * Runs on the posting thread with priority 98, ahead of lower-priority subscribers. It sets
     * the scale's time, reads the settings once, and asks the scale for its stored readings.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    public void onMessageEvent(final EventScaleConnectSuccess data) {
        BleInteractionManager.setScaleTime();
        final UserSettings userSettings = mSettingDataOperator.getUserSettings(userinfo.getUserAccount());

        IxdeviaLog.e("MainActivity 秤连接成功");
        // The result is handed to a new worker thread. It stores each timestamped reading as
        // unassigned raw data, clears the scale's store, refreshes through mHandler, sends
        // pregnancy and unit settings, and disconnects the scale 15 seconds later.
        BleInteractionManager.scaleSync(new BleInteractionManager.DSBleCallback<List<DSBLEScalesData>>() {
            @Override
            public void result(final List<DSBLEScalesData> data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        do {
                            if (data != null && data.size() > 0) {
                                for (DSBLEScalesData sd : data) {
                                    if (sd.getTime() != null) {
                                        if (userinfo.getBindScale() != null) {
                                            IxdeviaLog.e("dsble scale sync----> Time:" + sd.getTime() +
                                                    ",ScaleType:" + userinfo.getBindScale().getScaleType() +
                                                    ",Weight:" + sd.getWeight() +
                                                    ",Impedance:" + sd.getImpedance());

                                            ScaleSelectData scaleSelectData = new ScaleSelectData(userinfo.getUserAccount(), sd.getTime()
                                                    , userinfo.getBindScale().getScaleType(), (float) sd.getWeight() / 1000f, sd.getImpedance(), false);
                                            IxdeviaLog.e("保存体脂称原始数据 insert = " + mScaleDataOperator.insertScaleData(scaleSelectData));

                                        }
                                    }
                                }

                                BleInteractionManager.clearScaleData();
                            }
                        } while (false);
                        mHandler.sendEmptyMessage(REFRESH_SCALE);

                        // Settings were read when the connect event arrived; pregnant 1 and weight
                        // unit 1 map to true.
                        if (userSettings.getPregnant() == 1) {
                            BleInteractionManager.setScalePregnant(true);
                        } else {
                            BleInteractionManager.setScalePregnant(false);
                        }
                        if (userSettings.getWeightUnit() == 1) {
                            BleInteractionManager.setScaleUnit(true);
                        } else {
                            BleInteractionManager.setScaleUnit(false);
                        }

                        // The disconnect is posted to the main-thread handler, so it runs there 15
                        // seconds after the settings are sent.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IxdeviaLog.e("断开秤连接");
                                BleScanAndConnectManager.getInstance().scaleDisconnect();
                            }
                        }, 15000);
                    }
                }).start();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1001 carries chosen coordinates, with 0 for a missing extra. They replace the
        // shared ones and force a weather download.
        if (resultCode == 1001) {
            mLatitude = data.getDoubleExtra("latitude", 0);
            mLongitude = data.getDoubleExtra("longitude", 0);
            IxdeviaLog.d("WeatherData: mLatitude " + mLatitude + " mLongitude " + mLongitude);

            Toast.makeText(MainActivity.this, "经度：" + mLongitude + "\n" + "纬度：" + mLatitude, Toast.LENGTH_LONG).show();
            updateWeather(true);
        }
    }

    /**
     * Lets other components reach the sleep page that this activity creates in initViewPager.
     */
    public SleepFragment getSleepFragment() {
        return sleepFragment;
    }

    public HeartRateFragment getHeartRateFragment() {
        return heartFragment;
    }

}
