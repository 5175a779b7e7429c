/*
 * Reports sync stages to callers; progress arrives as a Double, and success may carry null data.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.model.DSBLESyncData

/** 同步阶段回调。 */
interface DSBLESyncCallback {
    fun onWillStart()
    fun onSyncProgress(progress: Double)
    fun onSuccess(syncData: DSBLESyncData?)
    fun onWillEnd()
    fun onFailed()
}
