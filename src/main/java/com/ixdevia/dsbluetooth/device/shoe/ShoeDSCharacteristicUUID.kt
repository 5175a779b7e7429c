/*
 * UUID strings for the command write target and the scan service filter.
 */
package com.ixdevia.dsbluetooth.device.shoe

enum class ShoeDSCharacteristicUUID(val con:String) {
    dataWrite("11111111-1111-1111-1111-111111111111"),
    dataNotify("33333333-3333-3333-3333-333333333333"),
}
