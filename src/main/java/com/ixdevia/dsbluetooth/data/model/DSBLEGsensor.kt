/*
 * Turns the integers x, y and z into a comma-separated string like "1,-2,3" and parses such a
 * string back.
 */
package com.ixdevia.dsbluetooth.data.model

data class DSBLEGsensor (
    val x: Int = 0,
    val y: Int = 0,
    val z: Int = 0
): DSBLEObjectProtocol() {
    override fun send(): String? = "$x,$y,$z"

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val datas = data.split(",")
            // Other field counts yield null, but a non-numeric field makes Integer.parseInt throw
            // NumberFormatException.
            if (datas.count() != 3) return null
            return DSBLEGsensor(
                x = Integer.parseInt(datas[0]),
                y = Integer.parseInt(datas[1]),
                z = Integer.parseInt(datas[2])
            )
        }
    }
}
