/*
 * Holds a mode and optional start and end times of day, and converts them to and from the device's
 * formats. send and receive handle comma-separated text, with the layout chosen by a version
 * number, while sendData builds a byte packet. All time text uses the shared HHmm format.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEWristingType
import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import java.util.Calendar
import java.util.Date

data class DSBLEWristingTime(val wristingType: DSBLEWristingType = DSBLEWristingType.auto,
                             val startTime: Date? = BLEDateUtil.shareDateFormat("HHmm")!!.parse("0900"),
                             val endTime: Date? = BLEDateUtil.shareDateFormat("HHmm")!!.parse("1800")
) : DSBLEObjectProtocol() {

    override fun send(): String? {
        // A sendV of 1 gives only the mode number, and 2 gives the mode plus both times; any other
        // value falls back to the first layout.
        return when (sendV) {
            1 -> sendV1()
            2 -> sendV2()
            else -> sendV1()
        }
    }

    companion object {
        /**
         * Returns null for blank input, a wrong field count or an unknown version; a non-numeric
         * mode field throws from toInt.
         */
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val values = data.split(",")
            if (version == 1) {
                if (values.size != 3)
                    return null

                var wristingTime = DSBLEWristingTime()
                // If no shared format is returned, the default instance built above is kept.
                BLEDateUtil.shareDateFormat("HHmm")?.let { format ->
                    val time1 = format.parse(values[1]);
                    val time2 = format.parse(values[2]);
                    // A mode number that matches no entry becomes off.
                    val type = DSBLEWristingType.values().find { it.type == values[0].toInt() } ?: DSBLEWristingType.off
                    wristingTime = DSBLEWristingTime(type, time1, time2)
                }
                return wristingTime
            } else if (version == 2) {
                if (values.size != 1)
                    return null

                val type = DSBLEWristingType.values().find { it.type == values[0].toInt() } ?: DSBLEWristingType.off
                return DSBLEWristingTime(type)
            }

            return null
        }
    }

    private fun sendV1(): String {
        return "${wristingType.type}"
    }

    private fun sendV2(): String {
        var timeStr = "${wristingType.type},"
        // Example: mode 1 with 09:00 and 18:00 gives "1,0900,1800". If either time is null,
        // "0000,2359" is sent for both.
        if (endTime != null && startTime != null) {
            val format = BLEDateUtil.shareDateFormat("HHmm")!!
            timeStr += "${format.format(startTime)},${format.format(endTime)}"
        } else {
            timeStr += "0000,2359"
        }

        return timeStr
    }

    /**
     * Packs five bytes: an on flag (any mode but off gives 1), then the start hour and minute,
     * then the end hour and minute. For example, 09:00 to 18:00 gives 1,9,0,18,0. A null start
     * becomes 00:00 and a null end becomes 23:59.
     */
    override fun sendData(): List<Byte>? {
        val data = mutableListOf<Byte>()
        data.add(if (wristingType != DSBLEWristingType.off) 1 else 0)
        val calendar = Calendar.getInstance()

        if (startTime == null) calendar.time = BLEDateUtil.shareDateFormat("HHmm")!!.parse("0000")
        else calendar.time = startTime
        val startH = calendar.get(Calendar.HOUR_OF_DAY)
        val startM = calendar.get(Calendar.MINUTE)
        data.add(startH.toByte())
        data.add(startM.toByte())

        if (endTime == null) calendar.time = BLEDateUtil.shareDateFormat("HHmm")!!.parse("2359")
        else calendar.time = endTime!!
        val endH = calendar.get(Calendar.HOUR_OF_DAY)
        val endM = calendar.get(Calendar.MINUTE)
        data.add(endH.toByte())
        data.add(endM.toByte())

        return data.toList()
    }
}
