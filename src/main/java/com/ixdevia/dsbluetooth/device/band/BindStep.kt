/*
 * Names the bind stages, which end in success or failed.
 */
package com.ixdevia.dsbluetooth.device.band

/** 绑定流程步骤。 */
enum class BindStep {
    start, bind, active, success, failed
}
