package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import java.util.Date

/**
 * 睡眠片段信息
 */
data class DSBLESleepState (

    /// 开始时间
    var beginTime: Date,
    /// 结束时间
    var endTime: Date,

    val state: DSBLESleepType = DSBLESleepType.awake,

    )
