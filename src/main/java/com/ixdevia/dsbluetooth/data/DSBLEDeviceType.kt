/*
 * Device categories, each with a label in con, for example watch carrying Watch.
 */
package com.ixdevia.dsbluetooth.data

enum class DSBLEDeviceType(val con:String) {
    other("Other"),
    band("Band"),
    scales("Scales"),
    shoe("Shoe"),
    watch("Watch"),
    tracker("Tracker")

}
