/*
 * Removes the logged-in user's binding to either a scale or a band, chosen by the boolean "scale"
 * intent extra, then returns to MainActivity. onCreate reads that extra and wires three views. The
 * unbind view runs unbind() once and closes the screen, while back and cancel close it without
 * changes. unbind() disconnects the device over Bluetooth, clears the binding in the local user
 * record, refreshes the static login user, sets two preference flags and reports the unbinding
 * through NetWorkManager.commitMac.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

public class UnbindActivity extends BaseActivity implements View.OnClickListener {

    private BaseTextView tv_unband;
    private BaseTextView tv_cancle;
    private ImageButton ib_back;

    private UserDataOperator mUserDataOperator;
    private NetWorkManager mNetWorkManager;
    /**
     * Set once in onCreate from the "scale" extra, defaulting to false; true takes the scale
     * branch of unbind(), false the band branch.
     */
    private boolean bScaleType = false;
    /**
     * Set before the first unbind() and never cleared, so repeated taps on the unbind view cannot
     * run a second unbind while the activity is finishing.
     */
    private boolean isUnbining = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unband);
        mUserDataOperator = new UserDataOperator(this);
        mNetWorkManager = new NetWorkManager(this);
        bScaleType = getIntent().getBooleanExtra("scale",false);
        initView();
        setListener();
    }

    private void initView() {
        tv_unband = (BaseTextView) findViewById(R.id.tv_unband);
        tv_cancle = (BaseTextView) findViewById(R.id.tv_cancle);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
    }

    private void unbind() {
        // Stays empty when nothing is bound, so commitMac is still called, with an empty name,
        // even if no branch below runs.
        String devAddress = "";
        UserInfo mUserInfo = null;
        if (mUserDataOperator!=null){
            mUserInfo = mUserDataOperator.getLoginUser();
        }
        // Sent to commitMac as the third argument: "1" only when a bound scale was cleared, and
        // "0" in every other case, including the band branch and a scale screen with no bound
        // scale.
        String bindDevice="0";
        if (mUserInfo != null) {
            if (bScaleType){
                if(mUserInfo.getBindScale()!=null){
                    BleScanAndConnectManager.getInstance().scaleDisconnect();
                    IxdeviaLog.e("解绑之前，mUserInfo.getBindScale="+mUserInfo.getBindScale().getScaleMac());
                    devAddress = mUserInfo.getBindScale().getScaleName();
                    mUserInfo.setBindScale(null);
                    mUserDataOperator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_SCALE);
                    // Re-read after the update so the static IxdeviaUserUtil.loginUser holds the
                    // stored record.
                    mUserInfo = mUserDataOperator.getLoginUser();
                    IxdeviaUserUtil.loginUser = mUserInfo;
                    IxdeviaLog.e("解绑之后，mUserInfo.bindDevice="+mUserInfo.getBindScale());
                    bindDevice = "1";
                }
            }else{
                if (mUserInfo.getBindDevice() != null) {
                    // The name and address are read before setBindDevice(null) below, because they
                    // come from the record that is about to be cleared.
                    devAddress = mUserInfo.getBindDevice().getDeviceName();
                    BleScanAndConnectManager.getInstance().disconnect(mUserInfo.getBindDevice().getDeviceAddress());
                    IxdeviaLog.e("解绑之前，mUserInfo.bindDevice="+mUserInfo.getBindDevice().getDeviceAddress());
                    mUserInfo.setBindDevice(null);
                    mUserDataOperator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_DEVICE);
                    mUserInfo = mUserDataOperator.getLoginUser();
                    IxdeviaUserUtil.loginUser = mUserInfo;
                    // Only the band branch clears the stored SN code; the scale branch leaves it
                    // as is.
                    SharePreferencesUtil.getSharedPreferences(this).setSnCode("");
                    IxdeviaLog.e("解绑之后，mUserInfo.bindDevice="+mUserInfo.getBindDevice());
                }
            }
        }
        // These two preference writes and the commitMac call run on every path, whether or not a
        // binding was found.
        SharePreferencesUtil.getSharedPreferences(UnbindActivity.this).setMainIntent(2015);
        SharePreferencesUtil.getSharedPreferences(UnbindActivity.this).setSyncSet(true);
        if (mNetWorkManager != null) {
            mNetWorkManager.commitMac(devAddress, "", bindDevice);
        }

        Intent intent = new Intent(UnbindActivity.this,MainActivity.class);
        startActivity(intent);
    }

    private void setListener() {
        tv_unband.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        ib_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
            case R.id.tv_cancle: {
                finish();
            }
            break;
            case R.id.tv_unband: {
                if (!isUnbining) {
                    isUnbining = true;
                    unbind();
                    // MainActivity was already started inside unbind(), so finishing here leaves
                    // it on top.
                    finish();
                }
            }
            break;
        }
    }

}
