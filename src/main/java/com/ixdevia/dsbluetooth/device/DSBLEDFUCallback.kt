/*
 * Listener for firmware update start, progress, failure and success events.
 */
package com.ixdevia.dsbluetooth.device

interface DSBLEDFUCallback {
    fun onOTAStart()
    fun onOTAError(error: String)
    fun onOTAProgress(progress: Double)
    fun onOTASuccess()
}
