/*
 * Three alert distances coded 0x00 to 0x02, each code equal to its ordinal.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEAlertType(val type: Int){
    near(0x00),
    medium(0x01),
    far(0x02)
}
