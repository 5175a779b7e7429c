/*
 * Gives BandCommand2 a fixed byte for every command code. Codes above 0x7F are written as Int
 * literals and narrowed with toByte() because Kotlin's Byte is signed, so those bytes are
 * negative; for example, 0xFF.toByte() is -1.
 */
package com.ixdevia.dsbluetooth.data.cmd

class BandCommand2Base : BandCommand2 {
    /**
     * Starts at 0, and the private setter means only this class can change it; through
     * BandCommand2 it is read-only.
     */
    override var BIND: Byte = 0
        private set
    /**
     * Apart from BIND, the codes below 0x80 are all distinct and run from 0x01 to 0x26, with 0x0B
     * skipped.
     */
    override val SN: Byte = 0x0C
    override val VER: Byte = 0x01
    override val TIME: Byte = 0x0F
    override val SET_TIME: Byte = 0x02
    override val PACE: Byte = 0x10
    override val SET_PACE: Byte = 0x06
    override val DATA: Byte = 0x18
    override val ACT: Byte = 0xFF.toByte()
    override val USER_INFO: Byte = 0x11
    override val SET_USER_INFO: Byte = 0x03
    override val BATTERY: Byte = 0x0D
    override val SET_LAN: Byte = 0x04
    override val SET_STEP: Byte = 0x05
    override val SET_DEST: Byte = 0x1B
    override val SET_CAL: Byte = 0x1A
    override val SET_DRINK: Byte = 0x1C
    override val SET_ALARM: Byte = 0x07
    override val SET_WRISTINGTIME: Byte = 0x09
    override val SET_SEDENTARY: Byte = 0x08
    override val FIND_BAND: Byte = 0x0E
    override val SET_TIMEZONE: Byte = 0x15
    override val TIMEZONE: Byte = 0x16
    override val TEST_HEARTRATE: Byte = 0x12
    override val PUSH: Byte = 0x13
    override val SPE_RUN: Byte = 0x19
    override val SET_UNIT: Byte = 0x17
    override val SET_HRMONITOR: Byte = 0x0A
    override val RESET: Byte = 0x14
    /**
     * 0xFA becomes -6, and it sits inside the NT_ range below.
     */
    override val SYNC_DATA: Byte = 0xFA.toByte()
    override val SET_SPORT_INFO: Byte = 0x1D
    override val Select_Dial: Byte = 0x1E
    override val RestMode: Byte = 0x1F
    override val Vibration_Type: Byte = 0x20
    override val Sync_Weather: Byte = 0x21
    override val Clear_Data: Byte = 0x22
    override val Find_Phone: Byte = 0x23
    override val BRIGHT: Byte = 0x24
    override val ANTI_LOST: Byte = 0x25
    override val HOUR_SYSTEM: Byte = 0x26
    /**
     * Together with SYNC_DATA and ACT, the NT_ codes fill 0xF5 to 0xFF without gaps. A received
     * byte must be compared as a Byte, since 0xF7.toByte() is -9, not 247.
     */
    override val NT_CALORIE: Byte = 0xF7.toByte()
    override val NT_BP: Byte = 0xF8.toByte()
    override val NT_BO: Byte = 0xF9.toByte()
    override val NT_GPS: Byte = 0xFB.toByte()
    override val NT_STEP: Byte = 0xFC.toByte()
    override val NT_BEEP: Byte = 0xFD.toByte()
    override val NT_HR: Byte = 0xFE.toByte()
    override val NT_BIND: Byte = 0xF6.toByte()
    override val NT_SPORT_HR: Byte = 0xF5.toByte()
}
