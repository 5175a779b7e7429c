/*
 * Converts a cast range between six axis bounds and a seven-field comma-separated string whose
 * last field is the cast type code.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEFishCastType

data class DSBLETrackerCast(
    val minX: Int = 0,
    val maxX: Int = 0,
    val minY: Int = 0,
    val maxY: Int = 0,
    val minZ: Int = 0,
    val maxZ: Int = 0,
    val fishType: DSBLEFishCastType = DSBLEFishCastType.SPINNING

) : DSBLEObjectProtocol() {

    override fun send(): String? {
        // Each bound is zero-padded to three digits, so minX 5 becomes 005, while the type code is
        // written unpadded.
        return "%03d,%03d,%03d,%03d,%03d,%03d,%d".format(minX, maxX, minY, maxY, minZ, maxZ, fishType.type)
    }

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val subData = data.split(",")
            if (subData.size != 7) return null

            // Non-numeric fields make toInt throw, and an unknown type code falls back to
            // SPINNING.
            return DSBLETrackerCast(subData[0].toInt(), subData[1].toInt(), subData[2].toInt(), subData[3].toInt(), subData[4].toInt(), subData[5].toInt(), DSBLEFishCastType.values().firstOrNull { it.type == subData[6].toInt() } ?: DSBLEFishCastType.SPINNING)
        }

    }

}
