/*
 * Parses the device's PAI reading into a DSBLEPAIValue, accepting either a lone total or a
 * total,daily pair; send() only returns an empty string.
 */
package com.ixdevia.dsbluetooth.data.model

data class DSBLEPAIValue(val totalPAI: Int = 0,
                         val dailyPAI: Int = 0) : DSBLEObjectProtocol() {
    override fun send(): String? {
        return ""
    }

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            var total: Int
            var daily: Int
            // A comma selects the pair form, so "75,12" gives total 75 and daily 12, and "75"
            // gives total 75 with daily left at 0.
            if (data.contains(",")) {
                val list = data.split(",")
                // Any other field count, such as "1,2,3", returns null.
                if (list.size != 2) return null
                total = Integer.parseInt(list[0])
                daily = Integer.parseInt(list[1])
                return DSBLEPAIValue(total, daily)
            } else {
                total = Integer.parseInt(data)
                return DSBLEPAIValue(total)
            }
        }
    }
}
