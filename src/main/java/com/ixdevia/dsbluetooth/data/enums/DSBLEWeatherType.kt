/*
 * Nine weather conditions coded 0 to 8, matching declaration order.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEWeatherType(val type: Int) {
    cloudy(0),
    thunder(1),
    fine(2),
    darkClouds(3),
    fog(4),
    snow(5),
    rainwater(6),
    cloud(7),
    shower(8),
}
