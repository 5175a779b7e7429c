/*
 * Runs the first step of password recovery: the user enters an account, requests a verification
 * code, and then submits that code for checking. Taps on the code link and the next button start
 * network requests through a single NetWorkManager. Its callbacks are turned into messages for
 * mHandler, which shows toasts, resets the countdown on the code link, or passes the username to
 * the hosting activity's gotoStep2. The countdown timer and the clickable state of the code link
 * are shared between the request path, the handler and the timer itself.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.Activities.FindPwdActivity;
import com.ixdevia.base.framework.ui.widget.BaseButton;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.ToastUtil;

public class GetIdentifyCardFrament extends Fragment implements View.OnClickListener{

    /**
     * Message codes that let mHandler tell apart four outcomes: request failed, request succeeded,
     * check failed and check succeeded.
     */
    private static final int IDENTIFY_MSG_IDENTIFY_FAIL = 401;
    private static final int IDENTIFY_MSG_IDENTIFY_SUCCESS = 402;
    private static final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL = 403;
    private static final int CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS = 404;

    // 验证码请求失败信息
    private static String KEY_IDENTIFY_MSG = "identify_fail";
    // 验证码校验失败信息
    private static String KEY_CHECK_IDENTIFY_CODE_MSG = "check_identify_code_fail";

    private View rootView;
    private NetWorkManager mNetWorkManager; // 网络请求代理类
    /**
     * Set by a cast in onCreateView, so hosting this fragment in any other activity throws
     * ClassCastException; the handler still guards against it being null.
     */
    private FindPwdActivity act;

    private EditText mEditText_username;
    private EditText mEditText_identifyCard;
    private TextView tv_left_num;
    private ImageButton ib_back;
    private BaseButton btn_next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        act = (FindPwdActivity) getActivity();
        // The view is inflated with no parent, so layout params on the layout's root are not
        // applied; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_forgetpsw_one, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before setListener attaches to them; initData then creates the
        // network manager and registers the callback that feeds mHandler.
        initView(view);
        setListener();
        initData();
    }

    private void initData() {
        mNetWorkManager = new NetWorkManager(getActivity());
        mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
    }

    private void initView(View view) {
        mEditText_username = (EditText) view.findViewById(R.id.edt_username);
        mEditText_identifyCard = (EditText) view.findViewById(R.id.edt_identifycard);
        tv_left_num = (TextView) view.findViewById(R.id.tv_left_num);
        ib_back = (ImageButton) view.findViewById(R.id.ib_back);
        btn_next = (BaseButton) view.findViewById(R.id.btn_next);
    }

    private void setListener() {
        ib_back.setOnClickListener(this);
        tv_left_num.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        mEditText_username.addTextChangedListener(new UserNameEditTextListener());
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id: back goes to the activity, the countdown text requests a code,
        // and the next button checks the code.
        int id = v.getId();
        if (id == R.id.ib_back) {
            act.back();

        } else if (id == R.id.tv_left_num) {

            requestIdentifyCard();

        } else if (id == R.id.btn_next) {

            checkIdentifyCard();

        }
    }

    /**
     * 修改密码 前 先校验验证码
     */
    private void checkIdentifyCard() {

        // Both fields must be non-empty after trimming, but the request below sends the untrimmed
        // text.
        if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
            ToastUtil.shortShow(act,getResources().getString(R.string.input_email));
            return;
        }
        if (TextUtils.isEmpty(mEditText_identifyCard.getText().toString().trim())) {
            ToastUtil.shortShow(act,getResources().getString(R.string.input_email_code));
            return;
        }
        if (mNetWorkManager == null) {
            mNetWorkManager = new NetWorkManager(getActivity());
        }

        mNetWorkManager.checkIdentifyCard(mEditText_username.getText().toString(), mEditText_identifyCard.getText().toString());
    }

    /**
     * Cancels any running countdown and makes the code link usable again, the same end state as
     * the timer's own onFinish.
     */
    private void timerFinish() {

        if (timer != null)
            timer.cancel();
        tv_left_num.setClickable(true);
        tv_left_num.setText(R.string.get_sms_code);
    }

    /**
     * 请求验证码
     */
    private void requestIdentifyCard() {

        if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
            ToastUtil.shortShow(act,getResources().getString(R.string.input_email));
            return;
        }
        // Clickable is turned off before the request so that repeated taps cannot start a second
        // request or restart the countdown; it is turned back on by timerFinish or by the timer's
        // onFinish.
        tv_left_num.setClickable(false);

        if (mNetWorkManager == null) {
            mNetWorkManager = new NetWorkManager(getActivity());
        }

        mNetWorkManager.requestIdentifyCard(mEditText_username.getText().toString());
        // The countdown starts as soon as the request is sent, not when it succeeds; a failure
        // callback stops it early through timerFinish.
        timer.start();
    }

    @Override
    public void onDestroy() {

        // Stops the timer so that it cannot keep writing to the text view after the fragment is
        // gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    private class UserNameEditTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enabled follows whether the username is non-empty, untrimmed, so a single space
            // enables it; this is separate from the clickable flag that the countdown toggles.
            tv_left_num.setEnabled(!TextUtils.isEmpty(mEditText_username.getText().toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The int overload only acts on status 1 (success), and the String overload only acts on
     * status 0 (failure), carrying the server's message in key; any other status, or any other
     * event type, is ignored.
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int eventType, int status, int key) {

            // 2001: 请求验证码, 2002: 校验验证码
            if (eventType == 2001){

                if (status == 1){

                    IxdeviaLog.e("GetIdentifyCardFrament 验证码获取成功");
                    mHandler.sendEmptyMessage(IDENTIFY_MSG_IDENTIFY_SUCCESS);
                }
            }else if (eventType == 2002){

                if (status == 1){

                    IxdeviaLog.e("GetIdentifyCardFrament 验证码验证成功");
                    mHandler.sendEmptyMessage(CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS);
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int eventType, int status, String key) {

            if (eventType == 2001){

                if (status == 0){

                    IxdeviaLog.e("GetIdentifyCardFrament 验证码获取失败 msg = " + key);
                    // The failure text travels in the message's Bundle under KEY_IDENTIFY_MSG,
                    // which is the key mHandler reads back.
                    Message msg = new Message();
                    msg.what = IDENTIFY_MSG_IDENTIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_IDENTIFY_MSG,key);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }else if (eventType == 2002){

                // This is logged for every String callback of the check event, including ones that
                // are not failures.
                IxdeviaLog.e(" 检查验证码出错 msg = " + key);
                if (status == 0){
                    Message msg = new Message();
                    msg.what = CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_CHECK_IDENTIFY_CODE_MSG,key);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onNetworkDataHandleCallBack(int what, int datas) {

        }

        @Override
        public void onBandVersionDownLoad(int what, int datas, BandVersion key) {

        }

    };

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that built
     * this fragment, where the views and toasts are handled.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_FAIL:

                    String tips2 = msg.getData().getString(KEY_CHECK_IDENTIFY_CODE_MSG);
                    if (tips2 != null && act != null){
                        ToastUtil.shortShow(act,tips2);
                    }
                    // A failed check also resets the countdown, so the user can ask for a new code
                    // at once.
                    timerFinish();
                    break;

                case CHECK_IDENTIFY_CODE_MSG_IDENTIFY_SUCCESS:

                    if (act != null) {
                        timerFinish();
                        // Passes the username as typed, untrimmed, to the activity's next step.
                        act.gotoStep2(mEditText_username.getText().toString());
                    }
                    break;

                case IDENTIFY_MSG_IDENTIFY_FAIL:

                    String tips1 = msg.getData().getString(KEY_IDENTIFY_MSG);
                    if (tips1 != null && act != null){
                        ToastUtil.shortShow(act,tips1);
                    }
                    timerFinish();
                    break;

                case IDENTIFY_MSG_IDENTIFY_SUCCESS:

                    if (act != null) {
                        // A successful request leaves the countdown running, so the link stays
                        // locked until the timer finishes.
                        ToastUtil.shortShow(act,act.getString(R.string.sent_identify_code_success));
                    }
                    break;
            }
        }
    };

    /**
     * Counts down 100 seconds in 1-second ticks and shows whole seconds; for example, a tick at
     * 42500 ms left shows "42" because of integer division.
     */
    private CountDownTimer timer = new CountDownTimer(100000, 1000) {
        public void onTick(long millisUntilFinished) {
            tv_left_num.setText("" + millisUntilFinished / 1000);
        }

        public void onFinish() {
            tv_left_num.setClickable(true);
            tv_left_num.setText(R.string.get_sms_code);
        }
    };


}
