/*
 * Drives an HS10 scale. commandToData turns each function request into a command frame for the
 * dataWrite characteristic. handleReceiveData gathers notified bytes until a two-byte trailer
 * arrives, then parses the payload by the trailer's first byte. It hands the result to the first
 * queued write's callback and calls doNextAction. The companion's parseTime and parseRecord do the
 * decoding without needing an instance.
 */
package com.ixdevia.dsbluetooth.device.scales

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.hexString
import com.ixdevia.dsbluetooth.utils.toUInt

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.UUID

class ScalesHS10Device(
        device: BLEDevice,
        deviceData: DeviceData
) : Scales(device, deviceData) {

    /**
     * Runs on construction and replaces the service UUID list of the manager behind
     * BLEAPIManager.instance, so the most recently created HS10 decides it.
     */
    init {
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(
                UUID.fromString(ScalesHS10CharacteristicUUID.dataNotify.con)
        )
    }

    /**
     * Every function type writes to the same characteristic, so funcType is ignored.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return ScalesHS10CharacteristicUUID.dataWrite.con
    }

    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {
        // Each branch leaves the inherited timeInterval at 10 unless it sets its own: 60 for sync
        // and 0 for the Boolean settings.
        timeInterval = 10
        when (funcType) {
            DSBLEFuncType.time -> {
                (data as? Date)?.let { realDate ->
                    val calendar = Calendar.getInstance()
                    calendar.time = realDate
                    // The year offset from 2017 fills the high nibble and the month (1-12) fills
                    // the low one, so only the years 2017 to 2032 fit; March 2020 gives (3 shl 4)
                    // + 3 = 0x33.
                    val tempByte = ((calendar.get(Calendar.YEAR) - 2017) shl 4) + (calendar.get(Calendar.MONTH) + 1)
                    return byteArrayOf(
                            0xF1.toByte(),
                            tempByte.toByte(),
                            calendar.get(Calendar.DAY_OF_MONTH).toByte(),
                            calendar.get(Calendar.HOUR_OF_DAY).toByte(),
                            calendar.get(Calendar.MINUTE).toByte(),
                            calendar.get(Calendar.SECOND).toByte()
                    )
                }
                // Reached when data is not a Date: sends F1 00, whose reply is decoded by the F1
                // branch of handleReceiveData.
                return byteArrayOf(0xF1.toByte(), 0x00.toByte())
            }
            DSBLEFuncType.sync -> {
                timeInterval = 60
                return byteArrayOf(0xF2.toByte(), 0x00.toByte())
            }
            DSBLEFuncType.clearData -> {
                return byteArrayOf(0xF1.toByte(), 0x01.toByte())
            }
            DSBLEFuncType.wUnit -> {
                (data as? Boolean)?.let { b ->
                    timeInterval = 0
                    // The Boolean picks one of two fixed 11-byte frames; a non-Boolean value falls
                    // through to the log below.
                    return if (b)
                        byteArrayOf(0xFD.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0xFD.toByte())
                    else
                        byteArrayOf(0xFD.toByte(), 0x00.toByte(), 0x01.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0xFC.toByte())
                }
            }
            DSBLEFuncType.pregnant -> {
                (data as? Boolean)?.let { b ->
                    timeInterval = 0
                    return if (b)
                        byteArrayOf(0xFD.toByte(), 0x38.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0xC5.toByte())
                    else
                        byteArrayOf(0xFD.toByte(), 0x37.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0xCA.toByte())
                }
            }
            else -> return super.commandToData(funcType, data)
        }
        // Only wUnit or pregnant with a non-Boolean argument gets here, and returning null means
        // no frame is built.
        BLELog("$funcType need Boolean")
        return null
    }

    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)
        // Every notification is appended to receiveData, but only a two-byte packet ends a reply;
        // longer packets just wait for more.
        receiveData.addAll(data.toList())
        if (data.size != 2) {
            return
        }
        BLELog("Data<--${receiveData.toByteArray().hexString}")
        // The last two bytes are the command trailer; everything before it is payload
        val currentReceiveData = receiveData.subList(0, receiveData.size - 2)
        // The trailer's first byte names the command; any other value skips the callback but still
        // advances the queue.
        when (data[0].toUInt()) {
            0xF1 -> {
                val date = parseTime(currentReceiveData.toByteArray())
                writeDataArray.firstOrNull()?.callback?.invoke(date, true)
            }
            0xF2 -> {
                when (data[1].toUInt()) {
                    0x00 -> {
                        // Records are 10 bytes each: 30 bytes give records at offsets 0, 10 and
                        // 20, an empty payload yields an empty list, and any other length reports
                        // failure with null.
                        if (currentReceiveData.size % 10 == 0) {
                            val result = ArrayList<DSBLEScalesData>()
                            for (i in 0..currentReceiveData.size - 10 step 10) {
                                val itemData = currentReceiveData.subList(i, i + 10).toByteArray()
                                parseRecord(itemData)?.let {
                                    result.add(it)
                                }
                            }
                            writeDataArray.firstOrNull()?.callback?.invoke(result, true)
                        } else {
                            writeDataArray.firstOrNull()?.callback?.invoke(null, false)
                        }
                    }
                    // F2 01 completes with no data; other second bytes produce no callback.
                    0x01 -> writeDataArray.firstOrNull()?.callback?.invoke(null, true)
                }
            }
        }
        // Runs after every complete reply, whether or not a callback fired.
        doNextAction()
    }

    companion object {

        /**
         * Needs at least five bytes and reads only the first five; shorter input gives null.
         */
        fun parseTime(data: ByteArray): Date? {
            if (data.size >= 5) {
                val year = (data[0].toUInt() shr 4 and 0x0F) + 2017     // 第一字节高4位为年份 低4位为月份
                val month = data[0].toUInt() and 0x0F                   // 第一字节高4位为年份 低4位为月份
                val day = data[1].toUInt()
                val hour = data[2].toUInt()
                val minute = data[3].toUInt()
                val second = data[4].toUInt()
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year)
                // Calendar months start at 0, so the byte 0x33 becomes year 2020 with MONTH set to
                // 2, which is March.
                calendar.set(Calendar.MONTH, month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, second)
                calendar.set(Calendar.MILLISECOND, 0)
                return calendar.time
            }
            return null
        }

        /** 解析数据 */
        fun parseRecord(data: ByteArray): DSBLEScalesData? {
            val length = data.size
            if (length >= 10) {
                // The copy is exactly five bytes long, so parseTime cannot return null here.
                val date = parseTime(data.copyOfRange(0, 5))!!
                var unit = 100.0
                // Fields are indexed from the end, so a longer record is read by its last five
                // bytes. The high nibble of byte length-5 picks the type, and only kitchen
                // readings scale by 1.0 instead of 100.0.
                val type = when (data[length - 5].toUInt() and 0xF0) {
                    0xF0 -> DSBLEScalesType.fat
                    0xE0 -> DSBLEScalesType.body
                    0xB0 -> DSBLEScalesType.baby
                    0xA0 -> {
                        unit = 1.0
                        DSBLEScalesType.kitchen
                    }
                    else -> DSBLEScalesType.other
                }
                // The reading is 12 bits: the low nibble of byte length-5 sits above byte
                // length-4. For example, 0xE1 and 0x2C give the body type and 0x12C = 300, which
                // is stored as 30000.0.
                val value = (data[length - 5].toUInt() and 0x0F shl 8) + data[length - 4].toUInt()
                // Impedance is 24 bits stored low byte first: last three bytes 0x10, 0x02, 0x00
                // give 0x000210 = 528.
                val impedance = (data[length - 1].toUInt() shl 16) + (data[length - 2].toUInt() shl 8) + data[length - 3].toUInt()
                return DSBLEScalesData(date, type, unit * value, impedance)
            }
            return null
        }
    }
}
