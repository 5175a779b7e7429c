/*
 * Forwards Nordic DFU callbacks to the DFU handler on the BLEAPIManager singleton. Aborts and
 * errors both become dfuError, and completion becomes dfuEnd.
 */
package com.ixdevia.dsbluetooth.device

import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter

/** 将 Nordic OTA 进度回调转发到 SDK 内部 DFUHandler。 */
class DfuProgressForwarder : DfuProgressListenerAdapter() {
    override fun onDfuAborted(deviceAddress: String) {
        BLEAPIManager.instance.mDFUHandler.dfuError("aborted")
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        // A null message becomes "error", and the numeric error codes are dropped.
        BLEAPIManager.instance.mDFUHandler.dfuError(message ?: "error")
    }

    override fun onDfuCompleted(deviceAddress: String) {
        BLEAPIManager.instance.mDFUHandler.dfuEnd()
    }

    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    ) {
        // Percent is scaled to a fraction, so 45 becomes 0.45.
        BLEAPIManager.instance.mDFUHandler.dfuProgress(percent.toDouble() / 100.0)
    }
}
