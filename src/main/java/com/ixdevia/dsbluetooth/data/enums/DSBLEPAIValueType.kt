package com.ixdevia.dsbluetooth.data.enums

/**
 * Codes 0 to 2 rise with the heart-rate level noted beside each entry.
 */
enum class DSBLEPAIValueType(val type: Int) {
    low(0), //低 无心率
    medium(1), // 中 低心率
    high(2), // 高 高心率
}
