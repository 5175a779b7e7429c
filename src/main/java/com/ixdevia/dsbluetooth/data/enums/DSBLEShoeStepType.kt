/*
 * Six step activity kinds coded 0 to 5, with other as 0.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEShoeStepType(val type: Int) {
    other(0),
    walk(1),
    run(2),
    down(3),
    up(4),
    cycle(5),
}
