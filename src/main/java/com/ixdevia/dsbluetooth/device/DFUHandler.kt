/*
 * Runs a Bluetooth LE firmware update for one device picked by MAC, choosing one of four update
 * paths from the vendor that BLEUtil.protocolType reports for the device name. handlerDFU checks
 * the request and picks a DFUType. It then either commands the connected device into update mode
 * and reboot through internalMake, or goes straight to dfuStart, which drops the app connection,
 * rescans and waits for onDFUDiscoverDevice to see the target MAC. From there nordic hands a zip
 * to DfuServiceInitiator and pixArt drives OTAManager through its callbacks, while dialog and
 * ixdevia enable notifications and step through state machines fed by the manager's write and
 * notify callbacks. These state machines share fileData, fileDataIndex, blockSize, step fields and
 * write flags between callback threads and a single-thread send executor, and finish through
 * dfuEnd or dfuError, which both run clean first.
 */
package com.ixdevia.dsbluetooth.device

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Build
import android.os.Handler
import com.ixdevia.dsbluetooth.data.DSBLEDeviceType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DSBLEProtocolType
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet
import com.ixdevia.dsbluetooth.device.band.BandDSCharacteristicUUID
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLEUtil
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.select
import com.ixdevia.dsbluetooth.utils.toUInt
import com.ixdevia.dsbluetooth.utils.ListByteInit
import com.ixdevia.dsbluetooth.utils.ByteArrayInit
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.vendor.ixdevia.IxdeviaDFUStep
import com.ixdevia.dsbluetooth.vendor.dialog.DialogConfig
import com.ixdevia.dsbluetooth.vendor.dialog.DialogMemBank
import com.ixdevia.dsbluetooth.vendor.dialog.DialogMemType
import com.ixdevia.dsbluetooth.vendor.dialog.DialogStatus
import com.ixdevia.dsbluetooth.vendor.dialog.describe
import com.ixdevia.dsbluetooth.vendor.uuid.BleUuids
import com.example.OTAManager.OTAManager
import com.example.OTAManager.OTAManagerCallbacks
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.experimental.xor
import kotlin.properties.Delegates

/**
 * Gets scan, connection, write and notify events from the BLE manager as a DFUCallback while the
 * manager's dfuCallback points at it, and gets pixArt events as OTAManagerCallbacks.
 */
internal class DFUHandler: DFUCallback, OTAManagerCallbacks {
    /**
     * In seconds, because resetTimer multiplies by 1000, so 600 gives a 600000 ms watchdog. It is
     * armed only in dfuStart and never rearmed on progress, so the whole run after the rescan must
     * finish inside this window or timeoutRunnable ends it.
     */
    private val timeOut = 600L

    private var type: DFUType = DFUType.dialog
    /**
     * Delegates.notNull makes a read before handlerDFU has assigned it throw
     * IllegalStateException; mac below behaves the same way.
     */
    private var filePath: String by Delegates.notNull()
    private var device: BLEDevice? = null
    private var mac: String by Delegates.notNull()
    /**
     * Set true only after all checks in handlerDFU pass, and set back to false only in clean.
     */
    internal var isDFUing = false
        private set
    private var name: String by Delegates.notNull()
    internal var callback: DSBLEDFUCallback? = null

    /**
     * The app-level connection for the device type, picked by getCurrentDevice. It carries the dfu
     * and reboot commands, and it is disconnected before rescanning.
     */
    private var currentDevice: Device? = null
    private var currentType: DSBLEDeviceType = DSBLEDeviceType.band
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper, and the timeout runs on it.
     */
    private val timerHandler = Handler()
    private val timeoutRunnable = Runnable {
        dfuError("DFU Timeout")
    }

    fun handlerDFU(model: DSBLEDFUSet, activityContext: Context?) {
        // A request while an update runs is refused without cleaning up, so that update goes on.
        if (isDFUing) {
            callback?.onOTAError("DFUing...")
            return
        }
        // Each rejection below goes through dfuError, so even a refused request runs clean, which
        // disconnects the stored device and restarts scanning.
        val file = File(model.filePath)
        if (!file.exists()) {
            dfuError("File not exist")
            return
        }
        // The MAC string must be exactly BLEDefine.macLen characters long. It is later compared as
        // a whole string against scan results.
        if (model.deviceMac.isBlank() || model.deviceMac.length != BLEDefine.macLen) {
            dfuError("The MAC address is not correct")
            return
        }
        name = model.deviceName
        // Stored before the vendor checks; the ixdevia command frames carry mFileType.con as their
        // third command byte.
        mFileType = model.fileType

        // An unknown name returns here without any callback, and isDFUing stays false; the else
        // branch of the vendor switch below does the same.
        val data = BLEUtil.protocolType(model.deviceName) ?: return
        // This local shadows the field, which is assigned only after every check has passed, so
        // error logs before that point print the previous type.
        var type: DFUType = when(data.vendor) {
            "Other" -> {
                dfuError("Not support DFU")
                return
            }
            "Dialog" -> DFUType.dialog
            "Ixdevia" -> DFUType.ixdevia
            "Pixart" -> DFUType.pixArt
            "Nordic" -> {
                // From Android O on, notifications need a channel, so one is created for the DFU
                // service before it can start, falling back to the manager's context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DfuServiceInitiator.createDfuNotificationChannel(activityContext ?: BLEAPIManager.context);
                }
                DFUType.nordic
            }
            else -> return
        }
        // OTAManager.BT_init later receives pixArtContext, so this path refuses to go on without a
        // context.
        if (type == DFUType.pixArt) {
            if (activityContext == null) {
                dfuError("Need Context of Activity")
                return
            }
            pixArtContext = activityContext
        }
        getCurrentDevice(model.deviceName)
        isDFUing = true
        filePath = model.filePath
        mac = model.deviceMac
        this.type = type
        // For shoeDS the update runs over the existing connection, with no rescan;
        // handleConnectedPeripheral acts only for the dialog and ixdevia types.
        if (data.protocolName == DSBLEProtocolType.shoeDS.con) {
            sendThreadExecutor?.shutdownNow()
            sendThreadExecutor = Executors.newSingleThreadExecutor()
            val device = currentDevice?.device
            if (device != null) {
                handleConnectedPeripheral(device)
            } else {
                dfuError("Bluetooth disconnect")
            }
        } else if (data.protocolName == DSBLEProtocolType.band2.con){
            sendThreadExecutor?.shutdownNow()
            sendThreadExecutor = Executors.newSingleThreadExecutor()
            val device = currentDevice?.device
            dsCount = 0
            if (device != null) {
                handleConnectedPeripheral(device)
            } else {
                dfuStart()
            }
        } else {
            // Other protocols first send the update and reboot commands when the device is ready;
            // otherwise they rescan at once for a device that may already be in update mode.
            if (currentDevice?.isReady() == true) {
                dfuWillStart()
            } else {
                dfuStart()
            }
        }
    }

    private fun deinitTimer() {
        timerHandler.removeCallbacks(timeoutRunnable)
    }
    /**
     * Takes seconds and replaces any pending timeout, so only one timeout is pending at a time.
     */
    private fun resetTimer(time: Long) {
        deinitTimer()
        timerHandler.postDelayed(timeoutRunnable, time * 1000L)
    }

    /**
     * Kept so that clean can unregister exactly the listeners that nordic registered.
     */
    private var nordicProgressListener: DfuProgressForwarder? = null
    private var nordicLogListener: NoOpDfuLogListener? = null

    /**
     * The dialog type fires the reboot without waiting for its result and rescans at once, while
     * nordic and pixArt start the rescan only after the reboot command reports success; only these
     * three types have a branch.
     */
    private fun dfuWillStart() {
        if (type == DFUType.dialog) {
            currentDevice?.internalMake(DSBLEFuncType.dfu, null) { _: Any?, result: Boolean ->
                if (!result) {
                    dfuError("CMD:DFU Err")
                } else {
                    currentDevice?.internalMake(DSBLEFuncType.reboot, null, null)
                    dfuStart()
                }
            }
        } else if (type == DFUType.nordic) {
            currentDevice?.internalMake(DSBLEFuncType.dfu, null) { _: Any?, result: Boolean ->
                if (!result) {
                    dfuError("CMD:DFU Err")
                } else {
                    currentDevice?.internalMake(DSBLEFuncType.reboot, null) { _: Any?, result: Boolean ->
                        if (!result) {
                            dfuError("CMD:Reset Err")
                        } else {
                            dfuStart()
                        }
                    }
                }
            }
        } else if (type == DFUType.pixArt) {
            currentDevice?.internalMake(DSBLEFuncType.dfu, null) { _: Any?, result: Boolean ->
                if (!result) {
                    dfuError("CMD:DFU Err")
                } else {
                    currentDevice?.internalMake(DSBLEFuncType.reboot, null) { _: Any?, result: Boolean ->
                        if (!result) {
                            dfuError("CMD:Reset Err")
                        } else {
                            dfuStart()
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs on a fresh executor so that the sleeps do not block the caller. The scan is restarted
     * only after dfuCallback points here, so discovery results reach onDFUDiscoverDevice, and the
     * watchdog is armed last. shutdownNow interrupts any earlier send task.
     */
    internal fun dfuStart() {
        sendThreadExecutor?.shutdownNow()
        sendThreadExecutor = Executors.newSingleThreadExecutor()
        sendThreadExecutor?.execute {
            BLEAPIManager.instance.mBLEManager.stopScan()
            Thread.sleep(1000L)
            disConnectCurrentDevice()
            Thread.sleep(3000L)
            BLELog("${type} -Start")
            callback?.onOTAStart()
            BLEAPIManager.instance.mBLEManager.dfuCallback = this
            BLEAPIManager.instance.mBLEManager.startScan()
            resetTimer(timeOut)
        }
    }
    /**
     * Rounds half-up to two decimals, so 960 / 1001 ≈ 0.9590 is reported as 0.96; callers pass a
     * fraction from 0 to 1.
     */
    internal fun dfuProgress(progress: Double) {
        val value = BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        BLELog("$type-progress: $value")
        callback?.onOTAProgress(value)
    }
    /**
     * clean runs before the callback, so a listener already sees isDFUing false and may start
     * another update.
     */
    internal fun dfuEnd() {
        clean()
        BLELog("$type-success")
        callback?.onOTASuccess()
    }
    internal fun dfuError(error: String) {
        clean()
        BLELog("$type-error:$error")
        callback?.onOTAError(error)
    }

    /**
     * Resets every run-scoped field, unregisters the Nordic listeners, stops the send thread and
     * cancels the watchdog. It closes OTAManager for pixArt, disconnects the update peripheral,
     * restarts an unfiltered scan and finally detaches dfuCallback. type itself is not reset.
     */
    private fun clean() {
        if (nordicProgressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(BLEAPIManager.context, nordicProgressListener!!)
            nordicProgressListener = null
        }
        if (nordicLogListener != null) {
            DfuServiceListenerHelper.unregisterLogListener(BLEAPIManager.context, nordicLogListener!!)
            nordicLogListener = null
        }
        sendThreadExecutor?.shutdownNow()
        sendThreadExecutor = null

        ixdeviaStep = IxdeviaDFUStep.none
        isDFUing = false
        fileData = byteArrayOf()
        fileDataIndex = 0
        deinitTimer()
        currentDevice = null

        if (type == DFUType.pixArt) {
            OTAManager.getOTAManager().gatt_close()
            OTAManager.getOTAManager().close()
        }
        BLEAPIManager.instance.mBLEManager.disconnect(this.device)
        device = null
        BLEAPIManager.instance.mBLEManager.startScan(null)
        BLEAPIManager.instance.mBLEManager.dfuCallback = null
    }
    /**
     * Uses the manager's own record for the address, which must have an open gatt. Enabling
     * notifications on the status or notify characteristic triggers onDFUDescriptorWrite, and that
     * starts the state machine through handleConnectCallback.
     */
    private fun handleConnectedPeripheral(peripheral: BLEDevice) {
        val from = BLEAPIManager.instance.mBLEManager.findDevice(peripheral.address)
        if (from != null && from.gatt != null) {
            device = from
            BLELog("$type device: ${from.address}")

            //Dialog
            if (type == DFUType.dialog) {
                BLEAPIManager.instance.mBLEManager.dfuCallback = this
                from.characteristics.
                firstOrNull { _characteristic ->
                    _characteristic.uuid == UUID.fromString(
                            DialogConfig.servStatusUuid
                        )
                }?.let { _characteristic ->
                    BLEAPIManager.instance.mBLEManager.enableNotification(from.gatt!!,
                        _characteristic)
                }
            } else
                //Ixdevia
                if (type == DFUType.ixdevia) {
                    BLEAPIManager.instance.mBLEManager.dfuCallback = this
                    from.characteristics.
                    firstOrNull {
                        it.uuid == UUID.fromString(BandDSCharacteristicUUID.otaNotify.con)
                    }?.let {
                        BLEAPIManager.instance.mBLEManager.enableNotification(
                                from.gatt!!,
                                it
                        )
                    }
                }
        } else {
            dfuError("The device was not found, please try again")
        }
    }
    /**
     * Called once the scan has matched the target. The pixArt branch sleeps 3 s on the thread that
     * delivered the scan result before handing the address to OTAManager.
     */
    private fun handlePeripheral(peripheral: BLEDevice) {
        BLELog("discover OTA device：${peripheral.address}")
        device = peripheral
        //Nordic
        if (type == DFUType.nordic) {
            nordic(peripheral.address)
        } else
        //Dialog
        if (type == DFUType.dialog) {
            initDialog()
        } else
        //PixArt
        if (type == DFUType.pixArt) {
            Thread.sleep(3000L)
            initPixArtOta(peripheral.address)
        } else
        //Ixdevia
        if (type == DFUType.ixdevia) {
            initIxdevia()
        }
    }
    /**
     * Queued on the send executor behind any running task, with a 2 s pause. dialog always
     * restarts from step 1 with 240-byte blocks, while ixdevia starts only from none, so a
     * repeated descriptor callback cannot restart it.
     */
    private fun handleConnectCallback() {
        sendThreadExecutor?.execute {
            Thread.sleep(2000L)
            if (type == DFUType.dialog) {
                dialogStep = 1
                dialogNextStep = 0
                dialogExpectedValue = 0
                blockSize = 240
                fileData = byteArrayOf()
                fileDataIndex = 0
                dialogDFU()
            } else if (type == DFUType.ixdevia) {
                if (ixdeviaStep == IxdeviaDFUStep.none) {
                    ixdeviaStep = IxdeviaDFUStep.start
                    ixdeviaDFU()
                }
            }
        }
    }
    /**
     * A write confirmation releases the chunk loops through both flags. For dialog, step 0 means a
     * notification is awaited, and during step 5 each patchData chunk confirmation is ignored. Any
     * other confirmation runs the current step: after step 2's write dialogStep is 3, so that
     * confirmation runs step 3, and after step 4 it starts step 5.
     */
    private fun handleWrite(characteristic: BluetoothGattCharacteristic) {
        dsWriteOK = true
        writeOK = true
        if (type == DFUType.dialog) {
            if (dialogStep == 0) {
                return
            }
            if (dialogStep == 5) {
                if (characteristic.uuid == UUID.fromString(DialogConfig.patchDataUuid)) {
                    return
                }
            }
            dialogDFU()
        }
    }
    /**
     * Also sets writeOK, so a notification can release a waiting chunk loop.
     */
    private fun handleUpdateValueCallback(characteristic: BluetoothGattCharacteristic) {
        writeOK = true
        val value = characteristic.value
        if (value.isEmpty()) {
            return
        }
        BLELog("${this.type} handleUpdateValueCallback: " + value.getHexString())
        if (type == DFUType.dialog) {
            if (characteristic.uuid == UUID.fromString(DialogConfig.servStatusUuid)) {
                // Only a status notification while a value is awaited counts. Its first byte must
                // equal dialogExpectedValue: for example, step 1 expects 16, and a notification
                // starting with 16 moves to step 2 and runs it. A mismatch is reported through
                // describe when DialogStatus knows the value, and as the raw number otherwise.
                if (dialogExpectedValue != 0) {
                    val uint = value.first().toUInt()
                    if (uint != dialogExpectedValue) {
                        dialogExpectedValue = 0
                        val status = DialogStatus.values().firstOrNull { it.type == uint } ?:
                        return dfuError("$uint Data error")
                        return dfuError(describe(status))
                    }
                    dialogStep = dialogNextStep
                    dialogExpectedValue = 0
                    dialogDFU()
                }
            }
        } else if (type == DFUType.ixdevia) {
            if (characteristic.uuid == UUID.fromString(BandDSCharacteristicUUID.otaNotify.con)) {
                ixdeviaHandlerData(value)
            } else if (characteristic.uuid == UUID.fromString(BandDSCharacteristicUUID.otaNotify1.con)) {

            }
        }
    }

    /**
     * Bluetooth being switched off ends any update path.
     */
    override fun onBLEDFUStateChange(on: Boolean) {
        if (!on) {
            dfuError("BLE OFF,Bluetooth disconnect")
        }
    }
    override fun onDFUDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        handleUpdateValueCallback(characteristic)
    }
    override fun onDFUDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        handleWrite(characteristic)
    }
    override fun onDFUDescriptorWrite(device: BLEDevice) {
        handleConnectCallback()
    }
    /**
     * Any disconnect ends the run, except for pixArt, which leaves completion or failure to the
     * OTAManager callbacks.
     */
    override fun onDFUDeviceStateChange(device: BLEDevice, isReady: Boolean) {
        if (!isReady) {
            BLELog("${device.address}-- Bluetooth disconnect")
            if (type == DFUType.pixArt) {
                return
            }
            dfuError("Bluetooth disconnect")
        }
    }
    /**
     * Only named devices that have a scan record and a name listed in DeviceDataLoader.devicesList
     * are considered.
     */
    override fun onDFUDiscoverDevice(peripheral: BLEDevice) {
        val peripheralName = peripheral.device.name ?: return
        if (peripheralName.isBlank()) {
            return
        }
        val scanRecord = peripheral.scanRecord ?: return
        if (!DeviceDataLoader.devicesList.keys.contains(peripheral.device.name)) {
            return
        }
        val info = BLEUtil.broadcastInfoByData(scanRecord)
        val ota = info.ota
        val mac = peripheral.address
        // A device advertising ota is matched on the MAC inside its broadcast, or on its own
        // address when the broadcast has none; other devices are matched only on their address,
        // against the mac set in handlerDFU.
        if ((if(ota) {info.mac?: mac} else {mac}) == this.mac) {
            BLEAPIManager.instance.mBLEManager.stopScan()
            handlePeripheral(peripheral)
        } else {
            if (!ota) {
                return
            } else if (type != DFUType.ixdevia) {
                return
            }
        }
    }

    /**
     * Restarts the scan filtered on the dialog status UUID, then connects to the device that
     * handlePeripheral stored.
     */
    private fun initDialog() {
        BLEAPIManager.instance.mBLEManager.startScan(arrayOf(UUID.fromString(DialogConfig.servStatusUuid)))
        BLEAPIManager.instance.mBLEManager.connect(device!!)
    }
    /**
     * 0 means no step runs on a write confirmation. dialogNextStep is where a matching
     * notification moves, and a dialogExpectedValue of 0 means no notification is awaited.
     */
    private var dialogStep: Int = 0
        private set
    private var dialogNextStep: Int = 0
    private var dialogExpectedValue: Int = 0
    /**
     * Shared by both state machines: dialog uses it as bytes per patch block and shrinks it for
     * the last block, while ixdevia reads it from the device's start reply.
     */
    private var blockSize = 0
    private var fileData: ByteArray = byteArrayOf()
    /**
     * Offset into fileData of the next byte not yet acknowledged.
     */
    private var fileDataIndex = 0
    private fun dialogDFU() {
        BLELog("$type Step: $dialogStep")
        when (dialogStep) {
            // Writes the four-byte memory setup to memDev, then waits for a status notification of
            // 16 before step 2.
            1 -> {
                dialogStep = 0
                dialogExpectedValue = 16
                dialogNextStep = 2
                writeData(
                        byteArrayOf(
                                DialogMemBank._1.type.toByte(),
                                0x00,
                                0x00,
                                DialogMemType.SU_OTA_SPI.type.toByte()
                        ), DialogConfig.memDevUuid
                )
            }
            // dialogStep is set to 3 before the write, so the write confirmation runs step 3.
            2 -> {
                dialogStep = 3
                writeData(
                        byteArrayOf(
                                DialogConfig.configValueD.toByte(),
                                DialogConfig.configValueC.toByte(),
                                DialogConfig.configValueB.toByte(),
                                DialogConfig.configValueA.toByte()
                        ), DialogConfig.gpioMapUuid
                )
            }
            3 -> {
                // Append an XOR checksum of the image to the data to send
                val bytes = File(filePath).readBytes()
                val fileChecksum = ArrayList<Byte>()
                fileChecksum.addAll(bytes.toList())
                var checksum: Byte = 0
                bytes.forEach {
                    checksum = checksum xor it
                }
                fileChecksum.add(checksum)
                fileData = fileChecksum.toByteArray()
                fileDataIndex = 0
                dialogStep = 4
                dialogDFU()
            }
            4 -> {
                // Block length as two bytes, low byte first: 240 gives F0 00. Its confirmation
                // starts step 5.
                writeData(byteArrayOf(blockSize.toByte(), (blockSize shr 8).toByte()), DialogConfig.patchLenUuid)
                dialogStep = 5
            }
            // On the executor, sends one block in writes of at most 20 bytes without response,
            // waiting on writeOK between writes, then awaits status 2. dialogNextStep stays 5 for
            // another full block, becomes 4 to announce a shorter last block, or 6 when done. For
            // a 1000-byte image plus checksum (1001 bytes), the index is 960 after four blocks, so
            // blockSize becomes 41 and the last block goes as writes of 20, 20 and 1.
            5 -> {
                sendThreadExecutor?.execute {
                    dialogStep = 0
                    dialogExpectedValue = 2
                    dialogNextStep = 5
                    writeOK = true
                    var i = 0
                    var length: Int = 20
                    while (i < blockSize) {
                        if (!writeOK) {
                            Thread.sleep(10)
                            continue
                        }
                        Thread.sleep(1)
                        val subLength = blockSize - i
                        length = if (subLength < length) {
                            subLength
                        } else {
                            length
                        }
                        val subFileData = fileData.copyOfRange(fileDataIndex + i, fileDataIndex + i + length)
                        writeOK = false
                        writeData(subFileData, DialogConfig.patchDataUuid, false)
                        i += length
                    }
                    fileDataIndex += blockSize
                    val size = fileData.size
                    val process: Double = fileDataIndex.toDouble() / size
                    dfuProgress(process)
                    val subFileDataLen = size - fileDataIndex
                    if (subFileDataLen == 0) {
                        dialogNextStep = 6
                    } else if (subFileDataLen < blockSize) {
                        blockSize = subFileDataLen
                        dialogNextStep = 4
                    }
                }
            }
            // An empty write to memDev that must be answered with status 2 before step 7.
            6 -> {
                dialogStep = 0
                dialogExpectedValue = 2
                dialogNextStep = 7
                writeData(byteArrayOf(), DialogConfig.memDevUuid)
            }
            // Step 8 matches no branch, so this write's confirmation does nothing. The thread is
            // then held for about 5.5 s in all before dfuEnd.
            7 -> {
                dialogStep = 8
                Thread.sleep(500)
                writeData(byteArrayOf(), DialogConfig.memDevUuid)
                Thread.sleep(500 * 10)
                dfuEnd()
            }
            else -> {}
        }
    }

    private var pixArtContext: Context? = null
    /**
     * Passes an empty filter array to startScan, registers this object for OTAManager events, then
     * sets up OTAManager by address with the stored context; event 0 later starts the transfer.
     */
    private fun initPixArtOta(mac: String) {
        BLEAPIManager.instance.mBLEManager.startScan(arrayOf())
        BLELog("OTAManager: ${OTAManager.getOTAManager()}")
        OTAManager.getOTAManager().setGattCallbacks(this)
        OTAManager.getOTAManager().device_init_by_address(mac)
        OTAManager.getOTAManager().BT_init(pixArtContext)
    }
    /**
     * Reads the whole image into memory in one call and hands it to OTAManager.
     */
    private fun startPixArtOta() {
        OTAManager.getOTAManager().OTA_start(File(filePath).readBytes())
    }

    override fun onOTAManagerStarted() {}
    override fun onOTAManagerInform(info: String?) {
        BLELog("$info")
    }
    override fun onOTAManagerMessage(message: String?) {
        BLELog("$message")
    }
    /**
     * OTAManager reports whole percent, so 57 becomes 0.57.
     */
    override fun onOTAManagerProgress(progress: Int) {
        dfuProgress(progress.toDouble() / 100.0)
    }
    override fun onOTAManagerError(message: String?, errorCode: Int) {
        dfuError(message!!)
    }
    override fun onOTAManagerFinished() {
        dfuEnd()
    }
    /**
     * 0 starts sending the image; 16 and 17 are only logged.
     */
    override fun onOTAManagerEvent(event: Int) {
        when (event) {
            0 -> startPixArtOta()
            16 -> BLELog( "DISCONNECT")
            17 -> BLELog( "RETRY")
            else -> {}
        }
    }

    /**
     * A single thread, so chunk loops and queued frames run one after another, off the BLE
     * callback threads; it is recreated for each run and shut down in clean.
     */
    private var sendThreadExecutor: ExecutorService? = null
    /**
     * A handshake flag: a chunk loop clears it before each write, and a write confirmation or a
     * notification sets it.
     */
    @Volatile
    private var writeOK = false
    /**
     * The same handshake for ixdevia frames, set by write confirmations.
     */
    @Volatile
    private var dsWriteOK = false
    private var dsCount = 0

    /**
     * Restarts the scan filtered on the ixdevia notify UUID and connects to the device that
     * handlePeripheral stored.
     */
    private fun initIxdevia() {
        BLEAPIManager.instance.mBLEManager.startScan(arrayOf(UUID.fromString(BandDSCharacteristicUUID.otaNotify.con)))
        BLEAPIManager.instance.mBLEManager.connect(device!!)
    }
    /**
     * Moves none → start → sendFile (repeated) → reboot → success, advanced only by device replies
     * in ixdeviaHandlerData.
     */
    private var ixdeviaStep: IxdeviaDFUStep = IxdeviaDFUStep.none
    private var mFileType: DSBLEOTAFileType = DSBLEOTAFileType.Firmware
    /**
     * Collects notification fragments until they parse as one whole frame.
     */
    private var dsData: MutableList<Byte> = mutableListOf()
    private fun ixdeviaDFU() {
        when (ixdeviaStep) {
            IxdeviaDFUStep.none -> {}
            // Announces the transfer with two tagged fields: the CRC16 XModem of the whole file as
            // a short, and the file size as an int.
            IxdeviaDFUStep.start -> {
                fileData = File(filePath).readBytes()
                dsData = mutableListOf()
                val dataLen = fileData.size
                val crc16 = CrcUtil.crc16XModem(fileData)
                val cmd = byteArrayOf(0xFD.toByte(), 0x01.toByte(), mFileType.con, 0x00.toByte())
                val data = mutableListOf<Byte>()
                data.addAll(listOf(0xDF.toByte(), 0x41.toByte(), 0x02.toByte()))
                data.addAll(crc16.toShort().ListByteInit()!!)
                data.addAll(listOf(0xDF.toByte(), 0x40.toByte(), 0x04.toByte()))
                data.addAll(dataLen.ListByteInit()!!)
                val bytes = ixdeviaGenerateData(cmd, data.toByteArray())
                ixdeviaWriteData(bytes)
            }
            // Sends the chunk at fileDataIndex. With blockSize 200 and 1000 bytes, index 400 gives
            // length 200 and offset field 0, while index 800 is the final chunk and gives length
            // 200 and offset field 1 + 0 = 1.
            IxdeviaDFUStep.sendFile -> {
                var length = blockSize
                var offset = 0
                if (blockSize >= fileData.size - fileDataIndex) {
                    length = fileData.size - fileDataIndex
                    offset = 1
                    offset += (fileDataIndex % blockSize)
                } else {
                    offset = (fileDataIndex % blockSize)
                }

                val cmd = byteArrayOf(0xFD.toByte(), 0x02.toByte(), mFileType.con, 0x00.toByte())
                val data = mutableListOf<Byte>()
                data.addAll(listOf(0xDF.toByte(), 0x44.toByte(), 0x04.toByte()))
                data.addAll(offset.ListByteInit()!!)
                data.addAll(listOf(0xDF.toByte(), 0x43.toByte()))
                data.addAll(length.ListByteInit()!!)
                var index = 0
                while (index < length) {
                    data.add(fileData[fileDataIndex + index])
                    index ++
                }
                val bytes = ixdeviaGenerateData(cmd, data.toByteArray())
                ixdeviaWriteData(bytes)
            }
            // A command with no data part; its reply moves the step to success.
            IxdeviaDFUStep.reboot -> {
                val cmd = byteArrayOf(0xFD.toByte(), 0x03.toByte(), mFileType.con, 0x00.toByte())
                val bytes = ixdeviaGenerateData(cmd, null)
                ixdeviaWriteData(bytes)
            }
            IxdeviaDFUStep.success -> {
                dfuEnd()
            }
        }
    }
    /**
     * Cuts a frame into writes of 20 bytes without response, each sent only after dsWriteOK is set
     * by the previous write's confirmation. A 47-byte frame goes as 20, 20 and 7.
     */
    private fun ixdeviaWriteData(b: ByteArray) {
        sendThreadExecutor?.execute {
            dsWriteOK = true
            var index: Int = 0
            while (index < b.size) {
                if (dsWriteOK) {
                    dsWriteOK = false
                    val next = select(index + 20 >= b.size, b.size, index + 20)
                    val send = b.copyOfRange(index, next)
                    writeData(send, BandDSCharacteristicUUID.otaWrite.con, false)
                    index = next
                } else {
                    continue
                }
            }
        }
    }
    // Frame: "DS", length, 0x2F, cmd, data, 0x03, XOR checksum
    private fun ixdeviaGenerateData(cmd: ByteArray, data: ByteArray?): ByteArray {
        // Counts the command, the data and one more byte. A reboot command with 4 bytes and no
        // data gives 5, making an 11-byte frame, which matches the parser's length + 6 rule.
        val length = cmd.size + ((data?: byteArrayOf()).size) + 1
        val lengthArr = length.toShort().ByteArrayInit()
        val list: MutableList<Byte> = mutableListOf()
        list.addAll(listOf(0x44.toByte(), 0x53.toByte()))
        if (lengthArr != null) {
            list.addAll(lengthArr.toList())
        }
        list.add(0x2F.toByte())
        list.addAll(cmd.toList())
        if (data != null) {
            list.addAll(data.toList())
        }
        list.add(0x03.toByte())

        // The XOR covers every byte before it, the "DS" header included.
        var result: Byte = 0
        list.forEach {
            result = result xor it
        }
        list.add(result)
        return list.toByteArray()
    }
    /**
     * Returns null for any incomplete or invalid buffer, so the caller keeps buffering. It checks
     * for at least 11 bytes, the "DS" header, 0x4F at index 4, 0x03 just before the checksum, the
     * big-endian length + 6 equal to the size, and the XOR checksum.
     */
    private fun ixdeviaAnalysisReceived(data: ByteArray): Pair<ByteArray, ByteArray?>? {
        val len = data.size
        val total = 11
        if (len < total) {
            return null
        }
        if ((data[0] != 0x44.toByte()) || data[1] != 0x53.toByte()) {
            return null
        }
        if (data[4] != 0x4F.toByte()) {
            return null
        }

        if (data[len - 2] != 0x03.toByte()) {
            return null
        }
        val length = data[2].toUInt().shl(8) + data[3].toUInt()
        if (length + 6 != len) {
            return null
        }

        var checkSum: Byte = 0
        var i = 0
        val checkSumLen = len - 1
        while (i < checkSumLen) {
            checkSum = checkSum xor data[i]
            i++
        }
        if (checkSum != data[checkSumLen]) {
            return null
        }
        // The command is bytes 5 to 8, and the value is the length minus 5 bytes from index 9: a
        // 25-byte frame has length 19 and yields a 14-byte value.
        val cmd: ByteArray = data.copyOfRange(5, 9)
        var value: ByteArray? = null
        var vLen = length - cmd.size - 1
        if (vLen > 0 && len > (9 + vLen)) {
            value = data.copyOfRange(9, 9 + vLen)
        }
        return Pair(cmd, value)
    }
    /**
     * Must be fed notification fragments in order. The buffer is cleared only after a frame
     * parses, and each command of the form FD xx 90 00 answers the step that sent FD xx.
     */
    fun ixdeviaHandlerData(data: ByteArray) {
        dsData.addAll(data.toList())
        val b = dsData.toByteArray()
        val dsPack = ixdeviaAnalysisReceived(b)
        if (dsPack != null) {
            dsData.clear()
            val cmd = dsPack.first
            if (cmd.contentEquals(byteArrayOf(0xFD.toByte(), 0x01.toByte(), 0x90.toByte(), 0x00.toByte()))) {
                val value = dsPack.second ?: return
                if (value.size != 14) {
                    return
                }
                // Builds the resume index from value bytes 3 to 6 and the chunk size from bytes 10
                // to 13, high byte first: 00 00 01 00 gives 256.
                fileDataIndex = 0
                fileDataIndex += (value[3].toUInt() shl 24)
                fileDataIndex += (value[4].toUInt() shl 16)
                fileDataIndex += (value[5].toUInt() shl 8)
                fileDataIndex += value[6].toUInt()
                blockSize = 0
                blockSize += (value[10].toUInt() shl 24)
                blockSize += (value[11].toUInt() shl 16)
                blockSize += (value[12].toUInt() shl 8)
                blockSize += value[13].toUInt()
                if (fileDataIndex < 0 || fileDataIndex > fileData.size || blockSize <= 0) {
                    dfuError("Data error")
                    return
                }
                ixdeviaStep = IxdeviaDFUStep.sendFile
                ixdeviaDFU()
            } else if (cmd.contentEquals(byteArrayOf(0xFD.toByte(), 0x02.toByte(), 0x90.toByte(), 0x00.toByte()))) {
                // When the chunk just acknowledged was the last one, the next step is reboot;
                // otherwise the index moves on by one block, so with 1000 bytes and blockSize 200,
                // index 400 becomes 600 and progress 0.6.
                if (blockSize >= fileData.size - fileDataIndex) {
                    fileDataIndex = fileData.size
                    ixdeviaStep = IxdeviaDFUStep.reboot
                } else {
                    fileDataIndex += blockSize
                    dfuProgress(fileDataIndex.toDouble() / fileData.size.toDouble())
                }
                ixdeviaDFU()
            } else if (cmd.contentEquals(byteArrayOf(0xFD.toByte(), 0x03.toByte(), 0x90.toByte(), 0x00.toByte()))) {
                ixdeviaStep = IxdeviaDFUStep.success
                dfuProgress(1.0)
                ixdeviaDFU()
            } else {
                dfuError("error cmd")
            }
        }
    }

    /**
     * Each failure here ends the whole run through dfuError, and a missing characteristic also
     * disconnects the peripheral. On success the pair holds the stored device, not the looked-up
     * record.
     */
    private fun peripheralAndCharacteristic(uuid: String): Pair<BLEDevice?, BluetoothGattCharacteristic?> {
        val peripheral = BLEAPIManager.instance.mBLEManager.findDevice(this.device?.address)
        if (peripheral == null) {
            dfuError("The device was not found, please try again")
            return Pair(null, null)
        }
        val characteristic = peripheral.characteristics.filter {
            it.uuid == UUID.fromString(uuid)
        }.firstOrNull()
        if (characteristic != null) {
            return Pair(this.device, characteristic)
        } else {
            dfuError("Did not find the equipment service, please try again")
            BLEAPIManager.instance.mBLEManager.disconnect(peripheral)
            return Pair(peripheral, null)
        }
    }
    /**
     * Issues a read of the characteristic only when both the peripheral and the characteristic are
     * found.
     */
    private fun readDataBy(uuid: String) {
        val (peripheral, characteristic) = peripheralAndCharacteristic(uuid)
        if (peripheral != null && characteristic != null) {
            BLEAPIManager.instance.mBLEManager.readCharacteristic(peripheral, characteristic)
        }
    }
    /**
     * response defaults to true; chunk writes pass false. Returns false when the lookup fails,
     * after dfuError has already ended the run.
     */
    private fun writeData(data: ByteArray, uuid: String, response: Boolean = true): Boolean {
        val (peripheral, characteristic) = peripheralAndCharacteristic(uuid)
        if (peripheral != null && characteristic != null) {
            BLELog("${this.type} write: " + data.getHexString())
            return BLEAPIManager.instance.mBLEManager.writeCharacteristic(peripheral, characteristic, data, response)
        }
        return false
    }
    /**
     * Registers the listeners before starting the service, so its first events are already
     * captured. The zip path and the legacy DFU UUIDs from BleUuids are passed to
     * DfuServiceInitiator, which runs the update in DFUService.
     */
    private fun nordic(mac: String) {
        nordicProgressListener = DfuProgressForwarder()
        nordicLogListener = NoOpDfuLogListener()
        DfuServiceListenerHelper.registerProgressListener(BLEAPIManager.context, nordicProgressListener!!)
        DfuServiceListenerHelper.registerLogListener(BLEAPIManager.context, nordicLogListener!!)

        val starter = DfuServiceInitiator(mac)
        starter.setZip(filePath)
        starter.setDisableNotification(true)
        starter.setCustomUuidsForLegacyDfu(
            UUID.fromString(BleUuids.serviceUuid),
            UUID.fromString(BleUuids.gpioMapUuid),
            UUID.fromString(BleUuids.memoryDeviceUuid),
            UUID.fromString(BleUuids.patchDataUuid)
        )
        starter.start(BLEAPIManager.context, DFUService::class.java)
    }

    /**
     * For any other device type, currentDevice keeps its value, which starts null and is set back
     * to null by clean.
     */
    private fun getCurrentDevice(deviceName: String) {
        val devType = BLEUtil.deviceType(deviceName);
        when (devType) {
            DSBLEDeviceType.band -> {
                currentDevice = BLEAPIManager.instance.band
            }
            DSBLEDeviceType.scales -> {
                currentDevice = BLEAPIManager.instance.scales
            }
            DSBLEDeviceType.shoe -> {
                currentDevice = BLEAPIManager.instance.shoe
            }
            DSBLEDeviceType.tracker -> {
                currentDevice = BLEAPIManager.instance.tracker
            }
            else -> {}
        }
        currentType = devType
    }
    /**
     * Also clears the manager's slot for currentType after disconnecting.
     */
    private fun disConnectCurrentDevice() {
        currentDevice?.disconnect()
        when (currentType) {
            DSBLEDeviceType.band -> {
                BLEAPIManager.instance.band = null
            }
            DSBLEDeviceType.scales -> {
                BLEAPIManager.instance.scales = null
            }
            DSBLEDeviceType.shoe -> {
                BLEAPIManager.instance.shoe = null
            }
            DSBLEDeviceType.tracker -> {
                BLEAPIManager.instance.tracker = null
            }
            else -> {}
        }
    }
}
