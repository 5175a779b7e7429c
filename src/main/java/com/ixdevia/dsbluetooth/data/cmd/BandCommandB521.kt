/*
 * Supplies the command strings for the B521 band by implementing BandCommand with one text
 * constant per command key. Code written against BandCommand reads a key such as CMD_GET_POWER and
 * gets this model's wire text, here "AT+BATT", so swapping the implementation changes the strings
 * without touching callers. Most values start with "AT+", others with "BT+" or "NT+", and a few
 * keys hold an empty string. The class keeps no other state, and the var properties at its end are
 * its only mutable members.
 */
package com.ixdevia.dsbluetooth.data.cmd

class BandCommandB521: BandCommand {
    override val CMD_SLEEPTIME: String = ""
    override val CMD_MOTOR_ON: String = ""
    override val CMD_CAPCAL: String = ""
    override val CMD_ANCS: String = "BT+IOS"
    override val CMD_GET_SN: String = "AT+SN"
    override val CMD_CAL_DC: String = "AT+CALDC"
    override val CMD_USER_HEIGHT: String = "AT+HEIGHT"
    override val CMD_USER_NAME: String = "AT+NAME"
    override val CMD_USER_WEIGHT: String = "AT+WEIGHT"
    override val CMD_MODEL_PARA: String = "AT+MODEL"
    /**
     * Same text as CMD_GENDER below, so a received string alone cannot tell which of the two keys
     * it belongs to.
     */
    override val CMD_USER_SEX: String = "AT+SEX"
    override val CMD_SYNC_SHOW: String = "AT+SYN"
    override val CMD_VER: String = "BT+VER"
    override val CMD_TIME: String = "AT+DT"
    override val CMD_PACE: String = "AT+PACE"
    override val CMD_DATA: String = "AT+DATA"
    override val CMD_REBOOT: String = "BT+RESET"
    override val CMD_RESET: String = "BT+REC"
    override val CMD_BIND: String = "AT+BOND"
    override val CMD_ACT: String = "AT+ACT"
    override val CMD_USER_INFO: String = "AT+USER"
    override val CMD_GET_POWER: String = "AT+BATT"
    override val CMD_STEPSTO: String = "AT+STEPSTORE"
    /**
     * Uses the AT+ form of TOPACE, while CMD_TOPACE below uses the NT+ form, so matching must
     * compare the full string including its prefix.
     */
    override val CMD_UPSTEP: String = "AT+TOPACE"
    override val CMD_LAN_SET: String = "AT+LAN"
    override val CMD_DEST_SET: String = "AT+DEST"
    override val CMD_OFF: String = "AT+OFF"
    /**
     * "AT+ALARM" is a prefix of CMD_ALARM2's text, so any startsWith matching against these
     * constants has to try the longer string first; the same holds for AT+MUSIC and AT+MUSICPLY,
     * AT+PAI and AT+PAIL, AT+PAIH and AT+PAIT, and AT+BOND and AT+BONDSTATUS.
     */
    override val CMD_ALARM: String = "AT+ALARM"
    override val CMD_ALARM2: String = "AT+ALARM2"
    override val CMD_WRISTINGTIME: String = "AT+HANDSUP"
    override val CMD_SEDENTARY: String = "AT+SIT"
    override val CMD_FIND_BAND: String = "AT+FINDBT"
    override val CMD_UPGB: String = "BT+UPGB"
    override val CMD_TIMEZONE: String = "AT+TIMEZONE"
    /**
     * Shares the HEART suffix with CMD_HEARTRATE and differs from it only in the AT+ versus NT+
     * prefix.
     */
    override val CMD_TEST_HEARTRATE: String = "AT+HEART"
    override val CMD_ANCS_SET: String = "AT+ANCS"
    override val CMD_SPE_RUN: String = "AT+RUN"
    override val CMD_REMOTE_CAMERA: String = "AT+CAMERA"
    override val CMD_FINDPHONE_SET: String = "AT+FINDPHONE"
    override val CMD_MUSICCRL_SET: String = "AT+MUSIC"
    override val CMD_ANTILOST_SET: String = "AT+ANTI_LOST"
    override val CMD_UNIT_SET: String = "AT+UNITS"
    override val CMD_HRMONITOR: String = "AT+HRMONITOR"
    override val CMD_MUSICPLY: String = "AT+MUSICPLY"
    override val CMD_TIMEFORMAT: String = "AT+TIMEFORMAT"
    override val CMD_GSENSOR: String = "AT+GSENSOR"
    override val CMD_HRALERTS: String = "AT+HRALERTS"
    override val CMD_HRALERTM: String = "AT+HRALERTM"
    override val CMD_MOTOR: String = "AT+MOTOR"
    override val CMD_DISPLAY: String = "AT+DISMOD"
    override val CMD_AGE: String = "AT+AGE"
    override val CMD_HEARTRATE: String = "NT+HEART"
    override val CMD_TOPACE: String = "NT+TOPACE"
    override val CMD_AT_TEST: String = ""
    override val CMD_TAKE_PHOTO: String = "NT+CAMERA"
    override val CMD_PLAYMUSIC: String = "NT+MUSICON"
    override val CMD_STOPMUSIC: String = "NT+MUSICOFF"
    override val CMD_PAUSEMUSIC: String = "NT+MUSICPAUSE"
    override val CMD_NEXTMUSIC: String = "NT+MUSICNEXT"
    override val CMD_PREMUSIC: String = "NT+MUSICPRE"
    override val CMD_FINDPHONE: String = "NT+BEEP"
    override val CMD_NOSLEEP: String = "AT+NOSLEEP"
    override val CMD_NOSLEEPAUTO: String = "NT+NOSLEEP"
    override val CMD_SPORTINFO: String = "AT+RD"
    override val CMD_CAL: String = "NT+CAL"
    override val CMD_BP_SET: String = "AT+BP"
    override val CMD_HO:String="NT+HO"
    override val CMD_BP:String="NT+BP"
    override val CMD_PAI: String = "AT+PAI"
    override val CMD_PAIL: String = "AT+PAIL"
    override val CMD_PAIH:String="AT+PAIH"
    /**
     * Duplicates the text of CMD_USER_SEX, so either key sends the same command.
     */
    override val CMD_GENDER:String="AT+SEX"
    override val CMD_PAIT:String="AT+PAIT"
    override val CMD_TOPAI:String="NT+TOPAI"
    override val CMD_PUSH: String = "AT+PUSH"
    override val CMD_SOS: String = "NT+SOS"
    override val CMD_ALERTDISTANCE: String = "AT+ALERTDISTANCE"
    override val CMD_ANTISTATUS:String="AT+BONDSTATUS"
    override val CMD_ALERTTYPE:String="AT+ALERTTYPE"
    override val CMD_RESTMODE: String = "AT+REST"
    override val CMD_WEATHER: String = "AT+AQT"
    /**
     * From here to the end the properties are var, so code holding this instance can reassign
     * them, and every later read of such a key returns the new text instead of the one set here.
     */
    override var CMD_BRIGHT: String="AT+CONTRAST"
    override var CMD_STEPGOAL: String="AT+GREAT"
    override var CMD_IDLE: String="AT+IDLE"
    override var CMD_CONNECT: String = "AT+CONNECT"
    override var CMD_NEW_WEATHER: String = "AT+CLIMATE"
    override var CMD_CLEAR: String = "AT+CLEAR"
    override var CMD_PSHSWSCREEN: String = "AT+PSHSWSCREEN"
}
