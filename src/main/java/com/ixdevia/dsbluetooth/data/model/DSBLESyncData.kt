package com.ixdevia.dsbluetooth.data.model

/// 同步数据
data class DSBLESyncData(
    /// 睡眠
    var sleeps  : List<DSBLESleepBlock> = listOf(),
    /// 计步
    var steps   : List<DSBLEStepInfo>   = listOf(),
    /// 心率血氧
    var heartratesAndBloodOxygens : List<DSBLEHeartrate> = listOf(),
    /// 血压
    var bloodPressures : List<DSBLEBloodPressure> = listOf(),
    /// PAI
    var pais    : List<DSBLEPAIInfo>    = listOf(),
    /// 运动列表
    var sports : List<DSBLESport> = listOf(),
    /// 鞋垫计步
    var shoeSteps : List<DSBLEShoeStepInfo> = listOf(),
    /// GPS列表
    var gps : List<DSBLEGPS> = listOf(),
    /// 运动列表2
    var sports2 : List<DSBLESport2> = listOf()
)
