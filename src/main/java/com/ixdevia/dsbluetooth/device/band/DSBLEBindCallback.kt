/*
 * Lets callers observe a bind: its start, then success or failure.
 */
package com.ixdevia.dsbluetooth.device.band

/** 绑定阶段回调。 */
interface DSBLEBindCallback {
    fun onStart()
    fun onSuccess()
    fun onFailed()
}
