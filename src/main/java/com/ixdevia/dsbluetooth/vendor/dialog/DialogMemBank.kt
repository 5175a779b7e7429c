/*
 * Names the image banks, each carrying an integer code from 0 to 2.
 */
package com.ixdevia.dsbluetooth.vendor.dialog

enum class DialogMemBank(val type: Int) {
    _OLD_SET(0),

    _1(1),

    _2(2)
}
