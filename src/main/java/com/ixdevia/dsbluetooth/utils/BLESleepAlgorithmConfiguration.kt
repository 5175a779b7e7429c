package com.ixdevia.dsbluetooth.utils

/**
 * These are plain mutable fields, each starting at the default noted beside it, and nothing here
 * checks their ranges.
 */
internal class BLESleepAlgorithmConfiguration {
    /// 白天最大深睡眠的阙值 default 5
    var maxDayDeepSleepThresh = 5
    /// 晚上最大深睡眠的阙值 default 21
    var maxNightDeepSleepThresh = 21

    /// 浅睡所占百分比的阙值 default 0.1
    var ligntSleepPercentThresh = 0.1f

    /// 清醒的阙值 default 30
    var wakeupThresh = 30

    /// 白天睡眠的阙值 default 4
    var daySleepThresh = 4

    /// 日常小睡的阙值 default 2
    var otherSleepThresh = 2
}
