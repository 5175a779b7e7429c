/*
 * Models one weekly alarm for a BLE device and converts it to and from the device's formats. An
 * alarm holds an index, an on/off switch, a four-character HHmm time and seven weekday flags, and
 * assigning alarmDate rewrites alarmTime. send chooses a comma-separated text form or a compact
 * hex-style string from the inherited sendV, while sendData packs index, hour and minute into
 * sixteen bits followed by the flag byte. The companion parses the text form and the hex-style
 * form back, using the same bit masks as the encoders.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import com.ixdevia.dsbluetooth.utils.ListByteInit
import com.ixdevia.dsbluetooth.utils.getBytes
import com.ixdevia.dsbluetooth.utils.getHexString

import java.util.Calendar
import java.util.Date
import kotlin.experimental.and
import kotlin.experimental.or

data class DSBLEAlarm(
    var alarmNO: Int = 0,
    var switchStatus: Boolean = false,
    var alarmTime: String = "",
    var mondaySwitch: Boolean = false,
    var tuesdaySwitch: Boolean = false,
    var wednesdaySwitch: Boolean = false,
    var thursdaySwitch: Boolean = false,
    var fridaySwitch: Boolean = false,
    var saturdaySwitch: Boolean = false,
    var sundaySwitch: Boolean = false
) : DSBLEObjectProtocol() {
    /**
     * The setter formats a non-null date as HHmm into alarmTime before storing it; null, or a null
     * formatter, leaves alarmTime as it was.
     */
    var alarmDate: Date? = null
        set(value) {
            value?.let {
                val formatter = BLEDateUtil.shareDateFormat("HHmm")
                formatter?.let { alarmTime = it.format(value) }
            }
            field = value
        }

    override fun send(): String {
        // Only sendV 2 selects the hex-style form; 1 and every other value fall back to the text
        // form.
        return when (sendV) {
            1 -> {
                sendV1()
            }
            2 -> {
                sendV2()
            }
            else -> {
                sendV1()
            }
        }

    }

    /**
     * Builds "0,00,flags,time" with flags ordered Sunday to Saturday and then the switch; e.g.
     * Monday and Friday on, switch on, time 0730 gives "0,00,01000101,0730". alarmNO is not
     * written.
     */
    fun sendV1(): String {
        var send = ""
        send += "0,"
        send += "00,"
        send += if (sundaySwitch) "1" else "0"
        send += if (mondaySwitch) "1" else "0"
        send += if (tuesdaySwitch) "1" else "0"
        send += if (wednesdaySwitch) "1" else "0"
        send += if (thursdaySwitch) "1" else "0"
        send += if (fridaySwitch) "1" else "0"
        send += if (saturdaySwitch) "1" else "0"
        send += if (switchStatus) "1" else "0"
        send += ","
        send += alarmTime
        return send
    }

    /**
     * Concatenates the index as two decimal digits, the time text and the flag byte rendered by
     * getHexString; e.g. index 3, time 0730, Sunday and switch on gives "030730" followed by the
     * text for byte 0x81.
     */
    fun sendV2(): String {
        var data: Byte = 0x00
        if (sundaySwitch) {
            data = data or SUNON
        }
        if (mondaySwitch) {
            data = data or MONON
        }
        if (tuesdaySwitch) {
            data = data or TUEON
        }
        if (wednesdaySwitch) {
            data = data or WEDON
        }
        if (thursdaySwitch) {
            data = data or THURON
        }
        if (fridaySwitch) {
            data = data or FRION
        }
        if (saturdaySwitch) {
            data = data or SATON
        }
        if (switchStatus) {
            data = data or SWIFTON
        }
        val dbs = byteArrayOf(data)
        var str = ""
        str += String.format("%02d", alarmNO)
        str += alarmTime
        val hex = dbs.getHexString()
        str += hex
        return str
    }

    /**
     * Packs bits 15-11 as index, 10-6 as hour and 5-0 as minute, then appends the flag byte; e.g.
     * index 2 at 07:30 gives 4096 + 448 + 30 = 4574 (0x11DE).
     */
    override fun sendData(): List<Byte> {
        var data: Byte = 0x00
        if (sundaySwitch) {
            data = data or SUNON
        }
        if (mondaySwitch) {
            data = data or MONON
        }
        if (tuesdaySwitch) {
            data = data or TUEON
        }
        if (wednesdaySwitch) {
            data = data or WEDON
        }
        if (thursdaySwitch) {
            data = data or THURON
        }
        if (fridaySwitch) {
            data = data or FRION
        }
        if (saturdaySwitch) {
            data = data or SATON
        }
        if (switchStatus) {
            data = data or SWIFTON
        }
        val dbs: Byte = data
        var contents = 0
        // 11111000 00000000 闹钟编号
        contents = contents or ((alarmNO shl 11) and (0b11111 shl 11))
        // 00000111 11000000 一天最多24小时
        val calendar = Calendar.getInstance()
        // Without a date, a four-character alarmTime is parsed, otherwise the current time is
        // used; both assignments pass through the setter, so alarmTime is rewritten to match.
        if (alarmDate == null) {
            if (alarmTime.length == 4) {
                val sdf = BLEDateUtil.shareDateFormat("HHmm")
                alarmDate = sdf?.parse(alarmTime)
            } else {
                alarmDate = Date()
            }
        }
        calendar.time = alarmDate
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        contents = contents or ((hour shl 6) and (0b11111 shl 6))
        // 00000000 00111111 一小时最多60分钟
        val minu = calendar.get(Calendar.MINUTE)
        // Minute keeps six bits while index and hour keep five, so an index above 31 loses its
        // high bits.
        contents = contents or (minu and (0b111111))

        val sendLi = mutableListOf<Byte>()
        // The byte order of the two packed bytes is whatever ListByteInit produces.
        sendLi.addAll(contents.toShort().ListByteInit()!!)
        sendLi.add(dbs)
        return sendLi.toList()
    }

    /**
     * One bit per flag: Sunday takes the top bit, which is why it is -128 as a signed byte, and
     * the switch takes the lowest.
     */
    companion object {
        //是否打开
        val SWIFTON: Byte = 1
        //星期六打开
        val SATON: Byte = 2
        //星期五打开
        val FRION: Byte = 4
        //星期四打开
        val THURON: Byte = 8
        //星期三打开
        val WEDON: Byte = 16
        //星期二打开
        val TUEON: Byte = 32
        //星期一打开
        val MONON: Byte = 64
        //星期日打开
        val SUNON: Byte = -128 // 1000 0000


        /**
         * Accepts only exactly four comma fields, as sendV1 writes them; the caller supplies the
         * index, and a flag field shorter than eight characters throws.
         */
        fun alarm(format: String, index: Int): DSBLEAlarm? {
            if (format.isBlank())
                return null
            val massage = format.split(",")
            if (massage.count() != 4) {
                return null
            }
            val alarm = DSBLEAlarm()
            alarm.alarmNO = index
            alarm.alarmTime = massage[3]
            val str = massage[2]
            alarm.sundaySwitch = (str.substring(0, 1) == "1")
            alarm.mondaySwitch = (str.substring(1, 2) == "1")
            alarm.tuesdaySwitch = (str.substring(2, 3) == "1")
            alarm.wednesdaySwitch = (str.substring(3, 4) == "1")
            alarm.thursdaySwitch = (str.substring(4, 5) == "1")
            alarm.fridaySwitch = (str.substring(5, 6) == "1")
            alarm.saturdaySwitch = (str.substring(6, 7) == "1")
            alarm.switchStatus = (str.substring(7, 8) == "1")
            return alarm
        }

        /**
         * Reads the sendV2 layout: characters 0-1 as a decimal index, 2-5 as time, 6-7 as the flag
         * byte; input shorter than eight characters returns null.
         */
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank())
                return null
            val massage = data.split(",")
            if (data.length < 8) {
                return null
            }
            val alarm = DSBLEAlarm()
            alarm.alarmNO = data.substring(0, 2).toInt()
            alarm.alarmTime = data.substring(2, 6)
            //00000000
            val bytes: ByteArray = data.substring(6, 8).getBytes()
            // A flag is true only when its mask bit is set in the received byte.
            alarm.switchStatus = bytes[0] and SWIFTON == SWIFTON
            alarm.sundaySwitch = bytes[0] and SUNON == SUNON
            alarm.mondaySwitch = bytes[0] and MONON == MONON
            alarm.tuesdaySwitch = bytes[0] and TUEON == TUEON
            alarm.wednesdaySwitch = bytes[0] and WEDON == WEDON
            alarm.thursdaySwitch = bytes[0] and THURON == THURON
            alarm.fridaySwitch = bytes[0] and FRION == FRION
            alarm.saturdaySwitch = bytes[0] and SATON == SATON
            return alarm
        }

    }
}
