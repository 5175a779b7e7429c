/*
 * Two unit entries, with BS coded 0 and MS coded 1.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEUnitType(val type:Int) {
    BS(0),
    MS(1)
}
