/*
 * Sends commands to one BLE device one at a time. make/internalMake check that the function is
 * supported, build its bytes with commandToData and find the target characteristic with
 * sendCharacteristicUUID, then queue a WriteDataModel. Only the head of writeDataArray is ever in
 * flight. A single background thread writes it in 20-byte chunks, and each chunk waits for
 * writeOK, which handle or handleWrite set. A Handler timeout calls errorNextAction, and
 * doNextAction pops the head and starts the next command. Subclasses override the protocol
 * methods; the base class only passes raw ByteArrays through for the common type.
 */
package com.ixdevia.dsbluetooth.device

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.model.DSBLEObjectProtocol
import com.ixdevia.dsbluetooth.device.band.BandProtocolHandler
import com.ixdevia.dsbluetooth.device.scales.ScalesHS10Device
import com.ixdevia.dsbluetooth.device.shoe.ShoeProtocolDevice
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.getHexString
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class Device(val device: BLEDevice, val deviceData: DeviceData) : DeviceCommunicationProtocol {
    /**
     * Set by errorNextAction to stop the chunk loop running on the executor thread; volatile
     * because the flag is read and written across threads.
     */
    @Volatile
    private var cleanOK: Boolean = false

    /**
     * Counts consecutive failures; a non-null received value resets it, and a third failure clears
     * the whole queue.
     */
    internal var errorCount: Int = 0

    /**
     * Gate for the chunk loop: cleared before each chunk is written and set again by handleWrite,
     * handle or errorNextAction.
     */
    @Volatile
    private var writeOK: Boolean = false

    private val sendThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * FIFO queue whose first element is the command being sent; failures are reported to that
     * element's callback.
     */
    internal val  writeDataArray: MutableList<WriteDataModel> = mutableListOf()

    internal val receiveData: MutableList<Byte> = mutableListOf()

    /**
     * Timeout in seconds; internalMake sets it to 10 for every command, and 0 means no timer and
     * advancing right after the last chunk.
     */
    internal var timeInterval: Long = 5

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so a Device must be
     * created on a thread that has one.
     */
    private val timerHandler: Handler = Handler()

    private val timeoutRunnable: Runnable = Runnable {
        BLELog("Err: TimeOut")
        errorNextAction()
    }

    init {
        BLELog("Init (${device.device.name}): ${device.address}")
    }

    /**
     * True while the manager still tracks a connection for this address.
     */
    fun isReady(): Boolean {
        return BLEAPIManager.instance.mBLEManager.findDevice(device.address) != null
    }

    fun disconnect() {
        BLEAPIManager.instance.mBLEManager.disconnect(device)
        deinitTimer()
    }
    internal open fun make(funcType: DSBLEFuncType, data: Any? = null, callback:((Any?, Boolean)->Unit)? = null) {
        internalMake(funcType, data, callback)
    }
    internal fun internalMake(funcType: DSBLEFuncType, data: Any? = null, callback:((Any?, Boolean)->Unit)? = null) {
        // The common type skips the functions-map check, so raw byte commands work on any device.
        if (funcType != DSBLEFuncType.common &&
            !this.deviceData.functions.containsKey(funcType.con)) {
            BLELog("${this.deviceData.deviceName} is not support DSBLEFuncType: ${funcType}")
            callback?.invoke(null,false)
            return
        }

        val funcData = this.deviceData.functions[funcType.con]
        // Copies the configured send and reply versions onto protocol objects so that
        // commandToData can encode for them.
        if (data is DSBLEObjectProtocol) {
            funcData?.sendV?.let { data.sendV = it }
            funcData?.backV?.let { data.backV = it }
        }

        this.timeInterval = 10
        val command = this.commandToData(funcType, data)
        // Reports failure to the callback and nothing is queued.
        if (command == null || command.isEmpty()) {
            BLELog("Send $funcType command is nil")
            callback?.invoke(null, false)
            return
        }
        val uuid = this.sendCharacteristicUUID(funcType)
        if (uuid == null || uuid.isEmpty()) {
            BLELog("Send $funcType  UUID is nil")
            callback?.invoke(null, false)
            return
        }
        // backV falls back to 1 when the function has no entry, as for the common type.
        writeData(command, uuid, callback, funcType, funcData?.backV ?: 1)
    }

    /**
     * Returns the data only for the common type and only when it is a ByteArray; any other case
     * yields null, which makes internalMake fail the callback.
     */
    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {
        when (funcType) {
            DSBLEFuncType.common -> {
                val result = (data as? ByteArray)
                if (result == null) {
                    BLELog("$funcType need ByteArray")
                }
                return result
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Mirrors commandToData: the version is ignored and only a common ByteArray is returned.
     */
    override fun dataToCommand(funcType: DSBLEFuncType, data: Any?, version: Int): Any? {
        when (funcType) {
            DSBLEFuncType.common -> {
                val result = (data as? ByteArray)
                if (result == null) {
                    BLELog("$funcType return ByteArray")
                }
                return result
            }
            else -> {
                return null
            }
        }
    }

    override fun handleReceiveData(data: ByteArray) {

    }

    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return null
    }

    /**
     * Events for other addresses are ignored. A null value fails the head command and advances.
     * Any value resets errorCount and also releases the chunk loop, so a notification counts as
     * confirmation.
     */
    internal fun handle(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        if (this.device.address != device.address) { return }
        val receiveData = characteristic.value
        if (receiveData == null) {
            BLELog("Err: value = null")
            writeDataArray.firstOrNull()?.callback?.invoke(null,false)
            doNextAction()
        } else {
            errorCount = 0
            writeOK = true
            handleReceiveData(receiveData)
        }
    }

    /**
     * A write acknowledgement for this device lets the next chunk go out.
     */
    internal fun handleWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        if (this.device.address != device.address) { return }
        this.writeOK = true
    }

    /**
     * Starts sending only when the new command is the sole queue entry; otherwise it waits until
     * doNextAction reaches it.
     */
    private fun writeData(data: ByteArray, characteristicUUID: String, callBack: ((Any?, Boolean)->Unit)?, type: DSBLEFuncType, version: Int) {
        val model = WriteDataModel(data, characteristicUUID, callBack, type, version)
        writeDataArray.add(model)
        if (writeDataArray.size == 1) {
            writeData(data, characteristicUUID)
        }
    }

    private fun writeData(data: ByteArray, characteristicUUID: String) {

        // If the device is gone, cleanAction fails the head callback and drops every queued
        // command.
        val bleDevice = BLEAPIManager.instance.mBLEManager.findDevice(this.device.address)
        if (bleDevice == null) {
            cleanAction()
            return
        }
        // The string is a characteristic UUID despite the variable name; UUID.fromString throws on
        // a malformed string.
        val serviceUUID: UUID = UUID.fromString(characteristicUUID)
        val characteristic = bleDevice.characteristicBy(serviceUUID)

        if (characteristic != null) {
            // The timer starts before any chunk is sent, so it covers the whole transfer as well
            // as the reply.
            if (timeInterval == 0L) {
                deinitTimer()
            } else {
                resetTimer(timeInterval)
            }
            // Binary protocols are logged as hex, and the others are decoded as text.
            if (this is ScalesHS10Device || this is BandProtocolHandler) {
                BLELog("Send-->${data.getHexString()}")
            } else if (this is ShoeProtocolDevice) {

                BLELog("Send-->${data.getHexString()}")
            } else {
                BLELog("Send-->${String(data)}")
            }
            // Sends the data in 20-byte chunks, each one after the previous write was confirmed
            sendThreadExecutor.execute {
                // writeOK starts true so the first chunk goes out at once. For example, 45 bytes
                // are sent as ranges 0–20, 20–40 and 40–45, three writes, each after the previous
                // one is confirmed.
                cleanOK = false
                writeOK = true
                var i = 0
                var end: Int
                while (i < data.size && !cleanOK) {
                    if (writeOK) {
                        Thread.sleep(10)
                        end = i + 20
                        if (end >= data.size) {
                            end = data.size
                        }
                        val range = data.copyOfRange(i, end)
                        i = end
                        writeOK = false
                        BLEAPIManager.instance.mBLEManager.writeCharacteristic(bleDevice, characteristic, range)
                    } else {
                        Thread.sleep(1)
                    }
                }
                // Aborted by errorNextAction, which has already reported the failure and moved the
                // queue on.
                if (cleanOK) {
                    return@execute
                }
                // With a zero interval the queue advances after 10 ms. Otherwise the timer
                // restarts to wait for a reply, and the queue moves only when doNextAction is
                // called or the timeout fires.
                if (timeInterval == 0L) {
                    Thread.sleep(10)
                    doNextAction()
                } else {
                    resetTimer(timeInterval)
                }
            }
        } else {
            errorNextAction()
        }
    }

    private fun deinitTimer() {
        timerHandler.removeCallbacks(timeoutRunnable)
    }

    private fun resetTimer(timeInterval: Long) {
        deinitTimer()
        timerHandler.postDelayed(timeoutRunnable, timeInterval * 1000)
    }

    /**
     * Sets cleanOK to stop the chunk loop and writeOK to release its wait. The errorCount goes 0→1
     * and then 1→2, and each of these fails the head and advances; at 3 the whole queue is cleared
     * and the count returns to 0.
     */
    private fun errorNextAction() {
        writeOK = true
        cleanOK = true
        errorCount += 1
        if (errorCount > 2) {
            cleanAction()
            errorCount = 0
            BLELog("Command error number > 2, clear command, please resend")
        } else {
            writeDataArray.firstOrNull()?.callback?.invoke(null, false)
            doNextAction()
        }
    }

    /**
     * Only the head command's callback is told of the failure; the other queued commands are
     * dropped without a callback.
     */
    private fun cleanAction() {
        receiveData.clear()
        deinitTimer()
        writeDataArray.firstOrNull()?.callback?.invoke(null, false)
        writeDataArray.clear()
    }

    /**
     * Removes the finished head, then sends the new head or stops the timer when the queue is
     * empty; it must run once per completed command.
     */
    internal fun doNextAction() {
        receiveData.clear()
        if (writeDataArray.size > 0) {
            writeDataArray.removeAt(0)
        }
        if (writeDataArray.size == 0) {
            deinitTimer()
        } else {
            writeData(writeDataArray.first().data, writeDataArray.first().uuid)
        }
    }
}
