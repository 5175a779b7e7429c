/*
 * Pairs a tracker auto type with its untyped payload, which may be null.
 */
package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLETrackerAutoType

data class TrackerAutoData(val type: DSBLETrackerAutoType, val data: Any?)
