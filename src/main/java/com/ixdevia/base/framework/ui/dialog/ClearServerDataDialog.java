/*
 * Asks for the account password, sends a request to wipe the user's server data, and reports the
 * outcome in an alert. onCreate inflates the views and registers a callback on a NetWorkManager.
 * Tapping clear reads the stored account and the typed password, hands both to clearUserData and
 * closes this dialog. When the callback later reports event 2031, showClearResult posts an alert
 * to the main thread. Only pressing OK on the success alert marks the user logged out, disconnects
 * any bound device, clears the stored account and returns to the login screen.
 */
package com.ixdevia.base.framework.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartOTAOrLogout;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 清除服务器数据提示框
 */

public class ClearServerDataDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept for resources, the network manager and the result alert. The alert is built with it
     * after this dialog has already been dismissed.
     */
    private Context context;
    private TextView tvCancel,tvClear;
    private EditText etPsd;
    private NetWorkManager mNetWorkManager;


    public ClearServerDataDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_clear_server_data);
        tvCancel = (TextView) findViewById(R.id.tv_clear_dialog_cancel);
        tvClear = (TextView) findViewById(R.id.tv_clear_dialog_clear);
        etPsd = (EditText) findViewById(R.id.et_clear_data_psd);
        // The listener must be registered here, before any request can be sent from onClick, so
        // the clear result reaches showClearResult.
        mNetWorkManager = new NetWorkManager(context);
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);

        WindowManager.LayoutParams lp =  this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;

        tvCancel.setOnClickListener(this);
        tvClear.setOnClickListener(this);
    }

    /**
     * Both event overloads treat isSuccess == 1 as success and any other value as failure. They
     * ignore the extra code or message, and they ignore every event other than 2031.
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void onBandVersionDownLoad(int networkEvent, int networkStatus, BandVersion versionInfo) {

        }

        @Override
        public void OnNetworkEventCallBack(int eventType, int isSuccess, int code) {
            // 2031: 清除用户数据事件
            if (eventType == 2031) {
                if (isSuccess == 1) {
                    showClearResult(context.getResources().getString(R.string.clear_data_success));
                } else {
                    showClearResult(context.getResources().getString(R.string.clear_data_failure));
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int eventType, int isSuccess, String message) {
            if (eventType == 2031) {
                if (isSuccess == 1) {
                    showClearResult(context.getResources().getString(R.string.clear_data_success));
                } else {
                    showClearResult(context.getResources().getString(R.string.clear_data_failure));
                }
            }
        }

        @Override
        public void onNetworkDataHandleCallBack(int hn, int ho) {

        }
    };

    /**
     * The same string is shown to the user and later compared with the success text. The message
     * text therefore also decides whether the logout steps run.
     */
    private void showClearResult(final String result){
        // The result comes on the network thread; the alert is built on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The alert cannot be cancelled, so the user must press OK. That button is the only path
        // to the logout steps.
        builder.setMessage(result)
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context.getResources().getString(R.string.clear_data_success).equals(result)) {
                            try {
                                UserDataOperator userDataOperator = new UserDataOperator(context);
                                // loginInfo is kept for the bound-device check. A new UserInfo
                                // holding only the account and a false login state is written back
                                // using USER_INFO_LOGIN_STATE.
                                UserInfo loginInfo = userDataOperator.getLoginUser();
                                UserInfo userInfo = new UserInfo(userDataOperator.getLoginUser().getUserAccount());
                                userInfo.setLoginState(false);
                                userDataOperator.updateUserInfo(userInfo, UserDataOperator.USER_INFO_LOGIN_STATE);

                                // The logout event is posted and Bluetooth is disconnected only
                                // when a logged-in user exists and has a bound device.
                                if (loginInfo != null && loginInfo.getBindDevice() != null) {
                                    EventBus.getDefault().post(new EventStartOTAOrLogout());
                                    BleScanAndConnectManager.getInstance().disconnect(loginInfo.getBindDevice().getDeviceAddress());
                                }

                            } catch (Exception e) {
                                // Any exception from the database or Bluetooth steps is only
                                // printed. The stored account is still cleared and the login
                                // screen still opened afterwards.
                                e.printStackTrace();
                            }
                            SharePreferencesUtil.getSharedPreferences(context).clearAccountInfo();
                            Exit.getInstance().goLoginAndFinishOther();
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_dialog_cancel:
                dismiss();
                break;
            case R.id.tv_clear_dialog_clear:
                // An empty password shows a toast and leaves the dialog open. A non-empty one
                // sends the request and dismisses at once, and the result arrives later through
                // the listener.
                String userAccount = SharePreferencesUtil.getSharedPreferences(context).getSpAccount();
                String psd = etPsd.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    ToastUtil.shortShow(context, context.getResources().getString(R.string.toast_password_null));
                    return;
                }
                mNetWorkManager.clearUserData(userAccount, psd);
                dismiss();
                break;
        }
    }

}
