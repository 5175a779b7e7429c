/*
 * Holds a tracker reply's command, header and data strings, plus a success flag.
 */
package com.ixdevia.dsbluetooth.device.tracker

data class TrackerBack(val cmd: String, val header: String, val data: String, val success: Boolean)
