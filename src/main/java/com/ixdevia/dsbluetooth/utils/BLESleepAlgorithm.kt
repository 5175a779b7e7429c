/*
 * Picks one of two sleep-analysis implementations by exact device name and returns the result as a
 * list.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo

/**
 * Description:睡眠算法版本
 */
class BLESleepAlgorithm {

    private val newAlgorithm = setOf<String>("DS-D20F",
            "DS-F9","DS-Z10F","DS-D15FU","ActHR Pro","AR-Z10F","Blink GO","DS-D20FX")

    // 分析入口,传入原始睡眠数据进行分析
    fun analyzeSleepRawData(rawData: List<DSBLESleepBlock>,deviceName:String=""): List<DSBLESleepInfo>? {
        BLELog("BLESleepAlgorithm deviceName :"+deviceName)
        // The match is exact and case-sensitive; B2 returns one record at most, which is wrapped
        // as a one-item list or as null.
        if (newAlgorithm.contains(deviceName)) {
            BLELog("BLESleepAlgorithmB2")
            val sleep  = BLESleepAlgorithmB2().analyzeSleepRawData(rawData)
            return if (sleep!=null) listOf(sleep) else null
        } else {
            BLELog("BLESleepAlgorithmB1")
           return BLESleepAlgorithmB1().analyzeSleepRawData(rawData)
        }
    }
}
