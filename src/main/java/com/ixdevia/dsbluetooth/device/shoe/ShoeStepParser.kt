/*
 * Decodes sync payload bytes into step records. The data is read in 8-byte slices, and a slice
 * that is all 0xFF is skipped as blank. Every other slice becomes a DSBLEShoeStepInfo with start
 * time, type, steps and duration. Leftover bytes shorter than 8 are ignored.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.enums.DSBLEShoeStepType
import com.ixdevia.dsbluetooth.data.model.DSBLEShoeStepInfo
import com.ixdevia.dsbluetooth.utils.toUInt
import java.util.Date

object ShoeStepParser {
    private val blankPattern = listOf<Byte>(
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte()
    )
    private var packetSize = 8

    fun parseSteps(data: List<Byte>): List<DSBLEShoeStepInfo> {
        if (data.isEmpty()) {
            return emptyList()
        }
        val array = mutableListOf<DSBLEShoeStepInfo>()
        var index = 0
        while (index + packetSize <= data.size) {
            val range = data.subList(index, packetSize + index)
            index += packetSize
            if (range == blankPattern) {
                continue
            }
            var startTime = 0L
            parseRecord(range)?.let {
                // startSeconds holds seconds, and Date needs milliseconds; e.g. 3600 gives
                // 3,600,000.
                startTime = it.startSeconds.toLong() * 1000
                // A type code with no matching DSBLEShoeStepType falls back to other.
                var type = DSBLEShoeStepType::class.java.enumConstants.firstOrNull { e ->
                    e.type == it.typeCode
                }
                if (type == null) {
                    type = DSBLEShoeStepType.other
                }
                array.add(DSBLEShoeStepInfo(Date(startTime), type, it.steps, it.duration))
            }
        }
        return array.toList()
    }

    private fun parseRecord(data: List<Byte>): ShoeStepRecord? {
        if (data.size != packetSize) {
            return null
        }
        val stepData = ShoeStepRecord()
        // The first four bytes are big-endian seconds, so 00 00 0E 10 gives 3600.
        stepData.startSeconds =
            (data[0].toUInt() shl 24) + (data[1].toUInt() shl 16) + (data[2].toUInt() shl 8) + data[3].toUInt()
        // Byte 4 holds the type in its high nibble and the top 4 bits of a 12-bit step count in
        // its low nibble. For example, 0x23 followed by 0x10 gives type 2 and steps (3 shl 8) + 16
        // = 784.
        stepData.typeCode = data[4].toUInt() shr 4
        stepData.steps = ((data[4].toUInt() and 0x0f) shl 8) + data[5].toUInt()
        // Duration is the big-endian 16-bit value in bytes 6 and 7.
        stepData.duration = (data[6].toUInt() shl 8) + data[7].toUInt()
        return stepData
    }
}
