/*
 * Parses an eight-field comma-separated cast log report into an entry holding battery, cast and
 * event type, packet number and current x, y and z readings. The first field is ignored, and time
 * is set to the moment of parsing rather than read from the data.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEFishCastType
import com.ixdevia.dsbluetooth.data.enums.DSBLEFishEventType
import java.util.Date

data class DSBLETrackerCastLog(
    val time: Date = Date(),
    val battery: Int = 0,
    val fishType: DSBLEFishCastType = DSBLEFishCastType.SPINNING,
    val eventType: DSBLEFishEventType = DSBLEFishEventType.CAST,
    val packNum: Int = 0,
    val current_x: Int = 0,
    val current_y: Int = 0,
    val current_z: Int = 0
) : DSBLEObjectProtocol() {

    companion object {
        // [0]忽略,电池,钓鱼类型,事件类型,包号,当前x,当前y,当前z
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val subData = data.split(",")
            // Any other field count, such as 7 or 9, returns null rather than parsing part of the
            // data.
            if (subData.size != 8) return null

            return DSBLETrackerCastLog(
                time = Date(),
                battery = subData[1].toInt(),
                fishType = DSBLEFishCastType.values().firstOrNull { it.type == subData[2].toInt() } ?: DSBLEFishCastType.SPINNING,
                eventType = DSBLEFishEventType.values().firstOrNull { it.type == subData[3].toInt() } ?: DSBLEFishEventType.CAST,
                packNum = subData[4].toInt(),
                current_x = subData[5].toInt(),
                current_y = subData[6].toInt(),
                current_z = subData[7].toInt()
            )
        }
    }

}
