/*
 * Holds sport totals and converts them for the device: receive parses "time,distance" text, send
 * zero-pads both back to text, and sendData joins byte encodings of all three values.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.ListByteInit

/**
 * 记步信息
 */
data class DSBLESportInfo  (

    ///时间:分钟数
    val time: Int = 0,
    ///距离(米)
    val distance: Int = 0,
    ///卡路里数(千卡)
    val calorie: Int = 0

) : DSBLEObjectProtocol() {
    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null

            // parseInt throws on non-numeric fields, and calorie stays 0.
            val params = data.split(",")
            if (params.size != 2) {
                return null
            }
            val time = Integer.parseInt(params[0])
            val distance = Integer.parseInt(params[1])
            return DSBLESportInfo(time,distance)
        }
    }

    override fun send(): String? {
        // For time 90 and distance 1200 the result is "00090,01200".
        var ret = String.format("%05d", time)
        ret += ","
        ret += String.format("%05d", distance)
        return ret
    }

    override fun sendData(): List<Byte>? {
        val list = mutableListOf<Byte>()
        // Bytes go distance, calorie, then time, not declaration order.
        list.addAll(distance.ListByteInit()!!)
        list.addAll(calorie.ListByteInit()!!)
        list.addAll(time.ListByteInit()!!)
        return list.toList()
    }
}
