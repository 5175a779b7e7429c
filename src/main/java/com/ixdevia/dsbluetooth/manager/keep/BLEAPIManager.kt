/*
 * Acts as the single app-facing entry point to a BLEManager: it scans with a name filter, connects
 * peers, and keeps one typed device object per kind (band, scales, shoe, tracker) built by
 * DeviceFactory. BLEManager reports back through the BLECallback overrides here, which route
 * characteristic updates and writes to the typed device whose address matches, and forward
 * discovery, connection and disconnection to the public callback on one background thread. A
 * 60-second Timer guards each connect attempt and is cancelled once a descriptor write or a drop
 * is reported. The companion's context must be assigned before instance is first read, because
 * construction builds BLEManager and loads device data from it.
 */
package com.ixdevia.dsbluetooth.manager.keep

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet
import com.ixdevia.dsbluetooth.device.DFUHandler
import com.ixdevia.dsbluetooth.device.DSBLEDFUCallback
import com.ixdevia.dsbluetooth.device.DeviceFactory
import com.ixdevia.dsbluetooth.device.band.Band
import com.ixdevia.dsbluetooth.device.scales.Scales
import com.ixdevia.dsbluetooth.device.shoe.Shoe
import com.ixdevia.dsbluetooth.device.tracker.Tracker
import com.ixdevia.dsbluetooth.manager.BLECallback
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.BLEManager
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.BLEUtil

import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.properties.Delegates

class BLEAPIManager : BLECallback {
    companion object {
        @JvmStatic
        val instance: BLEAPIManager by lazy { BLEAPIManager() }
        val mBLEEnableCode: Int = 7788
        val mBLERequestCode: Int = 7799
        @JvmStatic
        fun requestMultiplePermissions(act: Activity) {
            // Below API 23 location permissions are granted at install time, so there is nothing
            // to request at runtime.
            if (Build.VERSION.SDK_INT < 23) {
                return
            }
            var fineGranted: Boolean = act.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            var coarseGranted: Boolean = act.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // Both permissions are requested together if either one is missing; the answer comes
            // back to the activity tagged with mBLERequestCode.
            if (!fineGranted || !coarseGranted) {
                //第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
                //最后一个参数是标志你这次申请的权限
                act.requestPermissions(arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), mBLERequestCode)
            }
        }

        internal var logOn: Boolean = false

        @JvmStatic
        fun setLogOnWithCode(code: String) {
            // Logging turns on only for an exact match with securityCode; any other string turns
            // it off again.
            logOn = (code == securityCode)
        }
        @delegate:SuppressLint("StaticFieldLeak")
        @JvmStatic
        var context: Context by Delegates.notNull()
        @JvmStatic
        var otaClass: Class<*> by Delegates.notNull()
        internal val securityCode: String = "YOUR_LOG_SECURITY_CODE"

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun version(): String {
            // A null versionName is returned as an empty string rather than null.
            val version: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            return version
        }
        @JvmStatic
        var debug = false
        @JvmStatic
        var logOut: ((String) -> Unit)? = null

    }

    /**
     * Names accepted by onDiscoverDevice; it stays empty until scan runs, so discoveries before
     * the first scan are dropped.
     */
    private var filterNames: Set<String> = setOf()
    /**
     * One thread keeps callbacks in the order they were queued, off the BLE callback thread.
     */
    private val callbackThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    internal val mBLEManager: BLEManager = BLEManager(context)
    internal val mDFUHandler: DFUHandler by lazy { DFUHandler() }
    var band: Band? = null
        internal set
    var scales: Scales? = null
        internal set
    var shoe: Shoe? = null
        internal set
    var tracker: Tracker? = null
        internal set
    var dfuCallback: DSBLEDFUCallback?
        get() = mDFUHandler.callback
        set(value) {
            mDFUHandler.callback = value
        }
    var callback: DSBLECallback? = null

    init {
        // Registers this object so that BLEManager events reach the overrides below.
        mBLEManager.callback = this
        DeviceDataLoader.loadDevices(context)
        DeviceDataLoader.deviceDataLoader(context)
        // Initializers run in textual order, so the isDFUing field initializer further down runs
        // after this block and reads the same handler property again.
        val isDFU = mDFUHandler.isDFUing
        setDFUing(isDFU)
    }

    private var mTimeOut: Timer? = null
    private fun deinitTimer() {
        mTimeOut?.cancel()
    }

    private var mac: String? = null
    private fun resetTimer(device: BLEDevice?) {
        // Only one timeout is pending at a time: the old Timer is cancelled before a new one is
        // made.
        deinitTimer()
        mTimeOut = Timer()
        // On timeout, drop a pending link if no device became ready, else disconnect the device
        mTimeOut?.schedule(object : TimerTask() {
            override fun run() {
                BLELog("connect TimeOut")
                stopScan()
                // Scales are not part of this check. If none of the band, shoe or tracker is
                // ready, the pending GATT link is dropped and a disconnect is reported; otherwise
                // the timed-out device is disconnected normally.
                if (band?.isReady() != true
                        && shoe?.isReady() != true
                        && tracker?.isReady() != true) {
                    val gatt = mBLEManager.gatt
                    gatt?.disconnect()
                    device?.device?.let {
                        callback?.onDisconnectDevice(DSBLEDevice(it))
                    }
                } else {
                    disconnect(device)
                }
            }
        }, 60 * 1000L)
    }

    val isOn: Boolean
        get() {
            return mBLEManager.isEnabled
        }

    fun enableBle() {
        mBLEManager.enable()
    }

    fun disableBle() {
        mBLEManager.disable()
    }

    /**
     * Compares addresses as exact strings, so the letter case must match what the bonded list
     * reports.
     */
    fun isBondDevice(mac: String): Boolean {
        mBLEManager.getBondedDevices()?.forEach {
            if (it.address == mac) {
                return true
            }
        }
        return false
    }

    fun bondDevices(filterNames: Set<String>?): Set<DSBLEDevice> {
        val devices = mutableSetOf<DSBLEDevice>()
        val bondedDevices = mBLEManager.getBondedDevices()
        // A null filter means every name known to DeviceDataLoader.
        val filters = filterNames ?: DeviceDataLoader.devicesList.keys.toSet()
        bondedDevices?.forEach {
            if (filters.contains(it.name)) {
                // A bonded device is returned only if BLEManager can also find it by address; any
                // others are left out.
                val device = mBLEManager.findDevice(it.address)
                device?.let {
                    devices.add(DSBLEDevice(device.device,
                            rssi = device.rssi,
                            scanRecord = device.scanRecord,
                            bond = true))
                }
            }
        }
        return devices.toSet()
    }

    fun scan(serviceUuids: Array<UUID>? = null, filterNames: Set<String>? = null): Boolean {
        var names = DeviceDataLoader.devicesList.keys
        val filters = mutableSetOf<String>()
        // Requested names not in devicesList are ignored. For example, {"A", "Z"} where only "A"
        // is known filters to {"A"}.
        filterNames?.forEach {
            if (names.contains(it)) {
                filters.add(it)
            }
        }
        // Falls back to all known names when the filter ends up empty, whether the input was null,
        // empty or all unknown.
        if (filters.size == 0) {
            names.forEach {
                filters.add(it)
            }
        }
        this.filterNames = filters
        return mBLEManager.startScan(serviceUuids)
    }

    fun stopScan() {
        mBLEManager.stopScan()
    }

    fun connectWithMac(mac: String, isDirect: Boolean = false) {
        // Input of the wrong length is ignored without any callback and without arming the timer.
        if (mac.length != BLEDefine.macLen) {
            return
        }
        val device = mBLEManager.findDevice(mac)
        // Stored so that onDiscoverDevice connects as soon as a device with this address is seen.
        this.mac = mac
        resetTimer(device)
        // A direct connect with a device BLEManager does not know does nothing except arm the
        // timeout.
        if (isDirect){
            if (device != null) {
                connect(device)
            }
        }else {
            stopScan()
            // Blocks the calling thread for 200 ms between stopping and restarting the scan.
            Thread.sleep(200)
            scan()
        }
    }

    fun connect(device: BLEDevice) {
        resetTimer(device)
        stopScan()
        // Cleared so that later discoveries of this address do not start a second connect.
        mac = null
        // OTA-mode devices are only reported to the app, with no GATT connection, so that the app
        // can start a DFU.
        if (device is DSBLEDevice && device.ota) {
            callbackThreadExecutor.execute {
                callback?.onConnectDFUDevice(device)
            }
            return
        }
        // An address already held in a slot is not reconnected, although the timeout has still
        // been restarted above.
        if (!isBand(device) && !isScales(device) && !isShoe(device) && !isTracker(device)) {
            val dev = DeviceFactory.createDevice(device, context)
            // Any previous device of the same kind is disconnected first, so each kind holds at
            // most one device.
            if (dev is Band) {
                disconnect(band?.device)
                band = dev
            } else if (dev is Scales) {
                disconnect(scales?.device)
                scales = dev
            } else if (dev is Shoe) {
                disconnect(shoe?.device)
                shoe = dev
            } else if (dev is Tracker) {
                disconnect(tracker?.device)
                tracker = dev
            }
            // The GATT connect happens even when the factory result matches none of the four
            // kinds, leaving no slot to route its data.
            mBLEManager.connect(device)
        }
    }

    fun disconnectWithMac(mac: String) {
        if (mac.length != BLEDefine.macLen) {
            return
        }
        val device: BLEDevice? = mBLEManager.getDeviceByMac(mac)
        disconnect(device)
    }

    fun disconnect(device: BLEDevice?) {
        mBLEManager.disconnect(device)
    }

    private fun isBand(device: BLEDevice): Boolean {
        return band?.device?.address == device.address
    }

    private fun isScales(device: BLEDevice): Boolean {
        return scales?.device?.address == device.address
    }

    private fun isShoe(device: BLEDevice): Boolean {
        return shoe?.device?.address == device.address
    }
    private fun isTracker(device: BLEDevice): Boolean {
        return tracker?.device?.address == device.address
    }

    private var isDFUing: Boolean = mDFUHandler.isDFUing

    private fun setDFUing(isDFUing: Boolean) {
        this.isDFUing = isDFUing
    }

    fun isDFUing(): Boolean {
        return isDFUing
    }

    fun handleDFU(model: DSBLEDFUSet, activityContext: Context? = null) {
        mDFUHandler.handlerDFU(model, activityContext)
    }

    override fun onBLEStateChange(on: Boolean) {
        // With Bluetooth off, all four slots are cleared so that later address checks match
        // nothing.
        if (!on) {
            band = null
            scales = null
            shoe = null
            tracker = null
        }
        callback?.onBLEStateChange(on)
    }

    override fun onDiscoverDevice(device: BLEDevice) {
        // Devices with a null or blank name, no scan record, or a name outside the current filter
        // are dropped.
        device.device.name?.let {
            if (it.isBlank()) {
                return
            }
            val scanRecord = device.scanRecord ?: return
            if (!filterNames.contains(it)) {
                return
            }
            val rssi = device.rssi
            val info = BLEUtil.broadcastInfoByData(scanRecord)
            val dsDevice = DSBLEDevice(device.device,
                    rssi = rssi,
                    scanRecord = scanRecord,
                    ota = info.ota,
                    scalesData = info.scalesData,
                    power = info.power)
            // OTA broadcasts carry an address in their data, and that address replaces the radio
            // address so connectWithMac can match it.
            if (info.ota) {
                info.mac?.let {
                    dsDevice.address = it
                }
            }
            callbackThreadExecutor.execute {
                callback?.onDiscoverDevice(dsDevice)
            }
            // This completes connectWithMac when a match is found; connect then clears mac so the
            // match fires only once.
            if (this.mac == dsDevice.address) {
                BLELog("connectWithMac: " + this.mac)
                connect(dsDevice)
            }
        }
    }

    override fun onDeviceStateChange(device: BLEDevice, isReady: Boolean) {
        // Ready events are not handled here; onDescriptorWrite reports the connection instead.
        if (!isReady) {
            val dsDevice = DSBLEDevice(device.device)
            // The slot is cleared before the disconnect callback runs, so the app sees the device
            // already removed.
            if (isBand(device)) {
                band = null
            } else if (isScales(device)) {
                scales = null

            } else if (isShoe(device)) {
                shoe = null
            } else if (isTracker(device)) {
                tracker = null
            }
            callbackThreadExecutor.execute {
                callback?.onDisconnectDevice(dsDevice)
                // Cancels the connect timeout on the callback thread, after the app has been told.
                deinitTimer()
            }
        }
    }

    override fun onDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        // The first slot whose address matches gets the data; a device in no slot is ignored.
        if (isBand(device)) {
            band?.handle(device, characteristic)
        } else if (isScales(device)) {
            scales?.handle(device, characteristic)
        } else if (isShoe(device)) {
            shoe?.handle(device, characteristic)
        } else if (isTracker(device)) {
            tracker?.handle(device, characteristic)
        }
    }

    override fun onDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        if (isBand(device)) {
            band?.handleWrite(device, characteristic)
        } else if (isScales(device)) {
            scales?.handleWrite(device, characteristic)
        } else if (isShoe(device)) {
            shoe?.handleWrite(device, characteristic)
        } else if (isTracker(device)) {
            tracker?.handleWrite(device, characteristic)
        }
    }

    override fun onDescriptorWrite(device: BLEDevice) {
        // A finished descriptor write counts as connection complete: the pending mac is cleared,
        // the app is told, and the timeout is cancelled.
        mac = null
        val dsDevice = DSBLEDevice(device.device)
        callbackThreadExecutor.execute {
            callback?.onConnectDevice(dsDevice)
            deinitTimer()
        }
    }
}
