/*
 * Converts a vibration setting, an on flag plus a type code, to and from text or a single byte.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEVibrationType

data class DSBLEVibrationSet(val type: DSBLEVibrationType = DSBLEVibrationType.low,
                             val on: Boolean = true): DSBLEObjectProtocol()
{
    override fun send(): String? {
        return "${if (on) "1" else "0"}${type.type}"
    }

    override fun sendData(): List<Byte>? {
        // The byte form has no separate flag, so off is sent as 0 and on is sent as the type code.
        return listOf((if (on) type.type else 0).toByte())
    }

    companion object {
        fun receive(data: String,
                    version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            // Two characters are read as flag then type, and an unknown type code falls back to
            // middle. Any other length is read as one number, where a positive value means on and
            // the type stays at its default.
            if (data.length == 2) {
                val on = data.substring(0..0).toInt() > 0
                val type = DSBLEVibrationType.values().firstOrNull {
                    it.type == data.substring(1..1).toInt()
                } ?: DSBLEVibrationType.middle
                return DSBLEVibrationSet(
                    type,
                    on
                )
            } else {
                val on = data.toInt() > 0
                return DSBLEVibrationSet(on = on)
            }
        }
    }
}
