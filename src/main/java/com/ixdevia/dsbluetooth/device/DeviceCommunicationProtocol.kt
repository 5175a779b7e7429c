/*
 * Contract each device type implements: encode a function's request to bytes, decode a reply by
 * version, consume incoming bytes, and choose the characteristic UUID.
 */
package com.ixdevia.dsbluetooth.device

import com.ixdevia.dsbluetooth.data.DSBLEFuncType

interface DeviceCommunicationProtocol {
    fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray?
    fun dataToCommand(funcType: DSBLEFuncType, data: Any?, version:Int): Any?
    fun handleReceiveData(data: ByteArray)
    fun sendCharacteristicUUID(funcType: DSBLEFuncType): String?
}
