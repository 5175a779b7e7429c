/*
 * Translates a shoe function type into the general DSBLEFuncType with the matching name, so shoe
 * results can be handled by code written for the shared type.
 */
package com.ixdevia.dsbluetooth.data

/**
 * Only the argument selects the result; the receiver is never read.
 */
fun DSBLEShoeFuncType.shoeTypeFor(type: DSBLEShoeFuncType): DSBLEFuncType {
    var funcType = DSBLEFuncType.none
    when (type) {
        DSBLEShoeFuncType.none -> funcType = DSBLEFuncType.none
        DSBLEShoeFuncType.common -> funcType = DSBLEFuncType.common
        DSBLEShoeFuncType.time -> funcType = DSBLEFuncType.time
        DSBLEShoeFuncType.sync -> funcType = DSBLEFuncType.sync
        DSBLEShoeFuncType.version -> funcType = DSBLEFuncType.version
        DSBLEShoeFuncType.battery -> funcType = DSBLEFuncType.battery
        DSBLEShoeFuncType.autoStep -> funcType = DSBLEFuncType.autoStep
        DSBLEShoeFuncType.setPace -> funcType = DSBLEFuncType.setPace
    }
    return funcType
}
