/*
 * Twelve language entries coded 0 to 11, each type matching its ordinal position.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLELanguageType(val type: Int) {
        EN(0),
        CHS(1),
        FR(2),
        IT(3),
        ES(4),
        TR(5),
        PL(6),
        JP(7),
        HU(8),
        DS(9),
        RU(10),
        HK(11),
}
