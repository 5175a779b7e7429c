package com.ixdevia.dsbluetooth.device

/**
 * Private, so these values are visible only within this file.
 */
private enum class DFUType {
    dialog, nordic, pixArt, ixdevia
}
