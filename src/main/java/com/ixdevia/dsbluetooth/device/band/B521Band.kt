/*
 * Drives a band that speaks a text command protocol: requests are ASCII lines made of a command
 * name, an optional "=" with arguments, and a terminator, and replies are parsed back into typed
 * values. Outgoing work enters through make, which sends sync and bind to their own controllers
 * and passes everything else to the base implementation; commandToData is the override that turns
 * a function type and its argument into bytes. Incoming chunks go to handleReceiveData, which
 * buffers them until a whole line has arrived, or during sync a whole binary packet. A finished
 * line then goes to an unsolicited-event notification, to the sync handler, or to the callback of
 * the first queued write through dataToCommand. The syncHeader field switches the receiver between
 * line mode and packet mode, and a local nextAction flag decides whether doNextAction runs
 * afterwards.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType.*
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommand
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB521
import com.ixdevia.dsbluetooth.data.enums.DSBLEAlertType
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType
import com.ixdevia.dsbluetooth.data.enums.DSBLEDisplayType
import com.ixdevia.dsbluetooth.data.enums.DSBLEGender
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.enums.DSBLEPAIType
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushDisplayType
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState
import com.ixdevia.dsbluetooth.data.enums.DSBLEUnitType
import com.ixdevia.dsbluetooth.data.model.DSBLEAlarm
import com.ixdevia.dsbluetooth.data.model.DSBLEAlertDistance
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressureSet
import com.ixdevia.dsbluetooth.data.model.DSBLEGsensor
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor
import com.ixdevia.dsbluetooth.data.model.DSBLENewWeather
import com.ixdevia.dsbluetooth.data.model.DSBLENoSleep
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLEPAILimits
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIValue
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
import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.hexString
import com.ixdevia.dsbluetooth.utils.toUInt

import java.util.Date

/**
 *  Band using the B521 command set
 */
open class B521Band(device: BLEDevice, deviceData: DeviceData) :
    Band(device, deviceData) {

    /**
     * Command-name table used both to build outgoing messages and to recognise incoming ones. It
     * is read at each use, so assigning another BandCommand takes effect on the next message.
     * Blank entries switch off the guarded checks in the auto-report code, because those checks
     * test isNotBlank first.
     */
    var command: BandCommand = BandCommandB521()

    /**
     * Created on first access. Reading or writing bindCallback is enough to create it, because the
     * callback is stored on the controller rather than in this class; syncHandler below works the
     * same way for syncCallback.
     */
    internal val bindHandler: BindController by lazy { BindController(this) }
    override var bindCallback: DSBLEBindCallback?
        get() = bindHandler.callback
        set(value) {
            bindHandler.callback = value
        }

    internal val syncHandler: BandSync by lazy { BandSync(this) }
    override var syncCallback: DSBLESyncCallback?
        get() = syncHandler.callback
        set(value) {
            syncHandler.callback = value
        }

    /**
     * Non-null only between a parsed sync header line and the arrival of its full binary packet.
     * While it is set, handleReceiveData stops looking for line terminators and only counts
     * buffered bytes against packetSize.
     */
    private var syncHeader: SyncDataModel? = null

    /**
     * Sync and bind are multi-step exchanges owned by BandSync and BindController, so they return
     * before the base make is reached; data and callback are ignored for both. Every other
     * function type is forwarded unchanged to the base implementation.
     */
    override fun make(funcType: DSBLEFuncType, data: Any?, callback: ((Any?, Boolean) -> Unit)?) {

        if (funcType == sync) {
            syncHandler.startSync()
            return
        } else if (funcType == bind) {
            bindHandler.startBind()
            return
        }

        super.make(funcType, data, callback)
    }

    /**
     * Called with each chunk of bytes from the device. Chunks are appended to receiveData, so one
     * reply may span several calls, and processing starts only once the buffer holds a complete
     * unit.
     */
    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)

        receiveData.addAll(data.toList())

        // Packet mode: the bytes are raw sync data and may contain CR or LF, so no terminator is
        // searched for, and only a buffer size exactly equal to the header's packetSize completes
        // the packet. For example, a packetSize of 20 arriving as 12 and then 8 bytes completes on
        // the second call. The packet then goes to syncHandler, syncHeader is cleared so the next
        // chunk is read as text again, and doNextAction runs.
        if (syncHeader != null) {
            val header = syncHeader!!
            if (header.packetSize == receiveData.size) {
                var msg = "\n" + receiveData.toByteArray().hexString + "\n"
                msg += "data type       ${header.type}\n"
                msg += "valid len       ${header.validDataNumber}\n"
                msg += "data len        ${receiveData.size}\n"
                msg += "package size    ${header.packetSize}\n"
                msg += "package index   ${header.packetIndex}\n"
                msg += "package count   ${header.totalPacketCount}\n======Sync=====\n"
                BLELog(msg)
                syncHandler.onDataReceived(receiveData.toByteArray(), header)
                syncHeader = null
                doNextAction()
            }

            // Packet mode returns here whether or not the packet is complete, so none of the line
            // parsing below ever runs on binary data.
            return
        } else {
            val size = receiveData.size
            // A frame needs at least one byte besides the two-byte CR LF terminator, so a buffer
            // of two bytes or fewer waits for more input.
            if (size <= 2) {
                return
            }

            // wait until the data ends with \r\n
            if (receiveData[size - 1].toUInt() != 0x0A || receiveData[size - 2].toUInt() != 0x0D) {
                return
            }
        }

        var success = true

        BLELog("original data = ${receiveData.toByteArray().hexString}")

        // Kotlin's String(ByteArray) decodes the bytes as UTF-8. Every occurrence of the two
        // terminator strings is then removed, not just the trailing pair.
        val results =
            String(receiveData.toByteArray()).replace(BLEDefine.BLE_STRRETURN, "")
                .replace(BLEDefine.BLE_STRN, "")

        // success becomes false whenever resultERR appears anywhere in the text. It is passed to
        // the write callback and, through BandBack.success, makes dataToCommand return null.
        if (results.contains(BLEDefine.resultERR)) {
            success = false
        }

        var result = ""
        var cmd = results

        // The reply is split on BLE_CMD_GET. Exactly one separator gives the part before it as cmd
        // and the part after it as result, so A<sep>42 yields cmd A and result 42. With no
        // separator, or with several, cmd stays the whole text and result becomes resultOK, which
        // is how dataToCommand tells a bare acknowledgement from a value reply.
        if (results.split(BLEDefine.BLE_CMD_GET).size == 2) {
            val dataArray = results.split(BLEDefine.BLE_CMD_GET)
            cmd = dataArray[0]
            result = dataArray[1]
        } else {
            result = BLEDefine.resultOK
        }

        // Controls whether doNextAction runs at the end. Auto reports and unfinished sync headers
        // clear it, so an unsolicited or partial message is not taken as the reply the queue is
        // waiting for.
        var nextAction = true

        // Unsolicited reports are recognised either by the heart-rate test command, checked only
        // when that command is defined because contains with an empty string is true for any text,
        // or by the BLE_NT marker. They go to notify rather than to the pending write's callback.
        if ((command.CMD_TEST_HEARTRATE.isNotBlank() && results.contains(
                command.CMD_TEST_HEARTRATE
            )) || results.contains(
                BLEDefine.BLE_NT
            )
        ) {

            nextAction = false

            BLELog("Auto<--$results")

            val bandback = BandBack(results, cmd, result, success)

            // Maps the report to a DSBLEAutoType and its payload; resolveAutoResult sets the order
            // in which command names are checked.
            var aResult = resolveAutoResult(bandback, command)

            notify?.invoke(aResult.type, aResult.data)

            if (command.CMD_TEST_HEARTRATE.isNotBlank() && results.contains(command.CMD_TEST_HEARTRATE)) { // heart rate test results continue with the next queued action
                nextAction = true
            }
        } else if (results.contains(command.CMD_DATA)) { // start sync

            // Default header used when the line cannot be parsed. It is still stored in syncHeader
            // below, so the receiver enters packet mode with its default values.
            var sHeader = SyncDataModel()

            // Header layout: the text after the first colon, split on commas, must give more than
            // six fields. Field 0 is the sync type code, and fields 1 to 4 go in order to the
            // SyncDataModel constructor. A non-numeric value in any of the first five fields makes
            // toInt throw. For example, name:3,100,1,4,7,0,0 gives seven fields and uses 3, 100,
            // 1, 4 and 7.
            val headerStr = results.split(":")
            if (headerStr.size > 1) {
                val str = headerStr[1].split(",")
                if (str.size > 6) {
                    var type = DSBLESyncType.other
                    // Linear search over DSBLESyncType. If no code matches, the type stays other;
                    // if several match, the last one wins.
                    DSBLESyncType.values().forEach { eType ->
                        if (str[0].toInt() == eType.type) {
                            type = eType
                        }
                    }

                    sHeader = SyncDataModel(type, str[1].toInt(), str[2].toInt(), str[3].toInt(), str[4].toInt())
                }
            }

            // Stored before the checks below so that, in the waiting case, the following chunks
            // are handled by the packet-mode branch at the top.
            syncHeader = sHeader

            BLELog("\n=====Sync======\n$results")

            // A total packet count of zero means there is nothing to transfer. The sync handler
            // gets an empty array at once, the header is dropped, and nextAction stays true.
            if (sHeader.totalPacketCount == 0) {
                // no sync data
                syncHandler.onDataReceived(byteArrayOf(), sHeader)
                syncHeader = null

            } else if (sHeader.packetSize == receiveData.size) {
                syncHandler.onDataReceived(byteArrayOf(), sHeader)
                syncHeader = null
            } else {
                // Otherwise the header stays set and the queue waits. receiveData is cleared
                // below, so the packet-mode byte count starts from zero with the first data chunk.
                nextAction = false
            }
        } else {
            // Any other line is the reply to the write at the head of writeDataArray. That write's
            // type and version drive dataToCommand, and its callback receives the decoded value
            // together with the success flag. A reply that arrives while the write list is empty
            // is only logged before the buffer is cleared.
            BLELog("Data<--$results")
            val bandback = BandBack(results, cmd, result, success)

            if (writeDataArray.isNotEmpty()) {
                writeDataArray.firstOrNull()?.callback?.invoke(
                    dataToCommand(writeDataArray.first().type, bandback, writeDataArray.first().version),
                    success
                )
            }
        }

        // Cleared after every handled text line, including auto reports and sync headers, so the
        // next reply starts from an empty buffer.
        receiveData.clear()

        if (nextAction) {
            doNextAction()
        }
    }

    /**
     * Builds the ASCII command for funcType from data. Each branch appends the name from command
     * and, for setters, "=" and the argument. A wrong argument type is logged and the method
     * returns null, so no bytes are produced. Some branches accept null or another type and then
     * send only the bare name, which acts as a query.
     */
    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {

        var cmd = ""

        when (funcType) {
            active -> {
                cmd += command.CMD_ACT
            }
            // sendV picks the name. A sendV of 1 uses CMD_ALARM for alarm number 0 and CMD_ALARM2
            // for any other number, and 2 always uses CMD_ALARM. Any other sendV adds no name
            // before "=" and the alarm's own encoding. dataToCommand reverses the version-1 choice
            // by comparing the reply header with CMD_ALARM.
            alarm -> {
                val alarm = (data as? DSBLEAlarm) ?: run {
                    BLELog("$funcType need DSBLEAlarm")
                    return null
                }

                if (alarm.sendV == 1) {
                    cmd += if (alarm.alarmNO == 0) command.CMD_ALARM else command.CMD_ALARM2
                } else if (alarm.sendV == 2) {
                    cmd += command.CMD_ALARM
                }
                cmd += "=" + alarm.send()
            }
            // Without a DSBLEAlertDistance only the name is sent. With one, both ranges are
            // zero-padded to two digits, so near 5 and far 12 give =05,12; values above 99 simply
            // widen.
            alertDistance -> {
                cmd += command.CMD_ALERTDISTANCE
                (data as? DSBLEAlertDistance)?.let {
                    cmd += "="
                    cmd += String.format("%02d", it.nearRange)
                    cmd += ","
                    cmd += String.format("%02d", it.farRange)
                }
            }
            // Accepts the enum, whose type is appended, or a raw Int. The first let yields Unit
            // rather than null, so the Int path runs only when data is not the enum, and any other
            // data sends the bare name.
            alertType -> {
                cmd += command.CMD_ALERTTYPE
                (data as? DSBLEAlertType)?.let {
                    cmd += "="
                    cmd += it.type
                } ?: (data as? Int)?.let {
                    cmd += "="
                    cmd += it
                }
            }
            // Boolean flags are encoded as 1 or 0. A null or non-Boolean argument returns null,
            // and the same holds for autoStep, camera, findPhone, musicControl, musicStatu,
            // syncIcon, testHR and connect below.
            antiLost -> {
                val isOpen = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_ANTILOST_SET
                cmd += "="
                cmd += if (isOpen) "1" else "0"
            }
            // Unlike antiLost, a missing or non-Boolean argument here sends the bare name instead
            // of failing.
            antiStatus -> {
                cmd += command.CMD_ANTISTATUS

                (data as? Boolean)?.let {
                    cmd += "="
                    cmd += if (it) "1" else "0"
                }
            }
            autoStep -> {
                val isOpen = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_UPSTEP
                cmd += "="
                cmd += if (isOpen) "1" else "0"
            }
            battery -> {
                cmd += command.CMD_GET_POWER
            }
            bind -> {
                cmd += command.CMD_BIND
            }
            dfu -> {
                cmd += command.CMD_UPGB
            }
            findBand -> {
                cmd += command.CMD_FIND_BAND
            }
            // Always sends the fixed argument =1; data is ignored.
            reset -> {
                cmd += command.CMD_RESET
                cmd += "=1"
            }
            // DSBLERestMode and the other settings objects below that expose send() produce their
            // own argument text; this method only adds the name and "=".
            restMode -> {
                val rest = (data as? DSBLERestMode) ?: run {
                    BLELog("$funcType need DSBLERestMode")
                    return null
                }

                cmd += command.CMD_RESTMODE
                cmd += "="
                cmd += rest.send()
            }
            reboot -> {
                cmd += command.CMD_REBOOT
            }
            saveStep -> {
                cmd += command.CMD_STEPSTO
            }
            sedentary -> {
                val sedentary = (data as? DSBLESedentary) ?: run {
                    BLELog("$funcType need DSBLESedentary")
                    return null
                }

                cmd += command.CMD_SEDENTARY
                cmd += "="
                cmd += sedentary.send()
            }
            // An Int is zero-padded to five digits, so 750 becomes 00750. Without an Int only the
            // name is sent.
            setPace -> {
                cmd += command.CMD_PACE
                (data as? Int)?.let {
                    cmd += "="
                    cmd += String.format("%05d", it)
                }
            }
            // Null sends =0, an Int is appended as given, and any other type returns null. The
            // elvis fallback runs only for null data, because the let block ends in an assignment
            // that yields Unit, not null.
            sync -> {
                data?.let {
                    val sync = (data as? Int) ?: run {
                        BLELog("$funcType need Int/null")
                        return null
                    }

                    cmd += command.CMD_DATA
                    cmd += "="
                    cmd += sync
                } ?:let{
                    cmd += command.CMD_DATA
                    cmd += "=0"
                }
            }
            // Zero-padded to five digits, so 8000 becomes 08000.
            target -> {
                val target = (data as? Int) ?: run {
                    BLELog("$funcType need Int")
                    return null
                }

                cmd += command.CMD_DEST_SET
                cmd += "="
                cmd += String.format("%05d", target)
            }
            // A Date is sent as a 14-digit yyyyMMddHHmmss stamp through BLEDateUtil's shared
            // formatter. Null sends the bare name as a query, and the reply's payload is returned
            // unparsed by dataToCommand.
            time -> {
                data?.let {
                    val time = (data as? Date) ?: run {
                        BLELog("$funcType need Date/null")
                        return null
                    }
                    cmd += command.CMD_TIME
                    cmd += "="
                    cmd += BLEDateUtil.shareDateFormat("yyyyMMddHHmmss")!!.format(time)
                } ?: let {
                    cmd += command.CMD_TIME
                }
            }
            // An Int is appended without padding and keeps any minus sign. Null sends a bare
            // query, and any other type returns null.
            timezone -> {
                data?.let {
                    val time = (data as? Int) ?: run {
                        BLELog("$funcType need Int/null")
                        return null
                    }
                    cmd += command.CMD_TIMEZONE
                    cmd += "="
                    cmd += time
                } ?: let {
                    cmd += command.CMD_TIMEZONE
                }
            }
            userInfo -> {
                val userInfo = (data as? DSBLEUserInfo) ?: run {
                    BLELog("$funcType need DSBLEUserInfo")
                    return null
                }

                cmd += command.CMD_USER_INFO
                cmd += "="
                cmd += userInfo.send()
            }
            version -> {
                cmd += command.CMD_VER
            }
            weather -> {
                val weaher = (data as? DSBLEWeather) ?: run {
                    BLELog("$funcType need DSBLEWeather")
                    return null
                }

                cmd += command.CMD_WEATHER
                cmd += "="
                cmd += weaher.send()
            }
            camera -> {
                val open = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_REMOTE_CAMERA
                cmd += "="
                cmd += if (open) "1" else "0"
            }
            findPhone -> {
                val open = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_FINDPHONE_SET
                cmd += "="
                cmd += if (open) "1" else "0"
            }
            gsensor -> {
                cmd += command.CMD_GSENSOR
            }
            // Like language, unit, display and pai below, this accepts the enum or a raw Int and
            // returns null for anything else. The Int is sent as given without being checked
            // against the enum's values.
            hourSystem -> {
                (data as? DSBLEHourSystemType)?.let {
                    cmd += command.CMD_TIMEFORMAT
                    cmd += "="
                    cmd += it.type
                } ?: (data as? Int)?.let {
                    cmd += command.CMD_TIMEFORMAT
                    cmd += "="
                    cmd += it
                } ?: run {
                    BLELog("$funcType need DSBLEHourSystemType/Int")
                    return null
                }
            }
            language -> {
                (data as? DSBLELanguageType)?.let {
                    cmd += command.CMD_LAN_SET
                    cmd += "="
                    cmd += it.type
                } ?: (data as? Int)?.let {
                    cmd += command.CMD_LAN_SET
                    cmd += "="
                    cmd += it
                } ?: run {
                    BLELog("$funcType need DSBLELanguageType/Int")
                    return null
                }
            }
            hrMonitor -> {
                val hr = (data as? DSBLEHRMonitor) ?: run {
                    BLELog("$funcType need DSBLEHRMonitor")
                    return null
                }

                cmd += command.CMD_HRMONITOR
                cmd += "="
                cmd += hr.send()
            }
            motor -> {
                val vir = (data as? DSBLEVibrationSet) ?: run {
                    BLELog("$funcType need DSBLEVibrationSet")
                    return null
                }

                cmd += command.CMD_MOTOR
                cmd += "="
                cmd += vir.send()
            }
            musicControl -> {
                val isOpen = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_MUSICCRL_SET
                cmd += "="
                cmd += if (isOpen) "1" else "0"
            }
            musicStatu -> {
                val isOpen = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_MUSICPLY
                cmd += "="
                cmd += if (isOpen) "1" else "0"
            }
            sportMode -> {
                val sportMode = (data as? DSBLESportSet) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_SPE_RUN
                cmd += "="
                cmd += sportMode.send()
            }
            syncIcon -> {
                val status = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_SYNC_SHOW
                cmd += "="
                cmd += if (status) "1" else "0"
            }
            testHR -> {
                val status = (data as? Boolean) ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

                cmd += command.CMD_TEST_HEARTRATE
                cmd += "="
                cmd += if (status) "1" else "0"
            }
            unit -> {
                (data as? DSBLEUnitType)?.let {
                    cmd += command.CMD_UNIT_SET
                    cmd += "="
                    cmd += it.type
                } ?: (data as? Int)?.let {
                    cmd += command.CMD_UNIT_SET
                    cmd += "="
                    cmd += it
                } ?: run {
                    BLELog("$funcType need DSBLEUnitType/Int")
                    return null
                }
            }
            wristingTime -> {
                val time = (data as? DSBLEWristingTime) ?: run {
                    BLELog("$funcType need DSBLEWristingTime")
                    return null
                }

                cmd += command.CMD_WRISTINGTIME
                cmd += "="
                cmd += time.send()
            }
            // Values above 1 are zero-padded to three digits, so 30 becomes 030. The values 0 and
            // 1, and negatives, are appended as they are.
            noSleep -> {
                val time = (data as? Int) ?: run {
                    BLELog("$funcType need Int")
                    return null
                }

                cmd += command.CMD_NOSLEEP
                cmd += "="
                if (time > 1) {
                    cmd += String.format("%03d", time)
                } else {
                    cmd += time
                }
            }
            // The limit is zero-padded to three digits, so 90 becomes 090; setRHR below uses the
            // same form.
            setDHR -> {
                val time = (data as? Int) ?: run {
                    BLELog("$funcType need Int")
                    return null
                }

                cmd += command.CMD_HRALERTM
                cmd += "="
                cmd += String.format("%03d", time)
            }
            setRHR -> {
                val time = (data as? Int) ?: run {
                    BLELog("$funcType need Int")
                    return null
                }

                cmd += command.CMD_HRALERTS
                cmd += "="
                cmd += String.format("%03d", time)
            }
            sportInfo -> {
                val info = (data as? DSBLESportInfo) ?: run {
                    BLELog("$funcType need DSBLESportInfo")
                    return null
                }

                cmd += command.CMD_SPORTINFO
                cmd += "="
                cmd += info.send()
            }
            display -> {
                (data as? DSBLEDisplayType)?.let {
                    cmd += command.CMD_DISPLAY
                    cmd += "="
                    cmd += it.type
                } ?: (data as? Int)?.let {
                    cmd += command.CMD_DISPLAY
                    cmd += "="
                    cmd += it
                } ?: run {
                    BLELog("$funcType need DSBLEDisplayType/Int")
                    return null
                }
            }
            bloodPressure -> {
                val pressureSet = (data as? DSBLEBloodPressureSet) ?: run {
                    BLELog("$funcType need DSBLEBloodPressureSet")
                    return null
                }

                cmd += command.CMD_BP_SET
                cmd += "="
                cmd += pressureSet.send()
            }
            pai -> {
                (data as? DSBLEPAIType)?.let {
                    cmd += command.CMD_PAI
                    cmd += "="
                    cmd += it.type
                } ?: (data as? Int)?.let {
                    cmd += command.CMD_PAI
                    cmd += "="
                    cmd += it
                } ?: run {
                    BLELog("$funcType need DSBLEPAIType")
                    return null
                }
            }
            paiLimits -> {
                cmd += command.CMD_PAIL
            }
            paiHR -> {
                val hr = (data as? DSBLEPAIHeartrate) ?: run {
                    BLELog("$funcType need DSBLEPAIHeartrate")
                    return null
                }

                cmd += command.CMD_PAIH
                cmd += "="
                cmd += hr.send()
            }
            // Only the enum is accepted here, and its type is appended.
            gender -> {
                val gender = (data as? DSBLEGender) ?: run {
                    BLELog("$funcType need DSBLEGender")
                    return null
                }

                cmd += command.CMD_GENDER
                cmd += "="
                cmd += gender.type
            }
            paiTotal -> {
                cmd += command.CMD_PAIT
            }

            pshswscreen -> {
                val info = (data as? DSBLEPushDisplayType) ?: run {
                    BLELog("$funcType need DSBLEPushDisplayType")
                    return null
                }
                cmd += command.CMD_PSHSWSCREEN
                cmd += "="
                cmd += info.type
            }
            // Only a String of exactly 16 characters is sent as a value. Anything else, including
            // null, sends the bare name.
            sn -> {
                cmd += command.CMD_GET_SN
                if (data is String && data.length == 16) {
                    cmd += "="
                    cmd += data
                }
            }

            push -> {
                val info = (data as? DSBLEPushData) ?: run {
                    BLELog("$funcType need DSBLEPushData")
                    return null
                }
                cmd += command.CMD_PUSH
                cmd += "="
                cmd += info.send()
            }

            // Single-digit values get a leading zero, so 7 becomes 07 while 25 stays 25.
            age -> {
                val info = (data as? Int) ?: run {
                    BLELog("$funcType need Int")
                    return null
                }
                cmd += command.CMD_AGE
                if (info < 10) {
                    cmd += "="
                    cmd += "0"
                    cmd += info
                } else {
                    cmd += "="
                    cmd += info
                }
            }

            // An Int equal to the type of some DSBLEBrightType is appended unpadded, which is the
            // same number as given. Any other Int is zero-padded to three digits, so 5 becomes 005
            // when no brightness type has type 5.
            bright -> {
                if (data is DSBLEBrightType) {
                    cmd += command.CMD_BRIGHT
                    cmd += "="
                    cmd += data.type
                } else {
                    val info = (data as? Int) ?: run {
                        BLELog("$funcType need DSBLEBrightType")
                        return null
                    }
                    val str: DSBLEBrightType? = DSBLEBrightType.values().firstOrNull { it.type == info }
                    if (str != null) {
                        cmd += command.CMD_BRIGHT
                        cmd += "="
                        cmd += str.type

                    } else {
                        cmd += command.CMD_BRIGHT
                        cmd += "="
                        cmd += String.format("%03d", info)
                    }
                }
            }

            stepGoal -> {
                cmd += command.CMD_STEPGOAL
            }

            dial -> {
                // The Int is appended without padding.
                val s = data as? Int ?: run {
                    BLELog("$funcType need Int")
                    return null
                }
                cmd += command.CMD_IDLE
                cmd += "="
                cmd += s
            }

            connect -> {
                val s = data as? Boolean ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }
                cmd += command.CMD_CONNECT

                if (s) {
                    cmd += "=1"
                } else {
                    cmd += "=0"
                }
            }
            newWeather -> {
                val info = data as? DSBLENewWeather ?: run {
                    BLELog("$funcType need DSBLENewWeather")
                    return null
                }
                cmd += command.CMD_NEW_WEATHER
                cmd += "="
                cmd += info.send()

            }
            clear -> {
                cmd += command.CMD_CLEAR
            }

            else -> return super.commandToData(funcType, data)
        }

        // Every command ends with BLE_STRRETURN and is encoded by Kotlin's String.toByteArray as
        // UTF-8. Branches that returned null never reach this line.
        return (cmd + BLEDefine.BLE_STRRETURN).toByteArray()
    }

    /**
     * Turns a parsed reply into the value handed to the write callback. It returns null when data
     * is not a BandBack or when the reply contained resultERR, so the callback sees null both for
     * wrong input and for a device error. version is the one stored with the queued write.
     */
    override fun dataToCommand(funcType: DSBLEFuncType, data: Any?, version: Int): Any? {
        val bandback = data as? BandBack ?: return null

        if (!bandback.success) {
            return null
        }

        when (funcType) {
            // Setters whose reply carries no value are reported as true.
            active, reset, reboot, saveStep, syncIcon, stepGoal, dial, connect, newWeather, clear, pshswscreen -> {
                return true
            }
            // Returns the command part of the reply unchanged.
            common -> {
                return bandback.cmd
            }
            alarm -> {
                // Version 1 recovers the alarm index from the reply header: 0 when it equals
                // CMD_ALARM, 1 for anything else. Version 2 parses the payload with receive, and
                // any other version gives a default DSBLEAlarm.
                if (version == 1) {
                    return DSBLEAlarm.alarm(bandback.payload, if (bandback.header != command.CMD_ALARM) 1 else 0)
                } else if (version == 2) {
                    return DSBLEAlarm.receive(bandback.payload, version)
                }

                return DSBLEAlarm()
            }
            antiLost, antiStatus, hrMonitor, musicControl, musicStatu, findPhone, camera, bind -> {
                // True only when the payload is exactly 1. Any other payload, including the
                // resultOK placeholder of a bare acknowledgement, gives false.
                return bandback.payload == "1"
            }
            alertDistance -> {
                return DSBLEAlertDistance.receive(bandback.payload, version)
            }
            alertType -> {
                // Maps 0, 1 and 2 to near, medium and far; any other payload gives null.
                return when (bandback.payload) {
                    "2" -> {
                        DSBLEAlertType.far
                    }
                    "1" -> {
                        DSBLEAlertType.medium
                    }
                    "0" -> {
                        DSBLEAlertType.near
                    }
                    else -> null
                }
            }
            autoStep -> {
                // resultOK means the reply had no value part and counts as true. The payloads 0
                // and 1 map to false and true, and any other text becomes an Int, or null if it is
                // not numeric.
                return when (bandback.payload) {
                    BLEDefine.resultOK -> {
                        return true
                    }
                    "0" -> {
                        false
                    }
                    "1" -> {
                        true
                    }
                    else -> return bandback.payload.toIntOrNull()
                }
            }
            battery -> {
                // The payload must be a decimal integer, otherwise toInt throws
                // NumberFormatException. The same applies to target, setDHR, setRHR and the enum
                // lookups below.
                return bandback.payload.toInt()
            }
            gsensor -> {
                return DSBLEGsensor.receive(bandback.payload, version)
            }
            hourSystem -> {
                return when (bandback.payload) {
                    "1" -> {
                        DSBLEHourSystemType.Hour24
                    }
                    "0" -> {
                        DSBLEHourSystemType.Hour12
                    }
                    else -> null
                }
            }
            language -> {
                // Returns the first DSBLELanguageType whose type equals the numeric payload, or
                // null when none does.
                return DSBLELanguageType.values().firstOrNull {
                    it.type == bandback.payload.toInt()
                }
            }
            restMode -> {
                return DSBLERestMode.receive(bandback.payload, version)
            }
            sedentary -> {
                return DSBLESedentary.receive(bandback.payload, version)
            }
            setPace -> {
                // A bare acknowledgement (resultOK) gives true; a value reply gives the pace as an
                // Int. testHR below follows the same rule.
                return when (bandback.payload) {
                    BLEDefine.resultOK -> {
                        return true
                    }
                    else -> {
                        bandback.payload.toInt()
                    }
                }
            }
            sportMode -> {
                // Version 1 treats a bare acknowledgement as started and any value reply as
                // stopped. Version 2 parses the payload, and other versions give null.
                if (version == 1) {
                    return if (bandback.payload == BLEDefine.resultOK) {
                        DSBLESportSet(DSBLESportState.start)
                    } else {
                        DSBLESportSet(DSBLESportState.stop)
                    }
                } else if (version == 2) {
                    return DSBLESportSet.receive(bandback.payload, version)
                }

                return null
            }
            target -> {
                return bandback.payload.toInt()
            }
            testHR -> {
                return when (bandback.payload) {
                    BLEDefine.resultOK -> {
                        return true
                    }
                    else -> {
                        bandback.payload.toInt()
                    }
                }
            }
            // time and timezone return the payload text unparsed.
            time -> {
                return bandback.payload
            }
            timezone -> {
                return bandback.payload
            }
            unit -> {
                return DSBLEUnitType.values().firstOrNull {
                    it.type == bandback.payload.toInt()
                }
            }
            userInfo -> {
                return DSBLEUserInfo.receive(bandback.payload, version)
            }
            DSBLEFuncType.version -> {
                return DSBLEVersion.receive(bandback.payload, version)
            }

            weather -> {
                return DSBLEWeather.receive(bandback.payload, version)
            }
            wristingTime -> {
                return DSBLEWristingTime.receive(bandback.payload, version)
            }

            noSleep -> {
                return DSBLENoSleep.receive(bandback.payload, version)
            }

            setDHR, setRHR -> {
                return bandback.payload.toInt()
            }

            sportInfo -> {
                return DSBLESportInfo.receive(bandback.payload, version)
            }

            bloodPressure -> {
                // Reported as true for any successful reply; the payload is not read.
                return true
            }

            display -> {
                return DSBLEDisplayType.values().firstOrNull {
                    it.type == bandback.payload.toInt()
                }
            }

            pai -> {
                return DSBLEPAIType.values().firstOrNull {
                    it.type == bandback.payload.toInt()
                }
            }
            paiLimits -> {
                return DSBLEPAILimits.receive(bandback.payload, version)
            }
            paiHR -> {
                return DSBLEPAIHeartrate.receive(bandback.payload, version)
            }
            motor -> {
                return DSBLEVibrationSet.receive(bandback.payload, version)
            }
            gender -> {
                return DSBLEGender.values().firstOrNull {
                    it.type == bandback.payload.toInt()
                }
            }
            paiTotal -> {
                return DSBLEPAIValue.receive(bandback.payload, version)
            }
            sn -> {
                // sn and age return the payload text unparsed.
                return bandback.payload
            }
            age -> {
                return bandback.payload
            }
            else -> {
                // Function types not handled here go to the base implementation, as they do in
                // commandToData.
                return super.dataToCommand(funcType, data, version)
            }
        }
    }

    /**
     * Classifies an unsolicited report by searching its command part for substrings. Checks run in
     * a fixed order and the first hit wins, so if one command name contains another, the earlier
     * check takes the report. Each check is skipped when its name is blank, because contains with
     * an empty string is true for every text.
     */
    private fun resolveAutoResult(bandBack: BandBack, command: BandCommand): AutoData {
        val header = bandBack.cmd

        return if (command.CMD_TEST_HEARTRATE.isNotBlank() && header.contains(command.CMD_TEST_HEARTRATE)) {
            AutoData(
                DSBLEAutoType.checkHR,
                bandBack.payload
            )
        } else if (command.CMD_HEARTRATE.isNotBlank() && header.contains(command.CMD_HEARTRATE)) {
            AutoData(
                DSBLEAutoType.sportHR,
                bandBack.payload
            )
        } else if (command.CMD_TOPACE.isNotBlank() && header.contains(command.CMD_TOPACE)) {
            AutoData(
                DSBLEAutoType.step,
                bandBack.payload
            )
        } else if (command.CMD_TAKE_PHOTO.isNotBlank() && header.contains(command.CMD_TAKE_PHOTO)) {
            // Camera, find-phone and sos reports carry no data, so only the type is signalled.
            AutoData(
                DSBLEAutoType.camera,
                null
            )
        } else if (command.CMD_PLAYMUSIC.isNotBlank() && header.contains(command.CMD_PLAYMUSIC)) {
            // CMD_PLAYMUSIC, CMD_STOPMUSIC, CMD_PAUSEMUSIC, CMD_NEXTMUSIC and CMD_PREMUSIC share
            // the musicControl type and differ only by the data 0 to 4, in that order.
            AutoData(
                DSBLEAutoType.musicControl,
                0
            )
        } else if (command.CMD_STOPMUSIC.isNotBlank() && header.contains(command.CMD_STOPMUSIC)) {
            AutoData(
                DSBLEAutoType.musicControl,
                1
            )
        } else if (command.CMD_PAUSEMUSIC.isNotBlank() && header.contains(command.CMD_PAUSEMUSIC)) {
            AutoData(
                DSBLEAutoType.musicControl,
                2
            )
        } else if (command.CMD_NEXTMUSIC.isNotBlank() && header.contains(command.CMD_NEXTMUSIC)) {
            AutoData(
                DSBLEAutoType.musicControl,
                3
            )
        } else if (command.CMD_PREMUSIC.isNotBlank() && header.contains(command.CMD_PREMUSIC)) {
            AutoData(
                DSBLEAutoType.musicControl,
                4
            )
        } else if (command.CMD_FINDPHONE.isNotBlank() && header.contains(command.CMD_FINDPHONE)) {
            AutoData(
                DSBLEAutoType.findPhone,
                null
            )
        } else if (command.CMD_NOSLEEPAUTO.isNotBlank() && header.contains(command.CMD_NOSLEEPAUTO)) {
            AutoData(
                DSBLEAutoType.noSleep,
                bandBack.payload
            )
        } else if (command.CMD_HO.isNotBlank() && header.contains(command.CMD_HO)) {
            AutoData(
                DSBLEAutoType.oxygen,
                bandBack.payload
            )
        } else if (command.CMD_BP.isNotBlank() && header.contains(command.CMD_BP)) {
            AutoData(
                DSBLEAutoType.bloodPressure,
                bandBack.payload
            )
        } else if (command.CMD_CAL.isNotBlank() && header.contains(command.CMD_CAL)) {
            AutoData(
                DSBLEAutoType.calorie,
                bandBack.payload
            )
        } else if (command.CMD_TOPAI.isNotBlank() && header.contains(command.CMD_TOPAI)) {
            // PAI reports are always parsed as version 1, whatever version a queued write carries.
            AutoData(
                DSBLEAutoType.pai,
                DSBLEPAIValue.receive(bandBack.payload, 1)
            )
        } else if (command.CMD_SOS.isNotBlank() && header.contains(command.CMD_SOS)) {
            AutoData(
                DSBLEAutoType.sos,
                null
            )
        } else {
            // Unmatched reports are passed on as other, with the command text as data.
            AutoData(DSBLEAutoType.other, header)
        }
    }
}
