package com.ixdevia.dsbluetooth.device

/**
 * Internal, so DFUHandler in this module can use these values.
 */
internal enum class DFUType {
    dialog, nordic, pixArt, ixdevia
}
