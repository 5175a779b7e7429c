/*
 * Holds full 128-bit UUID strings built on the Bluetooth base UUID, with the short values placed
 * in front.
 */
package com.ixdevia.dsbluetooth.vendor.uuid

object BleUuids {
    val serviceUuid = "0000190c-0000-1000-8000-00805f9b34fb"
    val memoryDeviceUuid = "00000005-0000-1000-8000-00805f9b34fb"
    val gpioMapUuid = "00000006-0000-1000-8000-00805f9b34fb"
    val patchDataUuid = "00000008-0000-1000-8000-00805f9b34fb"
}
