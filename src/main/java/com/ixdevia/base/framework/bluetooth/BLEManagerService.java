/*
 * Runs as a sticky foreground Android service that keeps the bound band connected over BLE, copies
 * its stored records into the local database and pushes the user's settings back to it. Control
 * arrives through EventBus events and the Bluetooth-state broadcast: connection results drive
 * autoConnect, whose guards share the mConnecting, mDisconnectType and isOTA flags, while a 20 s
 * runnable retries with a direct connect. A sync request runs syncData, whose callbacks post
 * EventSyncSuccess to store sleep, heart-rate, step and blood-pressure data, and EventSyncSet to
 * push settings. Settings go out only while the shared-preferences sync-set flag set on connect
 * success is true, and the push clears it. Incoming calls are forwarded to the band, and a handler
 * loop scans periodically for a bound scale.
 */
package com.ixdevia.base.framework.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.databean.BloodPressureData;
import com.ixdevia.base.framework.bluetooth.databean.HeartRateData;
import com.ixdevia.base.framework.bluetooth.databean.SportsData;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventAntiToolStatus;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandVersionResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDisconnect;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDiscoverOTA;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventFindPhone;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventLoginResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventOTAResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventResetBle;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartBand;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartConnect;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartOTAOrLogout;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartSync;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncEnd;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncProgress;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncSaveSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncSet;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSyncSuccess;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleConnectSuccess;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScalePregnant;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleScan;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.Rom;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import com.ixdevia.base.framework.event.EventPermissions;
import com.ixdevia.base.framework.findphone.SoundPoolServer;
import com.ixdevia.base.framework.findphone.VibratorUtil;
import com.ixdevia.base.framework.musiccontrol.MusicControlService;
import com.ixdevia.base.framework.remind.TelephonyServer;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushDisplayType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEVibrationType;
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure;
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor;
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepState;
import com.ixdevia.dsbluetooth.data.model.DSBLESport;
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo;
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData;
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;
import com.ixdevia.dsbluetooth.utils.BLESleepAlgorithm;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BleDataTime;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds all connection, sync and storage state for one service instance; each subscriber runs on
 * the thread mode declared on it, so MAIN handlers and mHandler callbacks run on the main thread
 * while the BACKGROUND and ASYNC sync handlers use the same fields from other threads.
 */
public class BLEManagerService extends Service {
	
	/**
	 * Handed out by onBind; getService on it returns this instance, so bound clients in the same
	 * process call the public methods directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Gates autoConnect: reconnecting is attempted only while this equals DISCONNECT_DEFAULT_TYPE.
	 * EventStartOTAOrLogout and EventDisconnect move it to the OTA/logout or unbind value; connect
	 * success, OTA result and login result move it back.
	 */
	private int mDisconnectType = DISCONNECT_DEFAULT_TYPE;
	private static final int DISCONNECT_DEFAULT_TYPE = 1000;
	private static final int DISCONNECT_OTA_LOGOUT_TYPE = 1001;
	private static final int DISCONNECT_UNBAND_TYPE = 1002;
	/**
	 * Id of the persistent foreground notification; CHANNEL_ID names the channel it is posted on
	 * from Android O onward.
	 */
	public static final int NOTICE_ID = 110;
	public static final String CHANNEL_ID = "DSService";
	/**
	 * Message code for the scale-scan loop in mHandler; sending it starts a cycle and removing it
	 * stops further cycles.
	 */
	private static final int SCALE_SCAN_FLAG = 2000;
	private Myconn conn;
	private UserDataOperator mUserDataOperator;
	private UserInfo mUserInfo;

	private SleepChipsOperator mSleepChipsOperator;
	private SleepDataOperator mSleepDataOperator;
	private SportsChipsOperator mSportsChipsOperator;
	private SportsDataOperator mSportsDataOperator;
	private SportsHistoryDataOperator mSportsHistoryDataOperator;
	private HeartRateDataOperator mHeartRateDataOperator;
	private BloodDataOperator mBloodDataOperator;
	private SpecialSportsOperator mSpecialSportsOperator;
	private SettingDataOperator mSettingDataOperator;
	/**
	 * Cache of the bound device address, rewritten on every getAddress call; null means no
	 * logged-in user or no bound device.
	 */
	private String mBLEAddress = null;
	/**
	 * True from the moment autoConnect schedules a connection until a connect success or failure,
	 * the Bluetooth-on broadcast, an OTA or login result, or the fallback runnable clears it; it
	 * prevents overlapping connect attempts.
	 */
	private boolean mConnecting = false;
	/**
	 * Consecutive connect failures while the disconnect type is the default; it returns to 0 on
	 * connect success and on the third failure.
	 */
	private int mConnectFailure = 0;

	/**
	 * isScalePregnant marks a pending pregnant-mode change for the scale, and mScalePregnantSwith
	 * holds the on/off value to send once the scale connects.
	 */
	private boolean isScalePregnant = false ,mScalePregnantSwith = false;
	/**
	 * For bands that take one notification per call: false once the call has been pushed, true
	 * again on hang-up, so a ringing call is pushed only once.
	 */
	private boolean mOneNotifition = true;
	/**
	 * Static guard so only one band sync runs at a time; set when a sync starts and cleared by the
	 * success, failure and will-end callbacks or when no band object exists.
	 */
	public static boolean isSync = false;
	/**
	 * Set when an OTA-capable device is discovered; while true, the delayed connect in autoConnect
	 * always uses a non-direct connect.
	 */
	private boolean isOTA = false;
	/**
	 * Reacts to adapter on/off broadcasts. On STATE_ON it clears mConnecting so the guard accepts
	 * a new attempt, tries a non-direct reconnect to the stored address and queues mRunnable as a
	 * direct-connect fallback; STATE_OFF only logs.
	 */
	BroadcastReceiver mBluetoothStateLReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// EXTRA_STATE defaults to -1 when missing, which matches no case, so such a broadcast
			// does nothing.
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			      final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			      switch (state) {
		              case BluetoothAdapter.STATE_ON:
		              	IxdeviaLog.e("蓝牙打开");
						mConnecting =false ;
						autoConnect(getAddress(),false);
						// The fallback runs 20 s later; a connect success or an OTA discovery
						// before then removes it.
						mHandler.postDelayed(mRunnable,20000);
					  	break;
		              case BluetoothAdapter.STATE_OFF:
						IxdeviaLog.e("蓝牙关闭");
					  	break;
			      }
			  }
		}
	};

	/**
	 * The text cut to its first keep bytes when it is longer than limit bytes, else unchanged.
	 */
	private static String cutBytes(String content, int limit, int keep) {
		// Counts bytes in the platform default charset, so a multi-byte character counts several
		// times; a 40-byte text with limit 32 and keep 29 becomes its first 29 bytes, while a
		// 32-byte text is returned whole.
		byte[] bytes = content.getBytes();
		return bytes.length > limit ? new String(bytes, 0, keep) : content;
	}

	/**
	 * Forwards an incoming call to the band as a phone push. Bands for which
	 * Producter.oneNotification is true get one push per call, gated by mOneNotifition; otherwise
	 * the push is sent six times through an Rx interval. Commas become full-width commas and line
	 * breaks are removed before the text is cut to the band's byte limit.
	 */
	TelephonyServer.OnPhoneCallListener mOnPhoneCallListener = new TelephonyServer.OnPhoneCallListener() {

		@Override
		public void OnPhoneCallComing(final int language, final String copy) {
			IxdeviaLog.e("OnPhoneCallComing language = " + language + ",msg = " + copy);
			if (mUserInfo.getBindDevice() != null && Producter.oneNotification(mUserInfo.getBindDevice().getDeviceName())) {
				if (mOneNotifition) {
					mOneNotifition = false;
					String msg = copy;
					int sendType = 3;
					String content = msg.replace("\n", "").replace("\r", "").replace(",","，");
					// The title flag passed to putMessage is whether the original text contains
					// Chinese characters.
					boolean title = LocaleUtil.checkStringContainChinese(msg);
					// The first matching size class wins and keeps its limit minus 3 bytes; in the
					// 10-byte class a 12-byte text is cut to 7 bytes. A band in none of the
					// classes gets the text uncut.
					if (Producter.haveNotification10(mUserInfo.getBindDevice().getDeviceName())) {
						content = cutBytes(content, 10, 7);
					}else if (Producter.haveNotification32(mUserInfo.getBindDevice().getDeviceName())) {
						content = cutBytes(content, 32, 29);
					}else if (Producter.haveNotification150(mUserInfo.getBindDevice().getDeviceName())) {
						content = cutBytes(content, 150, 147);
					}else if (Producter.haveNotification180(mUserInfo.getBindDevice().getDeviceName())) {
						content = cutBytes(content, 180, 177);
					}else if (Producter.haveNotification200(mUserInfo.getBindDevice().getDeviceName())) {
						content = cutBytes(content, 200, 197);
					}
					BleInteractionManager.putMessage(title,content,sendType,DSBLEPushType.phone);
				}
			}else {
				// Six ticks 600 ms apart, the first after 600 ms, on RxJava's computation
				// scheduler; the bound-device check is evaluated again on each tick.
				Observable.interval(600, TimeUnit.MILLISECONDS).take(6).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						// Bands matching the fixed name or with notification support get the text.
						// The cut here keeps fewer bytes than in the one-push path, for example 12
						// rather than 29 in the 32-byte class; the 10-byte class keeps 7 in both.
						if (mUserInfo.getBindDevice() != null && (mUserInfo.getBindDevice().getDeviceName().equals("luxtude") || Producter.haveNotification(mUserInfo.getBindDevice().getDeviceName()))) {
							String msg = copy;
							int sendType = 3;
							String content = msg.replace(",","，").replace("\n", "").replace("\r", "");
							boolean title = LocaleUtil.checkStringContainChinese(msg);
							if (Producter.haveNotification10(mUserInfo.getBindDevice().getDeviceName())) {
								content = cutBytes(content, 10, 7);
							}else if (Producter.haveNotification32(mUserInfo.getBindDevice().getDeviceName())) {
								content = cutBytes(content, 32, 12);
							}else if (Producter.haveNotification150(mUserInfo.getBindDevice().getDeviceName())) {
								content = cutBytes(content, 150, 130);
							}else if (Producter.haveNotification180(mUserInfo.getBindDevice().getDeviceName())) {
								content = cutBytes(content, 180, 160);
							}else if (Producter.haveNotification200(mUserInfo.getBindDevice().getDeviceName())) {
								content = cutBytes(content, 200, 180);
							}
							BleInteractionManager.putMessage(title, content, sendType, DSBLEPushType.phone);
							IxdeviaLog.e("OnPhoneCallComing send ");
						} else {
							// Bands without notification support still receive a phone push, with
							// an empty body and the title flag false.
							BleInteractionManager.putMessage(false,"",3,DSBLEPushType.phone);
							IxdeviaLog.e("OnPhoneCallComing send ");
						}
					}
				});
			}
		}

		@Override
		public void OnPhoneCallHandUp() {
			// Re-arms the one-per-call push for the next incoming call.
			mOneNotifition = true;
			IxdeviaLog.e("OnPhoneCallHandUp ");
		}
	};
	private SoundPoolServer mSoundPoolServer;
	private TelephonyServer telephonyServer;
	/**
	 * Handles only SCALE_SCAN_FLAG. Each cycle scans for the bound scale's name for 15 s and
	 * re-sends the message so the next cycle starts 20 s after this one, leaving a 5 s gap; the
	 * loop stops when the message is removed or no scale is bound.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCALE_SCAN_FLAG) {
				IxdeviaLog.e("dsble : scan scale start");
				// Reads the login user fresh from the database instead of mUserInfo, so a scale
				// bound after startup is picked up on the next cycle.
				if (mUserDataOperator.getLoginUser() !=null && mUserDataOperator.getLoginUser().getBindScale() != null) {
					IxdeviaLog.e("dsble : scan scale mac:" + mUserDataOperator.getLoginUser().getBindScale().getScaleMac());
					HashSet<String> blueName = new HashSet<>();
					blueName.add(mUserDataOperator.getLoginUser().getBindScale().getScaleName());
					BleScanAndConnectManager.getInstance().startScan(null,blueName);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							BleScanAndConnectManager.getInstance().stopScan();
						}
					},15000);
					mHandler.sendEmptyMessageDelayed(SCALE_SCAN_FLAG,20000);
				} else {
					IxdeviaLog.e("dsble : 没有绑定秤，不进行扫描");
				}
			}
		}
	};

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Registers for EventBus and the Bluetooth-state broadcast, looks up the adapter, creates one
	 * database operator per record type, loads the login user, starts the sound pool, the
	 * telephony helper and the music-control service, and enters the foreground. The adapter
	 * lookup must come before any autoConnect, which returns early while mBluetoothAdapter is
	 * null.
	 */
	public void onCreate() {
		super.onCreate();
		// EventBus throws when a subscriber is registered twice, so registration happens only if
		// not yet registered.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initialize();
		if(conn == null) {
			conn = new Myconn();
		}
		// Stays registered for the life of the service; onDestroy unregisters it.
		registerReceiver(mBluetoothStateLReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		mSleepChipsOperator = new SleepChipsOperator(this);
		mSleepDataOperator = new SleepDataOperator(this);
		mSportsChipsOperator = new SportsChipsOperator(this);
		mSportsDataOperator = new SportsDataOperator(this);
		mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);
		mHeartRateDataOperator = new HeartRateDataOperator(this);
		mBloodDataOperator = new BloodDataOperator(this);
		mSpecialSportsOperator = new SpecialSportsOperator(this);
		mUserDataOperator = new UserDataOperator(this);
		if(mUserDataOperator != null){
			mUserInfo = mUserDataOperator.getLoginUser();
		}
		mSettingDataOperator = new SettingDataOperator(this);
		mSoundPoolServer = new SoundPoolServer(this);
		mSoundPoolServer.start();
		telephonyServer = new TelephonyServer(this);
		startService(new Intent(getApplicationContext(), MusicControlService.class));
		startForeground();
	}

	/**
	 * Builds the ongoing low-priority notification that keeps the service in the foreground;
	 * because of FLAG_ACTIVITY_SINGLE_TOP, tapping it reuses MainActivity when it is already on
	 * top instead of stacking a new copy.
	 */
	private void startForeground() {
		// From Android O a notification must name an existing channel, so the channel is created
		// before the notification is posted.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createDfuNotificationChannel();
		}
		Intent nfIntent = new Intent(this, MainActivity.class);
		nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,nfIntent, 0);
		startForeground(NOTICE_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.desk_logo)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notify_msg))
				.setColor(Color.GRAY)
				.setPriority(Notification.PRIORITY_LOW)
				.setContentIntent(pendingIntent)
				.setOngoing(true).build());
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createDfuNotificationChannel() {
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, 
				getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
		channel.setDescription("CHANNEL_ID");
		channel.setShowBadge(false);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);
	}


	/**
	 * Each start request retries a non-direct connect to the stored address and, where the Rom
	 * check returns true, registers the call listener; START_STICKY asks the system to recreate
	 * the service after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		autoConnect(getAddress(),false);
		if (Rom.isOppo()) {
			telephonyServer.monitorIncomingTelegram(mOnPhoneCallListener);
		}
		return START_STICKY;
	}

	/**
	 * Unregisters EventBus and the receiver and drops every pending handler message and runnable,
	 * including the scale-scan loop and the fallback reconnect, then asks for the service to be
	 * started again, so a destroyed instance is followed by a new onCreate.
	 */
	public void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		unregisterReceiver(mBluetoothStateLReceiver);
		mHandler.removeCallbacksAndMessages(null);
		startService(new Intent(getApplicationContext(), BLEManagerService.class));
	}
	/**
	 * Looks up the system BluetoothManager and adapter; on a false result mBluetoothAdapter stays
	 * null, and both autoConnect overloads then return without connecting.
	 */
	private boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				IxdeviaLog.e("Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			IxdeviaLog.e("Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * "后台连接指定设备"
	 *
	 * @param address
	 */
	public void autoConnect(final DSBLEDevice address) {
		if (mBluetoothAdapter == null || address == null) {
			IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
			return;
		}
		// With the adapter off the call is dropped; the Bluetooth-on broadcast starts a new
		// attempt later.
		if (!mBluetoothAdapter.isEnabled()) {
			IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
			return;
		}
		if (!BleScanAndConnectManager.getInstance().isConnect() && !mConnecting &&mDisconnectType == DISCONNECT_DEFAULT_TYPE ) {
			mConnecting = true;
			BleScanAndConnectManager.getInstance().connect(address);
		}
	}

	/**
	 * "后台直连 使用直接连接的方式建立通信 "
	 * @param address
	 * @param isDirect 是否启用直接连接
	 */
	public void autoConnect(final String address,final boolean isDirect) {
		IxdeviaLog.e("dsble autoConnect---> address:"+address+" , isDirect:"+isDirect);
		if (mBluetoothAdapter == null || address == null) {
			IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			IxdeviaLog.e("BluetoothAdapter not initialized or unspecified address.");
			return;
		}
		if (!BleScanAndConnectManager.getInstance().isConnect()&& !mConnecting && mDisconnectType == DISCONNECT_DEFAULT_TYPE && mUserInfo!=null  && mUserInfo.getLoginState()) {
			// The GPS hint is only a toast, shown for non-direct connects; the connection goes
			// ahead with GPS off.
			if (!SystemUtil.isGpsEnable(this) && !isDirect) {
				Toast.makeText(this,getString(R.string.request_pression_Gps_and_Ble),Toast.LENGTH_LONG).show();
			}
			// Set before the delay so a second call during the 2 s wait is rejected by the guard
			// above.
			mConnecting = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// isOTA is read when the delay expires, not when autoConnect was called, so an
					// OTA discovery within those 2 s still forces a non-direct connect.
					if (isOTA) {
						IxdeviaLog.e("设备在OTA状态，不可以直连");
						BleScanAndConnectManager.getInstance().connect(address, false);
					} else {
						BleScanAndConnectManager.getInstance().connect(address, isDirect);
					}
				}
			},2000);
			EventBus.getDefault().post(new EventStartConnect());
		} else {
			IxdeviaLog.e("dsble,autoConnect: " + BleScanAndConnectManager.getInstance().isConnect() + "，mConnecting:" + mConnecting+ "，mDisconnectType:" + mDisconnectType+ "，isDirect："+isDirect+",LoginState:"+mUserInfo.getLoginState());
		}
	}

	/**
	 * Rebuilds the user operator and reloads mUserInfo on every call, so besides returning the
	 * bound address it refreshes the shared user state that the storage and notification code
	 * read. Returns null when no user is logged in or no device is bound.
	 */
	public String getAddress() {
		mUserDataOperator = new UserDataOperator(this);
		if (mUserDataOperator != null) {
			mUserInfo = mUserDataOperator.getLoginUser();
			if(mUserInfo != null) {
				if(mUserInfo.getBindDevice() != null){
					mBLEAddress = mUserInfo.getBindDevice().getDeviceAddress();
				} else {
					mBLEAddress = null;
				}
			} else {
				mBLEAddress = null;
			}
		} else {
			mBLEAddress = null;
		}
		return mBLEAddress;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventDiscoverOTA event) {
		isOTA = true;
		mHandler.removeCallbacks(mRunnable);
	}

	/**
	 * Priority 100 runs this before default-priority subscribers of the same event. It is skipped
	 * only when there is no bound address and the manager reports no connection; otherwise every
	 * connection flag and the failure count are reset and the fallback runnable is removed.
	 */
	@Subscribe(priority = 100,threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventConnectSuccess event) {
		if(getAddress() == null && !BleScanAndConnectManager.getInstance().isConnect()){
			return;
		}
		mConnecting = false;
		isOTA = false;
		mDisconnectType = DISCONNECT_DEFAULT_TYPE;
		mConnectFailure = 0;
		mHandler.removeCallbacks(mRunnable);
		// Writing true here is what lets the next EventSyncSet push the full user settings.
		SharePreferencesUtil.getSharedPreferences(this).setSyncSet(true);
	}
	
	/**
	 * Fallback fired 20 s after a non-direct attempt: stops any scan and, if still not connected,
	 * clears mConnecting so autoConnect's guard accepts a direct-connect retry even if the earlier
	 * attempt never reported back.
	 */
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			BleScanAndConnectManager.getInstance().stopScan();
			if(!BleScanAndConnectManager.getInstance().isConnect()) {
				mConnecting =false;
				IxdeviaLog.e("mRunnable autoConnect");
				autoConnect(getAddress(), true);
			}
		}
	};
	
	/**
	 * "接收OTA结果事件"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventOTAResult event) {
		if(getAddress() == null){
			return;
		}
		mDisconnectType = DISCONNECT_DEFAULT_TYPE;
		mConnecting =false;
		isOTA = false;
		autoConnect(getAddress(),false);
		mHandler.postDelayed(mRunnable,20000);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventLoginResult event){
		mDisconnectType = DISCONNECT_DEFAULT_TYPE;
		mConnecting =false;
	}
	
	/**
	 * "接收连接失败事件"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventConnectFailure event) {
		if(getAddress() == null){
			return;
		}
		IxdeviaLog.e("dsble,EventConnectFailure: " + mDisconnectType+"，mConnectFailure："+mConnectFailure);
		// A failed connection ends any running sync, so the static guard is cleared and the next
		// EventStartSync can begin.
		isSync = false;
		if(mDisconnectType == DISCONNECT_DEFAULT_TYPE ) {
			mConnecting = false;
			mConnectFailure++;
			if(mConnectFailure == 3) {
				mConnectFailure = 0;
				EventBus.getDefault().post(new EventResetBle());
			}
			IxdeviaLog.e("EventConnectFailure autoConnect");
			autoConnect(getAddress(),true);
		}
	}
	
	/**
	 * "接收通知OTA或者登出事件"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventStartOTAOrLogout event) {
		mDisconnectType = DISCONNECT_OTA_LOGOUT_TYPE;
		isOTA = false;
	}
	
	/**
	 * "接收解绑事件"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(EventDisconnect event) {
		mDisconnectType = DISCONNECT_UNBAND_TYPE;
	}
	
	class Myconn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}

	
	/**
	 * "接收开始绑定事件"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(EventStartBand event) {
		bind();
	}
	
	/**
	 * "接收同步数据事件"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onMessageEvent(EventStartSync event) {
		IxdeviaLog.e("dsble,isSync: "+ isSync);
		if(!isSync) {
			isSync = true;
			syncData();
		}
	}
	
	/**
	 * "同步数据成功"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onMessageEvent(EventSyncSuccess event) {
			mUserInfo = mUserDataOperator.getLoginUser();
			// A sync with no data still posts EventSyncSaveSuccess and refreshes the band's step
			// count.
			if(event.dsbleSyncData == null){
				EventBus.getDefault().post(new EventSyncSaveSuccess());
				setPace();
				return;
			}
			IxdeviaLog.e("timezone:"+TimeZone.getDefault().getRawOffset());
			if(event.dsbleSyncData.getSleeps() != null) {
				IxdeviaLog.e("dsble,getSleepData: ");
				getSleepData(event.dsbleSyncData.getSleeps());
			}
			
			if(event.dsbleSyncData.getHeartratesAndBloodOxygens() != null) {
				IxdeviaLog.e("dsble,getHeartData: ");
				getHeartData(event.dsbleSyncData.getHeartratesAndBloodOxygens());
			}
			
			if(event.dsbleSyncData.getSteps() != null) {
				IxdeviaLog.e("dsble,getSportData: ");
				// Bands for which Producter.haveMoreSport is true report typed steps and workout
				// markers; other bands store plain steps through getSportData.
				if (mUserInfo.getBindDevice() != null && Producter.haveMoreSport(mUserInfo.getBindDevice().getDeviceName())) {
					if (event.dsbleSyncData.getSteps().size() > 0) {
						// Steps are saved before workouts because saveD15Sport sums the stored
						// step records inside each session; fewer than two markers cannot form a
						// start-stop pair, so they are skipped.
						saveD15Step(event.dsbleSyncData.getSteps());
					}
					if (event.dsbleSyncData.getSports().size() > 1)
						saveD15Sport(event.dsbleSyncData.getSports());
				} else {
					getSportData(event.dsbleSyncData.getSteps());
				}
			}
			
			if(event.dsbleSyncData.getBloodPressures() != null) {
				IxdeviaLog.e("dsble,getBloodData: ");
				getBloodData(event.dsbleSyncData.getBloodPressures());
			}
			// Runs after the new steps are stored, so the total sent to the band includes them.
			setPace();
			EventBus.getDefault().post(new EventSyncSaveSuccess());
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(EventBandVersionResult event){
		IxdeviaLog.e("dsble,version"+ JSON.toJSONString(event.version));
		mUserDataOperator = new UserDataOperator(this);
		mUserInfo = mUserDataOperator.getLoginUser();
		if(mUserInfo != null && mUserInfo.getBindDevice() != null){
			BindDevice device = new BindDevice(mUserInfo.getBindDevice().getDeviceName(),
					mUserInfo.getBindDevice().getDeviceAddress(),
					event.version.getData()+"");
			mUserInfo.setBindDevice(device);
			mUserDataOperator.updateUserInfo(mUserInfo,UserDataOperator.USER_INFO_BIND_DEVICE);
		}
	}
	
	/**
	 * "同步数据成功后设置"
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onMessageEvent(EventSyncSet event) {
		BleInteractionManager.setBandLanguage(getResources().getConfiguration().locale);
		// For one fixed application package the time-format argument is always true; otherwise it
		// comes from the system hour-format check.
		if(getPackageName().equals("com.intex.ivoomi")) {
			BleInteractionManager.setTimeFormat(true);
		} else {
			BleInteractionManager.setTimeFormat(IxdeviaTimeUtil.isTWhours(getApplicationContext()));
		}
		BleInteractionManager.checkBattery(getApplicationContext());
		BleInteractionManager.checkSN(getApplicationContext());
		BleInteractionManager.antiStatus(true);
		mUserInfo = mUserDataOperator.getLoginUser();
		if(SharePreferencesUtil.getSharedPreferences(getApplicationContext()).getSyncSet()) {
			if(mUserInfo != null) {
				SettingDataOperator operator = mSettingDataOperator;
				int age = 0;
				// Only bands for which haveMoreSport is true get a non-zero age and a separate
				// AT+SEX command; other bands receive age 0 with height, weight and sex.
				if (mUserInfo != null && mUserInfo.getBindDevice() != null && Producter.haveMoreSport(mUserInfo.getBindDevice().getDeviceName())) {
					// Age is today's value formatted by timeFormat14 minus the first four
					// characters of the birthday, both parsed as integers.
					int birth = Integer.parseInt(mUserInfo.getUserBirthday().substring(0, 4));
					int current_time = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
					age = current_time - birth;
					BleInteractionManager.setCommon("AT+SEX="+mUserInfo.getUserSex()+"\r\n");
				}
				BleInteractionManager.setUserInfo(mUserInfo.getUserHeight(), mUserInfo.getUserWeight(),mUserInfo.getUserSex(), age);
				if(operator != null) {
					UserSettings settings = operator.getUserSettings(mUserInfo.getUserAccount());
					BleInteractionManager.setAntiLost(settings.getAntiLost());
					// Automatic heart-rate testing is sent with a fixed second argument of 30.
					BleInteractionManager.setHrMonitor(new DSBLEHRMonitor(settings.getAutoHeartRateTest(),30));
					BleInteractionManager.setFindPhone(settings.getFindPhone());
					BleInteractionManager.setUnit(settings.getDistanceUnit());
					BleInteractionManager.setMusicControl(settings.getMusicControl());
					// The raise-to-light window covers the whole day, 00:00 to 23:59; bands for
					// which handUpNotTime is true get only the on/off value with null times.
					Date mDeparture= null,mEndofwork= null;
					try {
						mDeparture= SystemContant.timeFormat0.parse("00:00");
						mEndofwork=SystemContant.timeFormat0.parse("23:59");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (mUserInfo != null && mUserInfo.getBindDevice() != null && Producter.handUpNotTime(mUserInfo.getBindDevice().getDeviceName())) {
						BleInteractionManager.setWristingTime(settings.getRaisingLight(), null, null);
					}else{
						BleInteractionManager.setWristingTime(settings.getRaisingLight(),mDeparture,mEndofwork);
					}
					SedentaryReminder reminder = settings.getSedentaryReminder();
					try {
						BleInteractionManager.setSedentary(reminder.getSedentaryLong(), reminder.getSedentaryEnable(),
							SystemContant.timeFormat118.parse(reminder.getSedentaryStartTime()),
							SystemContant.timeFormat118.parse(reminder.getSedentaryEndTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Bands with the newer alarm scheme receive every stored alarm by index;
					// others receive only indexes 0 and 1, so the stored list must hold at least
					// two.
					if (mUserInfo != null && mUserInfo.getBindDevice() != null && Producter.isNewAlarms(mUserInfo.getBindDevice().getDeviceName())) {
						List<IxdeviaAlarm> list = settings.getAlarms();
						for (int index = 0 ; index < list.size() ; index ++) {
							BleInteractionManager.setAlarm(index, list.get(index));
						}
					} else {
						List<IxdeviaAlarm> ixdeviaAlarms = settings.getAlarms();
						IxdeviaAlarm ixdeviaAlarm1 = ixdeviaAlarms.get(0);
						BleInteractionManager.setAlarm(0, ixdeviaAlarm1);
						IxdeviaAlarm ixdeviaAlarm2 = ixdeviaAlarms.get(1);
						BleInteractionManager.setAlarm(1, ixdeviaAlarm2);
					}
					BleInteractionManager.setGoalRemind(settings.getGoalNumber());
					String resmode = settings.getRest_mode();
					try {
						// For an 11-character value, character 0 equal to 1 enables rest mode,
						// characters 2 to 5 are parsed as the start and 7 to 10 as the end with
						// timeFormat118, and characters 1 and 6 are ignored; any other value sends
						// rest mode enabled from 2300 to 0700.
						if (resmode != null && resmode.length() == 11) {
							BleInteractionManager.restMode(resmode.substring(0, 1).equals("1"),
									SystemContant.timeFormat118.parse(resmode.substring(2, 6)),
									SystemContant.timeFormat118.parse(resmode.substring(7, 11)));
						} else {
							BleInteractionManager.restMode(true,
									SystemContant.timeFormat118.parse("2300"),
									SystemContant.timeFormat118.parse("0700"));
						}
					} catch (ParseException e) {
						e.printStackTrace();
						// A stored value that fails to parse falls back to the same enabled 2300
						// to 0700 default.
						try {
							BleInteractionManager.restMode(true,
									SystemContant.timeFormat118.parse("2300"),
									SystemContant.timeFormat118.parse("0700"));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}
					// Levels 1 to 3 map to low, middle and high vibration; any other stored value
					// sends no vibration command.
					switch (settings.getVibrate()) {
						case 1:
							BleInteractionManager.setVibration(DSBLEVibrationType.low, true);
							break;
						case 2:
							BleInteractionManager.setVibration(DSBLEVibrationType.middle, true);
							break;
						case 3:
							BleInteractionManager.setVibration(DSBLEVibrationType.high, true);
							break;
						default:
							break;
					}
					// Brightness 0, 1 and 2 map to low, medium and high, and push display 0 and 1
					// to horizontal and vertical; other values send nothing.
					switch (settings.isHighBright()) {
						case 0:
							BleInteractionManager.setHighBrightness(DSBLEBrightType.low);
							break;
						case 1:
							BleInteractionManager.setHighBrightness(DSBLEBrightType.medium);
							break;
						case 2:
							BleInteractionManager.setHighBrightness(DSBLEBrightType.high);
							break;
						default:
							break;
					}
					switch (settings.getPushDisplay()) {
						case 0:
							BleInteractionManager.setPushDisplay(DSBLEPushDisplayType.horizontal);
							break;
						case 1:
							BleInteractionManager.setPushDisplay(DSBLEPushDisplayType.vertical);
							break;
						default:
							break;
					}
				}
				// Cleared so later syncs in the same connection skip this block until the next
				// connect success sets it again.
				SharePreferencesUtil.getSharedPreferences(getApplicationContext()).setSyncSet(false);
			}
		}
		BleInteractionManager.getBandVersion();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventFindPhone event) {
		AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.
				getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		SoundPoolServer.play(this);
		VibratorUtil.Vibrate(this, 800);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventAntiToolStatus event) {
		UserSettings settings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
		String action = settings.getAnti_tool();
		String anti_state = "1";
		if (action != null && action.length() > 1) {
			anti_state = action.split(",")[1];
		}
		if (event.status) {
			settings.setAnti_tool("1,"+ anti_state);
			mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ANTI_TOOL,settings);
		} else {
			settings.setAnti_tool("0,"+ anti_state);
			mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ANTI_TOOL,settings);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventPermissions event) {
		if (Rom.isOppo()) {
			telephonyServer.monitorIncomingTelegram(mOnPhoneCallListener);
		}
	}

	/**
	 * 绑定手环
	 */
	public void bind() {
		if (BLEAPIManager.Companion.getInstance().getBand() == null) {
			EventBus.getDefault().post(new EventBandFailure());
			return;
		}
		BLEAPIManager.Companion.getInstance().getBand().setBindCallback(new DSBLEBindCallback() {
			@Override
			public void onSuccess() {
				EventBus.getDefault().post(new EventBandSuccess());
			}

			@Override
			public void onFailed() {
				EventBus.getDefault().post(new EventBandFailure());
			}

			@Override
			public void onStart() {

			}
		});
		BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.bind, null, null);
	}
	
	/**
	 * 同步手环数据
	 */
	public void syncData() {
		if (BLEAPIManager.Companion.getInstance().getBand() == null) {
			EventBus.getDefault().post(new EventSyncFailure());
			isSync = false;
			return;
		}
		
		BLEAPIManager.Companion.getInstance().getBand().setSyncCallback(new DSBLESyncCallback() {
			@Override
			public void onSuccess(DSBLESyncData dsbleSyncData) {
				// The data is passed by event, so storage runs on the ASYNC handler rather than on
				// the callback's thread.
				EventBus.getDefault().post(new EventSyncSuccess(dsbleSyncData));
				isSync = false;
				IxdeviaLog.e("dsble,onSuccess: SyncCallback,isSync；"+ isSync);
			}

			@Override
			public void onFailed() {
				EventBus.getDefault().post(new EventSyncFailure());
				isSync = false;
				IxdeviaLog.e("dsble,onFailed: SyncCallback,isSync："+ isSync);
			}

			@Override
			public void onSyncProgress(double v) {
				IxdeviaLog.e("dsble,onSyncProgress: "+ v);
				EventBus.getDefault().post(new EventSyncProgress(v));
			}

			@Override
			public void onWillEnd() {
				IxdeviaLog.e("dsble,onWillEnd: SyncCallback,isSync；"+ isSync);
				// Cleared here as well as in onSuccess and onFailed, so a new sync request is
				// accepted as soon as the band signals the end; EventSyncSet then pushes the
				// settings.
				isSync = false;
				EventBus.getDefault().post(new EventSyncSet());
				EventBus.getDefault().post(new EventSyncEnd());
			}

			@Override
			public void onWillStart() {
				
			}
		});
		BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.sync, null,null);
	}

	/**
	 * Sums the steps of every stored sports record for the current date and sends the total to the
	 * band; with no records or a null account, 0 is sent.
	 */
	private void setPace() {
		int pace = 0;
		UserInfo userInfo = mUserDataOperator.getLoginUser();
		if (userInfo.getUserAccount() != null) {
			List<DataSports> sports = mSportsDataOperator.getSports(userInfo.getUserAccount(), new Date());
			if (sports.size() > 0 && sports != null) {
				for (DataSports sport : sports) {
					pace += sport.getSteps();
				}
			}
		}
		BleInteractionManager.setPace(pace);
	}

	/**
	 * Stores each raw sleep block as a chip, then rebuilds nights from all chips stored in the
	 * affected range, not only this batch, so a night split across syncs is analysed whole. The
	 * band with the fixed name checked below goes through buildF8Sleep, every other through
	 * buildSleep.
	 */
	private void getSleepData(List<DSBLESleepBlock> dsbleSleepBlockList) {
		List<DataSleepChip> dataSleepChips = new ArrayList<>();
		
		for (DSBLESleepBlock dsbleSleepBlock : dsbleSleepBlockList) {
			int sleepChipsType = dsbleSleepBlock.getType().getType();
			// Types 14 and above are saved as 0, which sleepChipsToBleSleep reads back as a start
			// block.
			if(sleepChipsType >= 14) {
				sleepChipsType = 0;
			}
			DataSleepChip dataSleepChip = new DataSleepChip(mUserInfo.getUserAccount(), dsbleSleepBlock.getTime(), sleepChipsType, dsbleSleepBlock.getValue().getType());
			dataSleepChips.add(dataSleepChip);
		}
		
		// Chips are written before the rebuild so the range query sees this batch together with
		// earlier ones; an empty batch stores and rebuilds nothing.
		if(dataSleepChips.size() > 0 && mSleepChipsOperator != null && mUserInfo != null) {
			for (DataSleepChip dataSleepChip : dataSleepChips) {
				mSleepChipsOperator.insertSleepChips(dataSleepChip);
			}
			if (mUserInfo.getBindDevice() != null && mUserInfo.getBindDevice().getDeviceName().equals("luxtude")) {
				buildF8Sleep(getNotSaveSleepDataFromChipsTable(dsbleSleepBlockList));
			}else {
				buildSleep(getNotSaveSleepDataFromChipsTable(dsbleSleepBlockList));
			}
		}
	}

	/**
	 * Builds the query window: from 18:00 of the evening the earliest block belongs to, up to the
	 * latest block's time. An earliest block at 02:30 on day D is before 12:00, so the window
	 * opens at 18:00 on D-1; one at 22:10 opens at 18:00 on D. Needs a non-empty list, which
	 * getSleepData guarantees.
	 */
	private List<DSBLESleepBlock> getNotSaveSleepDataFromChipsTable(List<DSBLESleepBlock> dsbleSleepBlocks) {
		Date tempStartDate = dsbleSleepBlocks.get(0).getTime();
		Date tempEndDate = dsbleSleepBlocks.get(0).getTime();
		for (DSBLESleepBlock dsbleSleepBlock : dsbleSleepBlocks) {
			Date time = dsbleSleepBlock.getTime();
			if (time.getTime() < tempStartDate.getTime()) tempStartDate = time;
			if (time.getTime() > tempEndDate.getTime()) tempEndDate = time;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(tempStartDate);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour > 11) {
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			calendar.set(Calendar.HOUR_OF_DAY, 18);
			tempStartDate = calendar.getTime();
		}else {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			calendar.set(Calendar.HOUR_OF_DAY, 18);
			tempStartDate = calendar.getTime();
		}
		List<DataSleepChip> sleepChipTimeQuantum = this.mSleepChipsOperator.getSleepChipTimeQuantum(mUserInfo.getUserAccount(),
				tempStartDate,
				tempEndDate);
		return sleepChipsToBleSleep(sleepChipTimeQuantum);
	}

	/**
	 * Converts stored chips back to band blocks: type 0 start, 1 entry, 2 deep, anything else end;
	 * value 11 light, 12 deep, anything else wake; the last constructor argument is always 0. A
	 * null list gives null, which buildSleep treats as no data.
	 */
	private List<DSBLESleepBlock> sleepChipsToBleSleep(List<DataSleepChip> sleepChip) {
		if (sleepChip == null) return null;
		List<DSBLESleepBlock> dsbleSleepBlocks = new ArrayList<>();
		for (DataSleepChip dataSleepChip:sleepChip) {
			DSBLESleepBlockType dsbleSleepBlockType = DSBLESleepBlockType.end;
			DSBLESleepValueType dsbleSleepValueType = DSBLESleepValueType.wake;
			switch (dataSleepChip.getSleepChipsType()) {
				case 0:
					dsbleSleepBlockType = DSBLESleepBlockType.start;
					break;
				case 1:
					dsbleSleepBlockType = DSBLESleepBlockType.entry;
					break;
				case 2:
					dsbleSleepBlockType = DSBLESleepBlockType.deep;
					break;
				case 3:
					dsbleSleepBlockType = DSBLESleepBlockType.end;
					break;
				default:
					dsbleSleepBlockType = DSBLESleepBlockType.end;
					break;
			}

			switch (dataSleepChip.getSleepChipsValue()) {
				case 11:
					dsbleSleepValueType = DSBLESleepValueType.light;
					break;
				case 12:
					dsbleSleepValueType = DSBLESleepValueType.deep;
					break;
				default:
					dsbleSleepValueType = DSBLESleepValueType.wake;
					break;
			}
			DSBLESleepBlock dsbleSleepBlock = new DSBLESleepBlock(dataSleepChip.getSleepChipsTime(), dsbleSleepValueType, dsbleSleepBlockType, 0L);
			dsbleSleepBlocks.add(dsbleSleepBlock);
		}
		return dsbleSleepBlocks;
	}

	/**
	 * Splits blocks into nights and stores one sleep record per night. A night window runs from
	 * 18:00 to 12:00 the next day; blocks from 12:00 to 17:59 are dropped, and a block on or
	 * beyond a window edge closes the current group and opens a window computed from that block,
	 * so groups follow list order. Each group is analysed and only its longest session is saved.
	 */
	private void buildSleep(List<DSBLESleepBlock> dsbleSleepBlockList) {
		if (dsbleSleepBlockList == null || dsbleSleepBlockList.size() < 1) {
			IxdeviaLog.e("保存521手环睡眠：没有睡眠数据 ");
			return;
		}
		
		List<List<DSBLESleepBlock>> lists = new ArrayList<>();
		Calendar change = Calendar.getInstance();
		Calendar changeEnd = Calendar.getInstance();
		if (dsbleSleepBlockList != null && dsbleSleepBlockList.size() > 0) {
			// The first window comes from the first block's hour: after 11:59 it opens at 18:00
			// that day, otherwise at 18:00 the day before, and it ends at 12:00 the following day.
			change.setTime(dsbleSleepBlockList.get(0).getTime());
			int hour = change.get(Calendar.HOUR_OF_DAY);
			if (hour > 11) {
				change.clear(Calendar.MINUTE);
				change.clear(Calendar.SECOND);
				change.clear(Calendar.MILLISECOND);
				change.set(Calendar.HOUR_OF_DAY, 18);
				changeEnd.setTime(change.getTime());
				changeEnd.add(Calendar.DAY_OF_YEAR, 1);
				changeEnd.set(Calendar.HOUR_OF_DAY, 12);

			} else {
				change.add(Calendar.DAY_OF_YEAR, -1);
				change.clear(Calendar.MINUTE);
				change.clear(Calendar.SECOND);
				change.clear(Calendar.MILLISECOND);
				change.set(Calendar.HOUR_OF_DAY, 18);
				changeEnd.setTime(change.getTime());
				changeEnd.add(Calendar.DAY_OF_YEAR, 1);
				changeEnd.set(Calendar.HOUR_OF_DAY, 12);
			}
		}
		List<DSBLESleepBlock> list = new ArrayList<>();
		for (int i = 0 ; i < dsbleSleepBlockList.size();i++) {
			IxdeviaLog.e("dsbleSleepBlockList -> " + dsbleSleepBlockList.get(i).getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dsbleSleepBlockList.get(i).getTime());
			// Afternoon blocks are never counted as sleep and never move the window.
			if (calendar.get(Calendar.HOUR_OF_DAY) >= 12 && calendar.get(Calendar.HOUR_OF_DAY) < 18) {
				IxdeviaLog.e("过滤无效的睡眠数据 hour>=12 && hour < 18 tempData : " + calendar.getTime());
				continue;
			}
			// Blocks at 23:00 on D and 03:00 and 07:00 on D+1 fall inside the window from D 18:00
			// to D+1 12:00; a block at 22:30 on D+1 is past its end, so it starts a second group
			// with the window from D+1 18:00 to D+2 12:00.
			if (dsbleSleepBlockList.get(i).getTime().getTime() >= changeEnd.getTime().getTime() || dsbleSleepBlockList.get(i).getTime().getTime() <= change.getTime().getTime()) {
				// The closed group can be empty, for example when the first block lies exactly at
				// 18:00:00.000 and so on the window's start edge.
				lists.add(list);
				list = new ArrayList<>();
				list.add(dsbleSleepBlockList.get(i));
				change.setTime(dsbleSleepBlockList.get(i).getTime());
				int hour = change.get(Calendar.HOUR_OF_DAY);
				if (hour > 11) {
					change.clear(Calendar.MINUTE);
					change.clear(Calendar.SECOND);
					change.clear(Calendar.MILLISECOND);
					change.set(Calendar.HOUR_OF_DAY, 18);
					changeEnd.setTime(change.getTime());
					changeEnd.add(Calendar.DAY_OF_YEAR, 1);
					changeEnd.set(Calendar.HOUR_OF_DAY, 12);
				} else {
					change.add(Calendar.DAY_OF_YEAR, -1);
					change.clear(Calendar.MINUTE);
					change.clear(Calendar.SECOND);
					change.clear(Calendar.MILLISECOND);
					change.set(Calendar.HOUR_OF_DAY, 18);
					changeEnd.setTime(change.getTime());
					changeEnd.add(Calendar.DAY_OF_YEAR, 1);
					changeEnd.set(Calendar.HOUR_OF_DAY, 12);
				}
			} else {
				list.add(dsbleSleepBlockList.get(i));
			}
		}
		// The last open group is added after the loop, so a list covering one night yields one
		// group.
		lists.add(list);
		IxdeviaLog.e("保存521手环睡眠：sleepData -> " + lists.size());
		for(List<DSBLESleepBlock> blocks : lists) {
			for (DSBLESleepBlock block:blocks) {
				IxdeviaLog.e("保存521手环睡眠：block -> " + block.getTime());
			}
			// Empty groups are only logged.
			if(blocks.size() > 0) {
				BLESleepAlgorithm algorithm = new BLESleepAlgorithm();
				List<DSBLESleepInfo> dsbleSleepInfos = algorithm.analyzeSleepRawData(blocks, mUserInfo.getBindDevice().getDeviceName());
				if (mSleepDataOperator != null && mUserInfo != null && dsbleSleepInfos != null) {
					DSBLESleepInfo sleepInfo = null;
					// Keeps the session with the largest total of deep, awake and light time; on a
					// tie the earlier one stays, so for totals 300, 420 and 420 the second is
					// kept.
					for (DSBLESleepInfo temp: dsbleSleepInfos) {
						if (sleepInfo == null) {
							sleepInfo = temp;
						} else if((temp.getDeepSleepDuration()+temp.getAwakeDuration()+temp.getLightSleepDuration())
								-(sleepInfo.getAwakeDuration()+sleepInfo.getLightSleepDuration()+sleepInfo.getDeepSleepDuration()) >0){
							sleepInfo = temp;
						}
					}
					// An empty analysis result leaves sleepInfo null, and the group stores
					// nothing.
					if (sleepInfo == null) continue;
					Date startTime = sleepInfo.getBeginTime();
					Date endTime = sleepInfo.getEndTime();
					DataTime dataTime = new DataTime(startTime, endTime);
					int light_long = sleepInfo.getLightSleepDuration();
					int deep_long = sleepInfo.getDeepSleepDuration();
					int wake_long = sleepInfo.getAwakeDuration();
					IxdeviaLog.e("保存521手环睡眠：light -> " + light_long + " , deep -> " + deep_long + " , awake -> " + wake_long);
					List<SleepContent.SleepDetail> sleepDetailList = dsbleSleepDetailToContentDetail(sleepInfo.getSleepStates());
					SleepContent sleepContent = new SleepContent(startTime, endTime, sleepDetailList);
					// The stored total is the sum of the three phases, for example 200 light + 90
					// deep + 15 awake = 305.
					DataSleep dataSleep = new DataSleep(mUserInfo.getUserAccount(), sleepContent, dataTime, false,light_long,deep_long,wake_long,light_long+deep_long+wake_long);
					IxdeviaLog.e("保存521手环睡眠，day = " + dataSleep.getTime().getDay());
					mSleepDataOperator.insertSleep(dataSleep);
				}
			}else {
				IxdeviaLog.e("保存521手环睡眠：blocks -> null");
			}
		
		}
		
	}
	
	/**
	 * Maps analysed states to stored codes: light 11, deep 12, any other state 1; a null list
	 * gives null.
	 */
	private List<SleepContent.SleepDetail> dsbleSleepDetailToContentDetail(List<DSBLESleepState> dsbleSleepStates) {
		if(dsbleSleepStates == null) return null;
		List<SleepContent.SleepDetail> sleepDetails = new ArrayList<>();
		for (DSBLESleepState dsbleSleepState: dsbleSleepStates) {
			int type = 1;
			switch (dsbleSleepState.getState()) {
				case light:
					type = 11;
					break;
				case deep:
					type = 12;
					break;
				default:
					break;
			}
			sleepDetails.add(new SleepContent.SleepDetail(dsbleSleepState.getBeginTime(),dsbleSleepState.getEndTime(),type));
		}
		return sleepDetails;
	}

	/**
	 * Groups blocks into nights and picks the longest session exactly as buildSleep does,
	 * differing only in log text; getSleepData uses it for the one band name it checks.
	 */
	private void buildF8Sleep(List<DSBLESleepBlock> dsbleSleepBlockList) {
		if (dsbleSleepBlockList == null || dsbleSleepBlockList.size() < 1) {
			IxdeviaLog.e("保存f8睡眠：没有睡眠数据 ");
			return;
		}

		List<List<DSBLESleepBlock>> lists = new ArrayList<>();
		Calendar change = Calendar.getInstance();
		Calendar changeEnd = Calendar.getInstance();
		if (dsbleSleepBlockList != null && dsbleSleepBlockList.size() > 0) {
			change.setTime(dsbleSleepBlockList.get(0).getTime());
			int hour = change.get(Calendar.HOUR_OF_DAY);
			if (hour > 11) {
				change.clear(Calendar.MINUTE);
				change.clear(Calendar.SECOND);
				change.clear(Calendar.MILLISECOND);
				change.set(Calendar.HOUR_OF_DAY, 18);
				changeEnd.setTime(change.getTime());
				changeEnd.add(Calendar.DAY_OF_YEAR, 1);
				changeEnd.set(Calendar.HOUR_OF_DAY, 12);

			} else {
				change.add(Calendar.DAY_OF_YEAR, -1);
				change.clear(Calendar.MINUTE);
				change.clear(Calendar.SECOND);
				change.clear(Calendar.MILLISECOND);
				change.set(Calendar.HOUR_OF_DAY, 18);
				changeEnd.setTime(change.getTime());
				changeEnd.add(Calendar.DAY_OF_YEAR, 1);
				changeEnd.set(Calendar.HOUR_OF_DAY, 12);
			}
		}
		List<DSBLESleepBlock> list = new ArrayList<>();
		for (int i = 0 ; i < dsbleSleepBlockList.size();i++) {
			IxdeviaLog.e("dsbleSleepBlockList -> " + dsbleSleepBlockList.get(i).getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dsbleSleepBlockList.get(i).getTime());
			if (calendar.get(Calendar.HOUR_OF_DAY) >= 12 && calendar.get(Calendar.HOUR_OF_DAY) < 18) {
				IxdeviaLog.e("过滤无效的睡眠数据 hour>=12 && hour < 18 tempData : " + calendar.getTime());
				continue;
			}
			if (dsbleSleepBlockList.get(i).getTime().getTime() >= changeEnd.getTime().getTime() || dsbleSleepBlockList.get(i).getTime().getTime() <= change.getTime().getTime()) {
				lists.add(list);
				list = new ArrayList<>();
				list.add(dsbleSleepBlockList.get(i));
				change.setTime(dsbleSleepBlockList.get(i).getTime());
				int hour = change.get(Calendar.HOUR_OF_DAY);
				if (hour > 11) {
					change.clear(Calendar.MINUTE);
					change.clear(Calendar.SECOND);
					change.clear(Calendar.MILLISECOND);
					change.set(Calendar.HOUR_OF_DAY, 18);
					changeEnd.setTime(change.getTime());
					changeEnd.add(Calendar.DAY_OF_YEAR, 1);
					changeEnd.set(Calendar.HOUR_OF_DAY, 12);
				} else {
					change.add(Calendar.DAY_OF_YEAR, -1);
					change.clear(Calendar.MINUTE);
					change.clear(Calendar.SECOND);
					change.clear(Calendar.MILLISECOND);
					change.set(Calendar.HOUR_OF_DAY, 18);
					changeEnd.setTime(change.getTime());
					changeEnd.add(Calendar.DAY_OF_YEAR, 1);
					changeEnd.set(Calendar.HOUR_OF_DAY, 12);
				}
			} else {
				list.add(dsbleSleepBlockList.get(i));
			}
		}
		lists.add(list);
		IxdeviaLog.e("保存f8睡眠：sleepData -> " + lists.size());
		for(List<DSBLESleepBlock> blocks : lists) {
			for (DSBLESleepBlock block:blocks) {
				IxdeviaLog.e("保存f8睡眠：block -> " + block.getTime());
			}
			if(blocks.size() > 0) {
				BLESleepAlgorithm algorithm = new BLESleepAlgorithm();
				List<DSBLESleepInfo> dsbleSleepInfos = algorithm.analyzeSleepRawData(blocks, mUserInfo.getBindDevice().getDeviceName());
				if (mSleepDataOperator != null && mUserInfo != null && dsbleSleepInfos != null) {
					DSBLESleepInfo sleepInfo = null;
					for (DSBLESleepInfo temp: dsbleSleepInfos) {
						if (sleepInfo == null) {
							sleepInfo = temp;
						} else if((temp.getDeepSleepDuration()+temp.getAwakeDuration()+temp.getLightSleepDuration())
								-(sleepInfo.getAwakeDuration()+sleepInfo.getLightSleepDuration()+sleepInfo.getDeepSleepDuration()) >0){
							sleepInfo = temp;
						}
					}
					if (sleepInfo == null) continue;
					Date startTime = sleepInfo.getBeginTime();
					Date endTime = sleepInfo.getEndTime();
					DataTime dataTime = new DataTime(startTime, endTime);
					int light_long = sleepInfo.getLightSleepDuration();
					int deep_long = sleepInfo.getDeepSleepDuration();
					int wake_long = sleepInfo.getAwakeDuration();
					StringBuffer sb = new StringBuffer();
					IxdeviaLog.e("保存f8睡眠：light -> " + light_long + " , deep -> " + deep_long + " , awake -> " + wake_long);
					List<SleepContent.SleepDetail> sleepDetailList = dsbleSleepDetailToContentDetail(sleepInfo.getSleepStates());
					SleepContent sleepContent = new SleepContent(startTime, endTime, sleepDetailList);
					DataSleep dataSleep = new DataSleep(mUserInfo.getUserAccount(), sleepContent, dataTime, false,light_long,deep_long,wake_long,light_long+deep_long+wake_long);
					IxdeviaLog.e("保存生成的睡眠，day = " + dataSleep.getTime().getDay());
					mSleepDataOperator.insertSleep(dataSleep);
				}
			}else {
				IxdeviaLog.e("保存f8睡眠：blocks -> null");
			}

		}

	}
	
	/**
	 * For bands without typed workouts: each step record is inserted as a sports record with
	 * attribute 0, from the start time SportsData derives, held in seconds, to the record time;
	 * afterwards the daily summaries are rebuilt for the days touched.
	 */
	private void getSportData(List<DSBLEStepInfo> dsbleStepInfos) {
		List<SportsData> mSports = new ArrayList<>();
		for (DSBLEStepInfo dsbleStepInfo : dsbleStepInfos) {
			IxdeviaLog.e("dsble,stepInfo.getTime(): " + dsbleStepInfo.getTime());
			BleDataTime bleDataTime = new BleDataTime(dsbleStepInfo.getType().getType(), dsbleStepInfo.getTime());
			SportsData sport = new SportsData(bleDataTime, dsbleStepInfo.getStep());
			mSports.add(sport);
			
			DataTime dataTime = new DataTime(new Date(sport.startTime * 1000L),dsbleStepInfo.getTime());
			DataSports data = new DataSports(mUserInfo.getUserAccount(), dataTime, dsbleStepInfo.getStep(), 0, false);
			boolean result = mSportsDataOperator.insertSports(data);
			IxdeviaLog.e("insertSports: "+result);
		}
		
		if(mUserInfo != null) {
			buildAndStoreSports(mSports);
		}
	}
	
	/**
	 * startTime and sportsLong are seconds: a chip starting at 1000 s and lasting 60 s spans
	 * 1,000,000 to 1,060,000 ms.
	 */
	private void saveDataSportChip(SportsData data) {
		String userAccount = mUserInfo.getUserAccount();
		long startTime = data.startTime * 1000L;
		long endTime = (data.startTime + data.sportsLong) * 1000L;
		DataTime dataTime = new DataTime(new Date(startTime), new Date(endTime));
		DataSportsChips stored = new DataSportsChips(userAccount, dataTime, data.steps);
		stored.setSportsChipsType(data.sport_attri);
		IxdeviaLog.e("saveDataSportChip: sprottype -> " + data.sport_attri);
		
		boolean result = mSportsChipsOperator.insertSportsChips(stored);
		IxdeviaLog.e("保存运动碎片 start =" + data.startTime + ",long = " + data.sportsLong + ",steps = " + data.steps + ",保存结果 = " + result);
	}
	
	/**
	 * Collects one date per distinct day among the new records, keeping the first record's time
	 * for each, then recomputes that day's summary from every sports record stored for it, earlier
	 * syncs included, and inserts it into the history table. A day with no stored records gets no
	 * summary.
	 */
	private void buildAndStoreSports(List<SportsData> datas) {
		List<Date> dates = new ArrayList<>();
		for (int i = 0; i < datas.size(); i++) {
			SportsData data = datas.get(i);
			long current_day = DataTime.getDayFromDate(new Date(data.startTime * 1000L));
			IxdeviaLog.e("保存运动数据 current_day = " + current_day + ",current.Start_Time = " + new Date(data.startTime * 1000L));
			boolean contain = false;
			// The day key comes from DataTime.getDayFromDate, so several records on one day add a
			// single date.
			for (int k = 0; k < dates.size(); k++) {
				if (current_day == DataTime.getDayFromDate(dates.get(k))) {
					contain = true;
					break;
				}
			}
			if (!contain)
				dates.add(new Date(data.startTime * 1000L));
		}
		for (Date date : dates) {
			IxdeviaLog.e("date = " + date);
		}
		
		if (mSportsDataOperator != null && mUserInfo != null && mSportsChipsOperator != null) {
			String account = mUserInfo.getUserAccount();
			for (Date date : dates) {
				List<DataSports> existSports = mSportsDataOperator.getSports(account, date);
				if (existSports.size() > 0) {
					int aerobic_steps = 0;
					int aerobic_long = 0;
					int walk_steps = 0;
					int walk_long = 0;
					int run_steps = 0;
					int run_long = 0;
					int total_steps = 0;
					int total_long = 0;
					// Attribute 0 adds to run and 1 to walk; other attributes count only toward
					// aerobic and total. Minutes use integer division, so a 90 s record adds 1
					// minute.
					for (DataSports sports : existSports) {
						// 0：跑步，1：走路
						switch (sports.getSportAttri()) {
						case 0:
							run_steps += sports.getSteps();
							run_long += sports.getTime().getDataLong() / 1000 / 60;
							break;
						case 1:
							walk_steps += sports.getSteps();
							walk_long += sports.getTime().getDataLong() / 1000 / 60;
							break;
						}
						// Fewer than 3.0 steps per second counts as aerobic: 600 steps over 300 s
						// is 2.0 and counts. A record shorter than one second divides by 0, giving
						// infinity or NaN, which never passes the check.
						double Step_frequency = (sports.getSteps() * 1.0d) / (int) (sports.getTime().getDataLong() / 1000);
						IxdeviaLog.e("Step_frequency = " + Step_frequency);
						if (Step_frequency < 3.0) {
							aerobic_steps += sports.getSteps();
							aerobic_long += sports.getTime().getDataLong() / 1000 / 60;
						}
						total_steps += sports.getSteps();
						// Total duration is accumulated in seconds, then passed through
						// StringFormatUtil.formatTimeToString and parsed back as an integer before
						// storing.
						total_long += sports.getTime().getDataLong() / 1000;
					}
					total_long = Integer.valueOf(StringFormatUtil.formatTimeToString(total_long));
					IxdeviaLog.e("existSports aerobic_steps = " + aerobic_steps + ",aerobic_long = " + aerobic_long + ",run_steps = " + run_steps + ",run_long = " + run_long + ",walk_steps = " + walk_steps + ",walk_long = " + walk_long + ",total_steps = " + total_steps + ",total_long = " + total_long);
					DataHistorySports updateSports = new DataHistorySports(account, date, false,
							aerobic_steps,aerobic_long,
							walk_steps,walk_long,
							run_steps,run_long,
							total_steps,total_long);
					// Inserted as a history row for the day; how an existing row for the same day
					// is handled is up to insertHistorySports.
					mSportsHistoryDataOperator.insertHistorySports(updateSports);
				}
			}
		} else {
			IxdeviaLog.e("SPORTS_DATA_BUILD_MSG mSportsDataOperator = " + mSportsDataOperator);
		}
	}

	/**
	 * For typed-step bands: Normal records are stored and summarised as in getSportData but with
	 * their type as attribute; other types go through insertD15Sports. Only days with Normal
	 * records get their daily summary rebuilt.
	 */
	private void saveD15Step(List<DSBLEStepInfo> dsbleStepInfos) {
		List<SportsData> mSports = new ArrayList<>();
		for (DSBLEStepInfo dsbleStepInfo : dsbleStepInfos) {
			IxdeviaLog.e("dsble,stepInfo.getTime(): " + dsbleStepInfo.getTime() + " , sprottype -> " + dsbleStepInfo.getType() + " , step -> " + dsbleStepInfo.getStep());
			if(dsbleStepInfo.getType() == DSBLESportType.Normal){
				BleDataTime bleDataTime = new BleDataTime(dsbleStepInfo.getType().getType(), dsbleStepInfo.getTime());
				SportsData sport = new SportsData(bleDataTime, dsbleStepInfo.getStep());
				mSports.add(sport);

				DataTime dataTime = new DataTime(new Date(sport.startTime * 1000L),dsbleStepInfo.getTime());
				DataSports data = new DataSports(mUserInfo.getUserAccount(), dataTime, dsbleStepInfo.getStep(), dsbleStepInfo.getType().getType(),false);
				boolean result = mSportsDataOperator.insertSports(data);
				IxdeviaLog.e("insertSports: "+result);
			} else {
				// Typed records keep the band's own start time instead of the one derived through
				// BleDataTime.
				if (mUserInfo != null) {
					DataTime data = new DataTime(dsbleStepInfo.getStartTime(), dsbleStepInfo.getTime());
					DataSports dataSports = new DataSports(mUserInfo.getUserAccount(), data, dsbleStepInfo.getStep(), dsbleStepInfo.getType().getType(), false);
					mSportsDataOperator.insertD15Sports(dataSports);
				}
			}
		}


		// Same day collection and summary as buildAndStoreSports, applied to the Normal records
		// only.
		List<Date> dates = new ArrayList<>();
		for (int i = 0; i < mSports.size(); i++) {
			SportsData data = mSports.get(i);
			long current_day = DataTime.getDayFromDate(new Date(data.startTime * 1000L));
			IxdeviaLog.e("保存运动数据 current_day = " + current_day + ",current.Start_Time = " + new Date(data.startTime * 1000L));
			boolean contain = false;
			for (int k = 0; k < dates.size(); k++) {
				if (current_day == DataTime.getDayFromDate(dates.get(k))) {
					contain = true;
					break;
				}
			}
			if (!contain)
				dates.add(new Date(data.startTime * 1000L));
		}
		for (Date date : dates) {
			IxdeviaLog.e("date = " + date);
		}

		if (mSportsDataOperator != null && mUserInfo != null && mSportsChipsOperator != null) {
			String account = mUserInfo.getUserAccount();
			for (Date date : dates) {
				List<DataSports> existSports = mSportsDataOperator.getSports(account, date);
				if (existSports.size() > 0) {
					int aerobic_steps = 0;
					int aerobic_long = 0;
					int walk_steps = 0;
					int walk_long = 0;
					int run_steps = 0;
					int run_long = 0;
					int total_steps = 0;
					int total_long = 0;
					for (DataSports sports : existSports) {
						// 0：跑步，1：走路
						switch (sports.getSportAttri()) {
							case 0:
								run_steps += sports.getSteps();
								run_long += sports.getTime().getDataLong() / 1000 / 60;
								break;
							case 1:
								walk_steps += sports.getSteps();
								walk_long += sports.getTime().getDataLong() / 1000 / 60;
								break;
						}
						double Step_frequency = (sports.getSteps() * 1.0d) / (int) (sports.getTime().getDataLong() / 1000);
						IxdeviaLog.e("Step_frequency = " + Step_frequency);
						if (Step_frequency < 3.0) {
							aerobic_steps += sports.getSteps();
							aerobic_long += sports.getTime().getDataLong() / 1000 / 60;
						}
						total_steps += sports.getSteps();
						total_long += sports.getTime().getDataLong() / 1000;
					}
					total_long = Integer.valueOf(StringFormatUtil.formatTimeToString(total_long));
					IxdeviaLog.e("existSports aerobic_steps = " + aerobic_steps + ",aerobic_long = " + aerobic_long + ",run_steps = " + run_steps + ",run_long = " + run_long + ",walk_steps = " + walk_steps + ",walk_long = " + walk_long + ",total_steps = " + total_steps + ",total_long = " + total_long);
					DataHistorySports updateSports = new DataHistorySports(account, date, false,
							aerobic_steps,aerobic_long,
							walk_steps,walk_long,
							run_steps,run_long,
							total_steps,total_long);
					mSportsHistoryDataOperator.insertHistorySports(updateSports);
				}
			}
		} else {
			IxdeviaLog.e("SPORTS_DATA_BUILD_MSG mSportsDataOperator = " + mSportsDataOperator);
		}
	}

	/**
	 * Turns workout start and stop markers into SpecialSports records. Markers are split by sport
	 * type and sorted by time; within a group a start opens a session, the next later stop closes
	 * it, and only sessions longer than 60 s are stored. Run and walk use stored step records; the
	 * other four types use heart rate for calories and store 0 steps and distance.
	 */
	private void saveD15Sport(List<DSBLESport> dsbleSports) {
		List<DSBLESport> runs = new ArrayList<>();
		List<DSBLESport> walks = new ArrayList<>();
		List<DSBLESport> cyclings = new ArrayList<>();
		List<DSBLESport> strengths = new ArrayList<>();
		List<DSBLESport> frees = new ArrayList<>();
		List<DSBLESport> sevenMinutes = new ArrayList<>();
		for (DSBLESport dsbleSport : dsbleSports) {
			IxdeviaLog.e("saveD15Sport: " +JSON.toJSONString(dsbleSport));
			// Markers of any sport type not listed fall through the switch and are ignored.
			switch (dsbleSport.getSType()) {
				case Free:
					frees.add(dsbleSport);
					break;
				case Cycling:
					cyclings.add(dsbleSport);
					break;
				case SevenMint:
					sevenMinutes.add(dsbleSport);
					break;
				case Run:
					runs.add(dsbleSport);
					break;
				case Walk:
					walks.add(dsbleSport);
					break;
				case Strength:
					strengths.add(dsbleSport);
					break;
			}
		}
		Collections.sort(runs,new Order());
		Collections.sort(walks,new Order());
		Collections.sort(cyclings,new Order());
		Collections.sort(strengths,new Order());
		Collections.sort(frees,new Order());
		Collections.sort(sevenMinutes,new Order());

		DSBLESport last = null;
		// A stop with no open start, or not later than it, is skipped and leaves the open start in
		// place; a second start replaces the first, so start 10:00, start 10:05, stop 10:30 gives
		// the session 10:05 to 10:30.
		for (DSBLESport run:runs) {
			switch (run.getType()) {
				case start:
					last = run;
					break;
				case stop:
					if (last != null && run.getTime().getTime() > last.getTime().getTime()) {
						long total = run.getTime().getTime() - last.getTime().getTime();
						// A session of 60 s or less is dropped; 10:00:00 to 10:01:00 stores
						// nothing.
						if (total > 60*1000 ) {
							if (mSportsDataOperator != null && mHeartRateDataOperator != null && mUserInfo != null) {
								int step = 0;
								// Steps come from Run-type records stored between the markers,
								// written by saveD15Step earlier in the same sync handler.
								List<DataSports> sportsList = mSportsDataOperator.getSports(mUserInfo.getUserAccount(), last.getTime(), run.getTime(), DSBLESportType.Run.getType());
								for (DataSports sport : sportsList) {
									step += sport.getSteps();
								}
								List<DataHeartRate> dataHeartRateList = mHeartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new TimeInterval(last.getTime().getTime(), run.getTime().getTime()), 203, true);
								int bpm = 0;
								if (dataHeartRateList.size() > 0) {
									for (DataHeartRate dataHeartRate : dataHeartRateList) {
										bpm += dataHeartRate.getHeartRateValue();
									}
									// Integer average: readings 100, 101 and 103 give 304 / 3 =
									// 101; no readings give 0.
									bpm = bpm / dataHeartRateList.size();
								}
								// Run sessions with 100 steps or fewer are not stored.
								if (step > 100) {
									DataTime dataTime = new DataTime(last.getTime(), run.getTime());
									float distance = SportsCalculation.getDistanceByStep(step, mUserInfo.getUserHeight());
									float calorie = SportsCalculation.getCalorie(mUserInfo.getUserWeight(), distance * 1000);
									// Pace uses whole minutes, so 25 min 40 s counts as 25; pace
									// is stored times 100, and speed, distance over elapsed
									// milliseconds, times 36.
									double pace = SportsCalculation.getPace((run.getTime().getTime() - last.getTime().getTime()) / 1000 /60,distance);
									double speed = distance / (run.getTime().getTime() - last.getTime().getTime());
									SpecialSports specialSports = new SpecialSports(mUserInfo.getUserAccount(), dataTime, step, distance,calorie,(float) (pace * 100),(float) (speed*3.6*10), run.getSType().getType(), bpm, false);
									mSpecialSportsOperator.insertSpecialSports(specialSports);
								}
							}
						}
						last = null;
					}
					break;
			}
		}


		last = null;
		// Same pairing and step-based computation as for runs, summing Walk-type records instead.
		for (DSBLESport run:walks) {
			switch (run.getType()) {
				case start:
					last = run;
					break;
				case stop:
					if (last != null && run.getTime().getTime() > last.getTime().getTime()) {
						long total = run.getTime().getTime() - last.getTime().getTime();
						if (total > 60*1000 ) {
							if (mSportsDataOperator != null && mHeartRateDataOperator != null && mUserInfo != null) {
								int step = 0;
								List<DataSports> sportsList = mSportsDataOperator.getSports(mUserInfo.getUserAccount(), last.getTime(), run.getTime(), DSBLESportType.Walk.getType());
								for (DataSports sport : sportsList) {
									step += sport.getSteps();
								}
								List<DataHeartRate> dataHeartRateList = mHeartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new TimeInterval(last.getTime().getTime(), run.getTime().getTime()), 203, true);
								int bpm = 0;
								if (dataHeartRateList.size() > 0) {
									for (DataHeartRate dataHeartRate : dataHeartRateList) {
										bpm += dataHeartRate.getHeartRateValue();
									}
									bpm = bpm / dataHeartRateList.size();
								}
								// Walk sessions with 100 steps or fewer are not stored.
								if (step > 100) {
									DataTime dataTime = new DataTime(last.getTime(), run.getTime());
									float distance = SportsCalculation.getDistanceByStep(step, mUserInfo.getUserHeight());
									float calorie = SportsCalculation.getCalorie(mUserInfo.getUserWeight(), distance * 1000);
									double pace = SportsCalculation.getPace((run.getTime().getTime() - last.getTime().getTime()) / 1000 /60,distance);
									double speed = distance / (run.getTime().getTime() - last.getTime().getTime());
									SpecialSports specialSports = new SpecialSports(mUserInfo.getUserAccount(), dataTime, step, distance,calorie,(float) (pace * 100),(float) (speed*3.6*10), run.getSType().getType(), bpm, false);
									mSpecialSportsOperator.insertSpecialSports(specialSports);
								}
							}
						}
						last = null;
					}
					break;
			}
		}

		last = null;
		// Cycling has no steps: sport heart rates are sampled at most once a minute, averaged for
		// bpm, and each sample adds a calorie estimate from heart rate, age, weight and sex;
		// distance, steps and speed are stored as 0.
		for (DSBLESport run:cyclings) {
			switch (run.getType()) {
				case start:
					last = run;
					break;
				case stop:
					if (last != null && run.getTime().getTime() > last.getTime().getTime()) {
						long total = run.getTime().getTime() - last.getTime().getTime();
						if (total > 60*1000 ) {
							if (mSportsDataOperator != null && mHeartRateDataOperator != null && mUserInfo != null) {
								List<DataHeartRate> dataHeartRateList = mHeartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new TimeInterval(last.getTime().getTime(), run.getTime().getTime()), 203, false);
								int bpm = 0;
								float cal = 0f;
								if (dataHeartRateList.size() > 0) {
									// The defaults 50, 0 and 25 are always replaced below, since
									// the enclosing check already requires a loaded user.
									int weight = 50;
									int gender = 0;
									int age = 25;
									if(mUserInfo!=null){
										weight=mUserInfo.getUserWeight();
										gender = mUserInfo.getUserSex();
										int birth = Integer.parseInt(mUserInfo.getUserBirthday().substring(0, 4));
										int current_time = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
										age = current_time - birth;
									}
									long time = last.getTime().getTime();
									int contains = 0;
									// 每分钟只取一个心率值
									for (DataHeartRate dataHeartRate : dataHeartRateList) {
										// A reading counts only if at least 60 s after the
										// previous counted one, starting from the session start:
										// with start 10:00:00, readings at 10:00:30, 10:01:05,
										// 10:01:40 and 10:02:10 count only 10:01:05 and 10:02:10.
										long current_time = dataHeartRate.getTime().getStartTime().getTime();
										if ((current_time - time) < 1000 * 60) continue;
										time = current_time;
										contains ++;
										IxdeviaLog.e("startCycling dataHeartRate: " + dataHeartRate.getHeartRateValue() + " , " + dataHeartRate.getTime().getStartTime() + " , " + dataHeartRate.getHeartRateType());
										bpm += dataHeartRate.getHeartRateValue();
										cal += SportsCalculation.getCalorie(dataHeartRate.getHeartRateValue(), age, weight, gender);
										IxdeviaLog.e("startCycling kcal: " + dataHeartRate.getHeartRateValue());
									}
									// Averages over counted readings only; when none qualify, bpm
									// and calories stay 0 and the session is still stored.
									if (contains > 0) {
										bpm = bpm / contains;
									} else {
										bpm = 0;
									}
								}
								DataTime dataTime = new DataTime(last.getTime(), run.getTime());
								float distance = 0;
								float calorie = cal;
								double pace = SportsCalculation.getPace((run.getTime().getTime() - last.getTime().getTime()) / 1000 /60,distance);
								double speed = distance / (run.getTime().getTime() - last.getTime().getTime());
								SpecialSports specialSports = new SpecialSports(mUserInfo.getUserAccount(), dataTime, 0L, distance,calorie,(float) (pace * 100),(float) (speed*3.6*10), run.getSType().getType(), bpm, false);
								mSpecialSportsOperator.insertSpecialSports(specialSports);
							}
						}
						last = null;
					}
					break;
			}
		}

		last = null;
		// Same heart-rate sampling, averaging and storage as cycling, applied to strength markers.
		for (DSBLESport run:strengths) {
			switch (run.getType()) {
				case start:
					last = run;
					break;
				case stop:
					if (last != null && run.getTime().getTime() > last.getTime().getTime()) {
						long total = run.getTime().getTime() - last.getTime().getTime();
						if (total > 60*1000 ) {
							if (mSportsDataOperator != null && mHeartRateDataOperator != null && mUserInfo != null) {
								List<DataHeartRate> dataHeartRateList = mHeartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new TimeInterval(last.getTime().getTime(), run.getTime().getTime()), 203, false);
								int bpm = 0;
								float cal = 0f;
								if (dataHeartRateList.size() > 0) {
									int weight = 50;
									int gender = 0;
									int age = 25;
									if(mUserInfo!=null){
										weight=mUserInfo.getUserWeight();
										gender = mUserInfo.getUserSex();
										int birth = Integer.parseInt(mUserInfo.getUserBirthday().substring(0, 4));
										int current_time = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
										age = current_time - birth;
									}
									long time = last.getTime().getTime();
									int contains = 0;
									for (DataHeartRate dataHeartRate : dataHeartRateList) {
										long current_time = dataHeartRate.getTime().getStartTime().getTime();
										if ((current_time - time) < 1000 * 60) continue;
										time = current_time;
										contains ++;
										IxdeviaLog.e("startStrength dataHeartRate: " + dataHeartRate.getHeartRateValue() + " , " + dataHeartRate.getTime().getStartTime());
										bpm += dataHeartRate.getHeartRateValue();
										cal += SportsCalculation.getCalorie(dataHeartRate.getHeartRateValue(), age, weight, gender);
										IxdeviaLog.e("startStrength kcal: " + dataHeartRate.getHeartRateValue());
									}
									if (contains > 0) {
										bpm = bpm / contains;
									} else {
										bpm = 0;
									}
								}
								DataTime dataTime = new DataTime(last.getTime(), run.getTime());
								float distance = 0;
								float calorie = cal;
								double pace = SportsCalculation.getPace((run.getTime().getTime() - last.getTime().getTime()) / 1000 /60,distance);
								double speed = distance / (run.getTime().getTime() - last.getTime().getTime());
								SpecialSports specialSports = new SpecialSports(mUserInfo.getUserAccount(), dataTime, 0L, distance,calorie,(float) (pace * 100),(float) (speed*3.6*10), run.getSType().getType(), bpm, false);
								mSpecialSportsOperator.insertSpecialSports(specialSports);
							}
						}
						last = null;
					}
					break;
			}
		}

		last = null;
		// Same heart-rate sampling, averaging and storage as cycling, applied to free-workout
		// markers.
		for (DSBLESport run:frees) {
			switch (run.getType()) {
				case start:
					last = run;
					break;
				case stop:
					if (last != null && run.getTime().getTime() > last.getTime().getTime()) {
						long total = run.getTime().getTime() - last.getTime().getTime();
						if (total > 60*1000 ) {
							if (mSportsDataOperator != null && mHeartRateDataOperator != null && mUserInfo != null) {
								List<DataHeartRate> dataHeartRateList = mHeartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new TimeInterval(last.getTime().getTime(), run.getTime().getTime()), 203, false);
								int bpm = 0;
								float cal = 0f;
								if (dataHeartRateList.size() > 0) {
									int weight = 50;
									int gender = 0;
									int age = 25;
									if(mUserInfo!=null){
										weight=mUserInfo.getUserWeight();
										gender = mUserInfo.getUserSex();
										int birth = Integer.parseInt(mUserInfo.getUserBirthday().substring(0, 4));
										int current_time = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
										age = current_time - birth;
									}
									long time = last.getTime().getTime();
									int contains = 0;
									for (DataHeartRate dataHeartRate : dataHeartRateList) {
										long current_time = dataHeartRate.getTime().getStartTime().getTime();
										if ((current_time - time) < 1000 * 60) continue;
										time = current_time;
										contains ++;
										IxdeviaLog.e("startFree dataHeartRate: " + dataHeartRate.getHeartRateValue() + " , " + dataHeartRate.getTime().getStartTime());
										bpm += dataHeartRate.getHeartRateValue();
										cal += SportsCalculation.getCalorie(dataHeartRate.getHeartRateValue(), age, weight, gender);
										IxdeviaLog.e("startFree kcal: " + dataHeartRate.getHeartRateValue());
									}
									if (contains > 0) {
										bpm = bpm / contains;
									} else {
										bpm = 0;
									}
								}
								DataTime dataTime = new DataTime(last.getTime(), run.getTime());
								float distance = 0;
								float calorie = cal;
								double pace = SportsCalculation.getPace((run.getTime().getTime() - last.getTime().getTime()) / 1000 /60,distance);
								double speed = distance / (run.getTime().getTime() - last.getTime().getTime());
								SpecialSports specialSports = new SpecialSports(mUserInfo.getUserAccount(), dataTime, 0L, distance,calorie,(float) (pace * 100),(float) (speed*3.6*10), run.getSType().getType(), bpm, false);
								mSpecialSportsOperator.insertSpecialSports(specialSports);
							}
						}
						last = null;
					}
					break;
			}
		}

		last = null;
		// Same heart-rate sampling, averaging and storage as cycling, applied to seven-minute
		// workout markers.
		for (DSBLESport run:sevenMinutes) {
			switch (run.getType()) {
				case start:
					last = run;
					break;
				case stop:
					if (last != null && run.getTime().getTime() > last.getTime().getTime()) {
						long total = run.getTime().getTime() - last.getTime().getTime();
						if (total > 60*1000 ) {
							if (mSportsDataOperator != null && mHeartRateDataOperator != null && mUserInfo != null) {
								List<DataHeartRate> dataHeartRateList = mHeartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new TimeInterval(last.getTime().getTime(), run.getTime().getTime()), 203, false);
								int bpm = 0;
								float cal = 0f;
								if (dataHeartRateList.size() > 0) {
									int weight = 50;
									int gender = 0;
									int age = 25;
									if(mUserInfo!=null){
										weight=mUserInfo.getUserWeight();
										gender = mUserInfo.getUserSex();
										int birth = Integer.parseInt(mUserInfo.getUserBirthday().substring(0, 4));
										int current_time = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
										age = current_time - birth;
									}
									long time = last.getTime().getTime();
									int contains = 0;
									for (DataHeartRate dataHeartRate : dataHeartRateList) {
										long current_time = dataHeartRate.getTime().getStartTime().getTime();
										if ((current_time - time) < 1000 * 60) continue;
										time = current_time;
										contains ++;
										IxdeviaLog.e("dataHeartRate: " + dataHeartRate.getHeartRateValue() + " , " + dataHeartRate.getTime().getStartTime());
										bpm += dataHeartRate.getHeartRateValue();
										cal += SportsCalculation.getCalorie(dataHeartRate.getHeartRateValue(), age, weight, gender);
									}
									if (contains > 0) {
										bpm = bpm / contains;
									} else {
										bpm = 0;
									}
								}
								DataTime dataTime = new DataTime(last.getTime(), run.getTime());
								float distance = 0;
								float calorie = cal;
								double pace = SportsCalculation.getPace((run.getTime().getTime() - last.getTime().getTime()) / 1000 /60,distance);
								double speed = distance / (run.getTime().getTime() - last.getTime().getTime());
								SpecialSports specialSports = new SpecialSports(mUserInfo.getUserAccount(), dataTime, 0L, distance,calorie,(float) (pace * 100),(float) (speed*3.6*10), run.getSType().getType(), bpm, false);
								mSpecialSportsOperator.insertSpecialSports(specialSports);
							}
						}
						last = null;
					}
					break;
			}
		}
	}

	/**
	 * Orders markers by time in whole seconds; markers within the same second compare equal and
	 * keep their input order, since Collections.sort is stable.
	 */
	class Order implements Comparator<DSBLESport> {
		@Override
		public int compare(DSBLESport o1, DSBLESport o2) {
			return (int) (o1.getTime().getTime()/1000 - o2.getTime().getTime()/1000);
		}
	}

	/**
	 * Maps each reading to type 201, 202 or 203 and stores it as a heart-rate record whose start
	 * and end are the same instant; nothing is stored without a user or operator.
	 */
	private void getHeartData(List<DSBLEHeartrate> dsbleHeartRates) {
		List<HeartRateData> mHeartRates = new ArrayList<>();
		for (DSBLEHeartrate dsbleHeartrate: dsbleHeartRates) {
			// 201：普通，202：测试，203：运动
			int type = 201;
			switch (dsbleHeartrate.getType()) {
				case test:
					type = 202;
					break;
				case sport:
					type = 203;
					break;
				default:
					break;
			}
			IxdeviaLog.e("DataHeartRate -> type:"+type);
			BleDataTime dataHeartRate = new BleDataTime(type, dsbleHeartrate.getTime());
			HeartRateData mHeartRate = new HeartRateData(dataHeartRate, dsbleHeartrate.getHr());
			mHeartRates.add(mHeartRate);
		}
		if(mHeartRateDataOperator != null && mUserInfo != null) {
			for (HeartRateData heartRate : mHeartRates) {
				saveDataHeartChip(heartRate);
			}
		}
	}
	
	/**
	 * Test_Time is in seconds, so a reading at 1,000 s becomes a zero-length interval at 1,000,000
	 * ms.
	 */
	private void saveDataHeartChip(HeartRateData data) {
		String userAccount = mUserInfo.getUserAccount();
		long test_time = data.Test_Time * 1000L;
		DataTime dataTime = new DataTime(new Date(test_time), new Date(test_time));
		DataHeartRate stored = new DataHeartRate(userAccount, dataTime, data.type, data.Heart_Rate,false,data.blood_oxygen);
		boolean result = mHeartRateDataOperator.insertHeartRate(stored);
		IxdeviaLog.e("保存心率数据 test_time =" + dataTime.getStartTime() + ",heartRate = " + data.Heart_Rate + ",保存结果 = " + result);
	}

	/**
	 * Wraps each reading with type 0 for time conversion and stores it; the stored record always
	 * gets type 202.
	 */
	private void getBloodData(List<DSBLEBloodPressure> dsbleBloodPressures) {
		List<BloodPressureData> mBloods = new ArrayList<>();
		for (DSBLEBloodPressure pressure:dsbleBloodPressures) {
			BleDataTime bloodPressureTime = new BleDataTime(0, pressure.getTime());
			BloodPressureData bloodPressure = new BloodPressureData(bloodPressureTime, pressure.getSystole(), pressure.getDiastole());
			mBloods.add(bloodPressure);
		}
		if(mBloodDataOperator != null && mUserInfo != null) {
			for (BloodPressureData blood:mBloods) {
				saveDataBloodChip(blood);
			}
		}
	}
	
	private void saveDataBloodChip(BloodPressureData data) {
		String userAccount = mUserInfo.getUserAccount();
		long test_time = data.Test_Time * 1000L;
		DataTime dataTime = new DataTime(new Date(test_time), new Date(test_time));
		// DataBlood takes the diastolic value before the systolic one, the reverse of
		// BloodPressureData's constructor order.
		DataBlood stored = new DataBlood(userAccount, dataTime, 202, data.dbp, data.sbp,false);
		boolean result = mBloodDataOperator.insertBlood(stored);
		IxdeviaLog.e("保存血压数据 test_time =" + dataTime.getStartTime() + ", sbp = " + data.sbp + ", dbp = " + data.dbp + ",保存结果 = " + result);
	}

	/**
	 * Priority 99 puts this ahead of default-priority subscribers. With a pregnant-mode change
	 * pending it sends the switch and cancels delivery so later subscribers do not see this
	 * connect; EventBus allows cancelling only from a POSTING handler. The pending flag stays set
	 * until a true EventScalePregnant result clears it.
	 */
	@Subscribe(priority = 99,threadMode = ThreadMode.POSTING)
	public void onMessageEvent(EventScaleConnectSuccess event) {
		if(isScalePregnant) {
			BleInteractionManager.setScalePregnant(mScalePregnantSwith);
			EventBus.getDefault().cancelEventDelivery(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(EventScalePregnant event) {
		// A true result ends pregnant mode and disconnects the scale. Otherwise the flag and the switch
		// are set, and the bound scale MAC is connected directly, so the next scale connect success pushes
		// the setting.
		if(event.result) {
			isScalePregnant = false;
			BleScanAndConnectManager.getInstance().scaleDisconnect();
		} else {
			isScalePregnant = true;
			mScalePregnantSwith = event.swith;
			String address;
			if (mUserInfo != null && mUserInfo.getBindScale() != null) {
				address = mUserInfo.getBindScale().getScaleMac();
				BleScanAndConnectManager.getInstance().connect(address,true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(EventScaleScan event) {
		if (event.swith) {
			mHandler.sendEmptyMessage(SCALE_SCAN_FLAG);
		} else {
			mHandler.removeMessages(SCALE_SCAN_FLAG);
		}
	}

	/**
	 * Returned by onBind; getService gives a same-process caller this running service instance.
	 */
	class LocalBinder extends Binder {
		public BLEManagerService getService() {
			return BLEManagerService.this;
		}
	}
}
