/*
 * Five scale kinds coded 0 to 4, with other as 0.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEScalesType(val type: Int) {
    other(0),
    fat(1),
    body(2),
    baby(3),
    kitchen(4),
}
