/*
 * Lists the two B103 characteristic UUIDs, one for writes and one for notifications.
 */
package com.ixdevia.dsbluetooth.device.band

enum class B103CharacteristicUUID(val con: String) {
    dataWrite("00000001-0000-1000-8000-00805f9b34fb"),
    dataNotify("00000002-0000-1000-8000-00805f9b34fb");
}
