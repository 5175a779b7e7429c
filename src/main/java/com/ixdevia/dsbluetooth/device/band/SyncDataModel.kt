/*
 * Holds the header of one sync packet. parseHeader reads exactly four bytes as two shorts, the
 * first becoming packetIndex and the second totalPacketCount, and returns null for any other
 * length. Parsed headers always have type other and zero validDataNumber and packetSize.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.utils.toShort

data class SyncDataModel(
    val type: DSBLESyncType = DSBLESyncType.other,
    /// Valid data length
    val validDataNumber: Int = 0,
    /// Data packet size
    val packetSize: Int = 0,
    /// Receive packet Index of data
    val packetIndex: Int = 0,
    /// Total packet of all data
    val totalPacketCount: Int = 0,
) {
    companion object {
        internal fun parseHeader(data: List<Byte>): SyncDataModel? {
            return if (data.isNotEmpty() && data.size == 4) {
                val startIndex = data.subList(0, 2).toByteArray().toShort()
                val endIndex = data.subList(2, 4).toByteArray().toShort()

                SyncDataModel(
                    type = DSBLESyncType.other,
                    validDataNumber = 0,
                    packetSize = 0,
                    packetIndex = startIndex.toInt(),
                    totalPacketCount = endIndex.toInt(),
                )
            } else {
                null
            }
        }
    }
}
