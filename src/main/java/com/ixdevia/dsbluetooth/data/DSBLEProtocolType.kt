/*
 * Protocol variants with labels in con; labels differ from names, for example bandd15ww carries
 * Band_D15WW.
 */
package com.ixdevia.dsbluetooth.data

enum class DSBLEProtocolType(val con: String) {
    other("Other"),
    band1_103("Band_103"),
    band1_521("Band_521"),
    band1_Z18F("Band_Z18F"),
    scalesLF("ScalesLF"),
    shoeDS("ShoeDS"),
    band2("Band2"),
    bandd15ww("Band_D15WW"),
    tracker06("Tracker06")
}
