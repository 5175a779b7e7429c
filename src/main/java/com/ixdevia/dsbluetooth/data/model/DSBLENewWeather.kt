/*
 * Formats a temperature range type, a temperature and a weather status into one comma-separated
 * string for sending.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLETemperatureType
import com.ixdevia.dsbluetooth.data.enums.DSBLEWeatherType

data class DSBLENewWeather(
    // 区间
    val type: DSBLETemperatureType = DSBLETemperatureType.negative,
    val temperature: Int = 0,
    val weatherStatus: DSBLEWeatherType = DSBLEWeatherType.fine
): DSBLEObjectProtocol() {
    override fun send(): String? {
        var span = String.format("%d", type.type)
        span += ","
        // %02d pads to at least two digits, so 5 gives "05", 12 stays "12" and -3 stays "-3".
        span += String.format("%02d", temperature)
        span += ","
        span += String.format("%d", weatherStatus.type)
        return span
    }
}
