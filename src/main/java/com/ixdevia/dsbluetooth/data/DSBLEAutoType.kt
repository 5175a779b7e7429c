/*
 * Declaration order sets each ordinal, from other at 0 to nt_bind at 13.
 */
package com.ixdevia.dsbluetooth.data

/// band的自动测量项
enum class DSBLEAutoType {
    other,
    checkHR,
    sportHR,
    step,
    findPhone,
    musicControl,
    noSleep,
    bloodPressure,
    oxygen,
    camera,
    calorie,
    pai,
    sos,
    nt_bind,
}
