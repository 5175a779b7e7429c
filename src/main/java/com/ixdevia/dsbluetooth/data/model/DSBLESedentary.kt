/*
 * Holds the sedentary reminder settings and converts them to and from the device's formats. send()
 * builds a comma-separated text command, sendData() builds a six-byte binary payload, and
 * receive() parses the text form back. Start and end times come from four-digit HHmm strings, so
 * only their hour and minute carry meaning.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import java.util.Calendar
import java.util.Date

/**
 * 久坐提醒
 * swtich   是否开启下坐 默认关闭
 * sedentaryTime 检测时间段
 * startTime 久坐提醒开启时间
 * endTime 久坐提醒结束时间
 * */
data class DSBLESedentary(
    val sedentaryTime: Int = 30,
    val swtich: Boolean = false,
    val startTime: Date? = BLEDateUtil.shareDateFormat("HHmm")!!.parse("0900"),
        val endTime: Date? = BLEDateUtil.shareDateFormat("HHmm")!!.parse("1800")) : DSBLEObjectProtocol() {

    override fun send(): String? {
        var cmd = ""
        val df = BLEDateUtil.shareDateFormat("HHmm")
        // Pads the interval to three digits, so the defaults give "030,0900,1800,0".
        cmd += String.format("%03d", sedentaryTime) + ","
        // The fallback applies only when no formatter is available.
        cmd += (df?.format(startTime)?: "0900") + ","
        cmd += (df?.format(endTime) ?: "1800") + ","
        cmd += if (swtich) { "1" } else { "0" }
        return cmd
    }

    /**
     * Byte order is flag, start hour, start minute, end hour, end minute, interval; the defaults
     * give 0,9,0,18,0,30. Each value is cast to one byte, so intervals above 127 wrap.
     */
    override fun sendData(): List<Byte>? {
        val byteArray = mutableListOf<Byte>()
        byteArray.add(if (swtich) 0x1 else 0x0)
        val calendar = Calendar.getInstance()
        calendar.time = startTime
        val startHour = calendar[Calendar.HOUR_OF_DAY]
        val startMinute = calendar[Calendar.MINUTE]
        byteArray.add(startHour.toByte())
        byteArray.add(startMinute.toByte())
        calendar.time = endTime
        val endHour = calendar[Calendar.HOUR_OF_DAY]
        val endMinute = calendar[Calendar.MINUTE]
        byteArray.add(endHour.toByte())
        byteArray.add(endMinute.toByte())
        byteArray.add(sedentaryTime.toByte())
        return byteArray.toList()
    }

    companion object {
        /**
         * Fields must follow send()'s order. Blank input or any field count other than four
         * returns null. A non-numeric interval makes toInt throw. Only "1" turns the switch on,
         * and version is unused.
         */
        fun receive(data: String, version: Int) : DSBLEObjectProtocol? {

            if (data.isBlank()) {
                return null
            }

            val result = data.split(",")
            if (result.size != 4) {
                return null
            }

            val df = BLEDateUtil.shareDateFormat("HHmm")
            if (df != null) {
                val startTime = df.parse(result[1])
                val endTime = df.parse(result[2])
                return DSBLESedentary(result[0].toInt(), result[3] == "1", startTime, endTime)
            }
            // Without a formatter, the received times are dropped and the 09:00 and 18:00 defaults
            // apply.
            return DSBLESedentary(result[0].toInt(), result[3] == "1")
        }
    }
}
