package com.ixdevia.dsbluetooth.device.shoe

/**
 * Each counter starts at zero, and nothing in this class resets them.
 */
internal class SyncCounters {
    var stepCount = 0
    var packetCount = 0
    var retryCount = 0
    var errorCount = 0
}
