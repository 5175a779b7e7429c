/*
 * Converts weather readings (air quality index, a temperature-sign type and a temperature) to
 * comma-separated text or three bytes, and parses that text back.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLETemperatureType

data class DSBLEWeather(val aqi: Int = 0,
    val type: DSBLETemperatureType = DSBLETemperatureType.negative,
    val temperature: Int = 0): DSBLEObjectProtocol()
{
    override fun send(): String? {
        var str = ""
        // Values are zero-padded to three digits: aqi 45, type code 1 and temperature 7 give
        // "045,1,007".
        str += "%03d".format(aqi) + ","
        str += "%d".format(type.type) + ","
        str += "%03d".format(temperature)
        return str
    }

    override fun sendData(): MutableList<Byte>? {
        // toByte keeps only the low 8 bits, so an aqi of 200 is sent as -56.
        return mutableListOf(aqi.toByte(), type.type.toByte(), temperature.toByte())
    }

    companion object {
        fun receive(data: String,
                    version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val list = data.split(",")
            if (list.size != 3) return null
            return DSBLEWeather(
                aqi = list[0].toInt(),
                type = DSBLETemperatureType.values().firstOrNull(){
                    it.type == list[1].toInt()
                } ?: DSBLETemperatureType.positive,
                temperature = list[2].toInt()
            )
        }
    }
}
