/*
 * Translates a tracker function type into the general DSBLEFuncType with the matching name, so
 * tracker features can be handled by code written for the shared type, in the same way as the shoe
 * mapping.
 */
package com.ixdevia.dsbluetooth.data

/**
 * The result depends only on the argument and the receiver is ignored, so any DSBLETrackerFuncType
 * value may be used to call it.
 */
fun DSBLETrackerFuncType.trackerTypeFor(type: DSBLETrackerFuncType): DSBLEFuncType {
    // Starts as none, which is returned if no branch matches the argument.
    var funcType = DSBLEFuncType.none
    when (type) {
        DSBLETrackerFuncType.none -> funcType = DSBLEFuncType.none
        DSBLETrackerFuncType.common -> funcType = DSBLEFuncType.common
        DSBLETrackerFuncType.version -> funcType = DSBLEFuncType.version
        DSBLETrackerFuncType.bind -> funcType = DSBLEFuncType.bind
        DSBLETrackerFuncType.language -> funcType = DSBLEFuncType.language
        DSBLETrackerFuncType.time -> funcType = DSBLEFuncType.time
        DSBLETrackerFuncType.dfu -> funcType = DSBLEFuncType.dfu
        DSBLETrackerFuncType.hourSystem -> funcType = DSBLEFuncType.hourSystem
        DSBLETrackerFuncType.gsensor -> funcType = DSBLEFuncType.gsensor
        DSBLETrackerFuncType.reset -> funcType = DSBLEFuncType.reset
        DSBLETrackerFuncType.reboot -> funcType = DSBLEFuncType.reboot
        DSBLETrackerFuncType.cast -> funcType = DSBLEFuncType.cast
        DSBLETrackerFuncType.fish -> funcType = DSBLEFuncType.fish
        DSBLETrackerFuncType.sn -> funcType = DSBLEFuncType.sn
        DSBLETrackerFuncType.act -> funcType = DSBLEFuncType.act
        DSBLETrackerFuncType.battery -> funcType = DSBLEFuncType.battery
        DSBLETrackerFuncType.syncperiod -> funcType = DSBLEFuncType.syncperiod
    }
    return funcType
}
