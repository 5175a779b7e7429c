/*
 * Describes a push notification for the device and encodes it in two forms: send() builds a
 * comma-separated text and sendData() builds a byte list.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType

data class DSBLEPushData(val isChinese: Boolean,
                         val msg: String? = null,
                         val time: Int,
                         val type: DSBLEPushType) : DSBLEObjectProtocol() {
    override fun send(): String? {
        var sendStr = ""
        // The fields go in the order language flag (1 or 0), message, time, type; a null message
        // becomes an empty field, so the comma count stays the same.
        sendStr += (if (isChinese) 1 else 0).toString() + ","
        sendStr += (msg ?: "") + ","
        sendStr += time.toString() + ","
        sendStr += type.type
        return sendStr
    }

    override fun sendData(): List<Byte>? {
        val datas = ArrayList<Byte>()
        // The byte form holds only the type byte followed by the message bytes, UTF-8 by Kotlin's
        // default, and leaves out the language flag and the time.
        datas.add(type.type.toByte())
        val byteArray = (msg ?: "").toByteArray()
        datas.addAll(byteArray.toList())
        return datas.toList()
    }
}
