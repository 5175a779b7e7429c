/*
 * Turns the near and far alert distances into one comma-joined text field in send, and turns that
 * text back into an object in receive.
 */
package com.ixdevia.dsbluetooth.data.model

/**
 *  绑定时告警距离, 格式: “xx,yy”,xx需2位,yy需2位
 */

data class DSBLEAlertDistance (public val nearRange: Int, public var farRange:Int) : DSBLEObjectProtocol() {

    override fun send(): String? {
        var result = ""

        // %02d pads to at least two digits, so 5 and 12 give "05,12", while values above 99 come
        // out longer.
        result += String.format("%02d", nearRange)
        result += ","
        result += String.format("%02d", farRange)

        return result
    }

    companion object {

        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) {
                return null
            }

            if (data.contains(",")) {
                val array = data.split(",")
                if (array.size != 2) {
                    return null
                }

                // A non-numeric part makes toInt throw NumberFormatException instead of returning
                // null.
                val nearRange = array[0].toInt()
                val farRange = array[1].toInt()

                return DSBLEAlertDistance(nearRange, farRange)
            }
            return null
        }
    }
}
