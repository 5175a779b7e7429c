package com.ixdevia.dsbluetooth.data.model

import java.util.Date

/**
 * 睡眠摘要
 */
data class DSBLESleepInfo (

    ///起始时间
    var beginTime: Date,
    ///结束时间
    var endTime : Date,
    ///浅睡总时长
    var lightSleepDuration: Int = 0,
    ///深睡总时长
    var deepSleepDuration: Int = 0,
    ///觉醒总时长
    var awakeDuration: Int = 0,
    ///睡眠区间数组
    var sleepStates: List<DSBLESleepState> = listOf()
)
