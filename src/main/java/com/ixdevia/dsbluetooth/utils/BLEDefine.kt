/*
 * Protocol constants: line terminators, the NT+ command prefix with set and get separators, header
 * and sync byte sequences, result strings, and MAC text length.
 */
package com.ixdevia.dsbluetooth.utils

object BLEDefine {

    internal val BLE_STRRETURN = "\r\n"
    internal val BLE_STRN = "\n"
    internal val BLE_NT = "NT+"
    internal val BLE_CMD_SEND = "="
    internal val BLE_CMD_GET = ":"
    internal val BLE_HEADER = byteArrayOf(0xAB.toByte(), 0xCD.toByte())
    internal val BLE_SYNC = byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x03, 0x04, 0x00)

    val resultOK = "OK"
    val resultERR = "ERR";

    val macLen = 17

}
