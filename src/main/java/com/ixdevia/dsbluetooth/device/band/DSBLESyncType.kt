/*
 * Gives each sync category a fixed integer code, with gaps between the codes.
 */
package com.ixdevia.dsbluetooth.device.band

/**
 * 设备同步类型。
 */
enum class DSBLESyncType(val type: Int) {
    step(0),
    hr(3),
    asleep(7),
    bp(8),
    pai(9),
    sport(10),
    gps(11),
    calorie(12),
    other(99);
}
