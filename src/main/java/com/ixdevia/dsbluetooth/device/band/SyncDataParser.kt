/*
 * Decodes history data synced from a band into model objects, in two wire formats. parseRecords
 * walks fixed 6-byte records and unpacks each through parseSampleRecord into a 2-bit kind, a
 * 30-bit timestamp counted from baseTime and a payload. parseBlockRecords walks blocks of a
 * caller-given size and unpacks each through parseEntry, whose leading timestamp is in epoch
 * seconds. Both drop unusable entries and map numeric codes onto enums, falling back to a fixed
 * constant when no code matches. Both convert time to milliseconds by subtracting the timezone
 * offset in seconds, and log one accumulated summary string at the end.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType
import com.ixdevia.dsbluetooth.data.enums.DSBLEPAIValueType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import com.ixdevia.dsbluetooth.data.enums.DSBLESyncSportType
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure
import com.ixdevia.dsbluetooth.data.model.DSBLECalorie
import com.ixdevia.dsbluetooth.data.model.DSBLEGPS
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESport
import com.ixdevia.dsbluetooth.data.model.DSBLESport2
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo
import com.ixdevia.dsbluetooth.utils.BLEUtil
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.utils.select
import com.ixdevia.dsbluetooth.utils.toInt
import com.ixdevia.dsbluetooth.utils.toUInt
import java.util.Date

object SyncDataParser {
    /**
     * Six 0xFF bytes (Byte -1); a record equal to this is treated as empty and skipped.
     */
    private val blankRecord = listOf<Byte>(-1, -1, -1, -1, -1, -1)
    private const val bufferSize = 16
    /**
     * Fixed length of one parseRecords entry; parseSampleRecord rejects any other length.
     */
    private var recordSize = 6
    /**
     * Block length used when parseBlockRecords is called with blockSize 0, here 6 + 2 = 8 bytes.
     */
    private var defaultBlockSize = recordSize + 2
    /**
     * Lower bound on the 30-bit timestamp; records below it are dropped before any payload is
     * read.
     */
    private var minTimestamp = 0x8f0d180
    // Unix seconds of 2010-01-01 00:00:00 UTC
    private var baseTime = 1262304000L

    /**
     * Returns one model object per accepted 6-byte record, in input order; the result type depends
     * on the sync type. Trailing bytes shorter than a full record are ignored. timezone is in
     * seconds and is subtracted from band time.
     */
    fun parseRecords(data: List<Byte>, type: DSBLESyncType, timezone: Int): List<Any> {
        if (data.isEmpty()) return listOf()
        var result = mutableListOf<Any>()
        var desc = "Sync data type: $type"
        var startIndex = 0
        while ((startIndex + recordSize) <= data.size) {
            val packet = data.subList(startIndex, startIndex + recordSize)
            startIndex += recordSize
            if (packet == blankRecord) continue
            var counters = parseSampleRecord(packet)
            // The null check never fires here because each slice is exactly recordSize long; the
            // timestamp check drops records older than minTimestamp.
            if (counters == null || (counters.beta ?: 0) < minTimestamp) continue
            val gamma = (counters?.gamma ?: 0)
            val delta = (counters?.delta ?: 0)
            // Rebuilds the whole of byte 4 from its two nibbles, e.g. gamma 3 and delta 10 give 48
            // + 10 = 58.
            var type_value = (gamma shl 4) + delta
            val epsilon = (counters?.epsilon ?: 0)

            // A zero byte 4 means no reading for blood pressure and PAI, so those records are
            // skipped; other types still use it.
            if (type_value == 0) {
                if (type == DSBLESyncType.bp || type == DSBLESyncType.pai) continue
            }

            // 12-bit value made from the low nibble of byte 4 and all of byte 5, range 0..4095,
            // e.g. delta 10 and epsilon 16 give 2560 + 16 = 2576.
            val step = (delta shl 8) + epsilon
            if (step == 0) {
                if (type == DSBLESyncType.step || type == DSBLESyncType.hr || type == DSBLESyncType.bp || type == DSBLESyncType.pai) continue
            }

            desc += "\ntimezone:$timezone"
            // The timestamp counts seconds from baseTime, so e.g. beta 3600 with timezone 28800
            // gives (3600 + 1262304000 - 28800) * 1000 ms.
            val time = (((counters?.beta ?: 0) + baseTime - timezone) * 1000)
            desc += "\n${packet.toByteArray().getHexString()}" + "\t"

            // Any sync type without a branch still adds one bare Any() per record to the result.
            val value = when (type) {
                DSBLESyncType.hr -> {
                    var type_ = DSBLEHeartRateType.values().firstOrNull() {
                        it.type == (counters?.alpha ?: 0)
                    }
                    if (type_ == null) {
                        type_ = DSBLEHeartRateType.test
                    }
                    // Sport-type heart-rate records carry no second value, so byte 4 is zeroed
                    // before it is stored as bo.
                    if (type_ == DSBLEHeartRateType.sport) type_value = 0
                    val hrInfo = DSBLEHeartrate(Date(time), type_, epsilon, type_value)
                    desc += "${hrInfo.time} type:${hrInfo.type.type} hr:${hrInfo.hr} bo:${hrInfo.bo}"
                    hrInfo
                }
                // Byte 4 and byte 5 are passed as the two pressure readings; the desc line shows
                // which field each lands in.
                DSBLESyncType.bp -> {
                    val bpInfo = DSBLEBloodPressure(
                        Date(time),
                        type_value,
                        epsilon
                    )
                    desc += "${bpInfo.time} diastole:${bpInfo.diastole} systole:${bpInfo.systole}"
                    bpInfo
                }
                DSBLESyncType.step -> {
                    var sType = DSBLESportType.values().firstOrNull() {
                        it.type == gamma
                    }
                    if (sType == null) {
                        sType = DSBLESportType.Normal
                    }
                    val stepInfo = DSBLEStepInfo(BLEUtil.stepStartTimeBy(Date(time)),
                        Date(time), sType, step)
                    desc += "${stepInfo.time} type:${stepInfo.type.type} step:${stepInfo.step}"
                    stepInfo
                }

                DSBLESyncType.asleep -> {
                    var type_ = DSBLESleepBlockType.values().firstOrNull() {
                        it.type == (counters?.alpha ?: 0)
                    }
                    if (type_ == null) {
                        type_ = DSBLESleepBlockType.start
                    }
                    // Sleep values are 16-bit codes spanning bytes 4 and 5, e.g. 0x01 and 0x02
                    // give 258, matched against DSBLESleepValueType.
                    val data0 = type_value shl 8
                    val data1 = data0 + epsilon
                    var value = DSBLESleepValueType.values().firstOrNull() {
                        it.type == data1
                    }
                    if (value == null) {
                        value = DSBLESleepValueType.wake
                    }
                    // Keeps the raw band timestamp as a Long next to the converted Date.
                    val sInfo = DSBLESleepBlock(Date(time), value, type_, (counters?.beta ?: 0).toLong())
                    desc += "${sInfo.time} type:${sInfo.type.type} value:${sInfo.value.type}"
                    sInfo
                }
                DSBLESyncType.pai -> {
                    var type = DSBLEPAIValueType.values().firstOrNull() {
                        it.type == (counters?.alpha ?: 0)
                    }
                    if (type == null) {
                        type = DSBLEPAIValueType.low
                    }
                    val bpInfo = DSBLEPAIInfo(
                        Date(time),
                        type, epsilon, type_value
                    )
                    desc += "\n${bpInfo.time} type:${bpInfo.type.type} interval:${bpInfo.interval} pai:${bpInfo.value}"
                    bpInfo
                }
                DSBLESyncType.sport -> {
                    // The 2-bit kind selects the session event, while the high nibble of byte 4
                    // selects the sport type.
                    var type = DSBLESyncSportType.values().firstOrNull() {
                        it.type == (counters?.alpha ?: 0)
                    }
                    if (type == null) {
                        type = DSBLESyncSportType.start
                    }
                    var stype = DSBLESportType.values().firstOrNull() {
                        it.type == gamma
                    }
                    if (stype == null) {
                        stype = DSBLESportType.Normal
                    }
                    val stepInfo = DSBLESport(Date(time), type, stype, step)
                    desc += "${stepInfo.time} type:${stepInfo.type.type} step:${stepInfo.step}"
                    stepInfo
                }
                else -> Any()
            }
            result.add(value)
        }
        // Logs all accepted records in a single call after the loop, so nothing is logged until
        // parsing finishes.
        BLELog(desc)
        return result.toList()
    }

    // 6-byte record: 2-bit kind + 30-bit timestamp, then two nibbles and one byte of payload
    private fun parseSampleRecord(data: List<Byte>): BandCounterSetB? {
        // The size check makes the fixed indexes below in range.
        if (data.size != recordSize) return null
        var counters = BandCounterSetB()
        // The first four bytes form v; the top two bits become alpha, e.g. v 0xC0000E10 gives
        // alpha 3 and beta 3600.
        val v = data.subList(0, 4).toByteArray().toInt()
        counters.alpha = (v.toUInt() shr 30).toInt()
        counters.beta = (v and 0x3fffffff.toInt())

        // gamma is the high nibble and delta the low nibble of byte 4; epsilon is byte 5.
        counters.gamma = (data[4].toUInt() shr 4) and 0x0f
        counters.delta = data[4].toUInt() and 0x0f
        counters.epsilon = data[5].toUInt()

        return counters
    }

    // Block entries start with a little-endian timestamp; the rest depends on the sync type
    private fun parseEntry(data: List<Byte>, type: DSBLESyncType, size: Int): BandCounterSetA? {
        // Returns null on a length mismatch; on a match the branches still need at least 8 bytes,
        // and gps needs 12.
        if (data.size != size) return null
        var counters = BandCounterSetA()
        when (type) {
            DSBLESyncType.gps -> {
                // Each 4-byte group is reversed before toInt, so byte 0 is the least significant.
                counters.second = data.subList(0,4).reversed().toByteArray().toInt()
                counters.fourth = data.subList(4, 8).reversed().toByteArray().toInt()
                counters.fifth = data.subList(8, 12).reversed().toByteArray().toInt()
            }
            DSBLESyncType.sport -> {
                counters.second = data.subList(0,4).reversed().toByteArray().toInt()
                // Sport entries keep the whole of byte 7 as the type code instead of splitting it
                // into nibbles.
                counters.first = data[7].toUInt()
                // 24-bit little-endian value from bytes 4..6, e.g. 0x10, 0x27, 0x00 give 0x002710
                // = 10000.
                counters.fourth = (data[6].toUInt() shl 16) + (data[5].toUInt() shl 8) + data[4].toUInt()
            }
            // Leaves every field at its BandCounterSetA default.
            DSBLESyncType.other -> {

            }
            else -> {
                counters.second = data.subList(0,4).reversed().toByteArray().toInt()

                // Here byte 7 is split: the high nibble goes to first and the low nibble to third.
                counters.first = data[7].toUInt() shr 4
                counters.third = data[7].toUInt() and 0x0f
                counters.fourth = (data[6].toUInt() shl 16) + (data[5].toUInt() shl 8) + data[4].toUInt()
            }
        }
        return counters
    }

    /**
     * Returns the decoded objects in block order. Sport blocks come in start/end pairs, and each
     * pair yields one DSBLESport2. PAI blocks and unknown types yield nothing. Trailing bytes
     * shorter than a block are ignored.
     */
    fun parseBlockRecords(data: List<Byte>, blockSize: Int, type: DSBLESyncType, timezone: Int): List<Any> {
        if (data.isEmpty()) return listOf()
        var result = mutableListOf<Any>()
        var desc = "Sync data type: $type"
        // A zero block size falls back to defaultBlockSize, which keeps the loop from stalling on
        // a zero step.
        var blocksize = select(blockSize == 0, defaultBlockSize, blockSize)
        // A sport session is built from two consecutive entries: start, then end
        var sport: DSBLESport2? = null
        var startIndex = 0
        while ((startIndex + blocksize) <= data.size) {
            var block = data.subList(startIndex, startIndex + blocksize)
            // The hex dump is logged for every block, including ones skipped below.
            desc += "\n${block.toByteArray().getHexString()}" + "\t"
            startIndex += blocksize
            var value = when (type) {
                DSBLESyncType.asleep, DSBLESyncType.bp, DSBLESyncType.hr,
                DSBLESyncType.pai, DSBLESyncType.step, DSBLESyncType.calorie ->
                {
                    val counters = parseEntry(block, type, blocksize) ?: continue

                    // Timestamps here are full epoch seconds, so baseTime acts only as a cutoff
                    // for blank or invalid entries.
                    if (counters.second <= baseTime) continue
                    // e.g. counters.second 1300000000 with timezone 3600 gives 1299996400000 ms.
                    val time = (counters.second - timezone).toLong() * 1000
                    val date = Date(time)
                    var step = counters.fourth
                    if (type == DSBLESyncType.step) {
                        var type = DSBLESportType.values().firstOrNull() {
                            it.type == counters.first
                        }
                        if (type == null) {
                            type = DSBLESportType.Normal
                        }
                        val stepInfo = DSBLEStepInfo(BLEUtil.stepStartTimeBy(date), date, type, step)
                        desc += "Time:$date type:$type step:$step"
                        stepInfo
                    } else if (type == DSBLESyncType.asleep) {
                        var type_ = DSBLESleepBlockType.values().firstOrNull() {
                            // Sleep entries take the block type from the low nibble of byte 7 and
                            // the value from the 24-bit field.
                            it.type == counters.third
                        }
                        if (type_ == null) {
                            type_ = DSBLESleepBlockType.start
                        }
                        var value = DSBLESleepValueType.values().firstOrNull() {
                            it.type == counters.fourth
                        }
                        if (value == null) {
                            value = DSBLESleepValueType.wake
                        }
                        val sInfo = DSBLESleepBlock(date, value, type_, counters.second.toLong())
                        desc += "Time:${sInfo.time} type:${sInfo.type.type} value:${sInfo.value.type}"
                        sInfo
                    } else if (type == DSBLESyncType.hr) {
                        var sType = DSBLEHeartRateType.values().firstOrNull() {
                            it.type == counters.first
                        }
                        if (sType == null) {
                            sType = DSBLEHeartRateType.monitor
                        }
                        // Block heart-rate entries carry no second reading, so bo is always 0.
                        val hrInfo = DSBLEHeartrate(date, sType, step, 0)
                        desc += "Time:${hrInfo.time} type:${hrInfo.type.type} hr:${hrInfo.hr} bo:${hrInfo.bo}"
                        hrInfo
                    } else if (type == DSBLESyncType.bp) {
                        // The low byte of the 24-bit field is passed first and the next byte
                        // second, e.g. 0x007850 gives 80 and 120.
                        val bpInfo = DSBLEBloodPressure(date, step and 0xff, (step shr 8) and 0xff)
                        desc += "Time:${bpInfo.time} diastole:${bpInfo.diastole} systole:${bpInfo.systole}"
                        bpInfo
                    } else if (type == DSBLESyncType.pai) {
                        // PAI blocks are not decoded, so a null here makes the loop skip them.
                        null
                    } else if (type == DSBLESyncType.calorie) {
                        var sType = DSBLESportType.values().firstOrNull() {
                            it.type == counters.first
                        }
                        if (sType == null) {
                            sType = DSBLESportType.Normal
                        }
                        val calorie = DSBLECalorie(date, sType, step)
                        desc += "Time:${calorie.time} sType:${calorie.sType} data:${calorie.data}"
                        calorie
                    } else {
                        null
                    }
                }


                DSBLESyncType.sport -> {
                    val counters = parseEntry(block, type, blocksize)
                    // A bad or too-old entry also discards any pending start, so the next valid
                    // entry begins a new session.
                    if ((counters == null) || (counters.second <= baseTime)) {
                        sport = null
                        continue
                    }
                    val time = (counters.second - timezone).toLong() * 1000
                    val date = Date(time)
                    // With no pending session this entry is the start, so it is held and nothing
                    // is emitted yet.
                    if (sport == null) {
                        val startTime = date
                        // startDate is the parse time, not a band time.
                        val startDate =  Date()
                        var type = DSBLESportType.values().firstOrNull() {
                            it.type == counters.first
                        }
                        if (type == null) {
                            type = DSBLESportType.Normal
                        }
                        val data = counters.fourth
                        sport = DSBLESport2(startTime, startDate, type, data, 0)
                        null
                    } else {
                        // The end entry completes the held session with its own time and data; the
                        // pending slot is then cleared so the next entry starts afresh.
                        sport.endTime = date
                        sport.data = counters.fourth
                        desc += "StartTime:${sport.startTime} EndTime:${sport.endTime} type:${sport.sType.type}"
                        var s = sport
                        sport = null
                        s
                    }

                }
                DSBLESyncType.gps -> {
                    val counters = parseEntry(block, type, blocksize) ?: continue
                    if (counters.second <= baseTime) {
                        null
                    } else {
                        val date = Date((counters.second - timezone).toLong() * 1000)
                        // The third 4-byte group is converted to longitude and the second to
                        // latitude.
                        val gps = DSBLEGPS(
                            DSBLEGPS.tranferLongitude(counters.fifth),
                            DSBLEGPS.tranferLatitude(counters.fourth), date)
                        desc += "Time:${gps.time}" + String.format(" Longitude:%.4f", gps.longitude) + String.format(" Latitude:%.4f", gps.latitude)

                        gps
                    }
                }
                else -> null
            }
            // A null value from any branch, such as a sport start or a PAI block, adds nothing to
            // the result.
            if (value == null) continue
            result.add(value)
            if (sport != null) {
                sport = null
            }

        }
        BLELog(desc)
        return result.toList()
    }
}
