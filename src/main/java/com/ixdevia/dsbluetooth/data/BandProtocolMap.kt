/*
 * Translates a band function type into the DSBLEFuncType entry that has the same name. It uses a
 * plain when with one branch per DSBLEBandFuncType entry, and it matches by name rather than by
 * ordinal because the two enums number their entries differently. No band entry maps to wUnit,
 * pregnant, cast, fish, act or syncperiod, so those DSBLEFuncType values never come out of this
 * conversion.
 */
package com.ixdevia.dsbluetooth.data

/**
 * Returns the DSBLEFuncType entry named like the type argument. For example, passing hourSystem
 * yields DSBLEFuncType.hourSystem, and both of those entries carry con Func_24Hour.
 */
fun DSBLEBandFuncType.bandTypeFor(type: DSBLEBandFuncType): DSBLEFuncType {
    // Every DSBLEBandFuncType entry has a branch below, so the else is reached only by an entry
    // added to DSBLEBandFuncType without a matching branch. Such an entry would silently map to
    // none instead of causing a compile error, so each new entry needs its branch added by hand.
    return when(type) {
        DSBLEBandFuncType.none     -> DSBLEFuncType.none
        DSBLEBandFuncType.common   -> DSBLEFuncType.common
        DSBLEBandFuncType.alarm    -> DSBLEFuncType.alarm
        DSBLEBandFuncType.target   -> DSBLEFuncType.target
        DSBLEBandFuncType.version  -> DSBLEFuncType.version
        DSBLEBandFuncType.reboot   -> DSBLEFuncType.reboot
        DSBLEBandFuncType.bind     -> DSBLEFuncType.bind
        DSBLEBandFuncType.userInfo -> DSBLEFuncType.userInfo
        DSBLEBandFuncType.battery  -> DSBLEFuncType.battery
        DSBLEBandFuncType.autoStep -> DSBLEFuncType.autoStep
        DSBLEBandFuncType.language -> DSBLEFuncType.language
        DSBLEBandFuncType.wristingTime -> DSBLEFuncType.wristingTime
        DSBLEBandFuncType.sedentary    -> DSBLEFuncType.sedentary
        DSBLEBandFuncType.findBand     -> DSBLEFuncType.findBand
        DSBLEBandFuncType.active       -> DSBLEFuncType.active
        DSBLEBandFuncType.time         -> DSBLEFuncType.time
        DSBLEBandFuncType.timezone     -> DSBLEFuncType.timezone
        DSBLEBandFuncType.dfu          -> DSBLEFuncType.dfu
        DSBLEBandFuncType.saveStep     -> DSBLEFuncType.saveStep
        DSBLEBandFuncType.testHR       -> DSBLEFuncType.testHR
        DSBLEBandFuncType.sync         -> DSBLEFuncType.sync
        DSBLEBandFuncType.syncIcon     -> DSBLEFuncType.syncIcon
        DSBLEBandFuncType.camera       -> DSBLEFuncType.camera
        DSBLEBandFuncType.findPhone    -> DSBLEFuncType.findPhone
        DSBLEBandFuncType.musicControl -> DSBLEFuncType.musicControl
        DSBLEBandFuncType.unit         -> DSBLEFuncType.unit
        DSBLEBandFuncType.antiLost     -> DSBLEFuncType.antiLost
        DSBLEBandFuncType.hrMonitor    -> DSBLEFuncType.hrMonitor
        DSBLEBandFuncType.musicStatu   -> DSBLEFuncType.musicStatu
        DSBLEBandFuncType.hourSystem   -> DSBLEFuncType.hourSystem
        DSBLEBandFuncType.sportMode    -> DSBLEFuncType.sportMode
        DSBLEBandFuncType.setPace      -> DSBLEFuncType.setPace
        DSBLEBandFuncType.noSleep      -> DSBLEFuncType.noSleep
        DSBLEBandFuncType.setRHR       -> DSBLEFuncType.setRHR
        DSBLEBandFuncType.setDHR       -> DSBLEFuncType.setDHR
        DSBLEBandFuncType.gsensor      -> DSBLEFuncType.gsensor
        DSBLEBandFuncType.bloodPressure-> DSBLEFuncType.bloodPressure
        DSBLEBandFuncType.sportInfo    -> DSBLEFuncType.sportInfo
        DSBLEBandFuncType.motor        -> DSBLEFuncType.motor
        DSBLEBandFuncType.reset        -> DSBLEFuncType.reset
        DSBLEBandFuncType.display      -> DSBLEFuncType.display
        DSBLEBandFuncType.pai          -> DSBLEFuncType.pai
        DSBLEBandFuncType.paiLimits    -> DSBLEFuncType.paiLimits
        DSBLEBandFuncType.paiHR        -> DSBLEFuncType.paiHR
        DSBLEBandFuncType.gender       -> DSBLEFuncType.gender
        DSBLEBandFuncType.paiTotal     -> DSBLEFuncType.paiTotal
        DSBLEBandFuncType.clearData    -> DSBLEFuncType.clearData
        DSBLEBandFuncType.sn           -> DSBLEFuncType.sn
        DSBLEBandFuncType.push         -> DSBLEFuncType.push
        // From here on the ordinals diverge. antiStatus is ordinal 49 in DSBLEBandFuncType but 51
        // in DSBLEFuncType, because wUnit and pregnant sit after push there.
        DSBLEBandFuncType.antiStatus   -> DSBLEFuncType.antiStatus
        DSBLEBandFuncType.alertDistance-> DSBLEFuncType.alertDistance
        DSBLEBandFuncType.alertType    -> DSBLEFuncType.alertType
        DSBLEBandFuncType.restMode     -> DSBLEFuncType.restMode
        DSBLEBandFuncType.weather      -> DSBLEFuncType.weather
        DSBLEBandFuncType.calorie      -> DSBLEFuncType.calorie
        DSBLEBandFuncType.distance     -> DSBLEFuncType.distance
        DSBLEBandFuncType.drink        -> DSBLEFuncType.drink
        DSBLEBandFuncType.dial         -> DSBLEFuncType.dial
        DSBLEBandFuncType.age          -> DSBLEFuncType.age
        DSBLEBandFuncType.bright       -> DSBLEFuncType.bright
        DSBLEBandFuncType.stepGoal     -> DSBLEFuncType.stepGoal
        // At connect the gap grows to five (61 versus 66), because cast, fish and act also come
        // before it in DSBLEFuncType.
        DSBLEBandFuncType.connect      -> DSBLEFuncType.connect
        DSBLEBandFuncType.newWeather   -> DSBLEFuncType.newWeather
        DSBLEBandFuncType.clear        -> DSBLEFuncType.clear
        DSBLEBandFuncType.pshswscreen  -> DSBLEFuncType.pshswscreen
        else                           -> DSBLEFuncType.none
    }
}
