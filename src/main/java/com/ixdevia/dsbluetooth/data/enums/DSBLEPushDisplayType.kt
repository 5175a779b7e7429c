/*
 * Two push layout values, with horizontal coded 0 and vertical coded 1.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEPushDisplayType(val type: Int) {
    horizontal(0),
    vertical(1)
}
