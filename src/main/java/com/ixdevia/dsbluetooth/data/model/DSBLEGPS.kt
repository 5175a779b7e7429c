/*
 * Holds a position and a time, and decodes packed integer coordinates into signed decimal degrees.
 * Each tranfer method masks out the degree, minute and minute-fraction fields, and tranferDMS
 * combines them. A sign bit then picks between the value and its negation.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select
import java.util.Date

public data class DSBLEGPS(public val longitude: Double = 0.0,
              public val latitude: Double = 0.0,
              public val time: Date = Date()
): DSBLEObjectProtocol() {

    companion object {
        private fun tranferDMS(degrees: Int, minutes: Int, minuteFraction: Int): Double {
            // minuteFraction is in 1/10000 minute units, e.g. 22, 30, 5000 gives 22 + 30.5/60 =
            // 22.508333.
            return degrees.toDouble() + (minutes.toDouble() + (minuteFraction.toDouble() / 10000)) / 60
        }

        internal fun tranferLongitude(data: Int): Double {
            // Longitude layout: bits 21–28 hold degrees, 14–20 minutes, 0–13 the fraction and bit
            // 29 the sign. For example, 45 minutes with fraction 0 adds 0.75 degrees.
            val degrees = (data and 0x1fe00000).ushr(21)//度, 8位
            val minutes = (data and 0x1fc000).ushr(14)//分, 7位
            val minuteFraction = data and 0x3fff//分的小数部分(1/10000), 14位
            val dms = tranferDMS(degrees, minutes, minuteFraction)
            return select(0x20000000.and(data).ushr(29) > 0, dms, -dms)
        }

        internal fun tranferLatitude(data: Int): Double {
            // Latitude has one bit less than longitude: bits 21–27 hold degrees and bit 28 the
            // sign.
            val degrees = (data and 0xfe00000).ushr(21)//度, 7位
            val minutes = (data and 0x1fc000).ushr(14)//分, 7位
            val minuteFraction = data and 0x3fff//分的小数部分(1/10000), 14位
            val dms = tranferDMS(degrees, minutes, minuteFraction)
            return select(0x10000000.and(data).ushr(28) > 0, dms, -dms)
        }
    }

}
