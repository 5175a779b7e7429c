/*
 * Owns the shared IxdeviaNetWork instance for the app and offers static wrapper methods, so any
 * code can send server requests (account, health data uploads and downloads, settings, device
 * binding, weather, ads and tokens) once this service has been created. Results come back through
 * two listeners set up in onCreate. Plain request results and errors are forwarded to one static
 * OnServiceNetWorkCallBackListener. The any-callback sorts payloads by type: ad data is reposted
 * on EventBus, a visit token is saved and then used to request an auto-login token, and that token
 * is saved in turn. Band version results arrive over EventBus and are cached as a string that
 * getDeviceVersion parses on demand.
 */
package com.ixdevia.base.framework.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandVersionResult;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.event.EventAD;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.ADData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.IxdeviaNetWork;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAddress;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBloodOxygen;
import ixdevia.dsnetwork.request.CommitBloodPressure;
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
import ixdevia.dsnetwork.request.LoadSportData;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.Usernames;
import ixdevia.dsnetwork.response.AutoLoginToken;
import ixdevia.dsnetwork.response.ResponseEntity;
import ixdevia.dsnetwork.response.VisitToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络服务
 */

public class NetService extends Service {

    //网络服务管理
    public static IxdeviaNetWork mIxdeviaNetWork;
    //回调接口
    private static OnServiceNetWorkCallBackListener mOnServiceNetWorkCallBackListener;
    /**
     * Created in onCreate and used there once to read the logged-in user into the static
     * mUserInfo.
     */
    private UserDataOperator mUserDataOperator;
    //用户数据
    private static UserInfo mUserInfo;

    /**
     * Created in onCreate together with mUserDataOperator.
     */
    private DeviceVersionsOperator mDeviceVersionsOperator;
    //获取设备版本号
    private static String device_version;

    //设置服务回调
    public static void setOnServiceNetWorkCallBackListener(OnServiceNetWorkCallBackListener listener) {
        // Only one listener is held at a time, so a later call replaces the earlier one. Passing
        // null makes every forwarded result fall into the log-and-drop branch.
        mOnServiceNetWorkCallBackListener = listener;
    }

    /**
     * Forwards every IxdeviaNetWork result to the static listener. If no listener has been set, the
     * result is only logged and dropped, so a screen must register before it issues a request.
     */
    IxdeviaNetWork.OnNetWorkCallBackListener mOnNetWorkCallBackListener = new IxdeviaNetWork.OnNetWorkCallBackListener() {

        @Override
        public void OnNetworkEventCallBack(int requestType, ResponseEntity mData) {
            // The static field is read when the callback fires, not when the request was sent. A
            // screen that registered after sending a request still receives its result.
            if (mOnServiceNetWorkCallBackListener != null) {
                mOnServiceNetWorkCallBackListener.OnNetworkEventCallBack(requestType, mData);
            } else {
                IxdeviaLog.e("mOnServiceNetWorkCallBackListener = null");
            }
        }

        @Override
        public void OnNetworkErrorCallBack(int requestType, int requestCode) {
            // requestType and requestCode are passed through unchanged. Their meaning is defined
            // by IxdeviaNetWork, not by this service.
            if (mOnServiceNetWorkCallBackListener != null) {
                mOnServiceNetWorkCallBackListener.OnNetworkErrorCallBack(requestType, requestCode);
            } else {
                IxdeviaLog.e("mOnServiceNetWorkCallBackListener = null");
            }
        }


    };
    /**
     * Dispatches on the runtime type of mData. Any payload that is not ADData, VisitToken or
     * AutoLoginToken is ignored without logging.
     */
    IxdeviaNetWork.OnAnyCallBackListener mOnAnyCallBackListener = new IxdeviaNetWork.OnAnyCallBackListener() {

        @Override
        public void OnAnyEventCallBack(boolean isSuccess, Object mData) {
            // Ad data is posted as an EventAD whether or not the request succeeded, with isSuccess
            // attached so subscribers decide what to do. Both token branches below act only on
            // success.
            if (mData instanceof ADData) {
                IxdeviaLog.e("network ADData = " + isSuccess);
                EventBus.getDefault().post(new EventAD((ADData) mData, isSuccess));
            } else if (mData instanceof VisitToken) {
                IxdeviaLog.e("network VisitToken = " + isSuccess);
                if (isSuccess) {
                    SharePreferencesUtil prefs = SharePreferencesUtil.getSharedPreferences(NetService.this);
                    VisitToken mVisitToken = (VisitToken) mData;
                    // The stored access value is token type and access token joined by one space;
                    // for example, type "Bearer" and token "abc" give "Bearer abc". The refresh
                    // token and the current wall-clock time in milliseconds are saved with it, so
                    // a later check can tell how old the token is.
                    prefs.setVisitToken(mVisitToken.getToken_type() + " " + mVisitToken.getAccess_token(), mVisitToken.getRefresh_token(), System.currentTimeMillis());

                    // Chains straight into the auto-login request with the same combined string.
                    // Its answer comes back into this listener as an AutoLoginToken, so one
                    // successful visit-token response leads to both tokens being stored.
                    NetService.getAutoLoginToken(mVisitToken.getToken_type() + " " + mVisitToken.getAccess_token());
                }
            } else if (mData instanceof AutoLoginToken) {
                IxdeviaLog.e("network AutoLoginToken = " + isSuccess);
                if (isSuccess) {
                    AutoLoginToken mAutoLoginToken = (AutoLoginToken) mData;
                    // The expiry is delivered as a string counted in seconds.
                    String timestamp = mAutoLoginToken.getExpires_at_timestamp();
                    long second = 0;
                    // A null timestamp leaves second at 0, so the token is stored with an expiry
                    // of 0. A non-numeric string makes Long.parseLong throw NumberFormatException,
                    // and the token is not stored.
                    if (timestamp != null) {
                        second = Long.parseLong(timestamp);
                    }
                    SharePreferencesUtil prefs = SharePreferencesUtil.getSharedPreferences(NetService.this);
                    // The expiry is converted from seconds to milliseconds before storing; for
                    // example, "3600" becomes 3600 * 1000 = 3600000.
                    prefs.setAutoLoginToken(mAutoLoginToken.getToken(), second * 1000);
                }
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It is only started, and callers reach
        // it through the static methods instead of a binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static mIxdeviaNetWork is assigned only here. Until this service has been created,
        // every static request method below just logs and sends nothing.
        mIxdeviaNetWork = IxdeviaNetWork.getInstance(this, mOnNetWorkCallBackListener);
        // Registered right after the instance is obtained, so ad and token payloads from the first
        // requests are routed through mOnAnyCallBackListener.
        mIxdeviaNetWork.setOnAnyCallBackListener(mOnAnyCallBackListener);
        mUserDataOperator = new UserDataOperator(this);
        if (mUserDataOperator != null) {
            // mUserInfo is assigned only here, so it holds the user stored at the time the service
            // was created.
            mUserInfo = mUserDataOperator.getLoginUser();
        }
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);
        // The guard matters because EventBus throws if the same subscriber registers twice, which
        // could happen if onCreate ran again in the same process.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent extras are read. The service only relies on being created, and the start
        // result is the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters only if registered, so the band-version subscription ends with the service.
        // mIxdeviaNetWork itself stays set.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 获取自动登录token
     *
     * @param token
     */
    public static void getAutoLoginToken(String token) {
        // Called from the visit-token branch with the combined "type access" string. It can also
        // be called directly with such a string.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.getAutoLoginToken(token);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * Returns null until a band version event has delivered a non-null version. After that, the
     * cached string is parsed again on every call, so each call yields a freshly parsed
     * DeviceVersion.
     */
    public static DeviceVersion getDeviceVersion() {
        DeviceVersion deviceVersion = null;
        if (device_version != null) {
            deviceVersion = DeviceVersion.getDeviceVersionFromString(device_version);
        }
        return deviceVersion;
    }

    /**
     * 请求身份鉴权
     *
     * @param mRequestIdentify
     * @param tag
     */
    public static void requestIdentifyCard(RequestIdentify mRequestIdentify, String tag) {
        // Like every wrapper here, the tag goes to IxdeviaNetWork unchanged, and nothing is
        // returned. The outcome arrives later through the listeners registered in onCreate, or
        // only a log line is written if the service was never created.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.requestIdentifyCard(mRequestIdentify, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 检查身份鉴权
     *
     * @param mCheckIdentify
     * @param tag
     */
    public static void checkIdentifyCard(CheckIdentify mCheckIdentify, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.checkIdentifyCard(mCheckIdentify, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 忘记密码
     *
     * @param register
     */
    public static void modifyPassword(Register register, String tag) {
        // Password change reuses the Register request type, the same one the register call takes.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.modifyPassword(register, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * register
     *
     * @param register
     */
    public static void register(Register register, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.register(register, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 登录
     *
     * @param login0
     */
    public static void login(Login login0, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.login(login0, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 清除用户信息
     *
     * @param login
     */
    public static void clearUserData(Login login, String tag) {
        // Clearing user data takes a Login request as its input.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.clearUserData(login, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 提交用户信息
     *
     * @param data
     * @param tag
     */
    public static void commitUserInfo(CommitUserInfo data, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitUserInfo(data, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 提交睡眠数据
     *
     * @param requestData
     * @param tag
     */
    public static void commitSleepData(NewCommitSleep requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // Sleep uploads use the NewCommitSleep request type.
            mIxdeviaNetWork.commitSleepData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 血压数据
     *
     * @param requestData
     * @param tag
     */
    public static void commitBloodPressureData(CommitBloodPressure requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitBloodPressureData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 心率数据
     *
     * @param requestData
     * @param tag
     */
    public static void commitHeartRateData(CommitHeartRate requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitHeartRateData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 计步
     *
     * @param requestData
     * @param tag
     */
    public static void commitRealSport(CommitRealSport requestData, String tag) {
        // Step counts are sent through the real-time sport request, which is separate from
        // commitSportData.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitRealSport(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 血氧数据
     *
     * @param requestData
     * @param tag
     */
    public static void commitBloodOxygenData(CommitBloodOxygen requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitBloodOxygenData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 提交运动数据
     *
     * @param requestData
     * @param tag
     */
    public static void commitSportData(CommitSportData requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitSportData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 从服务器下载运动数据
     *
     * @param requestData
     * @param tag
     */
    public static void loadSportData(LoadSportData requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadSportData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 从服务器下载 睡眠数据
     *
     * @param requestData
     * @param tag
     */
    public static void loadSleepData(LoadSportData requestData, String tag) {
        // Sleep downloads reuse the LoadSportData request type. Only the network method called
        // differs from loadSportData.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.loadSleepData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 更新固件
     *
     * @param requestData
     * @param tag
     */
    public static void loadVersion(LoadVersion requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // This is the only wrapper that logs before sending, as well as on the
            // missing-instance path.
            IxdeviaLog.e("service loadVersion");
            mIxdeviaNetWork.loadVersion(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 下载 各数据的 配置信息
     *
     * @param requestData
     * @param tag
     */
    public static void loadBizData(LoadBizDataReq requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // LoadBizDataReq selects which configuration data the server returns.
            mIxdeviaNetWork.loadBizData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 上传设置
     *
     * @param requestData
     * @param tag
     */
    public static void commitSetting(CommitSetting requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitSetting(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 下载设置
     *
     * @param requestData
     * @param tag
     */
    public static void downloadSetting(Common requestData, String tag) {
        // Settings download takes the generic Common request, the same type that downloadMac uses.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.downloadSetting(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * mac绑定 上传
     *
     * @param requestData
     * @param tag
     */
    public static void commitMac(CommitMac requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitMac(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 上传目标
     *
     * @param requestData
     * @param tag
     */
    public static void commitAim(CommitAim requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // Goals have their own request type and are not part of commitSetting.
            mIxdeviaNetWork.commitAim(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * mac绑定 下载
     *
     * @param requestData
     * @param tag
     */
    public static void downloadMac(Common requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.downloadMac(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 微信绑定
     *
     * @param requestData
     * @param tag
     */
    public static void commitMacWechat(CommitMac requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // Takes the same CommitMac request as commitMac, but calls a different network method.
            mIxdeviaNetWork.commitMacWechat(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 获取个人信息（指导用）
     *
     * @param requestData
     * @param tag
     */
    public static void getGuidPhoto(Usernames requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // Takes a Usernames request, so the lookup is driven by user names.
            mIxdeviaNetWork.getGuidPhoto(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * POSTING delivery runs this handler on whatever thread posted the band version result. The
     * write to the static field therefore happens on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventBandVersionResult eventBandVersionResult) {
        // A result with a null version leaves the previously cached string in place, so
        // getDeviceVersion keeps returning the last known version.
        if (eventBandVersionResult.version != null) {
            // Only the raw string is kept here. Parsing is deferred to getDeviceVersion.
            device_version = eventBandVersionResult.version.getData();
        }
    }

    /**
     * 提交身体数据
     *
     * @param requestData
     * @param tag
     */
    public static void commitBodyData(CommitBody requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // Body measurements use the CommitBody request type.
            mIxdeviaNetWork.commitBodyData(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 提交家庭成员信息
     *
     * @param requestData
     * @param tag
     */
    public static void commitFamilyInfo(CommitFamilyInfo requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.commitFamilyInfo(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * Removes a family member entry with the same guard pattern as commitFamilyInfo; the outcome
     * arrives through the listeners.
     */
    public static void deleteFamilyInfo(DeleteFamilyInfo requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.deleteFamilyInfo(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 下载天气
     *
     * @param requestData
     * @param tag
     */
    public static void downloadWeather(CommitAddress requestData, String tag) {
        if (mIxdeviaNetWork != null) {
            // The weather lookup is driven by a CommitAddress request, so the location is supplied
            // as an address.
            mIxdeviaNetWork.downloadWeather(requestData, tag);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 请求广告
     */
    public static void requestADData() {
        // Takes no tag. An ADData reply reaching mOnAnyCallBackListener is reposted as an EventAD.
        if (mIxdeviaNetWork != null) {
            mIxdeviaNetWork.requestADData();
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 请求访问token
     *
     * @param client_id
     * @param client_secret
     */
    public static void requestVisitToken(String client_id, String client_secret) {
        if (mIxdeviaNetWork != null) {
            // A VisitToken reply reaching mOnAnyCallBackListener is saved to preferences and then
            // chained into getAutoLoginToken.
            mIxdeviaNetWork.requestVisitToken(client_id, client_secret);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }

    /**
     * 更新访问token并把一同获取的refresh_token；更新完成后会自动调用获取自动登录token。
     *
     * @param refresh_token
     */
    public static void updateVisitToken(String refresh_token) {
        // The outcome is reported through the IxdeviaNetWork callbacks registered in onCreate, not
        // returned here.
        if (mIxdeviaNetWork != null) {
            // Takes the refresh token stored with the previous visit token. A successful
            // VisitToken reply goes through the same save-and-chain path as requestVisitToken.
            mIxdeviaNetWork.updateVisitToken(refresh_token);
        } else {
            IxdeviaLog.e("mIxdeviaNetWork = " + mIxdeviaNetWork);
        }
    }


    /**
     * 网络回调
     */
    public interface OnServiceNetWorkCallBackListener {
        /**
         * Receives every successful result forwarded by mOnNetWorkCallBackListener. requestType
         * tells the implementer which request the payload belongs to.
         */
        void OnNetworkEventCallBack(int requestType, ResponseEntity<?> mData);

        /**
         * Receives forwarded failures. requestCode is whatever IxdeviaNetWork reported, and no
         * ResponseEntity accompanies it.
         */
        void OnNetworkErrorCallBack(int requestType, int requestCode);
    }

}
