/*
 * Supplies a fixed command string for each TrackerCommand property through a getter. Most values
 * start with AT+, while the two cast-data properties start with NT+.
 */
package com.ixdevia.dsbluetooth.data.cmd

class TrackerCommandT06 : TrackerCommand{
    override val CMD_VER: String
        get() = "AT+VER"
    override val CMD_TIME: String
        get() = "AT+DT"

    override val CMD_BIND: String
        get() = "AT+BOND"

    override val CMD_LAN_SET: String
        get() = "AT+LAN"

    override val CMD_UPGB: String
        get() = "AT+UPGB"

    override val CMD_TIMEFORMAT: String
        get() = "AT+TIMEFORMAT"

    /**
     * Names and values do not line up here: CMD_RESET yields AT+REC, while CMD_REBOOT below yields
     * AT+RESET.
     */
    override val CMD_RESET: String
        get() = "AT+REC"

    override val CMD_CAST: String
        get() = "AT+CAST"

    override val CMD_FISH: String
        get() = "AT+FISH"

    override val CMD_GSENSOR: String
        get() = "AT+ACCEL"

    override val CMD_REBOOT: String
        get() = "AT+RESET"

    override val CMD_ACT: String
        get() = "AT+ACT"

    override val CMD_SN: String
        get() = "AT+SN"

    override val CMD_BATT: String
        get() = "AT+BATT"

    override val CMD_SYNCPERIOD: String
        get() = "AT+SYNCPERIOD"

    /**
     * This property and CMD_CASTRESULT use the NT+ prefix rather than the AT+ used by the
     * properties above.
     */
    override val CMD_CASTLOG: String
        get() = "NT+GDATA"

    override val CMD_CASTRESULT: String
        get() = "NT+CAST"
}
