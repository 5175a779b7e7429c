package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.ui.widget.BaseButton;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserSettings;

/**
 * Shown while the anti-lost tool is off. Turning it on sends the switch to the band, stores
 * "1,&lt;mode&gt;" with the mode kept from the stored status (near, 0, when there is none) and goes
 * on to the tool's own screen.
 */
public class NoAntiLostToolActivity extends BaseActivity implements View.OnClickListener {

    private SettingDataOperator mSettingDataOperator;
    private UserSettings mUserSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_anti_lost_tool);
        mSettingDataOperator = new SettingDataOperator(this);
        // Needs a logged-in user, whose account selects the settings record.
        mUserSettings = mSettingDataOperator.getUserSettings(new UserDataOperator(this).getLoginUser().getUserAccount());
        ImageButton back = (ImageButton) findViewById(R.id.ib_back);
        BaseButton open = (BaseButton) findViewById(R.id.btn_open_anti_lost_tool);
        back.setOnClickListener(this);
        open.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_anti_lost_tool) {
            String status = mUserSettings.getAnti_tool();
            String mode = status != null && status.length() > 2 ? status.split(",")[1] : "0";
            BleInteractionManager.antiStatus(true);
            mUserSettings.setAnti_tool("1," + mode);
            mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ANTI_TOOL, mUserSettings);
            startActivity(new Intent(this, AntiLostToolActivity.class));
        }
        finish();
    }
}
