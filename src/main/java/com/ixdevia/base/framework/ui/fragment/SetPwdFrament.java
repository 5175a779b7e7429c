/*
 * Collects an email and a password entered twice, checks them locally, and registers an email
 * account through NetWorkManager. A dialog with a spinner stays up until the server replies. Local
 * validation failures and network results both become message codes on Handlerload, so toasts and
 * dialog updates run on the handler's thread. The listener turns event 2005 with result 1 into
 * TOAST_REGISTERED_SUCCESS, and a result of 0 with a server message into TOAST_REGISTERED_FAIL.
 * The handler then switches the dialog views bound by showRegisterDialog to a check or cross
 * animation; when that animation finishes, the dialog closes and, on success, the activity
 * finishes.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.Activities.RegistActivity;
import com.ixdevia.base.framework.ui.widget.DrawErrorView;
import com.ixdevia.base.framework.ui.widget.DrawHookView;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPwdFrament extends Fragment {

    private View rootView;
    /**
     * Filled in onCreateView with a cast that needs the host to be a RegistActivity; it serves as
     * the toast and dialog context.
     */
    private RegistActivity act;

    private EditText edt_email, edt_pwd1, edt_pwd2;


    private NetWorkManager mNetWorkManager;
    /**
     * Set by checkInputValue to the trimmed email, which is then sent as the account name.
     */
    public String username;
    private String password;
    private String repassword;
    /**
     * 常量
     */
    private static final String DEFALUT_PIN = "PLACEHOLDER_PIN";
    private final static int TOAST_REGISTERED_FAIL = 501;
    private final static int TOAST_REGISTERED_SUCCESS = 502;
    private final static String KEY_REGISTERED_FAIL_MSG = "registered_fail";

    /**
     * Success comes through the int overload and failure through the String overload, which
     * carries the server's error text; the other two callbacks are ignored.
     */
    private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
        @Override
        public void OnNetworkEventCallBack(int eventType, int eventResult, int eventData) {
            IxdeviaLog.e("mOnNetWorkManagerCallBackListener event = " + eventType + ",result = " + eventResult);

            // 2005: register account event, 1: success
            if (eventType == 2005 && eventResult == 1) {
                Handlerload.sendEmptyMessage(TOAST_REGISTERED_SUCCESS);
            }
        }

        @Override
        public void OnNetworkEventCallBack(int eventType, int eventResult, String msg) {
            IxdeviaLog.e("mOnNetWorkManagerCallBackListener msg = " + msg + ",event = " + eventType + ",NETWORK_EVENT_REGISTER_ACCOUNT = 2005");

            // 2005: register account event
            if (eventType == 2005) {
                if (eventResult == 0) {  //注册失败
                    //需要切换线程给handle发消息
                    Message msgFail = new Message();
                    msgFail.what = TOAST_REGISTERED_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_REGISTERED_FAIL_MSG, msg);
                    msgFail.setData(bundle);
                    Handlerload.sendMessage(msgFail);
                }
            }
        }

        @Override
        public void onBandVersionDownLoad(int eventType, int eventResult, BandVersion data) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int event, int eventType) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist_pwd, null);
        act = (RegistActivity) getActivity();
        initView();
        setListener();
        initManager();

        return rootView;
    }

    private void initManager() {
        // The manager is created only when an activity is attached; otherwise mNetWorkManager
        // stays null.
        if (act != null) {
            mNetWorkManager = new NetWorkManager(getActivity());
            mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
        }
    }


    private void initView() {
        edt_email = rootView.findViewById(R.id.edt_email);

        edt_pwd1 = rootView.findViewById(R.id.edt_pwp1);

        edt_pwd2 = rootView.findViewById(R.id.edt_pwp2);

    }

    private void setListener() {
        rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.back();
            }
        });

        rootView.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkInputValue()) {
                    return;
                }
                // The request starts before the dialog is built. regesitSuccess and regesitError
                // update the dialog view fields that showRegisterDialog assigns.
                mNetWorkManager.register(username, password, NetWorkManager.LOGIN_TYPE_EMAIL);
                showRegisterDialog();
            }
        });
    }


    private boolean checkInputValue() {
        username = edt_email.getText().toString().trim();
        password = edt_pwd1.getText().toString().trim();
        repassword = edt_pwd2.getText().toString().trim();
        Message msg = new Message();
        // Both cases set code 15 first; an empty email then overrides it with 9.
        if ("".equals(username) || !isEmail(username)) {
            msg.what = 15;//TOAST_INVALID_EMAIL
            if ("".equals(username)) {
                msg.what = 9;///TOAST_USERNAME_NULL
            }
            edt_email.requestFocus();
            Handlerload.sendMessage(msg);
            return false;
        }
        // An empty confirmation counts as missing only while its field is shown.
        if (TextUtils.isEmpty(password) || (edt_pwd2.isShown() && ("".equals(repassword)))) {
            msg.what = 10;//TOAST_PASSWORD_NULL
            if (TextUtils.isEmpty(password)) {
                edt_pwd1.requestFocus();
            } else {
                edt_pwd2.requestFocus();
            }
            Handlerload.sendMessage(msg);
            return false;
        }


        if (!password.equals(repassword)) {
            msg.what = 11;//TOAST_PASSWORD_INVALID
            edt_pwd2.requestFocus();
            Handlerload.sendMessage(msg);
            return false;
        }

        // Length is counted after trimming, so " 12345 " is 5 characters.
        if (password.length() < 6) {
            msg.what = 12;//TOAST_REG_WORD_INVALID
            edt_pwd1.requestFocus();
            Handlerload.sendMessage(msg);
            return false;
        }
        return true;
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs this
     * fragment.
     */
    Handler Handlerload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes 9 to 15 come from checkInputValue, and 501 and 502 come from the network
            // listener.
            switch (msg.what) {
                case 9:
                    ToastUtil.shortShow(act, getString(R.string.toast_username_null));
                    break;
                case 10:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;
                case 11:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
                    break;
                case 12:
                    ToastUtil.shortShow(act, getString(R.string.toast_reg_word_invalid));
                    break;
                case 15:
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                    break;

                case TOAST_REGISTERED_FAIL:
                    IxdeviaLog.e("注册失败");
                    //显示服务器返回的错误信息
                    String errorMsg = msg.getData().getString(KEY_REGISTERED_FAIL_MSG);
                    // Without an activity or a server message, no toast appears and the dialog
                    // stays in its loading state.
                    if (act == null || errorMsg == null) return;
                    ToastUtil.shortShow(act, errorMsg);
                    regesitError(errorMsg);
                    break;
                case TOAST_REGISTERED_SUCCESS:
                    IxdeviaLog.e("注册成功");
                    if (act == null) return;
                    // The activity's string, since this fragment may be detached by the time the server answers.
                    ToastUtil.shortShow(act, act.getString(R.string.regist_success));
                    regesitSuccess();
                    break;

            }


        }
    };

    private DrawErrorView drErrorView;
    private DrawHookView drHootView;
    private ImageView imageView_refresh;
    private TextView text_tip_title, text_tip_content;

    /**
     * 弹出注册状态dialog
     */
    private void showRegisterDialog() {
        // The dialog cannot be closed by touching outside it; it closes only through the animation
        // listeners below.
        Dialog ad = new AlertDialog.Builder(act).create();
        ad.setCanceledOnTouchOutside(false);
        if (ad.isShowing())
            return;
        ad.show();
        View v_dialog = LayoutInflater.from(act).inflate(R.layout.layout_regesit_dialog, null);
        // The custom view is set after show(), when the AlertDialog has installed its own content,
        // so this view replaces it; it is then sized to 320 x 200 dp converted to pixels.
        ad.getWindow().setContentView(v_dialog);
        ad.getWindow().setLayout(DensityUtil.dip2px(act, 320), DensityUtil.dip2px(act, 200));

        drErrorView = v_dialog.findViewById(R.id.iv_error_icon);
        drHootView = v_dialog.findViewById(R.id.iv_hook_icon);
        imageView_refresh = v_dialog.findViewById(R.id.imageView_refresh);
        text_tip_title = v_dialog.findViewById(R.id.regesit_tip_title);
        text_tip_content = v_dialog.findViewById(R.id.regesit_tip_content);

        // A linear interpolator keeps the spinner turning at a constant speed, with no easing.
        Animation animation = AnimationUtils.loadAnimation(act, R.anim.matta_0);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageView_refresh.startAnimation(animation);

        drErrorView.setOnDrawCompleteListenter(new DrawErrorView.onDrawCompleteListenter() {//错误动画播完监听事件
            @Override
            public void onDrawComplete() {
                ad.dismiss();
            }
        });

        // On success, finishing the activity ends the registration flow once the check mark has
        // been drawn.
        drHootView.setOnDrawCompleteListenter(new DrawHookView.onDrawCompleteListenter() {
            @Override
            public void onDrawComplete() {//正确动画播完
                ad.dismiss();
                act.finish();
            }
        });
    }

    /**
     * Stops and hides the spinner, then shows the check view; its draw-complete listener closes
     * the dialog.
     */
    private void regesitSuccess() {
        text_tip_title.setText(R.string.regist_success);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the server's message under an error title and swaps the spinner for the cross view,
     * which closes the dialog when it finishes drawing.
     */
    private void regesitError(String errorMsg) {
        text_tip_title.setText(R.string.regist_error);
        text_tip_content.setVisibility(View.VISIBLE);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.GONE);
        drErrorView.setVisibility(View.VISIBLE);
        text_tip_content.setText(errorMsg);
    }

    public boolean isEmail(String email) {
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }
}
