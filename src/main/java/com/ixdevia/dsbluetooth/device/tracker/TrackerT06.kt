/*
 * Turns tracker function requests into text commands ending in BLE_STRRETURN, and turns
 * line-terminated replies back into typed values. make sends bind to a BindController and drops
 * dfu; every other request goes to the parent, which uses commandToData to build the outgoing
 * bytes. handleReceiveData buffers incoming fragments until the buffer ends in CR LF, then splits
 * the line into a command and a result. Lines containing BLE_NT go through parseReply to the
 * notify callback. Other lines answer the first queued write through dataToCommand and then
 * trigger doNextAction.
 */
package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DSBLETrackerAutoType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.TrackerCommand
import com.ixdevia.dsbluetooth.data.cmd.TrackerCommandT06
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.model.DSBLEGsensor
import com.ixdevia.dsbluetooth.data.model.DSBLETrackerCast
import com.ixdevia.dsbluetooth.data.model.DSBLETrackerCastLog
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.select
import com.ixdevia.dsbluetooth.utils.toUInt
import java.util.Date
import java.util.UUID

open class TrackerT06(device: BLEDevice, deviceData: DeviceData) : Tracker(device, deviceData) {

    /**
     * Every function type goes to the same write characteristic, and funcType is ignored.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return TrackerT06CharacteristicUUID.dataWrite.con
    }

    /**
     * Supplies the command names used both when building requests and when matching unsolicited
     * reports in parseReply.
     */
    private var command: TrackerCommand = TrackerCommandT06()
    override var bindCallback: DSBLEBindCallback?
        get() = bindHandler.bindCallback
        set(value) {
            bindHandler.bindCallback = value
        }

    /**
     * Built on first access, from either make's bind branch or the bindCallback accessors, which
     * only forward to it.
     */
    internal val bindHandler: BindController by lazy {
        BindController(this as Device)
    }
    override fun make(funcType: DSBLEFuncType, data: Any?, callback: ((Any?, Boolean) -> Unit)?) {
        // Neither bind nor dfu reaches the parent's make, and the callback is not invoked for
        // either of them.
        if (funcType == DSBLEFuncType.bind){
            bindHandler.startBind()
            return
        }else if(funcType == DSBLEFuncType.dfu){
            return
        }

        super.make(funcType, data, callback)
    }

    /**
     * Returns null after logging when data has the wrong type, so nothing is built. Unlisted types
     * are delegated whole to the parent.
     */
    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {
        var cmd = ""
        when(funcType){
            DSBLEFuncType.bind ->{
                cmd = command.CMD_BIND
            }
            DSBLEFuncType.dfu ->{
                cmd = command.CMD_UPGB
            }
            DSBLEFuncType.reset ->{
                // Clears the inherited timeInterval while the request is being built, before
                // anything is written.
                timeInterval = 0L
                cmd = command.CMD_RESET + "=1"
            }
            DSBLEFuncType.reboot ->{
                cmd = command.CMD_REBOOT
            }
            DSBLEFuncType.time ->{
                // Null data gives the bare query form. A Date sets the clock with a 14-digit
                // yyyyMMddHHmmss timestamp after "=".
                cmd = if (data == null){
                    command.CMD_TIME
                }else if (data is Date){
                    command.CMD_TIME + "=" + BLEDateUtil.shareDateFormat("yyyyMMddHHmmss")!!.format(data)
                }else{
                    BLELog("$funcType need Date/null")
                    return null
                }
            }
            DSBLEFuncType.version ->{
                cmd = command.CMD_VER
            }
            DSBLEFuncType.gsensor ->{
                cmd = command.CMD_GSENSOR
            }
            DSBLEFuncType.hourSystem ->{
                val type = data as? DSBLEHourSystemType
                val number = data as? Int
                // A DSBLEHourSystemType is checked before an Int. If data is neither, the bare
                // query form is sent.
                cmd = if (type != null){
                    command.CMD_TIMEFORMAT + "=" + type.type
                }else if (number != null){
                    command.CMD_TIMEFORMAT + "=" + number
                }else{
                    command.CMD_TIMEFORMAT
                }
            }
            DSBLEFuncType.language ->{
                val type = data as? DSBLELanguageType
                val number = data as? Int
                cmd = if (type != null){
                    command.CMD_LAN_SET + "=" + type.type
                }else if(number != null){
                    command.CMD_LAN_SET + "=" + number
                }else{
                    // Unlike hourSystem, language has no query form, so null data sends nothing.
                    BLELog("$funcType need DSBLELanguageType/Int")
                    return null
                }
            }
            DSBLEFuncType.cast ->{
                val dataCast = data as? DSBLETrackerCast
                cmd = if (dataCast != null){
                    command.CMD_CAST + "=" + dataCast.send()
                }else{
                    BLELog("$funcType need DSBLETrackerCast")
                    return null
                }
            }
            DSBLEFuncType.fish ->{
                val boolean = data as? Boolean
                cmd = if (boolean != null){
                    // select maps true to "1" and false to "0", the same encoding act builds with
                    // an explicit if.
                    command.CMD_FISH + "=" + select(boolean, "1", "0")
                }else{
                    BLELog("$funcType need Boolean")
                    return null
                }
            }
            DSBLEFuncType.battery ->{
                cmd = command.CMD_BATT
            }
            DSBLEFuncType.sn ->{
                val sn = data as? String
                cmd = if (sn != null){
                    command.CMD_SN + "=" + sn
                }else{
                    command.CMD_SN
                }
            }
            DSBLEFuncType.act ->{
                val boolean = data as? Boolean
                cmd = if (boolean != null){
                    if (boolean)
                        command.CMD_ACT + "=1"
                    else
                        command.CMD_ACT + "=0"
                }else{
                    BLELog("$funcType need Boolean")
                    return null
                }
            }
            DSBLEFuncType.syncperiod ->{
                // Null queries the period. An Int is zero-padded to four digits, so 30 becomes
                // "0030", while 12345 keeps all five digits.
                cmd = if (data == null){
                    command.CMD_SYNCPERIOD
                }else{
                    val number = data as? Int
                    if (number != null){
                        command.CMD_SYNCPERIOD + "=" + String.format("%04d",number)
                    }else{
                        BLELog("$funcType need int")
                        return null
                    }
                }
            }
            else ->  return super.commandToData(funcType, data)
        }
        // The terminator is added only on branches that reach this point; the parent fallback
        // returns its own bytes.
        cmd += BLEDefine.BLE_STRRETURN
        return cmd.toByteArray()
    }

    override fun dataToCommand(funcType: DSBLEFuncType, data: Any?, version: Int): Any? {
        var value: Any? = null
        val trackerBack = data as? TrackerBack ?: return null
        // A failed reply yields null for every function type, before the type switch is reached.
        if (!trackerBack.success){
            return null
        }

        when(funcType){
            DSBLEFuncType.common -> return trackerBack.cmd

            DSBLEFuncType.bind -> {
                // Only the exact reply "1" counts as bound; any other text gives false.
                return trackerBack.data == "1"
            }
            DSBLEFuncType.gsensor -> {
                return DSBLEGsensor.receive(trackerBack.data, version)
            }
            DSBLEFuncType.hourSystem -> {
                // "1" maps to 24-hour and "0" to 12-hour; any other reply returns null instead of
                // a value.
                value = if (trackerBack.data == "1") {
                    DSBLEHourSystemType.Hour24
                } else if (trackerBack.data == "0") {
                    DSBLEHourSystemType.Hour12
                } else {
                    return null
                }
            }
            DSBLEFuncType.language -> {
                // toInt throws on non-numeric text. A number that matches no language code leaves
                // value null.
                val int = trackerBack.data.toInt()
                var enumDSBLELanguageType: DSBLELanguageType? = null
                for (type in DSBLELanguageType.values()){
                    if (type.type == int){
                        enumDSBLELanguageType = type
                        break
                    }
                }
                value = enumDSBLELanguageType
            }
            // Reset and reboot report true whatever text came back, since failure was already
            // filtered out above.
            DSBLEFuncType.reset,DSBLEFuncType.reboot ->{
                return true
            }
            DSBLEFuncType.fish -> {
                return trackerBack.data == "1"
            }
            DSBLEFuncType.time -> {
                value = trackerBack.data
            }
            DSBLEFuncType.version -> {
                return DSBLEVersion.receive(trackerBack.data, version)
            }
            DSBLEFuncType.cast -> {
                return DSBLETrackerCast.receive(trackerBack.data, version)
            }
            DSBLEFuncType.battery -> {
                return trackerBack.data
            }
            DSBLEFuncType.sn-> {
                return trackerBack.data
            }
            DSBLEFuncType.act-> {
                return trackerBack.data
            }
            DSBLEFuncType.syncperiod -> {
                return trackerBack.data
            }
            else -> return super.dataToCommand(funcType, data, version)
        }

        return value
    }

    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)
        //method接收到是数据，首先这里将其缓存到数组中。因为实际过程中，蓝牙返回数据可能是分多次返回，
        //这里需要缓存数据，等接收到完整数据(\r\n)后再做处理。
        receiveData.addAll(data.toList())
        val length = receiveData.size
        // Requires more than two bytes ending in 13 then 10. A buffer holding only CR LF stays
        // buffered and joins the next fragment.
        if (length > 2 && receiveData[length-1].toUInt() == 10
            && receiveData[length-2].toUInt() == 13) {
            // Removes every CR and LF in the line, not only the trailing pair.
            val receive = String(receiveData.toByteArray())
                .replace(BLEDefine.BLE_STRRETURN, "")
                .replace(BLEDefine.BLE_STRN, "")
            var cmd:String
            var result:String
            // A reply is a failure if resultERR appears anywhere in it, including inside the
            // result text.
            val isSuccess = !receive.contains(BLEDefine.resultERR)
            var isResponse = false

            // Exactly one separator gives cmd and result, so "X<sep>Y" yields X and Y. No
            // separator, or more than one, keeps the whole line as cmd with resultOK as result.
            val temp = receive.split(BLEDefine.BLE_CMD_GET)
            if (temp.size != 2){
                cmd = receive
                result = BLEDefine.resultOK
            }else{
                cmd = temp[0]
                result = temp[1]
            }
            // Unsolicited reports neither answer the queued write nor advance the queue.
            if (receive.contains(BLEDefine.BLE_NT)){
                BLELog("Auto<--$receive")
                val autoData = parseReply(TrackerBack(receive, cmd, result, isSuccess), command)
                notify?.invoke(autoData.type, autoData.data)
            }else{
                BLELog("Data<--$receive")
                val trackerBack = TrackerBack(receive, cmd, result, isSuccess)
                // Only the head of the write queue is answered, decoded with that entry's own type
                // and version.
                if (writeDataArray.isNotEmpty()){
                    writeDataArray.firstOrNull()?.callback?.invoke(dataToCommand(writeDataArray.first().type, trackerBack, writeDataArray.first().version), isSuccess)
                }
                isResponse = true
            }
            // The buffer is cleared before doNextAction, so the next reply is assembled from
            // empty.
            receiveData.clear()

            if (isResponse){
                doNextAction()
            }
        }
    }

    /**
     * CASTLOG is checked before CASTRESULT. The isNotBlank guards matter because contains with an
     * empty string is always true and would catch every report.
     */
    fun parseReply(data: TrackerBack, command: TrackerCommand): TrackerAutoData {
        val cmd = data.cmd
        if (command.CMD_CASTLOG.isNotBlank() && cmd.contains(command.CMD_CASTLOG)){
            // Entries are separated by ";" and parsed with version 0. Entries that fail to parse
            // are dropped, so the list may be shorter than the split or empty.
            val array = data.data.split(";")
            val gsensor = ArrayList<DSBLEGsensor>()
            for (s in array){
                val model = DSBLEGsensor.receive(s, 0)
                if (model != null){
                    gsensor.add(model as DSBLEGsensor)
                }
            }
            return TrackerAutoData(DSBLETrackerAutoType.gsensor, gsensor.toList())
        }
        if (command.CMD_CASTRESULT.isNotBlank() && cmd.contains(command.CMD_CASTRESULT)){
            val log = DSBLETrackerCastLog.receive(data.data, 0)
            return TrackerAutoData(DSBLETrackerAutoType.cast, log)
        }
        // Anything unmatched is passed on with its raw result text under the other type.
        return TrackerAutoData(DSBLETrackerAutoType.other, data.data)
    }

    init {
        // Runs on every construction and replaces the manager's service UUIDs with just the notify
        // UUID.
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(UUID.fromString(TrackerT06CharacteristicUUID.dataNotify.con))
    }
}
