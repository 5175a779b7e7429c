/*
 * Encodes the switch flag as text, or the flag plus the interval as a two-byte list.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select

data class DSBLEHRMonitor (
    val switch: Boolean = false,
    val interval: Int = 30
): DSBLEObjectProtocol() {
    override fun send(): String? = "${select(switch, "1", "0")}"
    override fun sendData(): List<Byte>? {
        val data = mutableListOf<Byte>()
        data.add(select(switch, 1, 0))
        // toByte keeps only the low 8 bits, so 30 stays 30 but 200 becomes -56.
        data.add(interval.toByte())
        return data.toList()
    }
}
