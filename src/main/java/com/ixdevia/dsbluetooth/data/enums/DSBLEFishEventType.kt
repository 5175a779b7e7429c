/*
 * Three fishing event kinds coded 0 to 2, matching declaration order.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEFishEventType(val type: Int) {
    CAST(0),
    CATCH(1),
    MARKER(2),
}
