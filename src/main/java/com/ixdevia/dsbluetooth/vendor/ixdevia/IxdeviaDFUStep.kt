/*
 * Lists the update stages in declared order: none, start, sendFile, reboot, success.
 */
package com.ixdevia.dsbluetooth.vendor.ixdevia

enum class IxdeviaDFUStep {
    none,
    start,
    sendFile,
    reboot,
    success
}
