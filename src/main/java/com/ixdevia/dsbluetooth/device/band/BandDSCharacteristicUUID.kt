/*
 * Lists band characteristic UUIDs for data and OTA traffic, each kept as a string in con.
 */
package com.ixdevia.dsbluetooth.device.band

enum class BandDSCharacteristicUUID(val con: String) {
    // 上行特征（手机 -> 智能设备）
    dataWrite("00000003-0000-1000-8000-00805f9b34fb"),
    // 下行特征（智能设备 -> 手机）
    dataNotify("00000004-0000-1000-8000-00805f9b34fb"),
    /**
     * A second data notify UUID, with the same value that B103 and B521 use for dataNotify.
     */
    dataNotify2("00000002-0000-1000-8000-00805f9b34fb"),

    // OTA 上行特征
    otaWrite("00000005-0000-1000-8000-00805f9b34fb"),
    // OTA 下行特征
    otaNotify("00000006-0000-1000-8000-00805f9b34fb"),
    otaNotify1("00000007-0000-1000-8000-00805f9b34fb");

}
