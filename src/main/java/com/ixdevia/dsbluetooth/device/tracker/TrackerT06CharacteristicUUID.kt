/*
 * Enum giving each tracker characteristic constant its UUID string in con.
 */
package com.ixdevia.dsbluetooth.device.tracker

enum class TrackerT06CharacteristicUUID(val con: String) {
    dataWrite("00000001-0000-1000-8000-00805f9b34fb"),
    dataNotify("00000002-0000-1000-8000-00805f9b34fb");
}
