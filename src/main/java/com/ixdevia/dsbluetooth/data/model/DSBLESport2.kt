/*
 * Holds one sport session: start and end times, sport type, a count such as steps or rope jumps,
 * and calories.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import java.util.Date

data class DSBLESport2(
    ///运动开始时间
    var startTime: Date,
    ///运动结束时间
    var endTime: Date,
    ///运动类型
    var sType: DSBLESportType,
    ///运动数据: 步数、跳绳个数
    var data:Int,
    ///卡路里数
    var cal :Int
) {
}
