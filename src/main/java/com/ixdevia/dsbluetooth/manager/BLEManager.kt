/*
 * Wraps the default Bluetooth adapter to scan for LE devices, connect to them over GATT, and pass
 * scan, connection and data events to a BLECallback and a DFUCallback. Scans use one of two
 * callback objects, picked by API level, and both feed handleScanResult, which reports each
 * address once per scan. A connection runs connectGatt; once connected it discovers services,
 * turns on notifications for characteristics whose UUID is in serviceUuids by writing their
 * descriptors one at a time, and keeps a BLEDevice per address in devices. Connection and
 * discovery events are moved onto the main thread, while data and descriptor events run on the
 * thread that delivers them. A broadcast receiver registered at construction follows the adapter's
 * on and off state.
 */
package com.ixdevia.dsbluetooth.manager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothAdapter.LeScanCallback
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.Looper
import android.support.annotation.RequiresApi
import com.ixdevia.dsbluetooth.device.DFUCallback
import com.ixdevia.dsbluetooth.utils.BLELog
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The manager is itself the GattCallback passed to connectGatt, so every gatt reports to the same
 * overrides below, which tell devices apart by the gatt's device address.
 */
class BLEManager(val context: Context) : BluetoothGattCallback() {

    private val clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /**
     * Known devices keyed by MAC address. An entry is added once services are discovered, or when
     * a data or descriptor callback arrives for an unknown address. It is removed on disconnect,
     * or when clearDevices replaces the whole map.
     */
    private var devices = hashMapOf<String, BLEDevice>()

    /**
     * onServicesDiscovered matches these UUIDs against each characteristic's UUID; when null, no
     * characteristic matches and no notification is turned on.
     */
    var serviceUuids: Array<UUID>? = null
    /**
     * Holds the gatt returned by the latest connect; each call overwrites it.
     */
    var gatt: BluetoothGatt? = null

    var callback: BLECallback? = null
    var dfuCallback: DFUCallback? = null

    /**
     * Addresses already reported in the current scan; startScan empties it, so a device seen in an
     * earlier scan is reported again.
     */
    private val scannedAddresses = mutableListOf<String>()
    /** A gatt takes one request at a time, so each descriptor is written after the one before it answers. */
    private val pendingDescriptors = ConcurrentLinkedQueue<BluetoothGattDescriptor>()
    /**
     * Used to delay connectGatt and to move connection and discovery callbacks onto the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var ready = true
    var isEnabled = true

    /**
     * Looked up again on every access. It is null on a device without Bluetooth, which
     * isBluetoothReady checks before the !! uses below.
     */
    private val adapter: BluetoothAdapter?
        get() = BluetoothAdapter.getDefaultAdapter()

    /**
     * Created once, so stopScan passes the same callback instance that startScan registered; the
     * platform finds the scan to stop by that instance.
     */
    private val oldScanCallback by lazy { OldScanCallback() }
    private val newScanCallback by lazy {
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        } else {
            NewScanCallback()
        }
    }

    // region 蓝牙状态变化广播
    private val stateReceiver = object : BroadcastReceiver() {
        // Only ACTION_STATE_CHANGED is handled. A missing EXTRA_STATE gives -1 and, like
        // STATE_TURNING_ON, matches no branch.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                when (state) {

                    // isEnabled is cleared before the callbacks run here, but in the branch that
                    // sets it true the callbacks run first and still see it false.
                    BluetoothAdapter.STATE_OFF -> {
                        isEnabled = false
                        // Turning Bluetooth off ends any scan, so the next startScan starts a new one.
                        scanning = false
                        callback?.onBLEStateChange(false)
                        dfuCallback?.onBLEDFUStateChange(false)
                    }

                    // No callbacks fire here; they wait for STATE_OFF.
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        isEnabled = false
                    }

                    BluetoothAdapter.STATE_ON -> {
                        callback?.onBLEStateChange(true)
                        dfuCallback?.onBLEDFUStateChange(true)
                        isEnabled = true
                    }
                }
            }
        }
    }
    // endregion

    init {
        // Registered at construction, so isEnabled and the state callbacks follow the adapter from
        // then on.
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        context.registerReceiver(stateReceiver, filter)
    }

    /**
     * Disconnects and closes every stored gatt, then swaps in a new empty map, so findDevice
     * returns null for all of them afterwards.
     */
    private fun clearDevices() {
        if (devices.size > 0) {
            devices.forEach { entry ->
                entry.value.gatt?.disconnect()
                entry.value.gatt?.close()
            }
            devices = hashMapOf()
        }
    }

    /**
     * Ready means an adapter exists, is on and is not running classic discovery. Any failed check
     * also drops every stored connection, so startScan, stopScan and getDeviceByMac can clear
     * devices as a side effect.
     */
    fun isBluetoothReady(): Boolean {
        val isReady: Boolean = if (adapter == null) false else adapter!!.isEnabled && !adapter!!.isDiscovering
        if (!isReady) {
            clearDevices()
        }
        return isReady
    }

    fun enable() {
        adapter?.enable()
    }

    fun disable() {
        adapter?.disable()
    }

    fun getBondedDevices(): Set<BluetoothDevice>? {
        return adapter?.bondedDevices
    }

    private val isLollipopOrLater: Boolean
        get() = VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP

    private var scanning = false
    /**
     * Returns true without restarting when a scan already runs. On Lollipop and later, uuids are
     * not used: the scan runs in balanced mode with no filters. Before Lollipop, uuids go to
     * startLeScan and scanning takes its result, so a refused scan returns false.
     */
    fun startScan(uuids: Array<UUID>? = null): Boolean {
        if (!isBluetoothReady()) return false
        if (scanning) return true
        scannedAddresses.clear()
        if (isLollipopOrLater) {
            val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()
            adapter!!.bluetoothLeScanner.startScan(null, settings, newScanCallback)
            scanning = true
        } else {
            scanning = adapter!!.startLeScan(uuids, oldScanCallback)
        }
        BLELog("scan: $scanning")
        return scanning
    }

    /**
     * Does nothing when the adapter is not ready or no scan runs. Otherwise it stops the scan with
     * the same callback object that started it and clears scanning.
     */
    fun stopScan() {
        if (!isBluetoothReady()) return
        if (!scanning) return
        if (isLollipopOrLater) {
            adapter!!.bluetoothLeScanner.stopScan(newScanCallback)
        } else {
            adapter!!.stopLeScan(oldScanCallback)
        }
        scanning = false
        BLELog("scan: $scanning")
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    private inner class NewScanCallback : ScanCallback() {
        /**
         * A null result becomes a null device, which handleScanResult drops.
         */
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            handleScanResult(result?.device, result?.rssi, result?.scanRecord?.bytes)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // No scan runs, so the next startScan starts a new one.
            scanning = false
        }

        /**
         * Batch results only arrive when a report delay is set, and startScan's settings set none;
         * nothing is forwarded here.
         */
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }
    }

    private inner class OldScanCallback : LeScanCallback {
        override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
            handleScanResult(device, rssi, scanRecord)
        }
    }

    /**
     * Keeps only readings from -99 to -1: for example -60 is reported, while -100, 0 and 20 are
     * dropped. The first kept reading of an address in a scan becomes a BLEDevice for both
     * callbacks. Later readings of that address are ignored, even with a new rssi or record.
     */
    private fun handleScanResult(device: BluetoothDevice?, rssi: Int?, scanRecord: ByteArray?) {
        device ?: return
        device.address ?: return
        if (rssi == null || rssi <= -100 || rssi >= 0) return
        if (!scannedAddresses.contains(device.address)) {
            scannedAddresses.add(device.address)
            val bleDevice = BLEDevice(device, rssi, scanRecord)
            callback?.onDiscoverDevice(bleDevice)
            dfuCallback?.onDFUDiscoverDevice(bleDevice)
        }
    }

    /**
     * Looks only in devices; a null address, or an address without a stored entry, gives null.
     */
    fun findDevice(address: String?): BLEDevice? {
        address ?: return null
        return devices[address]
    }

    /**
     * Builds a new BLEDevice from the adapter's remote device rather than returning the entry in
     * devices. Returns null when the adapter is not ready.
     */
    fun getDeviceByMac(mac: String): BLEDevice? {
        if (!isBluetoothReady()) return null
        val device = adapter!!.getRemoteDevice(mac)
        return BLEDevice(device)
    }

    /**
     * Skips devices that already have a stored gatt. Because devices is filled at service
     * discovery, this check only sees devices that got that far. The connect runs on the main
     * looper after 500 ms with autoConnect off, and from API 23 it forces the LE transport.
     */
    fun connect(device: BLEDevice) {
        if (findDevice(device.address)?.gatt != null) return
        mainHandler.postDelayed({
            gatt = if (VERSION.SDK_INT >= 23) {
                device.device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
            } else {
                device.device.connectGatt(context, false, this)
            }
        }, 500)
    }

    /**
     * Only starts the disconnect. Removal from devices and closing the gatt happen in
     * onConnectionStateChange.
     */
    fun disconnect(device: BLEDevice?) {
        findDevice(device?.address)?.gatt?.disconnect()
    }

    fun closeGatt(gatt: BluetoothGatt) {
        gatt.close()
    }

    /**
     * Does nothing when the device has no stored gatt; the value comes back through
     * onCharacteristicRead.
     */
    fun readCharacteristic(device: BLEDevice?, characteristic: BluetoothGattCharacteristic) {
        findDevice(device?.address)?.gatt?.readCharacteristic(characteristic)
    }

    /**
     * Returns false when no stored gatt exists; otherwise it returns the result of queuing the
     * write. The value and write type are set on the passed characteristic object before writing:
     * withResponse false picks WRITE_TYPE_NO_RESPONSE, and true picks WRITE_TYPE_DEFAULT.
     */
    fun writeCharacteristic(
        device: BLEDevice?,
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray,
        withResponse: Boolean = false
    ): Boolean {
        val gatt = findDevice(device?.address)?.gatt ?: return false
        characteristic.value = data
        if (withResponse) {
            if (characteristic.writeType != BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) {
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT // 有响应写
            }
        } else {
            if (characteristic.writeType != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE // 无响应写
            }
        }
        return gatt.writeCharacteristic(characteristic)
    }

    /**
     * Characteristics without PROPERTY_NOTIFY are left as they are. Local notification is switched
     * on first, and descriptors are queued only if that succeeds.
     */
    fun enableNotification(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val properties = characteristic.properties
        val success = (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
        if (!success) return
        if (gatt.setCharacteristicNotification(characteristic, true)) {
            // Every descriptor of the characteristic is written, not only one chosen by UUID. The
            // first goes out at once, and each later one when the one before it has answered.
            for (dp in characteristic.descriptors) {
                if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                    dp.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                } else if (properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0) {
                    dp.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                }
                pendingDescriptors.add(dp)
                // A size of 1 means nothing else was waiting, so this write starts the chain;
                // otherwise onDescriptorWrite sends it in turn.
                if (pendingDescriptors.size == 1) gatt.writeDescriptor(dp)
            }
        }
    }

    // region Gatt Callback
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        BLELog("onConnectionStateChange: $status --> $newState")
        // The rest runs on the main thread. A successful connect waits 200 ms and then starts
        // service discovery. Any other outcome, such as a drop or a connect with a non-zero
        // status, reports the device as disconnected, forgets it and closes its gatt.
        mainHandler.post {
            super.onConnectionStateChange(gatt, status, newState)
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                Thread.sleep(200)
                gatt.discoverServices()
            } else {
                // A device that was never stored, such as one lost before discovery, is reported
                // through a fresh BLEDevice built from the gatt.
                val device = findDevice(gatt.device.address) ?: BLEDevice(gatt)
                callback?.onDeviceStateChange(device, false)
                dfuCallback?.onDFUDeviceStateChange(device, false)
                devices.remove(device.address)
                closeGatt(gatt)
                ready = true
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        BLELog("onServicesDiscovered: $status")
        mainHandler.post {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val services = gatt.services
                val characteristics = mutableListOf<BluetoothGattCharacteristic>()
                // Collects every characteristic, across all services, whose UUID is in
                // serviceUuids.
                services.forEach {
                    it.characteristics.forEach { chara ->
                        if (serviceUuids?.contains(chara.uuid) == true) {
                            characteristics.add(chara)
                        }
                    }
                }
                // Descriptors left from an earlier connection are dropped before new ones are
                // queued, so the queue starts empty and the first enableNotification write goes
                // out at once.
                ready = true
                pendingDescriptors.clear()
                if (characteristics.size > 0) {
                    characteristics.forEach {
                        enableNotification(gatt, it)
                    }
                }
                // The device is stored only after the notification writes are queued, and it
                // replaces any earlier entry for the address.
                gatt.device.address?.let {
                    val device = BLEDevice(gatt)
                    devices[it] = device
                    callback?.onDeviceStateChange(device, true)
                    dfuCallback?.onDFUDeviceStateChange(device, true)
                }
            } else {
                // The link is dropped; its disconnect reports the device and closes the gatt.
                gatt.disconnect()
            }
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        BLELog("onCharacteristicChanged: ${gatt.device?.address}")
        // Like the read, write and descriptor callbacks, this registers an unknown address with a
        // fresh BLEDevice, so later lookups find it.
        var device = findDevice(gatt.device.address)
        if (device == null) {
            device = BLEDevice(gatt)
            gatt.device.address?.let { devices[it] = device }
        }
        // callback is reached only when dfuCallback is null or its method returns null.
        dfuCallback?.onDFUDataChanged(device, characteristic) ?: callback?.onDataChanged(device, characteristic)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        BLELog("onCharacteristicRead: ${gatt.device?.address}")
        var device = findDevice(gatt.device.address)
        if (device == null) {
            device = BLEDevice(gatt)
            gatt.device.address?.let { devices[it] = device }
        }
        // Read results go to the same data-changed methods as notifications, and status is not
        // checked before they are passed on.
        dfuCallback?.onDFUDataChanged(device, characteristic) ?: callback?.onDataChanged(device, characteristic)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        BLELog("onCharacteristicWrite: ${gatt.device?.address} status: $status")
        var device = findDevice(gatt.device.address)
        if (device == null) {
            device = BLEDevice(gatt)
            gatt.device.address?.let { devices[it] = device }
        }
        // status is logged but not passed on; the write callbacks fire whatever the outcome.
        dfuCallback?.onDFUDataWrite(device, characteristic) ?: callback?.onDataWrite(device, characteristic)
    }

    /**
     * Only logged; the new MTU is not kept or reported.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        BLELog("onMtuChanged: ${gatt?.device?.address} -- $mtu")
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
        BLELog("onReliableWriteCompleted: ${gatt?.device?.address}")
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        BLELog("onDescriptorWrite: ${gatt?.device?.address} status: $status")
        // Removes the descriptor that just finished. If another is waiting, it is written and this
        // call ends, so the device callbacks fire only after the last one. Example: with A, B and
        // C queued, A's answer sends B, B's answer sends C, and C's answer empties the queue and
        // reaches the code below.
        pendingDescriptors.poll()
        pendingDescriptors.peek()?.let { gatt!!.writeDescriptor(it); return }
        var device = findDevice(gatt!!.device.address)
        if (device == null) {
            device = BLEDevice(gatt)
            gatt.device.address?.let { devices[it] = device }
        }
        // The last descriptor's write completion sets ready, whatever its status.
        ready = true
        dfuCallback?.onDFUDescriptorWrite(device) ?: callback?.onDescriptorWrite(device)
    }

    override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        BLELog("onDescriptorRead: ${gatt?.device?.address}")
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        BLELog("onReadRemoteRssi: ${gatt?.device?.address}")
    }

    // endregion
}
