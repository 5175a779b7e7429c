/*
 * Three sport states: stop 0, start 1 and pause 2, matching their ordinals.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLESportState(val type: Int) {
    stop(0),
    start(1),
    pause(2),
}
