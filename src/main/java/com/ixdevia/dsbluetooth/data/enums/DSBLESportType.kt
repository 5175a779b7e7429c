/*
 * Eight sport types coded 0 to 7, each code matching its ordinal.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLESportType(val type: Int) {
    Normal(0),
    Run(1),
    Cycling(2),
    Walk(3),
    Strength(4),
    Free(5),
    Swimming(6),
    SevenMint(7),
}
