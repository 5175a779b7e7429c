/*
 * Sync sport actions, with start carrying code 0 and stop carrying code 1.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLESyncSportType(val type: Int) {
    start(0),
    stop(1)
}
