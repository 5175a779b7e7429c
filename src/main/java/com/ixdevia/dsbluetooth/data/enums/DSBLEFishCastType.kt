/*
 * Seven fishing styles coded 0 to 6, each code equal to its ordinal.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEFishCastType(val type: Int) {
    SPINNING(0),
    FLYFISHING(1),
    TROLLING(2),
    JIGGING(3),
    CARPMATCH(4),
    INSHORE(5),
    POLE(6)
}
