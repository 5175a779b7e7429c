/*
 * Temperature sign flag, where negative is 0 and positive is 1.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLETemperatureType(val type: Int) {
    negative(0),
    positive(1)
}
