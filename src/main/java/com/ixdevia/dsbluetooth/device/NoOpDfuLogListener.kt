/*
 * Supplies a DFU log listener that discards every log event it receives.
 */
package com.ixdevia.dsbluetooth.device

import no.nordicsemi.android.dfu.DfuLogListener

/** DfuLogListener 空实现，忽略所有日志事件。 */
class NoOpDfuLogListener : DfuLogListener {
    override fun onLogEvent(deviceAddress: String?, level: Int, message: String?) = Unit
}
