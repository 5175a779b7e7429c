package ixdevia.dsnetwork;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixdevia.base.framework.R;

import ixdevia.desaypatterns.patterns.ADData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client of its account and data server. Each call posts its request as JSON to the
 * server's base address plus the call's name, with the tag (the manufacturer code) as parameter
 * manufCode. Calls run one after another on one worker thread, and their answers come back on that
 * thread: OnNetworkEventCallBack with the request type and the server's answer, or
 * OnNetworkErrorCallBack with -1000 when the server can't be reached and -1001 when the phone's
 * network can't resolve it. The base address is the preference "server_url", by default the
 * string resource server_url.
 */
public class IxdeviaNetWork {

    private static IxdeviaNetWork mIxdeviaNetWork;

    private Context mContext;
    private OnNetWorkCallBackListener mOnNetWorkCallBackListener;
    private OnAnyCallBackListener mOnAnyCallBackListener;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Answers of the calls that take a tag.
     */
    public interface OnNetWorkCallBackListener {
        void OnNetworkEventCallBack(int requestType, ResponseEntity mData);

        void OnNetworkErrorCallBack(int requestType, int requestCode);
    }

    /**
     * Answers of the ad and token calls: the answer's object, or an empty one of the same type
     * when the call failed.
     */
    public interface OnAnyCallBackListener {
        void OnAnyEventCallBack(boolean isSuccess, Object mData);
    }

    /**
     * One client for the process; each call hands it the latest context and listener.
     */
    public static synchronized IxdeviaNetWork getInstance(Context context, OnNetWorkCallBackListener listener) {
        if (mIxdeviaNetWork == null) {
            mIxdeviaNetWork = new IxdeviaNetWork();
        }
        mIxdeviaNetWork.mContext = context.getApplicationContext();
        mIxdeviaNetWork.mOnNetWorkCallBackListener = listener;
        return mIxdeviaNetWork;
    }

    public void setOnAnyCallBackListener(OnAnyCallBackListener listener) {
        mOnAnyCallBackListener = listener;
    }

    public void requestIdentifyCard(RequestIdentify data, String tag) {
        request(2001, "requestIdentifyCard", data, tag);
    }

    public void checkIdentifyCard(CheckIdentify data, String tag) {
        request(2002, "checkIdentifyCard", data, tag);
    }

    public void modifyPassword(Register data, String tag) {
        request(2004, "modifyPassword", data, tag);
    }

    public void register(Register data, String tag) {
        request(2005, "register", data, tag);
    }

    public void login(Login data, String tag) {
        request(2006, "login", data, tag);
    }

    public void commitUserInfo(CommitUserInfo data, String tag) {
        request(2007, "commitUserInfo", data, tag);
    }

    public void commitSleepData(NewCommitSleep data, String tag) {
        request(2008, "commitSleepData", data, tag);
    }

    public void commitHeartRateData(CommitHeartRate data, String tag) {
        request(2009, "commitHeartRateData", data, tag);
    }

    public void commitRealSport(CommitRealSport data, String tag) {
        request(2010, "commitRealSport", data, tag);
    }

    public void commitSportData(CommitSportData data, String tag) {
        request(2011, "commitSportData", data, tag);
    }

    public void loadSportData(LoadSportData data, String tag) {
        request(2012, "loadSportData", data, tag);
    }

    public void loadSleepData(LoadSportData data, String tag) {
        request(2013, "loadSleepData", data, tag);
    }

    public void loadVersion(LoadVersion data, String tag) {
        request(2014, "loadVersion", data, tag);
    }

    public void loadBizData(LoadBizDataReq data, String tag) {
        request(2015, "loadBizData", data, tag);
    }

    public void commitSetting(CommitSetting data, String tag) {
        request(2016, "commitSetting", data, tag);
    }

    public void downloadSetting(Common data, String tag) {
        request(2017, "downloadSetting", data, tag);
    }

    public void commitMac(CommitMac data, String tag) {
        request(2018, "commitMac", data, tag);
    }

    public void commitAim(CommitAim data, String tag) {
        request(2019, "commitAim", data, tag);
    }

    public void downloadMac(Common data, String tag) {
        request(2020, "downloadMac", data, tag);
    }

    public void commitBloodPressureData(CommitBloodPressure data, String tag) {
        request(2021, "commitBloodPressureData", data, tag);
    }

    public void commitBloodOxygenData(CommitBloodOxygen data, String tag) {
        request(2022, "commitBloodOxygenData", data, tag);
    }

    public void getGuidPhoto(Usernames data, String tag) {
        request(2023, "getGuidPhoto", data, tag);
    }

    public void commitMacWechat(CommitMac data, String tag) {
        request(2024, "commitMacWechat", data, tag);
    }

    public void commitBodyData(CommitBody data, String tag) {
        request(2026, "commitBodyData", data, tag);
    }

    public void commitFamilyInfo(CommitFamilyInfo data, String tag) {
        request(2027, "commitFamilyInfo", data, tag);
    }

    public void deleteFamilyInfo(DeleteFamilyInfo data, String tag) {
        request(2028, "deleteFamilyInfo", data, tag);
    }

    public void downloadWeather(CommitAddress data, String tag) {
        request(2029, "downloadWeather", data, tag);
    }

    public void clearUserData(Login data, String tag) {
        request(2031, "clearUserData", data, tag);
    }

    public void requestADData() {
        requestAny("requestADData", null, null, new ADData());
    }

    public void requestVisitToken(String client_id, String client_secret) {
        JSONObject data = new JSONObject();
        data.put("client_id", client_id);
        data.put("client_secret", client_secret);
        requestAny("requestVisitToken", data, null, new VisitToken());
    }

    public void updateVisitToken(String refresh_token) {
        JSONObject data = new JSONObject();
        data.put("refresh_token", refresh_token);
        requestAny("updateVisitToken", data, null, new VisitToken());
    }

    /**
     * token is the "type access-token" text of a visit token, sent as the Authorization header.
     */
    public void getAutoLoginToken(String token) {
        requestAny("getAutoLoginToken", null, token, new AutoLoginToken());
    }

    private void request(final int requestType, final String name, final Object data, final String tag) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResponseEntity responseEntity;
                try {
                    responseEntity = post(name, tag, data, null);
                } catch (IOException | JSONException e) {
                    IxdeviaLog.e("IxdeviaNetWork " + name + " e = " + e);
                    mOnNetWorkCallBackListener.OnNetworkErrorCallBack(requestType, e instanceof UnknownHostException ? -1001 : -1000);
                    return;
                }
                mOnNetWorkCallBackListener.OnNetworkEventCallBack(requestType, responseEntity);
            }
        });
    }

    private void requestAny(final String name, final Object data, final String authorization, final Object empty) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    ResponseEntity responseEntity = post(name, null, data, authorization);
                    if ("001".equals(responseEntity.getStateCode())) {
                        result = JSON.parseObject(responseEntity.getData(), empty.getClass());
                    }
                } catch (IOException | JSONException e) {
                    IxdeviaLog.e("IxdeviaNetWork " + name + " e = " + e);
                }
                if (mOnAnyCallBackListener != null) {
                    mOnAnyCallBackListener.OnAnyEventCallBack(result != null, result != null ? result : empty);
                }
            }
        });
    }

    private ResponseEntity post(String name, String tag, Object data, String authorization) throws IOException {
        String address = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("server_url", mContext.getString(R.string.server_url)) + name;
        if (tag != null) {
            address += "?manufCode=" + URLEncoder.encode(tag, "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            OutputStream out = connection.getOutputStream();
            out.write(JSON.toJSONString(data).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(name + " answered HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = JSON.parseObject(body.toString("UTF-8"));
            return new ResponseEntity(answer.getString("stateCode"), answer.getString("msg"), answer.getString("data"));
        } finally {
            connection.disconnect();
        }
    }
}
