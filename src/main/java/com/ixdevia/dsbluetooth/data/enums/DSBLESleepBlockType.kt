/*
 * Four sleep block markers coded 0 to 3, matching declaration order.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLESleepBlockType(val type: Int) {
    start(0),
    entry(1),
    deep(2),
    end(3)
}
