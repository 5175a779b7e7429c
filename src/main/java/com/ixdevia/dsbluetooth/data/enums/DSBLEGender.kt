/*
 * Two gender values coded 0 and 1, matching their ordinals.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEGender(val type: Int) {
    male(0),
    female(1),
}
