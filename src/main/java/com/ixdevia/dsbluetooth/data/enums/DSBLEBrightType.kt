/*
 * Three brightness levels carrying codes 0 to 2, matching declaration order.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEBrightType(val type: Int) {
    low(0),
    medium(1),
    high(2)
}
