/*
 * Immutable value holder; every field defaults to false or zero.
 */
package com.ixdevia.dsbluetooth.data.model

data class GPSStruct(val eOrN: Boolean = false, val hValue: Int = 0, val lValue: Int = 0, val centValue: Int = 0)
