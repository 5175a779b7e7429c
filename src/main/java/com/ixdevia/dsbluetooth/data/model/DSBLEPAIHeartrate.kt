/*
 * Sends resting and maximum heart rates as zero-padded fields and parses the same two-field form
 * back.
 */
package com.ixdevia.dsbluetooth.data.model

data class DSBLEPAIHeartrate (
    val staticHR: Int = 0,
    val maxHR: Int = 0
) : DSBLEObjectProtocol() {

    override fun send(): String? {
        var data = ""
        // %03d pads to three digits, so 60 and 185 give "060,185", and parseInt reads "060" back
        // as 60.
        data += String.format("%03d", staticHR)
        data += ","
        data += String.format("%03d", maxHR)
        return data
    }
    
    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val datas = data.split(",")
            // Other field counts yield null, while a non-numeric field throws
            // NumberFormatException.
            if (datas.count() != 2) return null
            return DSBLEPAIHeartrate(
                staticHR = Integer.parseInt(datas[0]), // 静息心率
                maxHR = Integer.parseInt(datas[1]) // 最大心率
            )
        }
    }
}
