package com.ixdevia.dsbluetooth.data.enums

/**
 * Code 0 is the disabled state; codes 1 and 2 are the two enabled levels.
 */
enum class DSBLEPAIType(val type: Int) {
    off(0), //关闭久坐提醒
    normal(1), //普通久坐提醒
    high(2), //高级久坐提醒
}
