/*
 * Tracks sync transfer bookkeeping: packet size, current packet index and total packet count.
 */
package com.ixdevia.dsbluetooth.device.shoe

data class ShoeSyncDataModel(
    private val type: Int = 0,
    val packetSize: Int = 0,
    var packetIndex: Int = 0,
    val totalPacketCount: Int = 0,
)
