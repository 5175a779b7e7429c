/*
 * Declares the text command identifiers that a wearable band implementation must supply, one
 * String property per command, so callers can fetch a command by name instead of hard-coding its
 * text. Implementations decide the actual strings. Most members are read-only, but seven are
 * declared var, so code holding a BandCommand may replace those strings, and later reads on the
 * same instance return the new value.
 */
package com.ixdevia.dsbluetooth.data.cmd

/**
 * 穿戴设备命令接口
 */
interface BandCommand {
    val CMD_VER: String
    val CMD_BIND: String
    val CMD_GET_SN: String
    val CMD_UNIT_SET: String
    /**
     * Unlike most members, CMD_BRIGHT and CMD_STEPGOAL are var, so an implementation must provide
     * a setter as well as a getter.
     */
    var CMD_BRIGHT: String
    var CMD_STEPGOAL: String
    val CMD_HEARTRATE: String
    val CMD_CAL: String
    val CMD_CAPCAL: String
    val CMD_CAL_DC: String
    val CMD_TIME: String
    val CMD_STEPSTO: String
    val CMD_SLEEPTIME: String
    val CMD_NOSLEEPAUTO: String
    val CMD_NOSLEEP: String
    val CMD_ALARM: String
    val CMD_ALARM2: String
    val CMD_MOTOR: String
    val CMD_MOTOR_ON: String
    val CMD_SOS: String
    val CMD_REBOOT: String
    val CMD_RESTMODE: String
    val CMD_FIND_BAND: String
    val CMD_ALERTTYPE: String
    val CMD_ALERTDISTANCE: String
    val CMD_PAIT: String
    val CMD_PAIL: String
    val CMD_PAIH: String
    val CMD_PAI: String
    val CMD_PAUSEMUSIC: String
    val CMD_NEXTMUSIC: String
    val CMD_PREMUSIC: String
    val CMD_PLAYMUSIC: String
    val CMD_STOPMUSIC: String
    val CMD_MUSICPLY: String
    val CMD_SEDENTARY: String
    val CMD_WRISTINGTIME: String
    /**
     * CMD_CONNECT and CMD_IDLE can both be reassigned through the interface.
     */
    var CMD_CONNECT: String
    var CMD_IDLE: String
    val CMD_DATA: String
    val CMD_SPORTINFO: String
    val CMD_TAKE_PHOTO: String
    val CMD_REMOTE_CAMERA: String
    val CMD_GSENSOR: String
    val CMD_SPE_RUN: String
    /**
     * CMD_NEW_WEATHER is writable while CMD_WEATHER is read-only, and an implementation must
     * supply each of them separately.
     */
    var CMD_NEW_WEATHER: String
    val CMD_WEATHER: String
    val CMD_ANTILOST_SET: String
    val CMD_ANTISTATUS: String
    val CMD_TIMEFORMAT: String
    val CMD_USER_INFO: String
    val CMD_LAN_SET: String
    val CMD_AGE: String
    val CMD_ACT: String
    val CMD_PACE: String
    val CMD_TIMEZONE: String
    val CMD_TEST_HEARTRATE: String
    val CMD_PUSH: String
    val CMD_ANCS: String
    val CMD_ANCS_SET: String
    val CMD_AT_TEST: String
    val CMD_OFF: String
    val CMD_UPGB: String
    /**
     * Reassignable, like CMD_PSHSWSCREEN further down.
     */
    var CMD_CLEAR: String
    val CMD_MUSICCRL_SET: String
    val CMD_SYNC_SHOW: String
    val CMD_DEST_SET: String
    val CMD_HO: String
    val CMD_USER_HEIGHT: String
    val CMD_USER_WEIGHT: String
    val CMD_GENDER: String
    val CMD_FINDPHONE: String
    val CMD_FINDPHONE_SET: String
    val CMD_HRMONITOR: String
    val CMD_HRALERTS: String
    val CMD_HRALERTM: String
    val CMD_DISPLAY: String
    var CMD_PSHSWSCREEN: String
    val CMD_UPSTEP: String
    val CMD_RESET: String
    val CMD_TOPAI: String
    val CMD_TOPACE: String
    val CMD_MODEL_PARA: String
    val CMD_BP_SET: String
    val CMD_BP: String
    val CMD_USER_NAME: String
    val CMD_USER_SEX: String
    val CMD_GET_POWER: String
}
