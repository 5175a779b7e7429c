/*
 * Listener for adapter state, discovery, and connect, DFU-connect and disconnect events.
 */
package com.ixdevia.dsbluetooth.manager.keep

interface DSBLECallback {

    fun onBLEStateChange(on: Boolean)

    fun onDiscoverDevice(device: DSBLEDevice)

    fun onConnectDevice(device: DSBLEDevice)

    fun onConnectDFUDevice(device: DSBLEDevice)

    fun onDisconnectDevice(device: DSBLEDevice)

}
