/*
 * Hour display format, with Hour12 carrying code 0 and Hour24 carrying code 1.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEHourSystemType(val type: Int) {
    Hour12(0),
    Hour24(1)
}
