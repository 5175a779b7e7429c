/*
 * Three sleep stages coded 0, 2 and 3; code 1 is skipped, so codes differ from ordinals.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLESleepType(val type: Int) {
    awake(0),
    light(2),
    deep(3),
}
