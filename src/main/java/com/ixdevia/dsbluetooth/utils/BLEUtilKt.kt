/*
 * Holds small helpers: BLELog emits only when logging is on, through the custom sink if one is
 * set, otherwise to Android's log.
 */
package com.ixdevia.dsbluetooth.utils

import android.util.Log
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager

internal fun BLELog(log: String) {
    if (BLEAPIManager.logOn) {
        BLEAPIManager.logOut?.let {
            it(log)
        } ?: run {
            Log.i(BLEUtil.TAG, log)
        }
    }
}

internal fun <T> select(isTrue: Boolean, param1: T, param2: T): T {
    return if (isTrue) param1 else param2
}
