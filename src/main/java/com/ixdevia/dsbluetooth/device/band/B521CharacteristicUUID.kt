/*
 * Lists the B521 characteristic UUIDs: a data write/notify pair plus a second service write/notify
 * pair.
 */
package com.ixdevia.dsbluetooth.device.band

enum class B521CharacteristicUUID(val con: String) {
    dataWrite("00000001-0000-1000-8000-00805f9b34fb"),
    dataNotify("00000002-0000-1000-8000-00805f9b34fb"),

    serviceWrite("00000003-0000-1000-8000-00805f9b34fb"),
    serviceNotify("00000004-0000-1000-8000-00805f9b34fb");

}
