/*
 * Builds the outgoing byte frame for push commands and hands every other function type to the
 * inherited converter. The frame uses the same layout that BandPacket.parse checks: header 0xAB,
 * then 0xA1, CRC, length, and finally type 0x13, payload size and payload.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.ListByteInit

// 端侧推送指令的转换器
internal class PushCommandConverter(
    device: BLEDevice,
    deviceData: DeviceData
) : BandDeviceB521(device, deviceData) {

   override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {
       when(funcType){
           DSBLEFuncType.push ->{
              if (data is DSBLEPushData){
                  timeInterval = 0
                  val send = data.sendData()
                  val dataArray = mutableListOf<Byte>()
                  dataArray.add(0xAB.toByte())
                  dataArray.add(0xA1.toByte())
                  val dataValue = mutableListOf<Byte>()
                  dataValue.add(0x13.toByte())
                  val sendSize = send?.size?.toByte()!!
                  dataValue.add(sendSize)
                  dataValue.addAll(send)
                  // The CRC is taken only over the type byte, the size byte and the payload, which
                  // are the bytes after the length field.
                  val crc = CrcUtil.crc16XModem(dataValue.toByteArray())
                  //长度为推送数据长度加上类型与长度两个字节
                  val dataLength = sendSize + 2
                  // For a 5-byte push payload, the length is 7 and the whole frame is 13 bytes.
                  dataArray.addAll(crc.toShort().ListByteInit()!!)
                  dataArray.addAll(dataLength.toShort().ListByteInit()!!)
                  dataArray.addAll(dataValue.toList())
                  return dataArray.toByteArray()
              }else{
                  // Any other data type yields null, so no frame is built.
                  BLELog("$funcType need DSBLEPushData")
                  return null
              }

           }else ->{
                return super.commandToData(funcType,data)
           }
       }
    }
}
