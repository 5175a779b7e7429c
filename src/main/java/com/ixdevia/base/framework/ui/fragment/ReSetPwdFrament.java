/*
 * Second step of password recovery: it checks that two new-password fields are non-empty and
 * match, then asks NetWorkManager to change the password for username. Validation errors and
 * network results are both routed through mHandlerload, which shows toasts or moves the host
 * FindPwdActivity to the next step. The host must be a FindPwdActivity because onCreateView casts
 * it, and the caller must set username before the confirm button does anything.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.Activities.FindPwdActivity;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.ToastUtil;

public class ReSetPwdFrament extends Fragment implements View.OnClickListener {

    /**
     * Bundle key that carries the server error text from the failure callback to the handler.
     */
    private static final String KEY_MODIFY_FAIL_MSG = "password_modify_fail";
    private FindPwdActivity act;
    private View rootView;
    private EditText mEditText_rePwd1;
    private EditText mEditText_rePwd2;
    private String password;
    private String repassword;
    /**
     * Of these codes, mHandlerload acts on PASSWORD_NULL, PASSWORD_INVALID and the two modify
     * results; FORMAT and the rest do nothing.
     */
    public static final int TOAST_USERNAME_NULL = 9;
    public static final int TOAST_PASSWORD_NULL = 10;
    public static final int TOAST_PASSWORD_INVALID = 11;
    public static final int TOAST_PASSWORD_LENGTH_ERROR = 12;
    public static final int TOAST_USERNAME_ERROW = 13;
    public static final int TOAST_PASSWORD_ERROW = 14;
    public static final int TOAST_EMAIL_ERROW = 15;
    public static final int TOAST_PASSWORD_FORMAT = 16;
    private static final int TOAST_PASSWORD_MODIFY_SUCCESS = 17;
    private static final int TOAST_PASSWORD_MODIFY_FAIL = 18;

    private NetWorkManager mNetWorkManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        act = (FindPwdActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_forgetpsw_two, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The listener is registered here so that network results reach mHandlerload.
        initManager();
    }

    private void initManager() {
        mNetWorkManager = new NetWorkManager(getActivity());
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
    }

    private void initView(View view) {
        mEditText_rePwd1 = (EditText) view.findViewById(R.id.edt_rePwd1);
        mEditText_rePwd2 = (EditText) view.findViewById(R.id.edt_rePwd2);
        // 返回按钮
        view.findViewById(R.id.ib_back).setOnClickListener(this);
        // 确定
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Set by the caller; while it is null, the confirm button sends nothing.
     */
    public String username;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            act.back();
        } else if (id == R.id.btn_next) {
            // checkInputValue runs first in this chain and fills password, so the null check after
            // it sees the fresh value.
            if (checkInputValue() && mNetWorkManager != null
                    && username != null && password != null) {
                mNetWorkManager.modifyPassword(username, password);
            }
        }
    }

    /**
     * Both fields are trimmed before comparison, so "  abc " matches "abc".
     */
    private boolean checkInputValue() {
        password = mEditText_rePwd1.getText().toString().trim();
        repassword = mEditText_rePwd2.getText().toString().trim();

        // If either field is empty, focus goes to the first empty one; a mismatch focuses the
        // second field.
        if ("".equals(password) || "".equals(repassword)) {
            if ("".equals(password)) {
                mEditText_rePwd1.requestFocus();
            } else {
                mEditText_rePwd2.requestFocus();
            }
            mHandlerload.obtainMessage(TOAST_PASSWORD_NULL).sendToTarget();
            return false;

        } else if (!password.equals(repassword)) {
            mEditText_rePwd2.requestFocus();
            mHandlerload.obtainMessage(TOAST_PASSWORD_INVALID).sendToTarget();
            return false;

        }
        return true;
    }

    private void goUploadrePwd() {
    }

    private NetWorkManager.OnNetWorkManagerCallBackListener
            mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void onNetworkDataHandleCallBack(int category, int errorStatus) {

        }

        @Override
        public void OnNetworkEventCallBack(int category, int subCategory, int callbackID) {
            // 判断发生的事件是：找回密码成功
            if (category == 2004 && subCategory == 1) {
                IxdeviaLog.e("修改密码成功");
                mHandlerload.sendEmptyMessage(TOAST_PASSWORD_MODIFY_SUCCESS);
            }
        }

        @Override
        public void OnNetworkEventCallBack(int category, int subCategory, String errMsg) {
            // 判断发生的事件是：找回密码失败
            if (category == 2004 && subCategory == 0) {
                Message message = new Message();
                message.what = TOAST_PASSWORD_MODIFY_FAIL;
                Bundle bundle = new Bundle();
                bundle.putString(KEY_MODIFY_FAIL_MSG, errMsg);
                message.setData(bundle);
                mHandlerload.sendMessage(message);
            }
        }

        @Override
        public void onBandVersionDownLoad(int errorcode, int progress, BandVersion bandVersion) {

        }
    };

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so network
     * callbacks run their toasts and navigation on that thread.
     */
    Handler mHandlerload = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case TOAST_PASSWORD_NULL:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;

                case TOAST_PASSWORD_INVALID:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
                    break;

                case TOAST_PASSWORD_FORMAT:
                    break;

                case TOAST_PASSWORD_MODIFY_SUCCESS:
                    // If the host activity is missing, the success result is dropped rather than
                    // navigating.
                    if (act != null) {
                        act.gotoStep3();
                    }
                    break;

                case TOAST_PASSWORD_MODIFY_FAIL:
                    Bundle bundle = msg.getData();
                    String errMsg = bundle.getString(KEY_MODIFY_FAIL_MSG);
                    if (act != null && errMsg != null) {
                        ToastUtil.shortShow(act,errMsg );
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
