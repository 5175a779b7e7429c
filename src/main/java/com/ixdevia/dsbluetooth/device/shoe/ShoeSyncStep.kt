/*
 * Lists the sync lifecycle states, from before start through syncing to end or error.
 */
package com.ixdevia.dsbluetooth.device.shoe

enum class ShoeSyncStep {
    willStart,
    start,
    syncing,
    end,
    error,
}
