/*
 * Moves health data and account actions between the app's local database and the remote service.
 * The public methods read the logged-in user or unsynced records through the data operators, build
 * request objects and hand them to NetService with a manufacturer code, mostly the connected
 * device's product code and otherwise "001". NetService answers through one service listener. That
 * listener checks each response's state code and reports success or failure to the app's
 * OnNetWorkManagerCallBackListener; for login, history, version and upload events it also stores
 * the parsed payload in a field or posts a message. Those messages run on one static HandlerThread
 * shared by all instances, which saves login and history data, calls the operators'
 * onCommitSuccess, decides whether a band version file must be downloaded, and shows toasts.
 */
package com.ixdevia.base.framework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdevia.base.framework.DownLoadFiles.DownLoadUtil;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.PwdCrypto;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAddress;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitRealSport;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.Common;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.Usernames;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.DeviceVer;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.ResponseEntity;
import ixdevia.dsnetwork.response.VersionData;

import dolphin.tools.util.AppUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Each instance owns a set of database operators and a handler. The service listener parks parsed
 * responses in the logindata, loadBizData and versionData fields until the handler consumes them.
 * Callers should register a listener with setOnNetWorkManagerCallBackListener before sending
 * requests, because every callback path only logs when no listener is set.
 */
public class NetWorkManager {

	/**
	 * The single receiver of all outcomes; setting another replaces it, and with none set each
	 * outcome is only logged.
	 */
	private OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener;

	/**
	 * EVENT_FAIL and EVENT_SUCCESS are the result values used for outcomes decided on the handler
	 * thread, such as the login save and the version checks.
	 */
	public static final int EVENT_FAIL = 0;// 请求网络的事件返回失败,msg返回错误原因
	public static final int EVENT_SUCCESS = 1;// 请求网络的事件返回成功

	/**
	 * 登录事件：返回用户数据为空
	 */
	public static final int LOGIN_EVENT_NULL_USER_INFO = 501;
	/**
	 * 登录事件：登录成功
	 */
	public static final int LOGIN_EVENT_SUCCESS = 502;

	/**
	 * 手环版本下载事件：返回当前最新版本
	 */
	public static final int BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW = 503;
	/**
	 * 手环版本下载事件：返回最新版本
	 */
	public static final int BAND_VERSIONS_DOWNLOAD_EVENT_NEW_VERSIONS = 504;
    /**
	 * 手环版本下载事件：返回下载失败
	 */
	public static final int BAND_VERSIONS_DOWNLOAD_EVENT_VERSIONS_DOWNLOAD_FAIL = 505;
	
	/**
	 * Result values used when a service response is relayed directly; they equal EVENT_SUCCESS and
	 * EVENT_FAIL numerically, so a listener can test either pair.
	 */
	public static final int SERVER_CALLBACK_SUCCESS = 1;// 服务器回调事件返回成功
	public static final int SERVER_CALLBACK_FAIL = 0;// 服务器回调事件返回失败,msg返回错误原因

	/**
	 * 体脂数据提交成功
	 */
	public static final int NETWORK_COMMIT_BODY_SUCCESS = 3011;

	public static final String NET_WORK_TRUE = "true";
	public static final String NET_WORK_FALSE = "false";

	public static final int NET_WORK_REPLY = 1;

	/**
	 * The state code a successful server call returns; the service listener treats any other state
	 * code as a failure, not only SERVER_REPLY_FAIL.
	 */
	private static final String SERVER_REPLY_SUCCESS = "001";
	private static final String SERVER_REPLY_FAIL = "002";

	/**
	 * Handler message codes. networkMassageHandle matches msg.what against these and the public
	 * NETWORK_* values in a single switch, so the numeric value alone decides which case runs.
	 */
	private static final int BAND_VERSION_DOWNLOAD_HANDLE_MSG = 3004;// 手环版本返回成功处理
	private static final int USER_INFO_HANDLE_MSG = 3001;// 用户信息返回保存
	private static final int USER_INFO_PORTRAIT_HANDLE_MSG = 3002;// 用户头像信息返回保存
	private static final int USER_DATA_HANDLE_MSG = 3003;// 用户数据（历史数据等）信息返回保存
	private static final int USER_SETTINGS_STORE_MSG = 3005;// 用户设置信息返回保存
	/**
	 * Posted for service error code -1000; its handler case only shows a toast.
	 */
	public static final int NETWORK_DOWN_MSG = 3005;// 与远程服务器断开连接
	/**
	 * Posted for error code -1001 with the failing event code in arg1, so the handler can add a
	 * text login failure when that code is 2006.
	 */
	public static final int NETWORK_UNREACHABLE_MSG = 3006;// 网络不可达
	public static final int NETWORK_LOGIN_ERRER_MSG = 3012;// 登录失败
	/**
	 * Posted after the server accepts an upload; each matching handler case calls the operator's
	 * onCommitSuccess for the logged-in account.
	 */
	public static final int NETWORK_COMMIT_HEART_RATE_SUCCESS = 3007;// 心率数据提交成功
	public static final int NETWORK_COMMIT_SLEEP_SUCCESS = 3008;// 睡眠数据提交成功
	public static final int NETWORK_COMMIT_SPORTS_SUCCESS = 3009;// 运动数据提交成功
	public static final int NETWORK_COMMIT_RTSPORT_SUCCESS = 3013;// 专项运动数据提交成功

	private int currentEvent = -1;//当前发生的网络事件

	/**
	 * These operators are built once per instance from the constructor's Context; several methods
	 * still build fresh operators from mContext instead of using these fields.
	 */
	private DeviceVersionsOperator mDeviceVersionsOperator;
  private UserDataOperator mUserDataOperator;
  private HeartRateDataOperator mHeartRateDataOperator;
  private SportsDataOperator mSportsDataOperator;
  private SleepDataOperator mSleepDataOperator;
  private BodyDataOperator mBodyDataOperator;
  /** The body records of the last upload; its success marks these alone. One listener hears every instance's answers. */
  private static List<BodyData> committedBodyData;
  private SpecialSportsOperator mSpecialSportsOperator;
  private LocationPointsDataOperator mLocationPointsDataOperator;
  private SettingDataOperator mSettingDataOperator;

	/**
	 * 用户帐号，由用户名和密码登录的时候，设置此数据
	 */
	private static String userAccount;

	/**
	 * Used for operators, strings and toasts; several methods test it for null before reading the
	 * login user.
	 */
	private Context mContext;

	private static final String gattThreadName = "ixdevia_gatt_thread";
	/**
	 * Shared by every instance: the first constructor starts it and later ones reuse its looper,
	 * so handler work from all managers runs one message at a time on this thread.
	 */
	private static HandlerThread netWorkThread = new HandlerThread(gattThreadName);
	private Handler mHandler;

	/**
	 * Filled by the service listener from a successful response and read later by the handler; if
	 * a second response arrives before the handler runs, the handler sees only the newer value.
	 */
	private LoginData logindata;
	private LoadBizData loadBizData;
	private VersionData versionData;

	/**
	 * The thread must be started before getLooper is called, since getLooper returns null for a
	 * thread that is not alive. The service listener is registered last, once mHandler exists to
	 * receive its messages.
	 */
	public NetWorkManager(Context context) {
		mContext = context;
		mDeviceVersionsOperator = new DeviceVersionsOperator(context);
		mUserDataOperator = new UserDataOperator(context);
		mHeartRateDataOperator = new HeartRateDataOperator(context);
		mSportsDataOperator = new SportsDataOperator(context);
		mSleepDataOperator = new SleepDataOperator(context);
		mBodyDataOperator = new BodyDataOperator(context);
		mUserDataOperator = new UserDataOperator(context);
		mSpecialSportsOperator = new SpecialSportsOperator(context);
		mLocationPointsDataOperator = new LocationPointsDataOperator(context);
		mSettingDataOperator = new SettingDataOperator(context);

		// The isAlive check stops a second instance from calling start again, which Thread rejects
		// with IllegalThreadStateException.
		if (!netWorkThread.isAlive()) {
			netWorkThread.start();
		}
		// Every message and every posted Runnable for this instance is processed on the shared
		// thread, and messages go to networkMassageHandle.
		mHandler = new Handler(netWorkThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				networkMassageHandle(msg);
			}
		};
		// Registers this instance's inner listener with NetService; responses are then decoded
		// into this instance's fields and posted to its handler.
		NetService.setOnServiceNetWorkCallBackListener(mOnServiceNetWorkCallBackListener);
	}

	/**
	 * 网络管理器回调事件接口
	 */
	public interface OnNetWorkManagerCallBackListener {
		/**
		 * 网络管理器回调事件函数。<br>
		 * 
		 * @param eventCode
		 *            事件码。
		 * @param result
		 *            返回结果。返回码为：
		 *            {@link NetWorkManager#EVENT_SUCCESS}、或者{@link NetWorkManager#EVENT_FAIL}
		 * @param msg
		 *            失败时为错误信息，部分事件成功时为服务器返回的数据。
		 */
		public void OnNetworkEventCallBack(int eventCode, int result, String msg);

		/**
		 * 网络管理器回调事件函数，返回信息码。<br>
		 * 
		 * @param eventCode
		 *            事件码。
		 * @param result
		 *            返回结果码。
		 * @param msg
		 *            返回信息码。具体有：<br>
		 *            
		 * @see NetWorkManager#BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW<br>
		 *      （手环版本无最新）
		 * @see NetWorkManager#LOGIN_EVENT_NULL_USER_INFO<br>
		 *      （用户信息为空）
		 */
		public void OnNetworkEventCallBack(int eventCode, int result, int msg);
		/**
		 * Reports a band version result: the stored or freshly downloaded BandVersion on success,
		 * null on failure.
		 */
		public void onBandVersionDownLoad(int eventCode, int result, BandVersion bandVersion);
		public void onNetworkDataHandleCallBack(int eventCode, int result);
	}

	/**
	 * The logged-in user's account, or null when no user is logged in.
	 */
	private String loginUserAccount() {
		// Reads the login user through a new operator on each call, so the result reflects the
		// login user stored at call time.
		UserInfo loginUser = new UserDataOperator(mContext).getLoginUser();
		return loginUser != null ? loginUser.getUserAccount() : null;
	}

	/**
	 * The callbacks read this field when each outcome fires, so a new listener also receives
	 * results for requests already in flight.
	 */
	public void setOnNetWorkManagerCallBackListener(OnNetWorkManagerCallBackListener listener) {
		mOnNetWorkManagerCallBackListener = listener;
	}

	/**
	 * Text variant, used for failure messages and, on some events, for the raw response data.
	 */
	private void onNetworkManagerEventCallBack(int eventCode, int result, String msg) {
		if (mOnNetWorkManagerCallBackListener != null) {
			mOnNetWorkManagerCallBackListener.OnNetworkEventCallBack(eventCode, result, msg);
		} else {
			IxdeviaLog.e("OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = " + mOnNetWorkManagerCallBackListener);
		}
	}

	/**
	 * Integer variant, used for fixed codes such as 1, the LOGIN_EVENT_* and BAND_VERSIONS_*
	 * values, or a string resource id.
	 */
	private void onNetworkManagerEventCallBack(int eventCode, int result, int msg) {
		if (mOnNetWorkManagerCallBackListener != null) {
			mOnNetWorkManagerCallBackListener.OnNetworkEventCallBack(eventCode, result, msg);
		} else {
			IxdeviaLog.e("OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = " + mOnNetWorkManagerCallBackListener);
		}
	}
	/**
	 * Called both from the handler thread and from the download callback, so the listener may be
	 * invoked on either thread.
	 */
	private void onBandVersionDownLoadCallBack(int eventCode, int result, BandVersion bandVersion) {
		if (mOnNetWorkManagerCallBackListener != null) {
			mOnNetWorkManagerCallBackListener.onBandVersionDownLoad(eventCode, result, bandVersion);
		} else {
			IxdeviaLog.e("OnNetworkErrorCallBack mOnNetWorkManagerCallBackListener = " + mOnNetWorkManagerCallBackListener);
		}
	}

	/**
	 * Turns every NetService response into a manager outcome. A state code equal to "001" means
	 * success and anything else means failure with the server message. Most events only relay the
	 * integer 1 on success, while login, version, history and upload events also store data or
	 * post a handler message.
	 */
	private NetService.OnServiceNetWorkCallBackListener mOnServiceNetWorkCallBackListener = new NetService.OnServiceNetWorkCallBackListener() {
		@Override
		public void OnNetworkEventCallBack(int eventCode, ResponseEntity responseEntity) {
			String returnStateCode = responseEntity.getStateCode();
			String errorMsg = responseEntity.getMsg();
			String responseData = responseEntity.getData();

			switch (eventCode) {
			// Events handled like this one keep no data: success is reported as the integer 1 and
			// failure as the server message text.
			case 2001:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2002:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2004:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2005:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2006:// 登录
			{
				IxdeviaLog.e("networkManager 回调NETWORK_EVENT_LOGIN stateCode = " + returnStateCode +  ",responseEntity.getData():" + responseEntity.getData());
				// On success the payload is parsed and checking moves to the handler. The listener
				// hears nothing yet; only the handler later reports LOGIN_EVENT_NULL_USER_INFO,
				// LOGIN_EVENT_SUCCESS or a save failure.
				if (returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					logindata = JSON.parseObject(responseEntity.getData(), LoginData.class);
					mHandler.sendEmptyMessage(USER_INFO_PORTRAIT_HANDLE_MSG);
				} else {
					// The listener gets the server message at once, and the same text is then
					// posted so the handler can show it as a toast.
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
					Message msg = Message.obtain();
					msg.what = NETWORK_LOGIN_ERRER_MSG;
					msg.obj = errorMsg;
					mHandler.sendMessage(msg);
				}
				break;
			}
			case 2007:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2008:// 提交睡眠数据
			{
				// The listener is told first, then the handler calls the sleep operator's
				// onCommitSuccess; neither happens unless the state code is "001".
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
					mHandler.sendEmptyMessage(NETWORK_COMMIT_SLEEP_SUCCESS);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2009:// 提交心率数据
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
					mHandler.sendEmptyMessage(NETWORK_COMMIT_HEART_RATE_SUCCESS);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2010:// 提交专项运动数据
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
					mHandler.sendEmptyMessage(NETWORK_COMMIT_RTSPORT_SUCCESS);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2011:// 提交运动数据
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					// Here the handler message is posted before the callback, but the handler runs
					// later on its own thread whichever order is used.
					mHandler.sendEmptyMessage(NETWORK_COMMIT_SPORTS_SUCCESS);
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2014:// 下载版本
			{
				IxdeviaLog.e("下载手环版本事件");
				// Success produces no direct callback: the parsed list is compared with the device
				// or app version on the handler, while failure goes straight to the listener.
				if (returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					versionData = JSON.parseObject(responseEntity.getData(), VersionData.class);
					mHandler.sendEmptyMessage(BAND_VERSION_DOWNLOAD_HANDLE_MSG);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2015:// 获取历史数据
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					// The history payload is saved on the handler through DownLoadDataHandler,
					// whose return code decides the reported outcome.
					loadBizData = JSON.parseObject(responseEntity.getData(), LoadBizData.class);
					mHandler.sendEmptyMessage(USER_DATA_HANDLE_MSG);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2016:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2017:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2018:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2019:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2020:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2021:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2023:// 获取引导图片
			{
				IxdeviaLog.e("NETWORK_EVENT_GET_GUID_PHOTO stateCode = " + returnStateCode +  ",data = " + responseData);
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					// On success the listener is called twice, first with the integer 1 and then
					// with the raw response data string.
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, responseData);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2024:// 提交微信绑定mac
			{
				IxdeviaLog.e("NETWORK_EVENT_MAC_WECHAT_COMMIT stateCode = " + returnStateCode +  ",data = " + responseData);
				// On success the raw response data string is passed instead of 1; events 2029 and
				// 2031 below do the same.
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, responseData);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2026:// 提交体脂数据
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					// On success the handler passes committedBodyData, the list captured by the
					// latest commitBodyData call, to onCommitSuccess.
					mHandler.sendEmptyMessage(NETWORK_COMMIT_BODY_SUCCESS);
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2027:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2028:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, 1);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2029:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, responseData);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			case 2031:
			{
				if(returnStateCode.equals(SERVER_REPLY_SUCCESS)) {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_SUCCESS, responseData);
				} else {
					onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL, errorMsg);
				}
				break;
			}
			// Event codes without a case are dropped with no callback.
			default:
				break;
			}
		}

		// Every network error ends in a failure callback carrying the string resource id
		// toast_network_error as an integer, after a handler message is posted for the two known
		// codes.
		@Override
		public void OnNetworkErrorCallBack(int eventCode, int errorCode) {
			switch (errorCode) {
			case -1000:
			{
				IxdeviaLog.e("数据不能到达远方，服务器可能下线了");
				mHandler.sendEmptyMessage(NETWORK_DOWN_MSG);// 与远程服务器断开连接
				break;
			}
			case -1001:
			{
				IxdeviaLog.e("手机端网络出问题");
				// The event code rides in arg1. For a login request (2006) the listener therefore
				// gets this integer failure first and a second failure with the message text when
				// the handler runs.
				mHandler.sendMessage(mHandler.obtainMessage(NETWORK_UNREACHABLE_MSG, eventCode, 0));// 网络不可达
				break;
			}
			default: break;
			}
			// Runs for every error code, including unknown ones that post no handler message.
			onNetworkManagerEventCallBack(eventCode, SERVER_CALLBACK_FAIL,R.string.toast_network_error);
		}
	};

	/**
	 * Runs only on the shared handler thread. Each case either finishes work started by a service
	 * response (login, history, version check, upload success) or shows a toast.
	 */
	private void networkMassageHandle(Message msg) {
		switch (msg.what) {
		case USER_INFO_HANDLE_MSG: {// 处理数据
			// Second step of login: saves the user info and settings for the account given to
			// login(). Code 401 means saved and 402 means a save error; any other return produces
			// no callback.
			int i = DownLoadDataHandler.userInfoHandle(userAccount, logindata, mContext);
			switch (i) {
			case 401:// 成功
				onNetworkManagerEventCallBack(2006, EVENT_SUCCESS, LOGIN_EVENT_SUCCESS);
				break;
			case 402:// 失败
				onNetworkManagerEventCallBack(2006, EVENT_FAIL, mContext.getString(R.string.date_save_fail));
				IxdeviaLog.e("USER_INFO_HANDLE_MSG 保存用户数据或设置时出错");
				break;
			default:
				break;
			}
			break;
		}
		case USER_INFO_PORTRAIT_HANDLE_MSG: {// 检查登录返回的用户信息
			// First step of login. A missing payload is only logged, and a payload without info is
			// reported as success with LOGIN_EVENT_NULL_USER_INFO. Otherwise the save step is
			// queued behind any messages already waiting.
			if (logindata == null) {
				IxdeviaLog.e("USER_INFO_HANDLE_MSG logindata= " + logindata);
				return;
			}
			if (logindata.getInfo() == null) {
				onNetworkManagerEventCallBack(2006, EVENT_SUCCESS, LOGIN_EVENT_NULL_USER_INFO);
				return;
			}
			mHandler.sendEmptyMessage(USER_INFO_HANDLE_MSG);// 开始处理数据
			break;
		}
		case USER_DATA_HANDLE_MSG: {
			if (loadBizData == null) {
				IxdeviaLog.e("USER_DATA_HANDLE_MSG loadBizData= " + loadBizData);
				return;
			}
			int i = 0;
			// With no listener registered, userDataHandle is not called and i stays 0, which
			// matches no case, so the history data is not handed on and no outcome is reported.
			if (mOnNetWorkManagerCallBackListener != null) {
				i = DownLoadDataHandler.userDataHandle(2015, userAccount, loadBizData, mContext, mOnNetWorkManagerCallBackListener);
			}
			switch (i) {
			case 401:
				onNetworkManagerEventCallBack(2015, EVENT_SUCCESS, 1);
				break;
			case 402:
				onNetworkManagerEventCallBack(2015, EVENT_FAIL, 0);
				IxdeviaLog.e("USER_INFO_HANDLE_MSG 保存用户数据或设置时出错");
				break;
			default:
				break;
			}
			break;
		}
		case BAND_VERSION_DOWNLOAD_HANDLE_MSG: {
			// A null list is reported as LATEST_NOW. Otherwise each entry is checked by its gtype
			// and can produce its own callback, so one response may yield several callbacks.
			if (versionData == null) {
				return;
			}
			List<DeviceVer> deviceVers = versionData.getDeviceVer();
			if(deviceVers == null) {
				onNetworkManagerEventCallBack(2014, EVENT_SUCCESS, BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW);
				return;
			}
			boolean isBandVersionExist = true;//下载版本是否存在
			BandVersion bandVersion;
			for (DeviceVer deviceVer : deviceVers) {
				if("02".equals(deviceVer.getGtype())) {

					int newVersionCode = deviceVer.getVer();
					// Stays -1 unless a logged-in user has a bound device and a device version is
					// known; then any server version of 0 or more counts as newer. Example: device
					// 12 and server 12 give LATEST_NOW, while device 11 and server 12 go on to the
					// local lookup.
					int currentVersionCode = -1;//防止未连接的时候，回调OnBandVersionDownLoadCallBack方法
					UserInfo userInfo = new UserDataOperator(mContext).getLoginUser();
					if(userInfo != null && userInfo.getBindDevice() != null) {
						DeviceVersion currentDeviceVersion = NetService.getDeviceVersion();
						if(currentDeviceVersion != null) {
							currentVersionCode = currentDeviceVersion.getUpdateCode();
						}
					}
					IxdeviaLog.e("currentVersionCode =  " + currentVersionCode + ",serverVersionCode = " +newVersionCode);
					if(currentVersionCode >= newVersionCode) {
						onNetworkManagerEventCallBack(2014, EVENT_SUCCESS, BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW);
						continue;
					}
					if (mDeviceVersionsOperator == null) {
						mDeviceVersionsOperator = new DeviceVersionsOperator(mContext);
					}

					int manufCode = deviceVer.getManufCode();
					int verCode = newVersionCode;
					bandVersion = new BandVersion("", "", "", verCode, manufCode, "02");
					// A stored record is not enough on its own: its file must still exist at
					// versionPath, otherwise the flag is reset and the file is downloaded again.
					isBandVersionExist = mDeviceVersionsOperator.isBandVersionExist(bandVersion);
					if (isBandVersionExist) {
						bandVersion = mDeviceVersionsOperator.getBandVersion(manufCode, verCode, "02");
						String versionPath = bandVersion.getVersionPath();
						File file = new File(versionPath);
						if(file.exists()) {
							isBandVersionExist = true;
							onBandVersionDownLoadCallBack(2014, EVENT_SUCCESS,bandVersion);
						} else {
							isBandVersionExist = false;
						}
					}
					
					if(!isBandVersionExist) {
						// The download runs through DownLoadUtil, and its result arrives in
						// callback rather than here.
						downVersionFile(deviceVer);
					}
				}else if("03".equals(deviceVer.getGtype())) {
					// For this gtype the entry is always stored. A server version above the app's
					// version code triggers event 2030 with the LATEST_NOW code; an equal or lower
					// version produces no callback.
					bandVersion = new BandVersion(deviceVer.getExplains(), deviceVer.getExplainsEN(), deviceVer.getAppurl(), deviceVer.getVer(), deviceVer.getManufCode(),"03");
					mDeviceVersionsOperator.insertBandVersion(bandVersion);
					int newVersionCode = deviceVer.getVer();
					if(newVersionCode > AppUtil.getVerCode(mContext)) {
						onNetworkManagerEventCallBack(2030,EVENT_SUCCESS,BAND_VERSIONS_DOWNLOAD_EVENT_LATEST_NOW);
					}
				}
			}
			break;
		}
		case NETWORK_DOWN_MSG: {
			if (mContext != null) {
				ToastUtil.shortShow(mContext, mContext.getString(R.string.toast_no_network_connection));
			}
			break;
		}
		case NETWORK_UNREACHABLE_MSG:{
			if (mContext != null) {
				ToastUtil.shortShow(mContext, mContext.getString(R.string.toast_network_error));
				// Only a login request (event 2006) also gets a text failure; other events receive
				// only the integer failure already sent from OnNetworkErrorCallBack.
				if (msg.arg1 == 2006) {
					onNetworkManagerEventCallBack(2006, EVENT_FAIL, mContext.getString(R.string.toast_network_error));
				}
			}
			break;
		}
		case NETWORK_COMMIT_HEART_RATE_SUCCESS:{
			IxdeviaLog.e("心率数据提交成功");
			// The account comes from the stored login user at handling time, not from the request
			// that was uploaded.
			if (mUserDataOperator.getLoginUser() != null && mHeartRateDataOperator != null) {
				String accountName = mUserDataOperator.getLoginUser().getUserAccount();
				mHeartRateDataOperator.onCommitSuccess(accountName);
			}
			break;
		}
	case NETWORK_COMMIT_SLEEP_SUCCESS:{
		IxdeviaLog.e("睡眠数据提交成功");
		if (mUserDataOperator.getLoginUser() != null && mSleepDataOperator != null) {
			String accountName = mUserDataOperator.getLoginUser().getUserAccount();
			mSleepDataOperator.onCommitSuccess(accountName);
		}
		break;
	}
	case NETWORK_COMMIT_SPORTS_SUCCESS:{
		IxdeviaLog.e("运动数据提交成功");
		if (mUserDataOperator.getLoginUser() != null && mSportsDataOperator != null) {
			// Unlike the sibling cases, this one passes the static userAccount, which is the
			// account last set by login or by a method that fills it.
			mSportsDataOperator.onCommitSuccess(userAccount);
		}
		break;
	}
	case NETWORK_COMMIT_RTSPORT_SUCCESS:{
		if (mUserDataOperator.getLoginUser() != null && mSpecialSportsOperator != null) {
			String accountName = mUserDataOperator.getLoginUser().getUserAccount();
			IxdeviaLog.e("专项数据提交成功,更新数据库信息");
			// Location points are handled together with the special sports records, because
			// commitRealSport sends each sport with the points in its time interval.
			mSpecialSportsOperator.onCommitSuccess(accountName);
			mLocationPointsDataOperator.onCommitSuccess(accountName);
		}
		break;
	}
	case NETWORK_COMMIT_BODY_SUCCESS:{
		if (mUserDataOperator.getLoginUser() != null && mBodyDataOperator != null) {
			IxdeviaLog.e("体脂数据提交成功,更新数据库信息");
			mBodyDataOperator.onCommitSuccess(committedBodyData);
		}
		break;
	}
	case NETWORK_LOGIN_ERRER_MSG:{
		if (mContext != null) {
			// msg.obj holds the server's error text, posted from the login failure branch of the
			// service listener.
			ToastUtil.shortShow(mContext, msg.obj.toString());
		}
		break;
	}
		default: break;
		}
	}

	/**
	 * Stores username in the static userAccount before sending, so the later login save and the
	 * data uploads use this account. If encryption throws, the error is logged and the request
	 * goes out without a password set.
	 */
	public void login(String username, String password) {// 登录
		Login login = new Login();
		login.setUsername(username);
		userAccount = username;
		try {
			login.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("加密登录密码出错 e = " + e.toString());
		}
		login(login);
	}
	
	/**
	 * Builds the same request as login but leaves userAccount unchanged.
	 */
	public void clearUserData(String username, String password) {
		Login login = new Login();
		login.setUsername(username);
		try {
			login.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("加密登录密码出错 e = " + e.toString());
		}
		clearUserData(login);
	}

	public void requestIdentifyCard(String accounts){//申请验证码
		RequestIdentify requestIdentify = new RequestIdentify();
		requestIdentify.setUsername(accounts);
		requestIdentify.setGtype(2);
		// Uses a fixed gtype 2 and manufacturer code "001"; the outcome comes back through the
		// service listener as a plain success or failure.
		NetService.requestIdentifyCard(requestIdentify, "001");
	}

	public void checkIdentifyCard(String accounts,String bandCode){//校验验证码
		CheckIdentify checkIdentify = new CheckIdentify();
		checkIdentify.setUsername(accounts);
		checkIdentify.setPin(bandCode);
		checkIdentify.setGtype(2);
		NetService.checkIdentifyCard(checkIdentify,"001");
	}

	/**
	 * 重置密码
	 * @param accounts 用户名
	 * @param newpassword 新密码
	 */
	public void modifyPassword(String accounts,String newpassword){
		// Reuses the Register request with a null email and the encrypted new password; after an
		// encryption error the request is still sent without a password.
		Register register = new Register();
		register.setUsername(accounts);
		register.setEmail(null);
		try {
			register.setPasswd(PwdCrypto.encrypt(newpassword));
		} catch (Exception e) {
			IxdeviaLog.e("modifyPassword e= " + e.toString());
		}
		NetService.modifyPassword(register,"001");
	}

	/**
	 * 注册
	 *
	 * @param accounts
	 * @param password
	 * @param loginType 登录类型。当前只有一般登录和第三方登录。
	 *                  <br>一般登录的值为{@link NetWorkManager#LOGIN_TYPE_EMAIL} <br>
	 *                  第三方登录的值为 {@link NetWorkManager#LOGIN_TYPE_THIRD_PART}
	 *                  <br>
	 */
	public  static  int  LOGIN_TYPE_EMAIL = 901;// 邮箱登录
	public  static  int LOGIN_TYPE_THIRD_PART = 902;// 第三方登录
	/**
	 * Third-party registrations overwrite the pin set just before; any other loginType, including
	 * LOGIN_TYPE_EMAIL, keeps the first pin.
	 */
	public void register(String accounts, String password ,int loginType) {
		Register register = new Register();
		register.setUsername(accounts);
		register.setEmail(null);
		register.setPin("<REGISTER_PIN>");
		if(loginType == LOGIN_TYPE_THIRD_PART){
			register.setPin("<THIRD_PART_REGISTER_PIN>");
		}
		try {
			register.setPasswd(PwdCrypto.encrypt(password));
		} catch (Exception e) {
			IxdeviaLog.e("modifyPassword e= " + e.toString());
		}
		NetService.register(register,"001");
	}

	/**
	 * Both private senders use the fixed manufacturer code "001", whatever device is connected.
	 */
	private void login(Login login) {
		NetService.login(login, "001");
	}

	private void clearUserData(Login login) {
		NetService.clearUserData(login, "001");
	}

	public void commitUserInfo() {
		// Default manufacturer code, replaced by the connected device's product code when
		// NetService reports a device version.
		String manufCode = "001";

		CommitUserInfo cci = new CommitUserInfo();
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if(mUserInfo == null) {
			IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			return;
		}
		// The stored login user fills the static account only when it is unset, so an account set
		// by login() is kept even if the stored user differs.
		if (userAccount == null) {
			userAccount = mUserInfo.getUserAccount();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitSleepData , userAccount==null");
			return;
		}
		cci.setUsername(userAccount);
		cci.setHeight(mUserInfo.getUserHeight());
		cci.setWeight(mUserInfo.getUserWeight());
		cci.setBust(mUserInfo.getUserBust());
		cci.setWaist(mUserInfo.getUserWaist());
		cci.setHip(mUserInfo.getUserHip());
		cci.setBirthday(mUserInfo.getUserBirthday());
		// Joins first and family names with a hyphen, e.g. "Ann" and "Lee" become "Ann-Lee".
		String nickName = mUserInfo.getUserFirstName() + "-" + mUserInfo.getUserFamilyName();
		cci.setNickname(nickName);
		cci.setAddress("");
		String portrait = "";
		// The portrait is sent as a string built from the decoded image only when the path is
		// non-empty and the file exists; otherwise an empty string is sent.
		if (mUserInfo.getUserPortraitUrl() != null
				&& !mUserInfo.getUserPortraitUrl().isEmpty()
				&& (new File(mUserInfo.getUserPortraitUrl()).exists())) {
			portrait = BitmapUtil.bitmapToString(BitmapFactory
					.decodeFile(mUserInfo.getUserPortraitUrl()));// bitmap转string
		}
		cci.setPortraitUrl(portrait);
		IxdeviaLog.e("commitUserInfo mUserInfo.getUserPortrait() = "
				+ mUserInfo.getUserPortraitUrl());
		cci.setSexCode(mUserInfo.getUserSex());
		IxdeviaLog.e("commitUserInfo:" + JSON.toJSONString(cci));
		NetService.commitUserInfo(cci, manufCode);
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 and then as Base64 text; returns an empty string
	 * if UTF-8 is rejected.
	 */
	private String getUserPortrait(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		LogUtil.i(" baos.toByteArray().length==" + baos.toByteArray().length);
		String head = "";
		try {
			head = new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return head;
	}

	public void commitSleepData() {
		String manufCode = "001";
		if (mContext != null) {
			DeviceVersion deviceVersion = NetService.getDeviceVersion();
			if (deviceVersion != null) {
				manufCode = deviceVersion.getProductCode();
			}
		}
		// Uses the static account when set and the stored login user's otherwise; with neither,
		// nothing is sent.
		if (userAccount == null) {
			userAccount = loginUserAccount();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitSleepData , userAccount==null");
			return;
		}
		 NewCommitSleep newCommitSleep = new NewCommitSleep();
		 newCommitSleep.setUsername(userAccount);
		 // Each unsynced sleep record becomes one upload entry; with none, the request still goes
		 // out carrying an empty sleep list.
		 List<DataSleep> mDataSleepList = new SleepDataOperator(mContext).getUnSyncSleep(userAccount);
		IxdeviaLog.e("commitSleepData mDataSleepList.size = " + mDataSleepList.size());
		ArrayList<NewCommitSleep.upLoadsleep> sleeps = new ArrayList<NewCommitSleep.upLoadsleep>();
		for(DataSleep dataSleep:mDataSleepList){
			NewCommitSleep.upLoadsleep upload=new NewCommitSleep.upLoadsleep();
			Date startTime=dataSleep.getTime().getStartTime();
			Date endTime=dataSleep.getTime().getEndTime();
			upload.setSleepTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, startTime));
			upload.setWakeupTIme(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, endTime));
			// The cast applies to the millisecond difference before dividing. Example: 23:00 to
			// 07:00 is 28,800,000 ms, /1000 gives 28,800 s, /60 gives 480 minutes.
			upload.setGtime((int)(endTime.getTime() - startTime.getTime()) / 1000 / 60);
			// Quantity and wake count are always sent as 0; only the times and the states come
			// from the record.
			upload.setQuantity( 0 );
			upload.setWakeup(0);
			List<NewCommitSleep.sleepState> sleepStates = new ArrayList<NewCommitSleep.sleepState>();
			List<SleepContent.SleepDetail> sleepDetails = dataSleep.getSleepContent().getDetailList();
			int sizeStates = sleepDetails.size();
			for(int i=0; i<sizeStates;i++){
				NewCommitSleep.sleepState sleepState = new NewCommitSleep.sleepState();
				sleepState.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, sleepDetails.get(i).getStartTime()));
				sleepState.setEndTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, sleepDetails.get(i).getEndTime()));
				int stateCode = sleepDetails.get(i).getStateCode();
				
				// Maps local codes to upload codes: 1 becomes "0", 11 becomes "2" and 12 becomes
				// "3". Any other code leaves the state code unset, but the entry is still added.
				switch (stateCode) {
				case 1:
					sleepState.setStateCode("0");
					break;
				case 11:
					sleepState.setStateCode("2");
					break;
				case 12:
					sleepState.setStateCode("3");
					break;
				
				default:
					break;
				}
				sleepStates.add(sleepState);
			}
			upload.setSleepState(sleepStates);
			sleeps.add(upload);
		}
		newCommitSleep.setSleep(sleeps);
		
		NetService.commitSleepData(newCommitSleep, manufCode);
	}

	public void commitHeartRateData() {
		String manufCode = "001";
		if (mContext != null) {
			DeviceVersion deviceVersion = NetService.getDeviceVersion();
			if (deviceVersion != null) {
				manufCode = deviceVersion.getProductCode();
			}
		}
		if (userAccount == null) {
			userAccount = loginUserAccount();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitHeartRateData , userAccount==null");
			return;
		}

		List<DataHeartRate> mHeartRateList = new HeartRateDataOperator(mContext)
				.getUnSyncHeartRate(userAccount);
		CommitHeartRate commitHeartRate = new CommitHeartRate();
		commitHeartRate.setUsername(userAccount);
		// All unsynced heart rates go into one day entry. Its start is the first list item's time
		// and its end the last item's, e.g. 08:00, 08:05, 08:10 give 08:00 to 08:10. A single
		// record sets both bounds; an empty list sets neither and sends an empty list.
		ArrayList<CommitHeartRate.HeartRateDay> dayHeartrates = new ArrayList<CommitHeartRate.HeartRateDay>();
		CommitHeartRate.HeartRateDay heartRateDay = new CommitHeartRate.HeartRateDay();

		ArrayList<CommitHeartRate.HeartRate> heartrates = new ArrayList<CommitHeartRate.HeartRate>();
		for (int i = 0; i < mHeartRateList.size(); i++) {
			DataHeartRate dataHeartRate = mHeartRateList.get(i);
			if (i == 0) {
				heartRateDay.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, dataHeartRate.getTime().getStartTime()));
			}
			if (i == mHeartRateList.size() - 1) {
				heartRateDay.setEndTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, dataHeartRate.getTime().getStartTime()));
			}

			CommitHeartRate.HeartRate heartRate = new CommitHeartRate.HeartRate();
			heartRate.setGt(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,
					dataHeartRate.getTime().getStartTime()));
			heartRate.setGv(dataHeartRate.getHeartRateValue());
			heartrates.add(heartRate);
		}
		heartRateDay.setHeartrates(heartrates);
		dayHeartrates.add(heartRateDay);
		commitHeartRate.setDayHeartrates(dayHeartrates);

		NetService
				.commitHeartRateData(commitHeartRate, manufCode);
	}

	public void commitRealSport() {
		String manufCode = "001";
		if (mContext != null) {
			DeviceVersion deviceVersion = NetService.getDeviceVersion();
			if (deviceVersion != null) {
				manufCode = deviceVersion.getProductCode();
			}
		}
		if (userAccount == null) {
			userAccount = loginUserAccount();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitHeartRateData , userAccount==null");
			return;
		}
		SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(mContext);
		LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator(mContext);
		HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(mContext);
		// Each unsynced special sport becomes its own RTsportdata holding one detail. Its location
		// points and heart rates are selected by the sport's own start and end times.
		List<SpecialSports> unSyncSpecialSports = specialSportsOperator.getUnSyncSports(userAccount);
		List<CommitRealSport.RTsportdata> rTsportdata = new ArrayList<CommitRealSport.RTsportdata>();
		for(SpecialSports specialSports : unSyncSpecialSports){
			Date detailStartTime = specialSports.getTime().getStartTime();
			Date detailEndTime = specialSports.getTime().getEndTime();
			TimeInterval timeInterval = new TimeInterval(detailStartTime.getTime(),detailEndTime.getTime());
			List<LocationPoint> locationPoints = locationPointsDataOperator.getPoints(userAccount, timeInterval);
			List<CommitRealSport.Location> locations = new ArrayList<CommitRealSport.Location>();
			for(LocationPoint locationPoint : locationPoints){
				CommitRealSport.Location location = new CommitRealSport.Location();
				// Point y is sent as latitude and point x as longitude; speed and direction are
				// truncated to int, e.g. 3.9 becomes 3.
				location.latitude = locationPoint.getPoint_y();
				location.longitude = locationPoint.getPoint_x();
				location.speed = (int)locationPoint.getPointSpeed();
				location.time = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,locationPoint.getPointTime());
				IxdeviaLog.e("location.time" + location.time + ", locationPoint.getPointTime():" + locationPoint.getPointTime());
				location.direct = (int)locationPoint.getPointDirect();
				locations.add(location);
			}
			List<DataHeartRate> dataHeartRates = heartRateDataOperator.getHeartRate(userAccount, timeInterval, 203, true);
			List<CommitRealSport.HeartRate> heartRates = new ArrayList<CommitRealSport.HeartRate>();
			for(DataHeartRate dataHeartRate : dataHeartRates){
				CommitRealSport.HeartRate heartRate = new CommitRealSport.HeartRate();
				heartRate.gt = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, dataHeartRate.getTime().getStartTime());
				heartRate.gv = "" + dataHeartRate.getHeartRateValue();
				heartRates.add(heartRate);
			}
			List<CommitRealSport.Detail> details = new ArrayList<CommitRealSport.Detail>();
			CommitRealSport.Detail detail = new CommitRealSport.Detail();
			detail.startTime = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,detailStartTime);
			detail.endTime = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,detailEndTime);
			detail.calorie = specialSports.getSportsCalorie();
			// Distance, pace, speed and steps are truncated to int, while the calorie value is
			// passed unchanged.
			detail.distance = (int)specialSports.getSportsDistance();
			detail.pace = (int)specialSports.getSportsPace();
			detail.speed = (int)specialSports.getSportsSpeed();
			detail.step = (int)specialSports.getSportsSteps();
			detail.type = specialSports.getSports_type();
			detail.location = locations;
			detail.heartrates = heartRates;
			details.add(detail);
			CommitRealSport.RTsportdata tsportdata = new CommitRealSport.RTsportdata();
			tsportdata.detail = details;
			rTsportdata.add(tsportdata);
		}
		CommitRealSport commitRealSport = new CommitRealSport();
		commitRealSport.setUsername(userAccount);
		commitRealSport.setRtsportdata(rTsportdata);
		NetService.commitRealSport(commitRealSport, manufCode);
	}

	public void commitSportData() {
		String manufCode = "001";
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		SportsDataOperator sportsDataOperator = new SportsDataOperator(mContext);
		// Unlike the sleep and heart rate uploads, this one needs the stored login user for height
		// and weight, so it returns early without one.
		UserInfo userInfo = new UserDataOperator(mContext).getLoginUser();
		if (userInfo == null) {
			IxdeviaLog.e("commitSportData , userInfo==null");
			return;
		}
		if (userAccount == null) {
			userAccount = userInfo.getUserAccount();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitSportData , userAccount==null");
			return;
		}
		List<DataSports> dataSports = sportsDataOperator.getUnSyncSports(userAccount);
		CommitSportData commitSportData = new CommitSportData();
		commitSportData.setUsername(userAccount);
		commitSportData.setBind(new ArrayList<>());
		List<CommitSportData.Day> days = new ArrayList<CommitSportData.Day>();
		CommitSportData.Day day = new CommitSportData.Day();
		List<CommitSportData.Detail> details = new ArrayList<CommitSportData.Detail>();
		// Each unsynced sports record becomes one detail inside a single day entry; the bind list
		// is always empty.
		for(DataSports dataSport : dataSports){
			CommitSportData.Detail detail = new CommitSportData.Detail();
			// 每条记录对应结束时间前5分钟
			detail.setStartTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, new Date(dataSport.getTime().getEndTime().getTime() - (5 * 60 * 1000))));
			detail.setEndTime(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, dataSport.getTime().getEndTime()));
			detail.setStep(dataSport.getSteps());
			detail.setMode(1);
			int stature = userInfo.getUserHeight();
			int weight = userInfo.getUserWeight();
			
			// Distance comes from the steps and the user's height, and calorie from the weight and
			// that distance. The distance is truncated only when stored, so the calorie uses the
			// untruncated value.
			float distance = SportsCalculation.getDistanceByStep(dataSport.getSteps(), stature);
			float calorie = SportsCalculation.getCalorie(weight, distance);
			detail.setDistance((int)distance);
			detail.setCalorie(calorie);
			detail.setLivenCode("1");
			detail.setState(dataSport.getSportAttri());
			details.add(detail);
		}
		day.setDetail(details);
		days.add(day);

		commitSportData.setSportdata(days);
		NetService.commitSportData(commitSportData, manufCode);
	}

	/**
	 * Needs the connected device's product code; with no device version the request is skipped and
	 * only logged.
	 */
	private void requestLatestVersion(LoadVersion loadVersion) {
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		String manufCode = null;
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		if (manufCode != null) {
			NetService.loadVersion(loadVersion, manufCode);
		} else {
			IxdeviaLog.e("requestLatestVersion  请求最新版本时获取不到当前连接设备的厂商号");
		}
	}
	/**
	 * Sends the caller's product code as given; only a null code skips the request.
	 */
	private void requesVersion(LoadVersion loadVersion,String productCode) {
		String manufCode =productCode;

		if (manufCode != null) {
			NetService.loadVersion(loadVersion, manufCode);
		} else {
			IxdeviaLog.e("requestLatestVersion  请求最新版本时获取不到当前连接设备的厂商号");
		}
	}

	private void requestLatestVersion(LoadVersion loadVersion, int manuf_code) {
		// 厂商号补足为三位
		String manuf = "" + manuf_code;
		// Left-pads the decimal code to three digits: 7 becomes "007", 42 becomes "042", 123 stays
		// "123", and longer values are sent as they are.
		switch (manuf.length()) {
		case 0:
			manuf = null;
			break;
		case 1:
			manuf = "00" + manuf;
			break;
		case 2:
			manuf = "0" + manuf;
			break;
		default:
			break;
		}

		if (manuf != null) {
			IxdeviaLog.e("manager requestLatestVersion");
			NetService.loadVersion(loadVersion, manuf);
		} else {
			IxdeviaLog.e("requestLatestVersion  manuf = " + manuf);
		}
	}

	public void loadBizData() {// 获取历史数据
		if (userAccount == null) {
			userAccount = loginUserAccount();
		}
		if (userAccount == null) {
			IxdeviaLog.e("loadBizData , userAccount==null");
			return;
		}
		// The requested window runs from three months before now up to now, both ends formatted
		// with timeFormat9 and sent with code "001".
		Date lastLoadBizTime = IxdeviaTimeUtil.getDateForOffset(new Date(), Calendar.MONTH, -3);
		Date endLoadBizTime = new Date();

		LoadBizDataReq loadBizDataReq = new LoadBizDataReq();
		loadBizDataReq.setUsername(userAccount);
		loadBizDataReq.setStartDate(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, lastLoadBizTime));
		loadBizDataReq.setEndDate(IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, endLoadBizTime));

		NetService.loadBizData(loadBizDataReq, "001");
	}

	public void commitSetting() {// 提交个人设置
		if (mContext != null) {
			// This local userAccount shadows the static field: the stored login user is always
			// used here and the static value is left untouched.
			String userAccount = loginUserAccount();
			SettingDataOperator settingDataOperator = new SettingDataOperator(
					mContext);
			if(userAccount==null){
				IxdeviaLog.e("commitSetting userAccount = null ");
				return;
			}
			UserSettings mUserSettings = settingDataOperator
					.getUserSettings(userAccount);
			if (mUserSettings == null) {
				IxdeviaLog.e("commitSetting mUserSettings = null ");
				return;
			}
			CommitSetting commitSetting = new CommitSetting();
			// The aim is the goal number only while goal reminding is on, otherwise "0"; the
			// boolean switches below become "1" or "0".
			commitSetting
					.setAim(mUserSettings.getGoalRemind() ? "" + mUserSettings.getGoalNumber() : "0");
			commitSetting.setAlarm(SettingDataOperator.alarmsToStringData(mUserSettings.getAlarms()));
			commitSetting.setAntiLost(mUserSettings.getAntiLost() ? "1" : "0");
			commitSetting.setCaller(mUserSettings.getPhoneCallRemind() ? "1"
					: "0");
			commitSetting
					.setDistanceUnit("" + mUserSettings.getDistanceUnit());
			commitSetting.setFindPhone(mUserSettings.getFindPhone() ? "1"
					: "0");
			commitSetting
					.setHeartRateMonitor(mUserSettings.getAutoHeartRateTest() ? "1"
							: "0");
			commitSetting.setMusic(mUserSettings.getMusicControl() ? "1" : "0");
			commitSetting.setSedentary(SedentaryReminder.getStringFromSedentary(mUserSettings.getSedentaryReminder()));
			commitSetting.setSleep("");
			commitSetting.setWeightUnit("" + mUserSettings.getWeightUnit());
			commitSetting.setWearHabit("" + mUserSettings.getRaisingLight());
			commitSetting.setUsername(userAccount);
			commitSetting.setSms(mUserSettings.getMmsRemind() ? "1" : "0");
			commitSetting.setSmartReminder(IxdeviaReminder.getStringFromReminder(mUserSettings.getIxdeviaReminder()));
			commitSetting.setMotor("" + mUserSettings.getVibrate());
			commitSetting.setDatedisplay("" + mUserSettings.getDisplay());
			commitSetting.setPregnant("" + mUserSettings.getPregnant());
			commitSetting.setBright("" + mUserSettings.isHighBright());
			String anti_tool = mUserSettings.getAnti_tool();
			// Sends only the third character of anti_tool, e.g. "xy1" sends "1"; a null, empty or
			// shorter string sends "0".
			if (!TextUtils.isEmpty(anti_tool) && (anti_tool.length()>=3)){
				anti_tool = anti_tool.substring(2, 3);
			}else{
				anti_tool = "0";
			}
			commitSetting.setAnti(anti_tool);
			commitSetting.setRestmode(mUserSettings.getRest_mode());
			commitSetting.setPushDisplay(""+mUserSettings.getPushDisplay());
			NetService.commitSetting(commitSetting, "001");
		} else {
			IxdeviaLog.e("commitSetting mContext = null ");
		}

	}

	public void commitMac(String device, String mac, String gtype) {// 提交绑定的手环mac
		IxdeviaLog.e("提交绑定的手环地址");
		String manufCode = "001";
		UserInfo mUserInfo;
		IxdeviaLog.e("commitMac mContext = " + mContext);
		// With a context, the static userAccount is overwritten by the login user's account and
		// the manufacturer code comes from the device type. Without a context, mac is cleared and
		// the earlier static account and "001" are used.
		if (mContext != null) {
			mUserInfo = new UserDataOperator(mContext).getLoginUser();
			if (mUserInfo == null) {
				IxdeviaLog.e("commitMac mUserInfo = null ");
				return;
			}
			userAccount = mUserInfo.getUserAccount();
			IxdeviaLog.e("commitMac device = " + device);
			manufCode = Producter.deviceTypeToManufacturer(device);
		} else {
			mac = null;
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitMac userAccount = null ");
			return;
		}
		// A null mac is sent as an empty string, with an empty uuid.
		if (mac == null) {
			mac = "";
		}
		CommitMac cm = new CommitMac();
		cm.setUsername(userAccount);
		cm.setMac(mac);
		cm.setGtype(gtype);
		cm.setUuid("");
		NetService.commitMac(cm, manufCode);
	}
	public void commitAim(int sportAim, int sleepAim) {// 提交目标
		String manufCode = "001";
		UserInfo mUserInfo;
		String userAccount;
		// The local userAccount shadows the static field, so this method neither reads nor changes
		// the account set by login.
		if (mContext != null) {
			mUserInfo = new UserDataOperator(mContext).getLoginUser();
			if (mUserInfo == null) {
				IxdeviaLog.e("commitUserInfo , mUserInfo==null");
				return;
			}
			userAccount = mUserInfo.getUserAccount();
			DeviceVersion deviceVersion = NetService.getDeviceVersion();
			if (deviceVersion != null) {
				manufCode = deviceVersion.getProductCode();
			}
		} else {
			userAccount = null;
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitAim userAccount = null ");
			return;
		}
		CommitAim ca = new CommitAim();

		ca.setSportAim("" + sportAim);
		ca.setBodyfatAim("" + sleepAim);
		ca.setUsername(userAccount);
		NetService.commitAim(ca, manufCode);
	}

	/**
	 * Overwrites the static userAccount with the stored login user's account before asking for the
	 * bound mac with code "001".
	 */
	public void downloadMac() {// 下载绑定的手环mac
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if (mUserInfo == null) {
			IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			return;
		}
		userAccount = mUserInfo.getUserAccount();
		Common c = new Common(userAccount);
		NetService.downloadMac(c, "001");
	}

	public void fetchLatestVersion(){//获取手环最新的版本
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if (mUserInfo == null) {
			return;
		}
		LoadVersion loadVersion = new LoadVersion();
		loadVersion.setUsername(mUserInfo.getUserAccount());
		loadVersion.setGtype("03");
		loadVersion.setGoldVer(100);
		// Sends only when the login user has a bound device, and requestLatestVersion additionally
		// needs a known device product code.
		if (mUserInfo.getBindDevice() != null) {
			requestLatestVersion(loadVersion);
		}
	}

	/**
	 * Unlike fetchLatestVersion, it does not require a bound device; only the given product code
	 * decides whether the request goes out.
	 */
	public void fetchVersion(String productCode){//按产品号获取版本
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if (mUserInfo == null) {
			return;
		}
		LoadVersion loadVersion = new LoadVersion();
		loadVersion.setUsername(mUserInfo.getUserAccount());
		loadVersion.setGtype("03");
		loadVersion.setGoldVer(100);
			requesVersion(loadVersion,productCode);

	}

	/**
	 * The integer code is padded to three digits by requestLatestVersion before sending.
	 */
	public void fetchLatestVersion(int manuf_code) {
		IxdeviaLog.e("fetchLatesVersion by manuf_code");
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if (mUserInfo == null) {
			return;
		}
		LoadVersion loadVersion = new LoadVersion();
		loadVersion.setUsername(mUserInfo.getUserAccount());
		loadVersion.setGtype("03");
		loadVersion.setGoldVer(100);
		requestLatestVersion(loadVersion, manuf_code);
	}


	/**
	 * Creates the download directory and its parent before DownLoadUtil writes into it. A
	 * malformed URL gives an immediate failure callback; a started download reports through
	 * callback.
	 */
	private void downVersionFile(DeviceVer deviceVer) {
		try {
			URL url = new URL(deviceVer.getAppurl());

			String filePath = DownLoadUtil.getDataPath(mContext);
			String fileName = url.getPath();

			File file = new File(filePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.mkdir();
			}

			DownLoadUtil.downloadFile(url, filePath, callback,deviceVer);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			onBandVersionDownLoadCallBack(2014, EVENT_FAIL, null);
		}
	}

	/**
	 * Runs when DownLoadUtil reports the download outcome. On success the stored path is the data
	 * path plus the last URL path segment, e.g. a path "/a/b/v2.bin" appends "v2.bin".
	 */
	private DownLoadUtil.DownloadCallback callback = new DownLoadUtil.DownloadCallback() {
		@Override
		public void onSuccess(DeviceVer deviceVer) {
			try {
				URL url = new URL(deviceVer.getAppurl());
				String filePathS = DownLoadUtil.getDataPath(mContext);
				String fileNameS = url.getPath();

				String fileName = fileNameS.substring(
						fileNameS.lastIndexOf('/') + 1, fileNameS.length());
				final BandVersion bandVersion = new BandVersion(
						deviceVer.getExplains(), deviceVer.getExplainsEN(), (filePathS + fileName),
						deviceVer.getVer(), deviceVer.getManufCode(),
						deviceVer.getGtype());
				
				// The database insert is queued to the handler thread while the listener is told
				// at once, so the listener can hear of success before the record is stored.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mDeviceVersionsOperator == null) {
							mDeviceVersionsOperator = new DeviceVersionsOperator(
									mContext);
						}
						IxdeviaLog.e("download band version success! insert version");
						mDeviceVersionsOperator.insertBandVersion(bandVersion);

					}
				});
				onBandVersionDownLoadCallBack(2014, EVENT_SUCCESS, bandVersion);
			} catch (MalformedURLException e) {
				onBandVersionDownLoadCallBack(2014, EVENT_FAIL, null);
			}
		}

		@Override
		public void onFailed(DeviceVer deviceVer) {
			onBandVersionDownLoadCallBack(2014, EVENT_FAIL, null);
		}
	};
	/**
	 * Unlike commitMac, the mac is sent exactly as given and no gtype or uuid is set; the account
	 * is a local value and the static field is untouched.
	 */
	public void commitMacWechat(String mac2bind) {
		String manufCode = "001";
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if (mUserInfo == null) {
			IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			return;
		}
		String userAccount = mUserInfo.getUserAccount();
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitAim userAccount = null ");
			return;
		}
		CommitMac cm = new CommitMac();
		cm.setMac(mac2bind);
		cm.setUsername(userAccount);
		NetService.commitMacWechat(cm, manufCode);
	}

	public void getGuidPhoto() {
		String manufCode = "001";
		UserInfo mUserInfo = new UserDataOperator(mContext).getLoginUser();
		if (mUserInfo == null) {
			IxdeviaLog.e("commitUserInfo , mUserInfo==null");
			return;
		}
		// Overwrites the static userAccount, yet the request itself carries a fixed username
		// string rather than this account.
		userAccount = mUserInfo.getUserAccount();
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitAim userAccount = null ");
			return;
		}
		Usernames usernames = new Usernames("100000001");
		NetService.getGuidPhoto(
				usernames, manufCode);
	}

	/**
	 * Reads the account from mUserDataOperator; the static userAccount is shadowed and left
	 * unchanged.
	 */
	public void commitBodyData() {
		String manufCode = "001";
		if (mUserDataOperator.getLoginUser() == null) {
			IxdeviaLog.e("commitBodyData , mUserInfo==null");
			return;
		}
		String userAccount = mUserDataOperator.getLoginUser().getUserAccount();
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		Log.i("commitBodyData", "manufCode: "+ manufCode);
		if (userAccount == null) {
			IxdeviaLog.e("commitBodyData userAccount = null ");
			return;
		}
		CommitBody commitBody = new CommitBody();
		commitBody.setUsername(userAccount);
		List<BodyfatData> bodyfatDatas = new ArrayList<BodyfatData>();
		List<BodyData> bodyDataList = new BodyDataOperator(mContext).getUnSyncBodyData(userAccount);
		// With no unsynced records nothing is sent and committedBodyData keeps its previous list.
		if(bodyDataList.size()<1){
			return;
		}
		for (BodyData bodyData : bodyDataList){
			String username = bodyData.getUserName();
			int impedance = bodyData.getImpedance();
			String time = IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9,bodyData.getTime().getDate());
			float weight = bodyData.getWeight();
			float bmi =  bodyData.getBmi();
			float bodyfat = bodyData.getBodyFat();
			float muscle = bodyData.getMuscle();
			float bone = bodyData.getHtBone();
			// Scales the water fraction by 100 and truncates, e.g. 0.553 gives about 55.3 and then
			// 55.
			int water = (int)(bodyData.getWaterPercent()*100);
			int vfal = bodyData.getHtVFAL();
			int bmr = bodyData.getHtBMR();
			
			BodyfatData bodyfatData = new BodyfatData();
			bodyfatData.setIdentity(username);
			bodyfatData.setType(240);
			bodyfatData.setImpedance(impedance);
			bodyfatData.setTime(time);
			bodyfatData.setWeight(weight);
			bodyfatData.setBmi(bmi);
			bodyfatData.setBodyFat(bodyfat);
			bodyfatData.setMuscle(muscle);
			bodyfatData.setBone(bone);
			bodyfatData.setWater(water);
			bodyfatData.setVfal(vfal);
			bodyfatData.setBmr(bmr);
			bodyfatDatas.add(bodyfatData);
		}
		IxdeviaLog.e("commitBodyData bodyDataList.size = " + bodyfatDatas.size());
		commitBody.setBodyfats(bodyfatDatas);
		// Stored just before sending, so a success reply marks exactly this list; a later commit
		// replaces it even if the earlier reply has not yet arrived.
		committedBodyData = bodyDataList;
		NetService.commitBodyData(commitBody, manufCode);
	}

	public void commitFamilyInfo(WeightUserInfo familyMember) {
		String manufCode = "001";
		String userAccount;

		if (mContext != null) {
			if (familyMember == null) {
				IxdeviaLog.e("commitFamilyInfo , mUserInfo==null");
				return;
			}
			// The account comes from IxdeviaUserUtil.loginUser rather than from a database
			// operator; a null member or a missing login user ends without a request.
			userAccount = IxdeviaUserUtil.loginUser != null ? IxdeviaUserUtil.loginUser.getUserAccount() : null;
			DeviceVersion deviceVersion = NetService.getDeviceVersion();
			if (deviceVersion != null) {
				manufCode = deviceVersion.getProductCode();
			}
		} else {
			userAccount = null;
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitFamilyInfo userAccount = null ");
			return;
		}
		CommitFamilyInfo comFamilyInfo = new CommitFamilyInfo();

		String bir = familyMember.getUserBirthdayString();
		// A missing birthday string is replaced with a fixed default before sending.
		if (bir == null)	bir = "1990-05-08";
		comFamilyInfo.setBirthday(bir);
		comFamilyInfo.setHeight(""+familyMember.getUserHeight());
		comFamilyInfo.setWeight(""+familyMember.getUserWeight());
		// The member's nickname fills the identity field, the same field deleteFamilyInfo sets
		// from its argument.
		comFamilyInfo.setIdentity(familyMember.getNikeName());
		comFamilyInfo.setNickname(familyMember.getNikeName());
		String portrait = "";
		if(familyMember.getUserPortraitUrl() != null
				&& !familyMember.getUserPortraitUrl().isEmpty()
				&& new File(familyMember.getUserPortraitUrl()).exists()){
			portrait = BitmapUtil.bitmapToString(BitmapFactory.decodeFile(familyMember.getUserPortraitUrl()));//bitmap转string
		}
		comFamilyInfo.setPortraitUrl(portrait);
		comFamilyInfo.setWeightTar(""+familyMember.getWeightAim());
		comFamilyInfo.setSexCode(""+familyMember.getUserSex());
		comFamilyInfo.setUsername(IxdeviaUserUtil.loginUser.getUserAccount());
		NetService.commitFamilyInfo(comFamilyInfo, manufCode);
	}
	/**
	 * Sends operate flag "1" with the identity and the login account; a null identity or a missing
	 * login user sends nothing.
	 */
	public void deleteFamilyInfo(String identify) {
		String manufCode = "001";
		if (identify == null) {
			IxdeviaLog.e("commitFamilyInfo nikeName = " + identify);
			return;
		}
		String userAccount = IxdeviaUserUtil.loginUser != null ? IxdeviaUserUtil.loginUser.getUserAccount() : null;
		DeviceVersion deviceVersion = NetService.getDeviceVersion();
		if (deviceVersion != null) {
			manufCode = deviceVersion.getProductCode();
		}
		if (userAccount == null) {
			IxdeviaLog.e("commitFamilyInfo userAccount = null ");
			return;
		}
		DeleteFamilyInfo f = new DeleteFamilyInfo();
		f.setUsername(userAccount);
		f.setIdentity(identify);
		f.setOperateFlag("1");
		NetService.deleteFamilyInfo(f, manufCode);
	}

	/**
	 * Coordinates are sent as decimal strings from String.valueOf, e.g. 113.95 becomes "113.95";
	 * without a login user nothing is sent.
	 */
	public void downloadWeather(double longitude, double latitude) {
		String manufCode = "001";
		String userAccount;
		if (IxdeviaUserUtil.loginUser == null) {
			return;
		} else {
			userAccount = IxdeviaUserUtil.loginUser.getUserAccount();
			DeviceVersion deviceVersion = NetService.getDeviceVersion();
			if (deviceVersion != null) {
				manufCode = deviceVersion.getProductCode();
			}
		}

		if (userAccount == null) {
			IxdeviaLog.e("commitAddress userAccount = null ");
			return;
		} else {
			CommitAddress commitAddress = new CommitAddress();
			commitAddress.setUsername(userAccount);
			commitAddress.setLongitude(String.valueOf(longitude));
			commitAddress.setLatitude(String.valueOf(latitude));
			NetService.downloadWeather(commitAddress,
					manufCode);
		}
	}

	/*
	 * 获取用户访问令牌
	 *
	 */
	public void requestVisitToken(String username,String passwd) {
		// The token methods forward their arguments only while IxdeviaUserUtil.loginUser is set;
		// otherwise they return without a request.
		if (IxdeviaUserUtil.loginUser == null) {
			return;
		}
		NetService.requestVisitToken(username, passwd);
	}
	/*
	 * 更新用户访问令牌
	 *
	 */
	public void updateVisitToken(String token) {
		if (IxdeviaUserUtil.loginUser == null) {
			return;
		}
		NetService.updateVisitToken(token);
	}

	/*
	 * 获取自动登录令牌
	 *
	 */
	public void getAutoLoginToken(String token) {
		if (IxdeviaUserUtil.loginUser == null) {
			return;
		}
		NetService.getAutoLoginToken(token);
	}
}
