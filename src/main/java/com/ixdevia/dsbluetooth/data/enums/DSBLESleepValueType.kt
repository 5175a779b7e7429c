/*
 * Six sleep value kinds: codes 0 to 3, then light 11 and deep 12.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLESleepValueType(val type: Int) {
    none(0),
    wake(1),
    walk(2),
    run(3),
    light(11),
    deep(12),
}
