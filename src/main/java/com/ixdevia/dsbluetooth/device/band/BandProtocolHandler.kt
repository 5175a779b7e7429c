/*
 * Turns app-level function requests into framed byte commands for a band over BLE, and turns the
 * band's incoming bytes back into results, notifications and sync data. Outgoing work runs from
 * make through commandToData, which validates the typed argument and calls buildFrame to wrap the
 * payload with header, CRC and length. Incoming chunks pile up in receiveData inside
 * handleReceiveData until BandPacket.parse yields a packet. The packet is then routed to sync
 * handling, to parseNotification and the notify listener, or to the callback of the first queued
 * write via dataToCommand. currentPackage carries a sync header across calls until its data packet
 * arrives, and doNextAction releases the next queued step.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommand2
import com.ixdevia.dsbluetooth.data.cmd.BandCommand2Base
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.enums.DSBLEUnitType
import com.ixdevia.dsbluetooth.data.model.DSBLEAlarm
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData
import com.ixdevia.dsbluetooth.data.model.DSBLERestMode
import com.ixdevia.dsbluetooth.data.model.DSBLESedentary
import com.ixdevia.dsbluetooth.data.model.DSBLESportInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESportSet
import com.ixdevia.dsbluetooth.data.model.DSBLEUserInfo
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.data.model.DSBLEVibrationSet
import com.ixdevia.dsbluetooth.data.model.DSBLEWeather
import com.ixdevia.dsbluetooth.data.model.DSBLEWristingTime
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.ListByteInit
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.hexString
import com.ixdevia.dsbluetooth.utils.toFloat
import com.ixdevia.dsbluetooth.utils.toInt
import com.ixdevia.dsbluetooth.utils.toShort
import com.ixdevia.dsbluetooth.utils.toUInt

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlin.experimental.and

/**
 * Each instance chooses command bytes through commandCodes and keeps a single pending sync header.
 * All received bytes go through the receiveData buffer, which is cleared on most paths but kept
 * when no complete packet can be parsed yet.
 */
class BandProtocolHandler(device: BLEDevice, deviceData: DeviceData) : Band(device, deviceData) {

    /**
     * Both controllers are created on first access. Reading or writing bindCallback or
     * syncCallback creates them too.
     */
    internal val bindHandler by lazy { BindController2(this) }
    internal val syncHandler by lazy { SyncController(this) }

    /**
     * Holds the sync header parsed from a header packet until the matching sync data packet
     * arrives. It is reset to null once that data is handed to syncHandler, or at once when the
     * header reports zero packets.
     */
    private var currentPackage: SyncDataModel? = null

    /**
     * Every command byte written by buildFrame and every notification code checked in
     * parseNotification comes from this table. BandPacket.parse receives it as well.
     */
    private var commandCodes: BandCommand2 = BandCommand2Base()

    init {
        // Sets serviceUuids on the shared BLEAPIManager singleton, not on this instance, so
        // constructing another handler replaces the value for all users of that manager.
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(UUID.fromString(BandDSCharacteristicUUID.dataNotify.con))
    }

    /**
     * Stored on bindHandler rather than in this class, so setting it before the first bind still
     * reaches the controller that startBind uses.
     */
    override var bindCallback: DSBLEBindCallback?
        get() = bindHandler.callback
        set(value) {
            bindHandler.callback = value
        }

    override var syncCallback: DSBLESyncCallback?
        get() = syncHandler.callback
        set(value) {
            syncHandler.callback = value
        }

    /**
     * Only dfu goes to the OTA characteristic, and every other function type goes to the
     * data-write characteristic, so this override never returns null.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        if (funcType == DSBLEFuncType.dfu) return BandDSCharacteristicUUID.otaWrite.con
        return BandDSCharacteristicUUID.dataWrite.con
    }

    /**
     * sync and bind are handed to their controllers and do not reach super.make, so any data or
     * callback passed with them is dropped. Every other type follows the base flow, which uses
     * commandToData.
     */
    override fun make(funcType: DSBLEFuncType, data: Any?, callback: ((Any?, Boolean) -> Unit)?) {
        when (funcType) {
            // 要特殊处理
            DSBLEFuncType.sync -> syncHandler.startSync()
            DSBLEFuncType.bind -> bindHandler.startBind()
            // 默认
            else -> super.make(funcType, data, callback)
        }
    }

    /**
     * Returns null when data has the wrong type for funcType, and logs the expected type. Read
     * requests send the single-byte payload [0x00], which buildFrame treats as a read. For time, a
     * Date is sent as whole seconds, for example 1,700,000,000,123 ms becomes 1,700,000,000, and a
     * non-Date asks for the band's time. Types not listed here fall back to the base class.
     */
    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {

        // payload 可能会是多个参数
        val payload: List<Byte>?

        BLELog("send --> funcType:$funcType")

        // ps：以下大部分字节直接加入 list 并不会转换为无符号整型再加入数组，所以取的时候是就正确的值
        // 如果是负数记得做兼容
        payload = when (funcType) {
            // 无参数数据幅
            DSBLEFuncType.bind,
            DSBLEFuncType.version,
            DSBLEFuncType.sn,
            DSBLEFuncType.battery,
            DSBLEFuncType.findBand,
            DSBLEFuncType.reset,
            DSBLEFuncType.clearData -> buildFrame(funcType, listOf(0x00))
            // Int 数据幅
            // 判断读取还是设置
            DSBLEFuncType.time -> if (data is Date) (data.time / 1000).toInt().ListByteInit()?.let { buildFrame(funcType, it) } else buildFrame(funcType, listOf(0x00))
            DSBLEFuncType.userInfo -> {
                if (data is DSBLEUserInfo) {
                    // A DSBLEUserInfo sets the profile. Any other value, including null, sends
                    // [0x00], which buildFrame turns into a USER_INFO read instead of
                    // SET_USER_INFO.
                    buildFrame(funcType, data.sendData()!!)
                } else {
                    buildFrame(funcType, listOf(0x00))
                }
            }
            DSBLEFuncType.target -> {
                val value = data as? Int ?: run {
                    BLELog("$funcType need Int")
                    return null
                }
                val list = value.ListByteInit() ?: return null
                buildFrame(funcType, list)
            }
            // An Int sets the pace. Anything else sends [0x00] so buildFrame picks PACE and the
            // band reports the current value.
            DSBLEFuncType.setPace -> {
                if (data is Int) {
                    buildFrame(funcType, data.ListByteInit() ?: return null)
                } else {
                    buildFrame(funcType, listOf(0x00))
                }
            }
            // Accepts the enum or a raw Int. The Int is cut to its low byte, so 300 (0x12C) is
            // sent as 44 (0x2C).
            DSBLEFuncType.language -> {
                (data as? DSBLELanguageType)?.let {
                    buildFrame(funcType, listOf(it.type.toByte()))
                } ?: (data as? Int)?.let {
                    buildFrame(funcType, listOf(it.toByte()))
                } ?: run {
                    BLELog("$funcType need DSBLELanguageType/Int")
                    return null
                }
            }
            // 数组数据幅
            DSBLEFuncType.alarm -> {
                // A single model is checked first. A list has its sendData outputs joined in order
                // into one payload, and an empty list gives an empty payload with content length
                // 0.
                val single = data as? DSBLEAlarm
                val list = data as? List<DSBLEAlarm>

                when {
                    single != null -> buildFrame(funcType, single.sendData())
                    list != null -> {
                        val arr = mutableListOf<Byte>()
                        for (i in list) {
                            arr.addAll(i.sendData())
                        }
                        buildFrame(funcType, arr.toList())
                    }
                    else -> {
                        BLELog("$funcType need DSBLEAlarm/List<DSBLEAlarm>")
                        return null
                    }
                }
            }
            DSBLEFuncType.sedentary -> {
                val single = data as? DSBLESedentary
                val list = data as? List<DSBLESedentary>

                when {
                    single != null -> buildFrame(funcType, single.sendData()!!)
                    list != null -> {
                        val arr = mutableListOf<Byte>()
                        for (i in list) {
                            arr.addAll(i.sendData()!!)
                        }
                        buildFrame(funcType, arr.toList())
                    }
                    else -> {
                        BLELog("$funcType need DSBLESedentary/List<DSBLESedentary>")
                        return null
                    }
                }
            }
            DSBLEFuncType.wristingTime -> {
                val single = data as? DSBLEWristingTime
                val list = data as? List<DSBLEWristingTime>

                when {
                    single != null -> buildFrame(funcType, single.sendData()!!)
                    list != null -> {
                        val arr = mutableListOf<Byte>()
                        for (i in list) {
                            arr.addAll(i.sendData()!!)
                        }
                        buildFrame(funcType, arr.toList())
                    }
                    else -> {
                        BLELog("$funcType need DSBLEWristingTime/List<DSBLEWristingTime>")
                        return null
                    }
                }
            }
            DSBLEFuncType.hrMonitor -> (data as? DSBLEHRMonitor)?.let {
                buildFrame(funcType, it.sendData()!!)
            } ?: run {
                BLELog("$funcType need DSBLEHRMonitor")
                return null
            }
            DSBLEFuncType.push -> (data as? DSBLEPushData)?.let {
                buildFrame(funcType, it.sendData()!!)
            } ?: run {
                BLELog("$funcType need DSBLEPushData")
                return null
            }
            // Boolean 数据幅
            DSBLEFuncType.testHR -> (data as? Boolean)?.let {
                // true is sent as 0x01 and false as 0x00.
                buildFrame(funcType, listOf(if (it) 0x01 else 0x00).map { it.toByte() })
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }

            // TimeZone 数据幅
            DSBLEFuncType.timezone -> {
                if (data is TimeZone) {
                    // The offset comes from the default zone formatted as "Z", for example "+0800"
                    // or "-0530", and the TimeZone passed in is not read.
                    val timeZone = SimpleDateFormat("Z").format(Date())
                    val flag = timeZone.substring(0, 1)
                    // Converts "±HHMM" to seconds: "+0800" gives 8*3600 + 0 = 28800, and "-0530"
                    // gives 5*3600 + 30*60 = 19800.
                    val hour = timeZone.substring(1, 3).toInt() * 60 * 60 + 60 * timeZone.substring(3, 5).toInt()
                    // A negative offset sets bit 15 on top of the magnitude, for example 19800
                    // becomes 52568. dataToCommand reverses this by masking with 0x7FFF and
                    // negating.
                    val decimal = if ("-" == flag) (32768 or hour) else hour
                    buildFrame(funcType, decimal.toShort().ListByteInit()!!)
                } else {
                    buildFrame(funcType, listOf(0x00))
                }
            }
            // 可有可无 Int 数据幅
            // 判断读取还是设置
            DSBLEFuncType.sync -> if (data == null) {
                // With no argument the payload is two zero bytes. Otherwise the Int is narrowed to
                // a Short before encoding. buildFrame uses DATA in both cases, because it does not
                // compare the sync payload with [0x00].
                buildFrame(funcType, listOf(0x00, 0x00))
            } else {
                buildFrame(funcType, (data as? Int ?: run {
                    BLELog("$funcType need Int")
                    return null
                }).toShort().ListByteInit()!!)
            }
            // 特殊 Model 数据幅
            DSBLEFuncType.sportMode -> {
                (data as? DSBLESportSet) ?.let {
                    buildFrame(funcType, it.sendData()!!)
                } ?: run {
                    BLELog("$funcType need DSBLESportSet")
                    return null
                }
            }
            DSBLEFuncType.unit -> {
                (data as? DSBLEUnitType)?.let {
                    buildFrame(funcType, listOf(it.type.toByte()))
                } ?: (data as? Int)?.let {
                    buildFrame(funcType, listOf(it.toByte()))
                } ?: run {
                    BLELog("$funcType need DSBLEUnitType/Int")
                    return null
                }
            }
            // These three values are narrowed to a Short before encoding, so only the low 16 bits
            // reach the band.
            DSBLEFuncType.drink,
            DSBLEFuncType.distance,
            DSBLEFuncType.calorie -> {
                val i = data as? Int ?: run {
                    BLELog("$funcType need Int")
                    return null
                }
                buildFrame(funcType, i.toShort().ListByteInit() ?: return null)
            }
            DSBLEFuncType.sportInfo -> {
                (data as? DSBLESportInfo)?.let {
                    buildFrame(funcType, it.sendData()!! )
                } ?: run {
                    BLELog("$funcType need DSBLESportInfo")
                    return null
                }
            }

            // The dial index is cut to one byte.
            DSBLEFuncType.dial -> (data as? Int)?.let {
                buildFrame(funcType, listOf(it.toByte()))
            } ?: run {
                BLELog("$funcType need Int")
                return null
            }

            DSBLEFuncType.restMode -> (data as? DSBLERestMode)?.let {
                buildFrame(funcType, it.sendData()!!)
            } ?: run {
                BLELog("$funcType need DSBLERestMode")
                return null
            }

            DSBLEFuncType.motor -> {
                (data as? DSBLEVibrationSet)?.let {
                    buildFrame(funcType, it.sendData()!!)
                } ?: run {
                    BLELog("$funcType need DSBLEVibrationSet")
                    return null
                }
            }

            DSBLEFuncType.weather -> {
                (data as? DSBLEWeather)?.let {
                    buildFrame(funcType, it.sendData()!!)
                } ?: run {
                    BLELog("$funcType need DSBLEWeather")
                    return null
                }
            }

            // true sends 0x01 and false sends 0x02, not 0x00. antiLost and hourSystem use the same
            // 0x01/0x02 scheme.
            DSBLEFuncType.findPhone -> {
                (data as? Boolean)?.let{
                    if (it) {
                        buildFrame(funcType, listOf(0x01))
                    } else {
                        buildFrame(funcType, listOf(0x02))
                    }
                } ?: run {
                    BLELog("$funcType need DSBLEWeather")
                    return null
                }
            }

            DSBLEFuncType.bright -> {
                (data as? DSBLEBrightType)?.let {
                    buildFrame(funcType, listOf(it.type.toByte()))
                } ?: run {
                    BLELog("$funcType need DSBLEBrightType")
                    return null
                }
            }

            DSBLEFuncType.hourSystem -> {
                (data as? DSBLEHourSystemType)?.let {
                    // Hour12 maps to 0x01 and Hour24 to 0x02.
                    val type: Byte = when (it) {
                        DSBLEHourSystemType.Hour12 -> 0x01
                        DSBLEHourSystemType.Hour24 -> 0x02
                    }
                    buildFrame(funcType, listOf(type))
                } ?: run {
                    BLELog("$funcType need DSBLEHourSystemType")
                    return null
                }
            }

            DSBLEFuncType.antiLost -> {
                (data as? Boolean)?.let {
                    val type: Byte = if (it) { 0x01 } else { 0x02 }
                    buildFrame(funcType, listOf(type))
                } ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }
            }
            else -> return super.commandToData(funcType, data)
        }

        // Every branch either returns early or yields a built frame, which is converted here to
        // the array that gets written.
        return payload?.toByteArray()
    }

    /**
     * Turns a received packet into the value given to the pending write's callback.
     * Acknowledgement-only types return true exactly when the payload is the single byte 0x00.
     * version, sn and battery return decoded values, where sn is read as UTF-8 and battery is the
     * last payload byte read as unsigned.
     */
    override fun dataToCommand(funcType: DSBLEFuncType, data: Any?, version: Int): Any? {

        // Data that is not a BandPacket yields null, and so does an invalid packet just below.
        val packet = data as? BandPacket ?: return null

        if (packet.isValid == false) {
            return null
        }

        BLELog("APP <-- funcType:$funcType")

        // ps：以下大部分字节直接加入 list 并不会转换为无符号整型再加入数组，所以取的时候是就正确的值
        // 如果是负数记得做兼容
        return when (funcType) {
            // 无参数数据幅
            DSBLEFuncType.bind,
            DSBLEFuncType.target,
            DSBLEFuncType.alarm,
            DSBLEFuncType.sedentary,
            DSBLEFuncType.wristingTime,
            DSBLEFuncType.reset,
            DSBLEFuncType.hrMonitor,
            DSBLEFuncType.push,
            DSBLEFuncType.findBand,
            DSBLEFuncType.testHR,
            DSBLEFuncType.language,
            DSBLEFuncType.sportMode,
            DSBLEFuncType.unit,
            DSBLEFuncType.calorie,
            DSBLEFuncType.drink,
            DSBLEFuncType.distance,
            DSBLEFuncType.sportInfo,
            DSBLEFuncType.findPhone,
            DSBLEFuncType.bright ->
                packet.payload == listOf<Byte>(0x00)

            // 特殊 Model 数据幅
            DSBLEFuncType.version -> DSBLEVersion.receiveData(packet.payload.toMutableList(), version)
            // String 数据幅
            DSBLEFuncType.sn -> packet.payload.toByteArray().toString(Charsets.UTF_8)
            // Int 数据幅
            DSBLEFuncType.battery -> packet.payload.toByteArray().last().toUInt()
            // One byte means the band is acknowledging a set, so the result is a Boolean. A longer
            // payload is the pace value read back as an Int. userInfo, time and timezone use the
            // same length test.
            DSBLEFuncType.setPace -> if (packet.payload.size == 1) {
                packet.payload == listOf<Byte>(0x00)
            } else {
                packet.payload.toByteArray().toInt()
            }
            DSBLEFuncType.userInfo -> if (packet.payload.size == 1) {
                packet.payload == listOf<Byte>(0x00)
            } else {
                DSBLEUserInfo.receiveData(packet.payload, version)
            }
            // Date 数据幅
            DSBLEFuncType.time -> if (packet.payload.size == 1) {
                packet.payload == listOf<Byte>(0x00)
            } else {
                // 时间戳是 4 字节
                packet.payload.toByteArray().toInt().toLong().run{
                    // The band sends seconds in 4 bytes, and they are scaled to milliseconds for
                    // Date. The widening to Long comes before the multiply so the product cannot
                    // overflow Int.
                    Date(this * 1000)
                }
            }
            // TimeZone 数据幅
            DSBLEFuncType.timezone -> if (packet.payload.size == 1) {
                packet.payload == listOf<Byte>(0x00)
            } else {
                // Undoes the sign-bit encoding from commandToData. 52568 is read as a Short with
                // bit 15 set, and masking with 0x7FFF gives 19800, which is returned as -19800
                // seconds.
                val time = packet.payload.toByteArray().toShort()
                // 正负 bit 位
                if ((time and (0x8000).toShort()) == (0x8000).toShort()) {
                    -(time.toInt() and 0x7FFF)
                } else {
                    time.toInt()
                }
            }

            else -> super.dataToCommand(funcType, data, version)
        }
    }

    /**
     * Chunks can split or join frames, so each call appends to receiveData and then tries to read
     * one unit from the whole buffer. Only one packet is handled per call, and the buffer is then
     * cleared.
     */
    override fun handleReceiveData(data: ByteArray) {

        this.receiveData.addAll(data.toList())

        // Logs the whole buffer, including bytes carried over from earlier chunks.
        BLELog("APP<--" + this.receiveData.toByteArray().hexString)

        // 解析

        val length = this.receiveData.size
        // This runs before frame parsing, so buffered bytes that end in 0x0D 0x0A and do not start
        // with the 0xAB frame header are delivered as text, not as a frame. length > 2 requires
        // at least one byte before the terminator.
        if (length > 2 && receiveData[length - 1].toUInt() == 0x0A && receiveData[length - 2].toUInt() == 0x0D &&
            receiveData[0] != BandPacket.HEADER) {

            // 以 \r\n 结尾的字符串消息
            val motherStr = receiveData.toByteArray()
                .toString(Charsets.UTF_8)
                .replace(BLEDefine.BLE_STRRETURN, "")
                .replace(BLEDefine.BLE_STRN, "")

            // The text message clears the buffer and goes to notify as DSBLEAutoType.other with
            // the CR and LF strings removed. doNextAction is not called on this path.
            this.receiveData.clear()
            this.notify?.let {
                it.invoke(DSBLEAutoType.other, motherStr)
            }

            return
        }

        // When parse returns null the buffer is kept as it is, so the next chunk is appended and
        // parsing is tried again.
        val packet = BandPacket.parse(
            this.receiveData.toList(),
            commandCodes
        ) ?: return

        // Set only for an empty sync header or an app reply. The sync data branches call
        // doNextAction themselves before the final clear.
        var shouldDoNext = false

        if (packet.isData) {

            // 数据包
            // 数据包数量为零 -> 本地已同步，手环是空数据
            if (packet.isSyncData) {
                // Sync data is only handled when a header came before it. The header's index and
                // count are logged, and the payload goes to syncHandler together with that header.
                if (this.currentPackage != null) {
                    // 处理数据
                    this.currentPackage?.let{
                        val str = "\n" + this.receiveData.toByteArray().hexString + "\n" +
                                "package index   " + it.packetIndex + "\n" +
                                "package count   " + it.totalPacketCount + "\n======Sync=====\n"
                        BLELog(str)
                        syncHandler.handleReceivedPacket(packet.payload.toByteArray(), it)
                        currentPackage = null
                    }

                    doNextAction()
                } else {
                    // Sync data without a pending header is dropped, but the queue still moves on.
                    receiveData.clear()

                    doNextAction()
                }
            } else {
                // A header with a non-zero count only stores currentPackage and waits, so nothing
                // advances until the matching data packet arrives.
                this.currentPackage = SyncDataModel.parseHeader(packet.payload)
                this.currentPackage?.let{
                    // A header with zero packets means the band has nothing to send. syncHandler
                    // still gets an empty array so it can finish that step.
                    if (it.totalPacketCount == 0) {
                        syncHandler.handleReceivedPacket(byteArrayOf(), this.currentPackage!!)
                        currentPackage = null
                        // 空数据
                        shouldDoNext = true
                    }
                }
            }

        } else {
            // Packets flagged isReply are decoded as notifications. nt_bind is kept from notify
            // because parseNotification has already passed the result to bindHandler.
            if (packet.isReply) {
                // 回复

                // 特殊公式解析
                val ( type, obj ) = parseNotification(packet)

                // 单纯外部监听消息
                // 绑定通知挪进去
                if (type != DSBLEAutoType.nt_bind) {
                    this.notify?.let {
                        it.invoke(type, obj)
                    }
                }

            } else {
                // APP 发送消息回复
                shouldDoNext = true

                // Any other packet is treated as the answer to the oldest queued write. Its
                // callback gets the decoded value from dataToCommand using that write's type and
                // version, plus packet.isValid.
                writeDataArray.firstOrNull()?.let {
                    it.callback?.invoke(dataToCommand(writeDataArray.first().type, packet, writeDataArray.first().version), packet.isValid)
                }
            }
        }

        // Runs on every path after a packet is parsed, so any bytes in the buffer past that packet
        // are dropped as well.
        this.receiveData.clear()

        if (shouldDoNext) {
            doNextAction()
        }
    }

    // 组装 frame
    // 0xABA1 + 校验位 + 长度（负载的长度） + 负载(命令 + 内容长度 + 内容)
    private fun buildFrame(type: DSBLEFuncType, list: List<Byte>): List<Byte> {
        // Frame layout: 0xAB 0xA1, CRC, length, command, content length, content. The CRC covers
        // command + content length + content. The length field equals that same span: content size
        // + 2.
        val arr = arrayListOf<Byte>()
        // Header
        arr.add(0xAB.toByte())
        arr.add(0xA1.toByte())
        // 读取指令的默认内容
        val defaultList = listOf<Byte>(0x00)

        // list 组装
        val resultList = mutableListOf<Byte>()
        // 命令 + 内容长度 + 内容
        // 根据命令类型
        when (type) {
            // 有特殊处理的数据幅
            DSBLEFuncType.time -> resultList.add(
                if (list != defaultList) {
                    // The payload decides between set and read: exactly [0x00] picks the read
                    // command, and anything else picks the set command. setPace, userInfo and
                    // timezone follow the same rule.
                    commandCodes.SET_TIME
                } else {
                    commandCodes.TIME
                }
            )

            DSBLEFuncType.bind -> resultList.add(commandCodes.BIND)
            DSBLEFuncType.version -> resultList.add(commandCodes.VER)
            DSBLEFuncType.target -> resultList.add(commandCodes.SET_STEP)
            DSBLEFuncType.setPace -> resultList.add(
                if (list != defaultList) {
                    commandCodes.SET_PACE
                } else {
                    commandCodes.PACE
                }
            )
            // 数组数据幅
            DSBLEFuncType.alarm -> resultList.add(commandCodes.SET_ALARM)
            DSBLEFuncType.sedentary -> resultList.add( commandCodes.SET_SEDENTARY)
            DSBLEFuncType.wristingTime -> resultList.add(commandCodes.SET_WRISTINGTIME)
            DSBLEFuncType.hrMonitor -> resultList.add(commandCodes.SET_HRMONITOR)
            DSBLEFuncType.push -> resultList.add(commandCodes.PUSH)
            DSBLEFuncType.sn -> resultList.add(commandCodes.SN)
            DSBLEFuncType.battery -> resultList.add(commandCodes.BATTERY)
            DSBLEFuncType.findBand -> resultList.add(commandCodes.FIND_BAND)
            DSBLEFuncType.testHR -> resultList.add(commandCodes.TEST_HEARTRATE)
            DSBLEFuncType.reset -> resultList.add(commandCodes.RESET)
            DSBLEFuncType.unit -> resultList.add(commandCodes.SET_UNIT)
            // 有特殊处理的数据幅
            DSBLEFuncType.sync -> resultList.add(commandCodes.DATA)
            // 有默认的数据幅
            DSBLEFuncType.calorie -> resultList.add(commandCodes.SET_CAL)
            DSBLEFuncType.distance -> resultList.add(commandCodes.SET_DEST)
            DSBLEFuncType.drink -> resultList.add(commandCodes.SET_DRINK)
            DSBLEFuncType.language -> resultList.add(commandCodes.SET_LAN)
            DSBLEFuncType.userInfo ->
                resultList.add(
                    if (list != defaultList) {
                        commandCodes.SET_USER_INFO
                    } else {
                        commandCodes.USER_INFO
                    }
                )
            DSBLEFuncType.timezone -> resultList.add(
                if (list != defaultList) {
                    commandCodes.SET_TIMEZONE
                } else {
                    commandCodes.TIMEZONE
                }
            )
            DSBLEFuncType.sportMode ->
                resultList.add(commandCodes.SPE_RUN)
            DSBLEFuncType.dial ->
                resultList.add(commandCodes.Select_Dial)

            DSBLEFuncType.restMode ->
                resultList.add(commandCodes.RestMode)

            DSBLEFuncType.motor ->
                resultList.add(commandCodes.Vibration_Type)

            DSBLEFuncType.weather ->
                resultList.add(commandCodes.Sync_Weather)

            DSBLEFuncType.clearData ->
                resultList.add(commandCodes.Clear_Data)

            DSBLEFuncType.sportInfo ->
                resultList.add(commandCodes.SET_SPORT_INFO)

            DSBLEFuncType.findPhone ->
                resultList.add(commandCodes.Find_Phone)
            DSBLEFuncType.bright ->
                resultList.add(commandCodes.BRIGHT)

            DSBLEFuncType.antiLost ->
                resultList.add(commandCodes.ANTI_LOST)

            DSBLEFuncType.hourSystem ->
                resultList.add(commandCodes.HOUR_SYSTEM)

            else -> {
                BLELog("${type.con} command is not exist")
                // A type with no code here still gets a frame, with command byte 0xFF.
                resultList.add(0xFF.toByte())
            }
        }

        // 内容长度
        val contentLength = ((list.size) and 0xFF).toByte()

        // Only the low 8 bits of the content size are stored, so the content-length byte ranges
        // from 0 to 255.
        resultList.add(contentLength)
        resultList.addAll(list)

        // For a bind read, resultList is [BIND, 0x01, 0x00], and the CRC-16/XMODEM of those three
        // bytes is taken before the header fields are filled in.
        val crc = CrcUtil.crc16XModem(resultList.toByteArray())

        // For that bind read the content length is 1, so the value is 3, which equals
        // resultList.size. The value comes from the masked byte, not from list.size.
        val resultLength = (contentLength.toInt() and 0xFF) + 2

        /*
            计算 crc 和 长度时不包括 length 那两个字节
         */
        // crc
        arr.addAll(
            crc.toShort().ListByteInit()!!
        )
        // length
        arr.addAll(
            resultLength.toShort().ListByteInit()!!
        )
        // CRC and length are placed before the command section they describe, so the band can
        // check the frame before reading the command.
        arr.addAll(resultList.toList())

        return arr.toList()
    }

    // 对 Notify 消息的特殊化
    private fun parseNotification(packet: BandPacket): Pair<DSBLEAutoType, Any?> {

        // Maps a notification's command code to the event type and value passed to notify. Unknown
        // codes return DSBLEAutoType.other with the raw payload.
        return when (packet.commandType) {

            // Oxygen, heart rate and sport heart rate each read only the last payload byte, as
            // unsigned 0..255.
            commandCodes.NT_BO -> DSBLEAutoType.oxygen to packet.payload.last().toUInt()
            // The first byte and the last byte are taken as the two pressure values, and the
            // reading is stamped with the receive time, not a time from the band.
            commandCodes.NT_BP -> {
                val bodyBP = DSBLEBloodPressure(
                    Date(), packet.payload.first().toUInt(),
                    packet.payload.last().toUInt()
                )

                DSBLEAutoType.bloodPressure to bodyBP
            }

            commandCodes.NT_HR -> DSBLEAutoType.checkHR to packet.payload.last().toUInt()

            commandCodes.NT_BEEP -> DSBLEAutoType.findPhone to null

            // The step count is read from the bytes in the order they arrive. Calorie, below,
            // reverses the bytes before toFloat.
            commandCodes.NT_STEP -> {
                val step = packet.payload.toByteArray().toInt()
                DSBLEAutoType.step to step
            }

            commandCodes.NT_CALORIE -> {
                val calorie = packet.payload.toByteArray().reversedArray().toFloat()
                DSBLEAutoType.calorie to calorie
            }

            // A last byte of 0x00 moves binding to success and 0x01 moves it to failed. Any other
            // value leaves the bind step unchanged, but nt_bind is still returned.
            commandCodes.NT_BIND -> {
                when (packet.payload.last().toUInt()) {
                    0x00 -> bindHandler.changeStep(BindStep.success)
                    0x01 -> bindHandler.changeStep(BindStep.failed)
                }

                // The value true is never sent out, because handleReceiveData skips notify for
                // nt_bind.
                DSBLEAutoType.nt_bind to true
            }
            commandCodes.NT_SPORT_HR -> DSBLEAutoType.sportHR to packet.payload.last().toUInt()

            else -> DSBLEAutoType.other to packet.payload
        }
    }
}
