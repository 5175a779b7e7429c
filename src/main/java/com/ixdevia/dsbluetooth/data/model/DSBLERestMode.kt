package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.BLEDateUtil

import java.util.Calendar
import java.util.Date

data class DSBLERestMode(
    val swtich: Boolean = false,
    val startTime: Date? = null,
    val endTime: Date? = null) : DSBLEObjectProtocol() {
    /**
     * Text form is start,end,switch, with times as HHmm, for example "0700,1800,1".
     */
    override fun send(): String? {
        var result = ""
        val format = BLEDateUtil.shareDateFormat("HHmm")
        // The 0700 and 1800 fallbacks apply when a time is missing or no formatter is returned.
        result += (startTime?.let { format?.format(it) } ?: "0700") + ","
        result += (endTime?.let { format?.format(it) } ?: "1800") + ","
        result += if (swtich) "1" else "0"
        return result
    }

    /**
     * Always five bytes: switch flag, start hour, start minute, end hour, end minute, with hours
     * on a 24-hour clock. A missing time is sent as 07:00 or 18:00, as in send().
     */
    override fun sendData(): List<Byte>? {
        val datas = ArrayList<Byte>()
        datas.add((if (swtich) 1 else 0).toByte())
        val calendar = Calendar.getInstance()
        val format = BLEDateUtil.shareDateFormat("HHmm")
        calendar.time = startTime ?: format?.parse("0700")
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)
        datas.add(hour.toByte())
        datas.add(minute.toByte())
        calendar.time = endTime ?: format?.parse("1800")
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)
        datas.add(hour.toByte())
        datas.add(minute.toByte())
        return datas.toList()
    }


    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val list = data.split(",")
            if (list.size != 3) return null
            val format = BLEDateUtil.shareDateFormat("HHmm")
            // Without a formatter both times become null, but the switch is still read.
            var model = if (format != null) {
                val startTime = format.parse(list[0])
                val endTime = format.parse(list[1])
                // Only the exact string "1" turns the switch on.
                DSBLERestMode(list[2] == "1", startTime, endTime)
            } else {
                DSBLERestMode(list[2] == "1", null, null)
            }
            return model
        }
    }
}
