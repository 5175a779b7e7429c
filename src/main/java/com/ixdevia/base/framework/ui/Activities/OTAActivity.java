/*
 * Runs a firmware update over BLE for the device named by the devicename, deviceadress and
 * devicepath extras, and shows its progress on a 0 to 100 bar. Success and error both post an
 * EventOTAResult on the default EventBus and finish the screen. The back key is consumed while the
 * update runs, and the callback is cleared in onDestroy.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventOTAResult;
import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType;
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet;
import com.ixdevia.dsbluetooth.device.DSBLEDFUCallback;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

import org.greenrobot.eventbus.EventBus;

public class OTAActivity extends AppCompatActivity{


    private ProgressBar progressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        initView();
        initData();
    }

    private void initView(){
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(100);
    }

    private void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("devicename");
        String adress = intent.getStringExtra("deviceadress");
        String path = intent.getStringExtra("devicepath");
        Log.i("dsble","name: "+name+",adress:"+adress+",path:"+path);
        DSBLEDFUSet set = new DSBLEDFUSet(name,adress,path, DSBLEOTAFileType.Firmware);
        BLEAPIManager.Companion.getInstance().setDfuCallback(new DSBLEDFUCallback() {
            @Override
            public void onOTAStart() {
                Log.i("dsble","onStart: ");
            }

            @Override
            public void onOTAProgress(double v) {
                // The callback gives a fraction; 0.375 becomes 37 by truncation.
                int p = (int) (v * 100);
                Log.i("dsble","onProgress: "+p);
                // Posting through runOnUiThread puts the bar update on the main thread, whatever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(p);
                    }
                });
            }

            @Override
            public void onOTASuccess() {
                Log.i("dsble","onSuccess: ");
                EventBus.getDefault().post(new EventOTAResult());
                finish();
            }

            @Override
            public void onOTAError(String s) {
                // Success and error post the same event type, so a listener can't tell the outcome
                // from the event alone.
                EventBus.getDefault().post(new EventOTAResult());
                Log.i("dsble","onError: "+s);
                finish();
            }
        });
        // The callback is registered before handleDFU, so start and progress reports are not
        // missed.
        BLEAPIManager.Companion.getInstance().handleDFU(set,this);
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so no later DFU report reaches this finished activity.
        BLEAPIManager.Companion.getInstance().setDfuCallback(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the user can't leave while the update
                // runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
