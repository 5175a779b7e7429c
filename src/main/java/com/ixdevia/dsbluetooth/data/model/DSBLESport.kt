package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import com.ixdevia.dsbluetooth.data.enums.DSBLESyncSportType
import java.util.Date

/**
 * 记步数据
 */
data class DSBLESport (
    ///时间
    val time: Date,
    ///类型
    val type: DSBLESyncSportType,
    ///运动类型
    val sType: DSBLESportType,
    ///步数
    val step:Int = 0
)
