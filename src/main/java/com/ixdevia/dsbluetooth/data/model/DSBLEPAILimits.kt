/*
 * Parses the device's comma-separated low,medium,high PAI thresholds into a DSBLEPAILimits; send()
 * only returns an empty string.
 */
package com.ixdevia.dsbluetooth.data.model

data class DSBLEPAILimits(val low: Int = 0,
                          val medium: Int = 0,
                          val high: Int = 0) : DSBLEObjectProtocol() {
    override fun send(): String? {
        return ""
    }

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val list = data.split(",")
            // Exactly three fields are needed, so "10,20,30" gives (10, 20, 30) and "10,20"
            // returns null; a non-numeric field makes Integer.parseInt throw
            // NumberFormatException.
            if (list.size != 3) return null
            val low = Integer.parseInt(list[0])
            val medium = Integer.parseInt(list[1])
            val high = Integer.parseInt(list[2])
            return DSBLEPAILimits(low, medium, high)
        }
    }
}
