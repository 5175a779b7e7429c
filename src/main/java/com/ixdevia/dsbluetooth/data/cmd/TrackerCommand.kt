package com.ixdevia.dsbluetooth.data.cmd

/**
 * Command strings a tracker model must supply; this interface gives no values, so each
 * implementing class defines every one.
 */
interface TrackerCommand {
    val CMD_BATT: String
    val CMD_VER: String
    val CMD_SN: String
    /* rtc 时间 */
    val CMD_TIME: String
    /* 运动模式查询 */
    val CMD_ACT: String
    /* 重启 集成包升级 */
    val CMD_REBOOT: String
    /* 恢复出厂设置 */
    val CMD_RESET: String
    /* 同步周期设置 */
    val CMD_SYNCPERIOD: String
    /* 绑定查询设置 */
    val CMD_BIND: String
    /* 时间制式 */
    val CMD_TIMEFORMAT: String
    /* 隔空投送 */
    val CMD_CAST: String
    /* 隔空投送 log读取接口 */
    val CMD_CASTLOG: String
    /* 隔空投送表盘升级 */
    val CMD_CASTRESULT: String
    val CMD_FISH: String
    /* gsensor 标定 */
    val CMD_GSENSOR: String
    /* 多语言设置 */
    val CMD_LAN_SET: String
    /* gatt d包 */
    val CMD_UPGB: String
}
