/*
 * Declares the one-byte command codes for the binary band protocol, as the byte counterpart of
 * BandCommand. Every member is a read-only val, so an implementation may back any code with a var,
 * as BandCommand2Base does for BIND.
 */
package com.ixdevia.dsbluetooth.data.cmd

/**
 * 穿戴设备命令接口
 */
interface BandCommand2 {
    val BIND: Byte
    val SN: Byte
    val VER: Byte
    val TIME: Byte
    val SET_TIME: Byte
    val PACE: Byte
    val SET_PACE: Byte
    val DATA: Byte
    val ACT: Byte
    val USER_INFO: Byte
    val SET_USER_INFO: Byte
    val BATTERY: Byte
    val SET_LAN: Byte
    val SET_STEP: Byte
    val SET_DEST: Byte
    val SET_CAL: Byte
    val SET_DRINK: Byte
    val SET_ALARM: Byte
    val SET_WRISTINGTIME: Byte
    val SET_SEDENTARY: Byte
    val FIND_BAND: Byte
    val SET_TIMEZONE: Byte
    val TIMEZONE: Byte
    val TEST_HEARTRATE: Byte
    val PUSH: Byte
    val SPE_RUN: Byte
    val SET_UNIT: Byte
    val SET_HRMONITOR: Byte
    val RESET: Byte
    val SYNC_DATA: Byte
    val SET_SPORT_INFO: Byte
    val Select_Dial: Byte
    val RestMode: Byte
    val Vibration_Type: Byte
    val Sync_Weather: Byte
    val Clear_Data: Byte
    val Find_Phone: Byte
    val BRIGHT: Byte
    val ANTI_LOST: Byte
    val HOUR_SYSTEM: Byte
    /**
     * The NT_ members form their own group, and in BandCommand2Base they all take values from 0xF5
     * to 0xFE.
     */
    val NT_CALORIE: Byte
    val NT_BP: Byte
    val NT_BO: Byte
    val NT_GPS: Byte
    val NT_STEP: Byte
    val NT_BEEP: Byte
    val NT_HR: Byte
    val NT_BIND: Byte
    val NT_SPORT_HR: Byte
}
