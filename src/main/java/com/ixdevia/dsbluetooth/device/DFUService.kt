/*
 * Runs firmware updates through the Nordic DFU library's base service, whose progress notification
 * opens OtaRedirectActivity.
 */
package com.ixdevia.dsbluetooth.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import no.nordicsemi.android.dfu.DfuBaseService

class DFUService : DfuBaseService() {
    class OtaRedirectActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            //判断在主activity
            if (isTaskRoot) {
                val newIntent = Intent(this, BLEAPIManager.otaClass)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.extras?.let { newIntent.putExtras(it) }
                startActivity(newIntent)
            }
            finish()
        }
    }

    override fun getNotificationTarget(): Class<out Activity> {
        return OtaRedirectActivity::class.java
    }

    override fun isDebug(): Boolean {
        return true
    }
}
