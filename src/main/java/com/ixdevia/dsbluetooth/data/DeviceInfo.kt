/*
 * Records a device's category name and the fName string from the device index.
 */
package com.ixdevia.dsbluetooth.data

data class DeviceInfo(
    val deviceType: String,
    val fName: String,
)
