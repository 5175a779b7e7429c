package com.ixdevia.base.framework;

import android.app.Application;
import android.os.StrictMode;

import com.ixdevia.base.framework.ui.Activities.OTAActivity;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

/**
 * The manifest's application. It keeps the build flavour flag, hands the BLE SDK its context and
 * the screen its firmware update notification opens, and lets Exit track every activity.
 */
public class MyApplication extends Application {

    /**
     * Build flavour: 0 or below is a test build (test hosts, " Test" after the version), 1 and
     * above a release build. 2 is a release build without log capture and without the hidden log
     * export on the about screen.
     */
    public static final int IXDEVIA_SPORTS_VISION = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The screens hand plain file:// uris to other apps (camera output, shared images and
        // logs), which Android 7 and later refuse under the default VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        BLEAPIManager.setContext(this);
        BLEAPIManager.setOtaClass(OTAActivity.class);
        registerActivityLifecycleCallbacks(Exit.getInstance());
    }
}
