/*
 * Hands out SimpleDateFormat instances per pattern, looking them up in a shared map under a lock
 * on that map.
 */
package com.ixdevia.dsbluetooth.utils

import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object BLEDateUtil {

    val dateFormatContainer = mutableMapOf<String, SimpleDateFormat>()

    // 根据格式返回 SimpleDateFormat 实例
    fun shareDateFormat(format: String): SimpleDateFormat? {
        // A blank pattern gives null, and a pattern missing from the map gets a new instance in
        // the default locale and zone.
        return if (format.isBlank()) {
            null
        } else synchronized(dateFormatContainer) {
            val element = dateFormatContainer[format]
            when {
                element == null -> return createNewDateFormat(format, Locale.getDefault())
                // Only raw offsets are compared, so switching between two zones with the same
                // offset keeps the old zone.
                element.timeZone.rawOffset != TimeZone.getDefault().rawOffset -> element.timeZone =
                    TimeZone.getDefault()
            }
            element
        }
    }

    // 创建 SimpleDateFormat 实例
    private fun createNewDateFormat(format: String, locale: Locale): SimpleDateFormat {
        return SimpleDateFormat(format, locale).apply {
            calendar = GregorianCalendar.getInstance()
            timeZone = TimeZone.getDefault()
        }
    }

}
