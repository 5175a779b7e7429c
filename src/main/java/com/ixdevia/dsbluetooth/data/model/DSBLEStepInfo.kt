package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import java.util.Date

/// 步数信息
data class DSBLEStepInfo(
    val startTime: Date, // 起始时间
    val time: Date, // 时间
    val type: DSBLESportType = DSBLESportType.Normal,// 运动状态
    val step: Int = 0 // 步数
)
