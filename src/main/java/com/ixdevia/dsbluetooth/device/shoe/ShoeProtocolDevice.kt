/*
 * Implements the shoe's byte protocol on top of Shoe. commandToData builds frames as AB CD, a
 * length byte, a command byte and an optional payload, where the length counts the command plus
 * the payload. handleReceiveData adds incoming bytes to receiveData until parseFrame finds a
 * complete frame, and then routes it. Sync frames go to syncHandler, and 0xAF frames are decoded
 * by parseAutoResult and passed to notify. Any other frame completes the oldest queued write
 * through dataToCommand. Once a frame is parsed the buffer is cleared, and in most cases
 * doNextAction then sends the next queued write.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.model.DSBLEShoeRTStep
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.utils.toUInt
import java.nio.ByteBuffer
import java.util.Date
import java.util.UUID

class ShoeProtocolDevice(device: BLEDevice, deviceData: DeviceData) : Shoe(device, deviceData) {
    init {
        val uuidStr = ShoeDSCharacteristicUUID.dataNotify.con
        // Creating this device sets the shared BLE manager's service UUID filter to the notify
        // UUID.
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(UUID.fromString(uuidStr))
    }

    /**
     * A sync request bypasses the write queue. It calls startSync and returns without invoking
     * callback.
     */
    override fun make(funcType: DSBLEFuncType, data: Any?, callback: ((Any?, Boolean) -> Unit)?) {
        if (funcType == DSBLEFuncType.sync) {
            // 这里手动调用下同步
            syncHandler.startSync()
            return
        }
        super.make(funcType, data, callback)
    }

    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {
        when (funcType) {
            DSBLEFuncType.time -> {
                val date = data as? Date
                if (date != null) {
                    // Date.time is in milliseconds, so dividing gives seconds (5,000 gives 5).
                    // toInt keeps 32 bits, and putInt writes them big-endian.
                    val time = date.time / 1000
                    val buffer = ByteBuffer.allocate(8)
                    buffer.put(0xAB.toByte())
                    buffer.put(0xCD.toByte())
                    buffer.put(0x05.toByte())
                    buffer.put(0x00.toByte())
                    buffer.putInt(time.toInt())
                    return buffer.array()
                }
                // Without a Date the frame is sent with length 1, command 0x00 and no payload.
                return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x01, 0x00)
            }

            DSBLEFuncType.setPace -> {
                return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x01, 0x01)
            }

            DSBLEFuncType.autoStep -> {
                val state = data as? Boolean
                if (state != null) {
                    val value = if (state) 0x01.toByte() else 0x00.toByte()
                    return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x02, 0x02, value)
                } else {
                    BLELog("${funcType} need Boolean")
                    return null
                }
            }

            DSBLEFuncType.sync -> {
                val type = data as? Int
                if (type != null) {
                    // The Int sync type becomes one payload byte, keeping only its low 8 bits.
                    return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x02, 0x04, type.toByte())
                }
                return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x01, 0x04)
            }

            DSBLEFuncType.battery -> {
                return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x01, 0x06)
            }

            DSBLEFuncType.version -> {
                return byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x01, 0x05)
            }

            else -> return super.commandToData(funcType, data)
        }
    }

    override fun dataToCommand(funcType: DSBLEFuncType, data: Any?, version: Int): Any? {
        val shoeBackFrame = data as? ShoeBack
        // Returns null when data is not a ShoeBack or its success flag is false. parseFrame always
        // sets that flag to true.
        if (shoeBackFrame != null && shoeBackFrame.isSuccess) {
            when (funcType) {
                DSBLEFuncType.time -> return true
                DSBLEFuncType.setPace -> return DSBLEShoeRTStep.receiveData(shoeBackFrame.data, version)
                DSBLEFuncType.autoStep -> return true
                // The battery payload is decimal text, so bytes '8','5' give 85.
                DSBLEFuncType.battery -> return String(shoeBackFrame.data.toByteArray()).toInt()
                DSBLEFuncType.version -> return DSBLEVersion.receive(
                    String(shoeBackFrame.data.toByteArray()),
                    version
                )

                else -> return super.dataToCommand(funcType, data, version)
            }
        } else {
            return null
        }
    }

    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        // Every function type writes to the same characteristic.
        return ShoeDSCharacteristicUUID.dataWrite.con
    }

    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)
        // Bytes pile up across notifications, so a frame split over several packets is parsed once
        // it is complete. Until then parseFrame returns null and the buffer is kept.
        receiveData.addAll(data.toList())
        BLELog("APP<--${data.getHexString()}")
        var doNext = true
        val frame = parseFrame(receiveData.toList())
        if (frame != null) {
            // frame有正确，可以存
            if (frame.isSync) {
                // 同步数据
                if (frame.flag == 0.toByte()) {
                    // frame.data starts at the flag byte, so the count is built from the flag and
                    // the byte after it. For example, AB CD 03 04 00 07 gives (0 shl 8) + 7 = 7.
                    val model = ShoeSyncDataModel(0, 120, 0, frame.data[0].toUInt().let {
                        it shl 8
                    } + frame.data[1].toUInt())
                    // A count of 0, or a buffer exactly 120 bytes long, ends the sync with an
                    // empty array. Otherwise the model starts packet collection.
                    if (model.totalPacketCount == 0 || model.packetSize == receiveData.size) {
                        syncHandler.onDataReceived(byteArrayOf())
                    } else {
                        syncHandler.onModelReady(model)
                    }
                } else if (frame.flag == 1.toByte()) {
                    // NOTE: 0x01 有可能是同步的结束包。
                    if (frame.data.isEmpty()) {
                        // 只有4位数据的才是结束包，否则都是数据
                        syncHandler.onDataReceived(byteArrayOf())
                    } else {
                        // Passes the whole raw frame to the sync handler, header included, not
                        // frame.data.
                        syncHandler.onDataReceived(receiveData.toByteArray())
                    }
                } else {
                    // For an unknown sync flag the buffer is still cleared, but no queued write is
                    // started.
                    doNext = false
                }
            } else {
                if (!frame.isNotify) {
                    // Replies are paired with writes by queue order alone. The first queued entry
                    // supplies the type and version used to decode the reply.
                    writeDataArray.firstOrNull()?.callback?.let {
                        it(
                            dataToCommand(
                                writeDataArray.first().type, frame, writeDataArray.first().version
                            ), frame.isSuccess
                        )
                    }
                } else {
                    doNext = false
                    val autoModel = parseAutoResult(frame)
                    this.notify?.let {
                        it(autoModel.first, autoModel.second)
                    }
                }
            }
            receiveData.clear()
        } else {
            // frame是空，不能存
            return
        }
        if (doNext) {
            doNextAction()
        }
    }

    private fun parseFrame(data: List<Byte>): ShoeBack? {
        // A frame needs at least four bytes: two header bytes, the length and the command. Bytes 0
        // and 1 are never inspected.
        if (data.count() <= 3) {
            return null
        }
        var sync = false
        var notify = false
        val cmd: Byte
        val flag: Byte
        val len = data[2].toUInt()
        var orgData = emptyList<Byte>()
        if (data[3] == 0x04.toByte()) {
            // 同步
            if (data.size <= 4) {
                // 长度不够
                return null
            }
            flag = data[4]
            sync = true
            if (flag == 0.toByte()) {
                // A sync start frame (flag 0) must match its length exactly and hold at least 6
                // bytes.
                if (len + 3 != data.size || data.size < 6) {
                    // 长度不够
                    return null
                }
                orgData = data.subList(4, data.size)
            } else if (flag == 1.toByte()) {
                // A flag-1 frame is accepted in two forms. One is a 120-byte data packet, whose
                // payload starts at index 5. The other is a 7-byte end packet with length 4, whose
                // data is left empty, and handleReceiveData reads that as the end.
                if (data.size != 120 && (len != 4 || len + 3 != data.size)) {
                    // 长度不够
                    return null
                }
                if (data.size == 120) {
                    orgData = data.subList(5, data.size)
                }
            }
            cmd = 0x04
        } else if (data[3] == 0xAF.toByte()) {
            // auto 使用
            if (len + 3 != data.size || data.size <= 4) {
                // 长度不够
                return null
            }
            // 这个地方没有flag，补0xFF
            cmd = data[4]
            flag = 0xFF.toByte()
            notify = true
            orgData = data.subList(5, data.size)
        } else {
            if (len + 3 != data.size) {
                // 长度不够
                return null
            }
            cmd = data[3]
            flag = 0xFF.toByte()
            orgData = data.subList(4, data.size)
        }

        // Every frame that passes the length checks is marked successful.
        return ShoeBack(cmd, flag, orgData, len, true, notify, sync)
    }

    /**
     * Command 0 is decoded as real-time steps with version 1, and any other command maps to other
     * with no value.
     */
    private fun parseAutoResult(frame: ShoeBack): Pair<DSBLEAutoType, Any?> {
        return if (frame.cmd == 0.toByte()) {
            Pair(
                DSBLEAutoType.step,
                DSBLEShoeRTStep.receiveData(frame.data, 1)
            )
        } else {
            Pair(DSBLEAutoType.other, null)
        }
    }
}
