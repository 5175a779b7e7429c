/*
 * Three orientations coded 0x01 to 0x03, so each type equals its ordinal plus one.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEDisplayType(val type: Int){
    portrait(0x01),
    landscapeLeft(0x02),
    landscapeRight(0x03)
}
