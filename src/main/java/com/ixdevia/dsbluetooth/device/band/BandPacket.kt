/*
 * Parses one received band frame into a BandPacket. parse checks size, header, declared length and
 * CRC in that order, and returns null at the first failure. Only then does it fill the fields from
 * fixed offsets: header at 0, reply marker at 1, CRC at 2..3, length at 4..5, command at 6,
 * sequence at 7, and payload from 8 on.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.cmd.BandCommand2
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.toShort
import com.ixdevia.dsbluetooth.utils.toUInt

internal class BandPacket {
    companion object Parser {

        val HEADER:Byte = 0xAB.toByte()

        fun parse(data:List<Byte>,cmdType: BandCommand2):BandPacket?{
            // The frame needs header, CRC, length, command and sequence, so at least 8 bytes.
            if (data.size <= 7){
                BLELog("Data must bigger than 7")
                return null
            }
            val packet = BandPacket()
            if (data[0] != HEADER){
                BLELog("HEADER not include 0xAB")
                return null
            }
            if (data[1] == 0xb2.toByte()){
                packet.isReply = true
            }
            val packetLength = data.subList(4,6).toByteArray().toShort()
            // The length field counts every byte after offset 5, so a 10-byte frame must declare
            // 4.
            if ((data.size - 6).toShort() != packetLength){
                return null
            }
            packet.dataLength = packetLength
            val subData = data.subList(6,data.size)
            // The CRC covers the same bytes the length field counts, from the command byte onward.
            val checkCRC = data.subList(2,4).toByteArray().toShort()
            val crc = CrcUtil.crc16XModem(subData.toByteArray()).toShort()
            if (checkCRC != crc){
                BLELog("CRC is not match")
                return null
            }
            packet.isValid = true
            packet.commandType = data[6]
            packet.sequence = data[7].toUInt()
            packet.payload = subData.subList(2, subData.size).toList()
            // A DATA or SYNC_DATA command sets isData, and SYNC_DATA also sets isSyncData.
            if (packet.commandType == cmdType.DATA || packet.commandType == cmdType.SYNC_DATA){
               packet.isData = true
                if (packet.commandType == cmdType.SYNC_DATA){
                    packet.isSyncData = true
                }
            }

            return packet
        }
    }

    var dataLength:Short = 0

    var sequence: Int = 0

     var commandType:Byte = 0xFF.toByte()

     var payload:List<Byte> = listOf()

     var isReply:Boolean = false

     var isData :Boolean = false

    var isSyncData:Boolean = false

     var isValid:Boolean = false

}
