/*
 * Four heart-rate modes coded 0 to 3, matching declaration order.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEHeartRateType(val type: Int) {
    test(0),
    monitor(1),
    rest(2),
    sport(3)
}
