/*
 * Holds one parsed reply frame: command byte, flag, payload, and whether it counts as success,
 * unsolicited notify or sync data.
 */
package com.ixdevia.dsbluetooth.device.shoe

data class ShoeBack(
    val cmd: Byte,
    val flag: Byte,
    val data: List<Byte>,
    private val len: Int,
    private val success: Boolean,
    private val notify: Boolean,
    private val sync: Boolean,
) {
    val isSuccess: Boolean
        get() = success
    val isNotify: Boolean
        get() = notify
    val isSync: Boolean
        get() = sync
}
