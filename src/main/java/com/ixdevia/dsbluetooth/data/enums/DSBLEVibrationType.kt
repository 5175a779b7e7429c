/*
 * Three vibration strengths coded 1 to 3, each its ordinal plus one.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEVibrationType(val type: Int) {
    low(1),
    middle(2),
    high(3),
}
