/*
 * Names the sync stages from willStart to end, with error as a separate step.
 */
package com.ixdevia.dsbluetooth.device.band

/** 同步流程步骤。 */
enum class SyncStep {
    willStart, start, syncing, afterSyn, end, error
}
