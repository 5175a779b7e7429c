/*
 * Translates a scales function type into the shared DSBLEFuncType.
 */
package com.ixdevia.dsbluetooth.data

/**
 * The result depends only on the type argument; the receiver is not read.
 */
fun DSBLEScalesFuncType.scalesTypeFor(type: DSBLEScalesFuncType): DSBLEFuncType {

    var scaleType: DSBLEFuncType = DSBLEFuncType.none
    // Each listed value maps to the DSBLEFuncType of the same name, and any other value falls
    // through to none, so the initial assignment is always replaced.
    scaleType = when (type) {
        DSBLEScalesFuncType.none -> {
            DSBLEFuncType.none
        }

        DSBLEScalesFuncType.common -> {
            DSBLEFuncType.common
        }

        DSBLEScalesFuncType.time -> {
            DSBLEFuncType.time
        }

        DSBLEScalesFuncType.sync -> {
            DSBLEFuncType.sync
        }

        DSBLEScalesFuncType.clearData -> {
            DSBLEFuncType.clearData
        }

        DSBLEScalesFuncType.wUnit -> {
            DSBLEFuncType.wUnit
        }

        DSBLEScalesFuncType.pregnant -> {
            DSBLEFuncType.pregnant
        }

        else -> DSBLEFuncType.none
    }
    return scaleType
}
