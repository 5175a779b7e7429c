/*
 * HS10 characteristic UUIDs: commands are written to dataWrite, and replies arrive on dataNotify.
 */
package com.ixdevia.dsbluetooth.device.scales

enum class ScalesHS10CharacteristicUUID(val con: String) {

    /** 写数据 */
    dataWrite("0000fff1-0000-1000-8000-00805f9b34fb"),

    /** 读数据 */
    dataNotify("0000fff4-0000-1000-8000-00805f9b34fb")
}
