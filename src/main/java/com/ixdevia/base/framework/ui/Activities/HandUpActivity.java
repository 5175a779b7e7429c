/*
 * Edits the raise-to-light setting with a master switch box and two boxes for left or right hand,
 * of which at most one is checked. initData loads the logged-in user's stored value into the
 * boxes, and onCheckedChanged keeps them consistent while the user edits. setToDevice turns the
 * boxes back into a value and saves it with SettingDataOperator. Nothing is saved while editing;
 * the value is written only when the screen is left through the back button or the back key.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.TextUtil;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

/**
 * 抬手亮屏功能
 */
public class HandUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox_left;
    private CheckBox checkBox_right;
    private CheckBox checkBox_switch;
    private UserDataOperator mUserDataOperator;
    private UserInfo loginUser;
    private SettingDataOperator mSettingDataOperator;
    // 0 = off, 2 = left hand, 3 = right hand
    private int handUp = 0;

    /**
     * Loaded from storage in initData, or created empty for the account when none is stored.
     * setToDevice reuses it, so the other fields loaded with it are passed back with the update.
     */
    private UserSettings userSettings;

    private TextView hand_tips;
    private LinearLayout ll_text;
    private ImageView iv_left, iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_up);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_switch = (CheckBox) findViewById(R.id.checkbox);
        checkBox_left = (CheckBox) findViewById(R.id.checkbox_left);
        checkBox_right = (CheckBox) findViewById(R.id.checkbox_right);
        hand_tips = (TextView) findViewById(R.id.hand_tips);
        ll_text = (LinearLayout) findViewById(R.id.text);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // Listeners are attached here, before initData, so every state change initData makes also
        // runs through onCheckedChanged.
        checkBox_right.setOnCheckedChangeListener(this);
        checkBox_left.setOnCheckedChangeListener(this);
        checkBox_switch.setOnCheckedChangeListener(this);
    }

    private void initData() {
        mUserDataOperator = new UserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        loginUser = mUserDataOperator.getLoginUser();
        // Without a logged-in user the screen closes before any settings are read.
        if (loginUser == null) {
            finish();
            return;
        }
        checkBox_switch.setChecked(false);
        TextUtil.setTextEnableStyle(ll_text, false, this);
        hand_tips.setTextColor(Color.parseColor("#505050"));

        // Default before the stored value is applied: left checked and locked. This fires the left
        // case, which clears the right box.
        checkBox_left.setChecked(true);
        checkBox_left.setEnabled(false);

        userSettings = mSettingDataOperator.getUserSettings(loginUser.getUserAccount());
        if (null == userSettings) {
            userSettings = new UserSettings(loginUser.getUserAccount());
        }
        handUp = userSettings.getRaisingLight();
        IxdeviaLog.e("handUp = " + handUp);
        // 2 checks the switch and left, 3 the switch and right, and 0 clears and locks both hand
        // boxes. Any other value keeps the default of switch off with left checked. Turning the
        // switch on here also runs its listener branch, which first checks left, so for 3 the
        // right case then clears left again.
        switch (handUp) {
            case 2:
                checkBox_switch.setChecked(true);
                checkBox_left.setChecked(true);
                checkBox_left.setEnabled(false);
                checkBox_right.setChecked(false);
                checkBox_right.setEnabled(true);
                break;
            case 3:
                checkBox_switch.setChecked(true);
                checkBox_left.setChecked(false);
                checkBox_left.setEnabled(true);
                checkBox_right.setChecked(true);
                checkBox_right.setEnabled(false);
                break;
            case 0:
                checkBox_switch.setChecked(false);
                checkBox_left.setChecked(false);
                checkBox_left.setEnabled(false);
                checkBox_right.setChecked(false);
                checkBox_right.setEnabled(false);
                break;
            default:
                break;
        }

    }

    private void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current boxes before closing; this and onKeyDown are the only places
                // the setting is written.
                setToDevice();
                finish();
            }
        });
    }

    private void setToDevice() {
        // Switch off gives 0 whatever the hand boxes show; otherwise left gives 2 and anything
        // else 3.
        if (!checkBox_switch.isChecked()) {
            handUp = 0;
        } else {
            if (checkBox_left.isChecked()) {
                handUp = 2;
            } else {
                handUp = 3;
            }
        }

        if (mSettingDataOperator == null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        if (userSettings != null) {
            userSettings.setRaisingLight(handUp);
            mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_RAISE_LIGHT, userSettings);
        } else
            IxdeviaLog.e("setToDevice() userSettings = null");

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Turning the switch on restyles the labels and always selects the left hand; checking
            // left fires the left case, which clears right. Turning it off clears both hand boxes
            // and dims the labels and tip text.
            case R.id.checkbox:
                if (isChecked) {
                    Log.i("onCheckedChanged", "onCheckedChangedcheckbox=" + isChecked);
                    TextUtil.setTextEnableStyle(ll_text, true, this);
                    hand_tips.setTextColor(getResources().getColor(R.color.info_item_mail));
                    checkBox_left.setChecked(true);
                    if (checkBox_left.isChecked()) {
                        iv_left.setVisibility(View.GONE);
                        checkBox_left.setVisibility(View.VISIBLE);
                    }
                    if (checkBox_right.isChecked()) {
                        iv_right.setVisibility(View.GONE);
                        checkBox_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    checkBox_left.setChecked(false);
                    checkBox_right.setChecked(false);
                    TextUtil.setTextEnableStyle(ll_text, false, this);
                    hand_tips.setTextColor(Color.parseColor("#505050"));
                    if (checkBox_left.isChecked()) {
                        iv_left.setVisibility(View.VISIBLE);
                        checkBox_left.setVisibility(View.GONE);
                    }
                    if (checkBox_right.isChecked()) {
                        iv_right.setVisibility(View.VISIBLE);
                        checkBox_right.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.checkbox_left:
                // Checking one hand clears and unlocks the other and locks itself, so a hand box
                // cannot be unchecked directly. Unchecks triggered this way re-enter with
                // isChecked false and do nothing.
                if (isChecked) {
                    checkBox_right.setChecked(false);
                    checkBox_left.setEnabled(false);
                    checkBox_right.setEnabled(true);
                }

                break;
            case R.id.checkbox_right:
                if (isChecked) {
                    checkBox_left.setChecked(false);
                    checkBox_left.setEnabled(true);
                    checkBox_right.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves like the back button and consumes the event; other keys get the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setToDevice();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
