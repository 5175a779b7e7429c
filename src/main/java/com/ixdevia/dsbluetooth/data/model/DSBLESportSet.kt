/*
 * Converts a sport start, stop or pause command between comma-separated text and the outgoing text
 * or single-byte forms. receive parses incoming text by protocol version. Version 1 carries only
 * the state code. Version 2 adds a time and a sport type code. send chooses the text layout from
 * the inherited sendV, and sendData packs the state and type into one byte.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportState
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType

/// 设置运动
data class DSBLESportSet(
    val state: DSBLESportState = DSBLESportState.stop, // 开始，停止，暂停
    val type: DSBLESportType = DSBLESportType.Run,  // 运动类型
    val time: Int = 0, // 目标运动时间
) : DSBLEObjectProtocol() {
    companion object {

        /// 解析收到的数据
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val params = data.split(",")
            // Version 1 accepts exactly one field and always yields stop, whatever that field
            // holds.
            if (version == 1) {
                return if (params.size == 1) DSBLESportSet(
                    DSBLESportState.stop
                ) else null
            }
            if (version == 2) {
                // Fields are state code, time, type code, e.g. "1,00090,2" gives time 90;
                // unmatched codes keep the stop and Run defaults, and a non-numeric field makes
                // toInt throw NumberFormatException.
                if (params.size != 3) return null
                var st = DSBLESportState.stop
                for (s in DSBLESportState.values()) {
                    if (s.type == params[0].toInt()) {
                        st = s
                        break
                    }
                }
                var type = DSBLESportType.Run
                for (t in DSBLESportType.values()) {
                    if (t.type == params[2].toInt()) {
                        type = t
                        break
                    }
                }
                val time = params[1].toInt()
                return DSBLESportSet(st, type, time)
            }
            return null
        }
    }

    override fun send(): String {
        return when (sendV) {
            1 -> sendV1()
            2 -> sendV2()
            else -> sendV1()
        }
    }

    private fun sendV1(): String {
        return state.type.toString()
    }

    private fun sendV2(): String {
        var result = "${state.type}"
        // A stopped state sends only its code; otherwise time is zero-padded to five digits (90
        // becomes 00090) and every type but Normal is sent as its code minus one.
        if (state != DSBLESportState.stop) {
            result += ","
            result += String.format("%05d", time)
            result += ","
            result += if (type == DSBLESportType.Normal) type.type else type.type - 1
        }
        return result
    }

    override fun sendData(): List<Byte> {
        var sportType = type.type
        // State goes in the high bits: start ORs 0xC0, pause 0x40, stop keeps the type code, so
        // type code 2 started becomes 0xC2.
        when(state) {
            DSBLESportState.start -> {
                sportType = sportType.or(0xc0)
            }
            DSBLESportState.stop -> {
                sportType = sportType.or(0x00)
            }
            DSBLESportState.pause -> {
                sportType = sportType.or(0x40)
            }
            else -> {}
        }
        // toByte keeps only the low eight bits of the combined value.
        return listOf(sportType.toByte())
    }
}
