/*
 * Confirmation page opened when GPS is off at sport start. Cancel only closes it. Continue sends
 * the BLE start command for the mode in the "state" extra, opens RunPreActivity with the same
 * mode, and then finishes.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;

public class NoticeActivity extends Activity implements View.OnClickListener{

    private int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_sport_notice);

        setListener();

        Intent intent = getIntent();
        // Defaults to 1 (run) when the extra is missing.
        state = intent.getIntExtra("state", 1);
    }

    private void setListener() {
        BaseTextView btn_cancle = (BaseTextView) findViewById(R.id.btn_cancle);
        BaseTextView btn_continue = (BaseTextView) findViewById(R.id.btn_continue);
        btn_cancle.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_continue:
                beginToRun();
                break;
        }
    }

    private void beginToRun() {
        // A state outside 0 to 3 sends no command, but RunPreActivity still opens.
        switch(state){
            case 0:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.SevenMint, 0);
                break;
            case 1:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Run, 0);
                break;
            case 2:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Cycling, 0);
                break;
            case 3:
                BleInteractionManager.sportControl(DSBLESportState.start, DSBLESportType.Walk, 0);
                break;

        }

        Intent intent = new Intent(this, RunPreActivity.class);
        intent.putExtra("state",state);
        startActivity(intent);
        // Finishing removes this page, so going back from RunPreActivity does not return to it.
        finish();

    }


}
