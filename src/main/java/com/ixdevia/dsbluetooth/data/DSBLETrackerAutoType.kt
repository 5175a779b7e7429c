/*
 * Automatic tracker event kinds; unlike the function enums, these carry no con label.
 */
package com.ixdevia.dsbluetooth.data

enum class DSBLETrackerAutoType {
gsensor,
cast,
other
}
