/*
 * Runs a firmware update of a Bluetooth LE device over one GATT characteristic. It scans for a
 * device whose address or name matches a stored target, connects, and finds a service and
 * characteristic by fixed UUIDs. A worker thread then sends a fixed sequence of commands: init,
 * connection parameters, erase, set address, streamed image data and upgrade. Each command write
 * or read blocks the worker on a monitor until a GATT callback or a one-second timeout timer wakes
 * it. Shared fields such as error_flag, break_address, failure_cnt and process_ota tie the worker,
 * the GATT callbacks and the timers together; failed attempts retry up to TOTAL_TRY_CNT times.
 * Callers set the callbacks, set a name or address target, call BT_init with an Activity context,
 * and call OTA_start once OTA_EVENT_BLE_READY has arrived, since the characteristic exists only
 * after discovery.
 */
package com.example.OTAManager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class OTAManager {

    /**
     * Event codes passed to onOTAManagerEvent: READY once the update characteristic is usable,
     * DISCONNECT when connection retries are used up, and RETRY whenever a new connection attempt
     * or update attempt begins.
     */
    public static final int    OTA_EVENT_BLE_READY = 0x00;
    public static final int    OTA_EVENT_BLE_DISCONNECT = 0x10;
    public static final int    OTA_EVENT_BLE_RETRY = 0x11;

    public static final String TAG = "OTAManager";
    /**
     * onServicesDiscovered picks the update service and characteristic only by equality with these
     * two UUIDs; nothing else identifies the channel the commands travel on.
     */
    public static final UUID UPDATE_SERVICE_UUID = UUID.fromString("");
    public static final UUID UPDATE_CHARACTERISTIC_UUID = UUID.fromString("");

    /**
     * Upper bound for failure_cnt; once it reaches this value, onConnectionStateChange ignores new
     * connections and run_ProcessOTA stops retrying.
     */
    private static final int TOTAL_TRY_CNT  = 3;
    private static final int TOTAL_TEST_CNT = 1;
    /**
     * Lazily created singleton; close() drops it, so the next getOTAManager call builds an
     * instance with all fields back at their initial values.
     */
    private static OTAManager managerInstance = null;
    /**
     * Receives every status text, progress value, event and error, and is used without a null
     * check by the scan and GATT callbacks, so it must be set before BT_init starts a scan.
     */
    private OTAManagerCallbacks mCallbacks;

    private BluetoothAdapter  mBluetoothAdapter =null;
    private BluetoothManager  mBluetoothManager = null;
    private BluetoothGatt     mBluetoothGatt = null;
    private BluetoothGattCharacteristic mCharacteristic;
    private Context mContext;
    /**
     * Main-looper handler used only to post the delayed scan start from startScan.
     */
    private Handler mHandler =new Handler(Looper.getMainLooper());

    /**
     * Monitor shared by WaitForSync and NotifyForSync; only one request is outstanding at a time,
     * so a single flag and a single notify are enough.
     */
    private Object SyncObj = new Object();
    /** Set by NotifyForSync and cleared when a request goes out, so an answer that comes before the wait is kept. */
    private boolean sync_notified = false;
    /**
     * Kept after OTA_start so that a reconnect seen in onServicesDiscovered can rerun the same
     * image without the caller passing it again.
     */
    private byte[] ota_bin_array;

    /**
     * True from the start of ProcessOTA until just before the upgrade command. While set,
     * disconnects, failed GATT reads or writes and timeouts turn into error codes, and service
     * rediscovery is ignored.
     */
    private boolean process_ota = false;

    /**
     * Scan targets; onLeScan compares the device address against ota_mac_address first and the
     * device name against ota_device_name second.
     */
    private String ota_device_name = "";
    private String ota_mac_address = "";

    /**
     * Error codes set in this class: 1 link lost, 2 timeout, 3 checksum error reported on upgrade,
     * 4 erase not acknowledged, 5 read failed, 6 write failed, 7 data not acknowledged, 8
     * connection parameters not acknowledged. Zero means no error, and every command loop stops
     * once it is nonzero.
     */
    private int error_flag = 0;
    /**
     * Image offset an attempt resumes from. It is set when streaming fails and is cleared after
     * the upgrade command.
     */
    private int break_address = 0;
    /**
     * Length and checksum of the last image; ProcessOTA keeps break_address only when both match
     * the new image. A nonzero file_length also tells the disconnect handler that a transfer
     * already took place, and setting it to 0 before a rescan forces a full restart.
     */
    private int file_length=0;
    private int file_crc=0;
    private int wr_cnt=0;
    /**
     * Count of successful updates; it prefixes the success and failure messages.
     */
    private int test_cnt = 0;

    /**
     * Set and cleared only by onConnectionStateChange; every write and read helper returns at once
     * while it is false.
     */
    private boolean ble_connected = false;
    /**
     * Once true, scan results and service discovery are ignored, so the manager does not reconnect
     * to the device after it has been updated.
     */
    private boolean ota_finished = false;
    /**
     * True from connection until the update characteristic is found. If the timeout fires while it
     * is set, the timeout task refreshes the cache and rediscovers services instead of reporting
     * an error.
     */
    private boolean ble_tmo_disconnected = false;
    /**
     * Set by OTA_FW_preinit or a finished OTA_FW_init so that later attempts skip the init
     * handshake; it also decides whether a disconnect before any transfer counts as a failure.
     */
    private boolean fw_init = false;
    /**
     * Number of failed attempts, shared by the worker thread and the disconnect and discovery
     * callbacks to choose between retrying and giving up.
     */
    private int failure_cnt = 0;

    /**
     * Timeout timer state: one tick per second, counted only while timer_ble_tmo_check is true.
     * The error fires when the count equals time_ble_tmo_limit; WaitForSync resets the count, so
     * the limit is measured per request.
     */
    private Timer timer_ble_tmo = null;
    private int time_ble_tmo_cnt = 0;
    private int time_ble_tmo_limit = 1;
    private boolean timer_ble_tmo_check = false;

    /**
     * Pacing for no-response writes: the timer ticks every millisecond and sets timer_ble_send
     * once time_ble_write_cnt reaches time_ble_write_delay. That gives about 28 ms between
     * packets, or 10 ms on API 21 and above.
     */
    private Timer timer_ble_write = null;
    private int time_ble_write_cnt = 0;
    private int time_ble_write_delay = 28;

    /**
     * Packets sent by writeCharacteristic_noresp2 since its last timer wait; every fourth packet
     * waits for the pacing timer.
     */
    private int gatt_more_data_cnt = 0;
    private boolean timer_ble_send = true;

    /**
     * Elapsed-time display timer, started by ProcessOTA and stopped at the end or on retry.
     */
    private Timer timer_1s = null;
    private int time_1s_cnt = 0;


    /**
     * Synchronized so that two threads calling it at first use cannot each create an instance.
     */
    public static synchronized OTAManager getOTAManager()
    {
        if(managerInstance==null)
        {
            managerInstance = new OTAManager();
        }
        return managerInstance;
    }

    public void setGattCallbacks(OTAManagerCallbacks callback)
    {
        mCallbacks = callback;
    }

    /**
     * Posted by startScan with a one-second delay and removed again by close().
     */
    private Runnable scanRunnaler = new Runnable() {
        @Override
        public void run() {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.i(TAG, "startLeScan 2");
        }
    };


    /*
     ############################# BT	Initialization    ##################################
     */
    public boolean BT_init(Context context) {

        // Stored for getSystemService and for getActivity, which casts it to Activity, so the
        // timers need an Activity context here.
        mContext =context;

        // Compares the context and the callback object by reference and only logs the result.
        if(context!=mCallbacks)
        {
            Log.i(TAG, "Activity is different");
        }
        else {
            Log.i(TAG, "Activity is the same");
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        if (bt_initialize() == false) {
            Log.i(TAG,"Bluetooth is not available");
            return false;
        }
        else
        {
            Log.i(TAG,"Bluetooth initialization OK");
        }
        // When Bluetooth is off this only logs and still returns true, with no scan started.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.i(TAG, "onClick - BT not enabled yet");
        } else {
            Log.i(TAG, "Start LeScan handler");
            startScan();
        }
        return true;
    }


    //Code for ota file transfer
    public void device_init_by_name(String ota_device_name) {
        // Only stores the target name; it takes effect at the next scan result.
        this.ota_device_name = ota_device_name;
    }

    public void device_init_by_address(String ota_mac_address) {
        this.ota_mac_address = ota_mac_address;
    }

    public void gatt_close()
    {
        // The reference is nulled after close, so a second call does nothing.
        if(mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }
    /*
	 * Cancels a pending scan and releases the singleton instance.
	 */
    public void close() {
        // After this the instance has no handler to schedule scans with; getOTAManager then
        // returns a new instance.
        mHandler.removeCallbacks(scanRunnaler);
        mHandler =null;
        managerInstance =null;
    }

    public void OTA_start(byte[] data){


        // Returns at once; the update runs on a thread started by run_ProcessOTA.
        run_ProcessOTA(data);

    }


    /*
     ############################# 1s  Timer Control Functions    ##################################
     */
    public class timerTask_1s extends TimerTask
    {
        @Override
        public void run() {
            // Each tick hops to the UI thread through getActivity, so this needs mContext to be an
            // Activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The elapsed seconds are split into minutes and seconds, for example 125 into
                    // 2 and 5, and sent to onOTAManagerMessage.
                    time_1s_cnt ++;
                    String cnt_sec = String.format("", time_1s_cnt%60);
                    String cnt_min = String.format("", time_1s_cnt/60);
                    ShowStatus_2(cnt_min + ":" + cnt_sec);
                }
            });
        }
    }
    public void timer_1s_start()
    {
        // Keeps a single display timer; the count restarts only when a new timer is created.
        if(timer_1s != null) return;
        time_1s_cnt = 0;
        timer_1s = new Timer(true);
        timer_1s.schedule(new timerTask_1s(), 1000, 1000);
    }
    public void timer_1s_stop()
    {
        if(timer_1s !=null)
        {
            timer_1s.cancel();
            timer_1s =null;
        }
    }

    public Activity getActivity() {
        return (Activity)mContext;
    }


    /*
     ############################# Ble Write Timer Control Functions    ##################################
     */
    public class timerTask_ble_write extends TimerTask
    {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Counts 1 ms ticks and reopens the send gate every time_ble_write_delay
                    // ticks, restarting the count each time.
                    time_ble_write_cnt ++;
                    if(time_ble_write_cnt == time_ble_write_delay) {
                        timer_ble_send = true;
                        time_ble_write_cnt = 0;
                    }
                }
            });
        }
    }
    public void timer_ble_wr_start()
    {
        time_ble_write_cnt = 0;
        timer_ble_write = new Timer(true);
        // A one-millisecond period, posted to the UI thread each tick, so the real spacing between
        // packets depends on how busy that thread is.
        timer_ble_write.schedule(new timerTask_ble_write(), 1, 1);
    }
    public void timer_ble_wr_stop()
    {
        if(timer_ble_write !=null)
        {
            timer_ble_write.cancel();
            timer_ble_write =null;
        }
    }

    /*
 ############################# Ble Timeout Timer Control Functions    ##################################
 */
    public class timerTask_ble_tmo extends TimerTask
    {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ticks queued before timer_ble_tmo_stop still run; checking the flag here
                    // keeps them from counting.
                    if(timer_ble_tmo_check) {
                        time_ble_tmo_cnt ++;
                        // With the limit at 30 this fires 30 seconds after the last WaitForSync or
                        // timer_ble_tmo_set reset the count.
                        if(time_ble_tmo_cnt == time_ble_tmo_limit) {
                            // the device did not answer in time: the waiting update fails
                            if(process_ota) error_flag = 2;
                            // Wakes any worker blocked in WaitForSync so it sees error_flag and
                            // leaves its command loop.
                            NotifyForSync();
                            time_ble_tmo_cnt = 0;
                            timer_ble_tmo_stop();
                            // The timeout hit while the characteristic was still being searched
                            // for, so discovery is retried on a refreshed cache instead of failing
                            // the update.
                            if(ble_tmo_disconnected) {

                                ble_tmo_disconnected = false;
                                if(mBluetoothGatt!=null) {
                                    refreshDeviceCache(mBluetoothGatt);
                                    mBluetoothGatt.discoverServices();

                                    ShowStatus("OTA service not found, retry OTA");
                                }
                            }
                            else {

                                // Outside that case the timeout is reported with the current
                                // error_flag, which is 2 during an update.
                                mCallbacks.onOTAManagerError("[" + test_cnt + "] Update Fail, Error code : " + error_flag, error_flag);
                            }
                        }
                    }
                }
            });
        }
    }
    public void timer_ble_tmo_start()
    {
        // Keeps a single timeout timer; starting also re-enables counting and clears the count.
        if(timer_ble_tmo != null) return;
        timer_ble_tmo_check = true;
        time_ble_tmo_cnt = 0;
        timer_ble_tmo = new Timer(true);
        timer_ble_tmo.schedule(new timerTask_ble_tmo(), 1000, 1000);
    }
    public void timer_ble_tmo_stop()
    {
        if(timer_ble_tmo !=null)
        {
            // The counting flag is cleared before cancel so ticks already queued on the UI thread
            // are ignored.
            timer_ble_tmo_check = false;
            timer_ble_tmo.cancel();
            timer_ble_tmo =null;
        }
    }
    /**
     * Changes the limit, in seconds, and clears the count; this also works while the timer runs,
     * as ProcessOTA does at start.
     */
    public void timer_ble_tmo_set(int timeout)
    {
        time_ble_tmo_limit = timeout;
        time_ble_tmo_cnt = 0;
    }

    // BLE BEGIN
        private boolean bt_initialize() {
            // For API level 18 and above, get a reference to BluetoothAdapter through
            // BluetoothManager.
            if (mBluetoothManager == null) {
                // Fetched once and kept; only the adapter is looked up again on each call.
                mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (mBluetoothManager == null) {
                    Log.e(TAG, "Unable to initialize BluetoothManager.");
                    return false;
                }
            }

            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
                return false;
            }

            return true;
        }


    /*
     ############################# Operation Functions    ##################################
     */
    void ProcessOTA(byte[] firmware_array) {
        // Runs on the worker thread. Each step checks error_flag and returns early with it still
        // set, so run_ProcessOTA can decide on a retry.
        timer_1s_start();
        process_ota =true;

        // A previous attempt may have left the characteristic in no-response mode, since
        // Fast_WriteFlash restores the default only on success.
        mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean conn_setting = false;
        // On API 21 and above, packets are paced at 10 ms and high connection priority is
        // requested; the 500 ms sleep gives the link time to apply it before commands start.
        if(Build.VERSION.SDK_INT >=21)
        {
            time_ble_write_delay = 10;
            conn_setting = mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            if(!conn_setting)
            {
                Log.i(TAG, "requestConnectionPriority = false");
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int cArrayLength = firmware_array.length;
        // 16-bit additive checksum over the whole image
        int checksum=0;
        for(int i=0;i<cArrayLength;i++) {
            checksum= checksum+(firmware_array[i] & 0xFF);
            // Masking at each step keeps the sum in 0..65535; for example, bytes totalling 65537
            // give 1.
            checksum &=0xFFFF;
        }
        Log.i(TAG, ""+checksum);
        // A resume point is kept only if it lies inside the image and the length and checksum
        // match the previous image; otherwise the transfer starts at 0 and this image's identity
        // is recorded.
        if(break_address>=firmware_array.length||file_length!=firmware_array.length||file_crc!=checksum)
        {
            break_address = 0;
            file_length = firmware_array.length;
            file_crc = checksum;
        }

        // Each request in the update may stay idle for up to 30 seconds before the timeout sets
        // error 2.
        timer_ble_tmo_set(30);
        timer_ble_tmo_start();
        OTA_FW_init();
        // OTA_FW_init sets no error code itself, so this catches a timeout or disconnect that
        // happened during the handshake.
        if(error_flag != 0) return;

        ShowStatus("Update Connection Parameter");
        // On API 23 and above with high priority granted, the parameter command is skipped;
        // otherwise the device is sent min 12, max 8, latency 0 and timeout 400.
        if(Build.VERSION.SDK_INT >=23 && conn_setting == true)
        {
        }
        else
        {
            OTA_Update_Connection_Parameter(12, 8 , 0, 400);
        }
        if(error_flag != 0) return;

        ShowStatus("Erase flash");

        if(break_address != 0) {
            // resume from the start of the 4K sector and erase only the remaining sectors
            break_address = break_address &0xfffff000;
            // Sectors needed are the length divided by 4096, rounded up, minus the sectors before
            // the resume point. For a 10000-byte image that is 3 sectors; resuming at 0x1000
            // leaves 2 to erase.
            int sec_cnt = firmware_array.length >> 12;
            if((firmware_array.length&0x00000fff) != 0) {
                sec_cnt ++;
            }
            sec_cnt -= (break_address >> 12);
            OTA_Sector_Erase_Flash(break_address, sec_cnt);
        }
        else {
            OTA_Erase_Flash();
        }
        if(error_flag != 0) return;

        ShowStatus("Set FW info");
        // Tells the device where writing begins: the resume offset, or 0 for a full transfer.
        OTA_Set_Flash_Address(break_address);
        if(error_flag != 0) return;

        // On failure this sets error_flag and stores the last acknowledged 4K offset in
        // break_address.
        Fast_WriteFlash(firmware_array, break_address);
        if(error_flag != 0) return;

        ShowStatus("Data transfer OK, LEN " + firmware_array.length +  "" + checksum + ", wait for FW updating...");
        // Cleared before the upgrade command because the device may drop the link while it
        // installs the image; with a nonzero file_length, that disconnect is then handled as
        // completion rather than as error 1.
        process_ota =false;
        OTA_Upgrade_Flash(firmware_array.length, checksum);
        // Cleared so that any later run writes the whole image from offset 0.
        break_address = 0;
        timer_1s_stop();
        if(error_flag != 0) return;
        test_cnt ++;
        ShowStatus("[" + test_cnt + "] Update OK, please press <EXIT> after waiting for the BLE disconnected");
        timer_ble_tmo_stop();
        // Stops the scan and discovery callbacks from reacting to the device again.
        ota_finished =true;
    }
    /*
     ############################# OTA Start New Thread    ##################################
     */
    void run_OTA_FW_Init()
    {
        // OTA_FW_preinit sleeps and blocks in WaitForSync, so it runs on its own thread rather
        // than on the GATT callback that starts it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                OTA_FW_preinit();
                // READY is reported only if the link survived the pre-init.
                if(ble_connected) {
                    mCallbacks.onOTAManagerEvent(OTA_EVENT_BLE_READY);
                }
            }
        }).start();
    }
    void run_ProcessOTA(final byte[] firmware_array) {
        // Stored before the thread starts so that onServicesDiscovered can restart the same image
        // after a reconnect.
        ota_bin_array = firmware_array;
        mCallbacks.onOTAManagerStarted();
        Log.i(TAG, "Run ProcessOTA, API " + Build.VERSION.SDK_INT);
        // Thread Start
        new Thread(new Runnable() {

            @Override
            public void run() {
                {
                    // Retries ProcessOTA in place while the GATT object still exists. With
                    // TOTAL_TRY_CNT at 3, a third consecutive failure leaves the loop with
                    // error_flag still set.
                    while(true) {
                        ProcessOTA(ota_bin_array);
                        if(error_flag == 0) break;
                        else {
                            // write flash (7) and checksum (3) errors are not retried
                            if(error_flag == 7 || error_flag == 3)
                            {
                                // Setting the count to the limit sends these errors to the final
                                // branch below, with no further attempt.
                                failure_cnt = TOTAL_TRY_CNT;
                                break;
                            }
                            // a lost link has no gatt left: it is retried below by scanning and reconnecting
                            if(mBluetoothGatt == null) break;
                            // For example, the first failure makes this 1 and the second 2, and
                            // both retry; the third makes it 3 and breaks.
                            failure_cnt ++;
                            if(failure_cnt == TOTAL_TRY_CNT)
                                break;
                            error_flag = 0;
                        }
                    }

                    // A lost link leaves the loop with a lower count. For example, a disconnect on
                    // the first attempt gives 0, which this increment makes 1, below the limit, so
                    // a reconnect is tried.
                    if(error_flag != 0) {
                        failure_cnt ++;
                        if(failure_cnt < TOTAL_TRY_CNT) {
                            timer_1s_stop();
                            ShowStatus_2("[" + error_flag + "] Retry " + failure_cnt);
                            process_ota = false;
                            // If still connected, the link is dropped and the retry scan is
                            // started from the disconnect callback.
                            if(ble_connected) {
                                if(mBluetoothGatt !=null)
                                {
                                    ShowStatus("BLE disconnected");
                                    mBluetoothGatt.disconnect();
                                }
                            }
                            else {
                                // Without a link the scan restarts here; a zero file_length makes
                                // the next ProcessOTA discard any resume point and write the whole
                                // image.
                                file_length = 0;
                                mBluetoothAdapter.startLeScan(mLeScanCallback);
                                Log.i(TAG, "startLeScan 3");
                            }
                            mCallbacks.onOTAManagerEvent(OTA_EVENT_BLE_RETRY);
                        }
                        else {
                            timer_1s_stop();
                            timer_ble_tmo_stop();
                            // Final failure with a live link: the link is dropped and the timeout
                            // timer restarted with ble_tmo_disconnected false, so the report comes
                            // from the timeout task's error branch.
                            if(error_flag != 1) {
                                if(mBluetoothGatt != null) {
                                    ShowStatus("BLE disconnected");
                                    mBluetoothGatt.disconnect();
                                    ble_tmo_disconnected = false;
                                    timer_ble_tmo_start();
                                }
                            }
                            else {
                                mCallbacks.onOTAManagerError("[" + test_cnt + "] Update Fail, Error code : " + error_flag, error_flag);
                            }
                        }

                        // Cleared because onLeScan ignores every result while error_flag is
                        // nonzero and each command loop stops on it.
                        error_flag = 0;
                    }
                    else {
                        // A successful run clears the failure count so a later update gets the
                        // full number of attempts.
                        failure_cnt = 0;
                    }
                }
            }

        }).start();
    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection. getMethod throws rather than
     * returning null when the method is absent, and any exception, including a null gatt, is
     * caught and gives false.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt){
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                Log.i(TAG, "Device cache refresh result: " + bool);
                return bool;
            }
        }
        catch (Exception localException) {
            Log.e(TAG, "An exception occured while refreshing device");
        }
        return false;
    }
    void ble_reinit()
    {
        // Turns the adapter off and on with 3-second pauses, then tries to start a scan: five
        // failed calls, one second apart, end with "Reinit BLE fail".
        new Thread(new Runnable() {

            @Override
            public void run() {
                ShowStatus("Reinit BLE");
                mBluetoothAdapter.disable();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mBluetoothAdapter.enable();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int i=0;
                while( !mBluetoothAdapter.startLeScan(mLeScanCallback) )
                {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                    if(i==5)
                    {

                        ShowStatus("Reinit BLE fail");
                        break;
                    }
                }
                // Logged whether or not the scan actually started.
                Log.i(TAG, "startLeScan 4");
            }
        }).start();
    }

    /*
     ############################# OTA Command Function    ##################################
     */
    private final byte CMD_FW_INIT               = 0x10;
    /**
     * Command codes go in the first byte of a request and are stored in Current_Command; a valid
     * reply echoes the code at index 2.
     */
    private final byte CMD_FW_SET_ADDRESS        = 0x11;
    private final byte CMD_FW_ERASE              = 0x16;
    private final byte CMD_FW_WRITE              = 0x17;
    private final byte CMD_FW_UPGRADE            = 0x18;
    private final byte CMD_FW_SECTOR_ERASE       = 0x19;
    private final byte CMD_FW_FAST_WRITE_SET     = 0x20;
    private final byte CMD_FW_CONN_PARAM_SET     = 0x21;

    /**
     * Status value at index 3 of the upgrade reply that makes OTA_Upgrade_Flash set error 3.
     */
    private final byte RET_FW_CHECKSUM_ERROR = (byte) 0xff;

    final int MAX_TRANS_COUNT =18;
    /**
     * Fast-write packets carry 20 raw image bytes, the default payload of a single ATT write.
     */
    final int MAX_TRANS_COUNT2 =20;
    /**
     * Packets buffered by writeCharacteristic_more_data before it sends them and waits once.
     */
    final int MAX_MORE_DATA_PACKET =4;



    /**
     * Command awaiting a reply, compared by readCharacteristic and the command loops. onLeScan
     * ignores devices while it is nonzero, and only a disconnect resets it to 0, which lets a
     * later scan connect again.
     */
    private byte Current_Command = 0;
    /**
     * Holds array references; writeCharacteristic_more_data stores each passed array here without
     * copying it.
     */
    private byte[][] char_data_array = new byte[MAX_MORE_DATA_PACKET][MAX_TRANS_COUNT2];
    private int data_array_idx = 0;
    public void OTA_Erase_Flash(){
        // Polls once per second for a 4-byte reply echoing the erase code. Six misses in a row set
        // error 4, and a timeout or disconnect that sets error_flag ends the loop earlier.
        Current_Command= CMD_FW_ERASE;

        Log.i(TAG,"");
        writeCharacteristic(new byte[]{});
        int i=0;
        while(true&&error_flag == 0)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] tmp_array = readCharacteristic();
            if(tmp_array.length==4 && tmp_array[2]==Current_Command )
            {
                Log.i(TAG,"");
                break;
            }
            else
            {
                i++;
                if(i>5)
                {
                    error_flag = 4;
                    break;
                }
            }
        }
    }

    public void OTA_FW_preinit(){

        // Sends init, waits one second and sets fw_init without reading any reply, so OTA_FW_init
        // is skipped later.
        Current_Command = CMD_FW_INIT;
        writeCharacteristic(new byte[]{});
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fw_init = true;
    }

    public void OTA_FW_init(){

        // Skipped entirely after a pre-init or an earlier finished init.
        if(fw_init) return;
        ShowStatus("");
        Log.i(TAG,"");
        int i=0;
        byte[] cmd_array = new byte[2];
        // Two-byte init request: the command code followed by 0.
        cmd_array[0] = CMD_FW_INIT;
        cmd_array[1] = 0;
        Current_Command = CMD_FW_INIT;
        // Resends init every second until a reply of at least 3 bytes echoes it, the link drops,
        // or six misses occur; misses set no error code.
        while (true) {

            writeCharacteristic(cmd_array);


            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!ble_connected)
            {
                break;
            }
            byte[] tmp_array = readCharacteristic();

            if(tmp_array.length>=3 && tmp_array[2] == Current_Command) // 0x10 = CMD_FW_INIT
            {
                Log.i(TAG,"");
                break;
            }
            else
            {
                i++;
                if(i>5)
                {
                    break;
                }
            }
        }

        // fw_init becomes true whenever the link is still up, including after six misses.
        if(ble_connected) {
            fw_init = true;
        }
    }


    public void OTA_Sector_Erase_Flash(int startaddress, int sectornumber) {

        byte[] cmd_array = new byte[]{};
        Current_Command= CMD_FW_SECTOR_ERASE;

        Log.i(TAG,"Sector Erase");
        writeCharacteristic(cmd_array);
        // The reply is read but not compared, so only a timeout, a failed read or a disconnect
        // sets error_flag here.
        byte[] tmp_array = readCharacteristic();
    }

    public void OTA_Set_Flash_Address(int startaddress){

        byte[] cmd_array = new byte[]{};
        Current_Command= CMD_FW_SET_ADDRESS;

        writeCharacteristic(cmd_array);
        byte[] tmp_array = readCharacteristic();
    }

    public void OTA_Write_Flash(byte[] data, int len) {
        // Layout is the command code, the payload length, then the payload. Up to 18 payload bytes
        // fit the 20-byte buffer; for len 5 only indices 2..6 are filled and the rest stay zero.
        byte[] cmd_array = new byte[20];
        int i;

        cmd_array[0] = CMD_FW_WRITE;
        cmd_array[1] = (byte) len;
        Current_Command = CMD_FW_WRITE;
        for(i=0; i<len; i++)
            cmd_array[i+2] = data[i];

        // Waits only for the write callback; no reply is read for each chunk.
        writeCharacteristic(cmd_array);
    }

    public void OTA_Fast_Write_Flash_Set(int len){
        byte[] cmd_array = new byte[]{};
        Current_Command = CMD_FW_FAST_WRITE_SET;
        writeCharacteristic(cmd_array);
        byte[] tmp_array = readCharacteristic();
    }

    public void OTA_Update_Connection_Parameter(int Min, int Max, int Latency, int Timeout)
    {
        // Each 16-bit value is sent low byte first; for example, a timeout of 400 (0x0190) becomes
        // 0x90 then 0x01.
        byte[] cmd_array = new byte[9];
        cmd_array[0] = CMD_FW_CONN_PARAM_SET;
        cmd_array[1] = (byte)(Min & 0x00FF);
        cmd_array[2] = (byte)((Min & 0xFF00) >> 8);
        cmd_array[3] = (byte)(Max & 0x00FF);
        cmd_array[4] = (byte)((Max & 0xFF00) >> 8);
        cmd_array[5] = (byte)(Latency & 0x00FF);
        cmd_array[6] = (byte)((Latency & 0xFF00) >> 8);
        cmd_array[7] = (byte)(Timeout & 0x00FF);
        cmd_array[8] = (byte)((Timeout & 0xFF00) >> 8);
        Current_Command= CMD_FW_CONN_PARAM_SET;
        writeCharacteristic(cmd_array);
        int i = 0;
        // Up to six reads 500 ms apart, about three seconds, looking for a 4-byte reply echoing
        // the command before setting error 8.
        for(i = 0; i <= 5; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] tmp_array = readCharacteristic();

            if(tmp_array.length == 4 && tmp_array[2] == Current_Command)
            {
                Log.i(TAG, "OTA FW Connection Update OK");
                return;
            }
        }
        error_flag = 8;
    }

    public void OTA_Upgrade_Flash(int len,int checksum){

        // The length is sent as four bytes low first, for example 70000 (0x00011170) as 0x70,
        // 0x11, 0x01, 0x00, followed by the 16-bit checksum low byte first.
        byte[] cmd_array = new byte[7];
        cmd_array[0] = CMD_FW_UPGRADE;
        cmd_array[1] = (byte) (len & 0x000000FF);
        cmd_array[2] = (byte)((len & 0x0000FF00) >>8);
        cmd_array[3] = (byte)((len & 0x00FF0000) >>16);
        cmd_array[4] = (byte)((len & 0xFF000000) >>24);
        cmd_array[5] = (byte) (checksum & 0xFF);
        cmd_array[6] = (byte)((checksum & 0xFF00) >>8);

        byte[] tmp_array = new byte[4];
        Current_Command = CMD_FW_UPGRADE;
        writeCharacteristic(cmd_array);

        // Polls once per second up to ten times. A dropped link, expected while the device
        // installs the image, returns at once and leaves error_flag unchanged.
        for(int j=0; j<10; j++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!ble_connected)
            {
                return;
            }

            tmp_array = readCharacteristic();
            if(tmp_array[2]==Current_Command)
                break;
        }
        // The last reply read decides the outcome; only the checksum-error status sets error 3,
        // which run_ProcessOTA does not retry.
        if(tmp_array[3]==RET_FW_CHECKSUM_ERROR)
        {
            error_flag = 3;
        }
    }

    public void writeCharacteristic(byte[] data) {
        // While disconnected the write is dropped with no error, so callers rely on their own
        // checks of error_flag or ble_connected.
        if(!ble_connected) {
            Log.i(TAG, "GATT disconnected, pause to write");
            return;
        }
        mCharacteristic.setValue(data);
        mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        int i=0;
        sync_notified = false;
        // BluetoothGatt.writeCharacteristic returns false while another GATT operation is pending.
        // Issuing is retried every millisecond up to 100 times, and after that this returns
        // without waiting and without setting an error.
        while(!mBluetoothGatt.writeCharacteristic(mCharacteristic))
        {
            Log.i(TAG, "write char fail");
            if(error_flag != 0)
                return;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            if(i==100)
            {
                return;
            }
        }
        // Blocks until onCharacteristicWrite or the timeout task calls NotifyForSync.
        WaitForSync();
    }
    public void writeCharacteristic_more_data(byte[] data, boolean end) {
        // Packets are queued until four are held or end is true, then all are sent and a single
        // callback is awaited.
        char_data_array[data_array_idx] = data;
        data_array_idx++;
        if(data_array_idx == MAX_MORE_DATA_PACKET || end==true)
        {
            for(int j=0; j<data_array_idx; j++) {
                mCharacteristic.setValue(char_data_array[j]);
                sync_notified = false;
                while(!mBluetoothGatt.writeCharacteristic(mCharacteristic));
            }
            data_array_idx=0;
            WaitForSync();
        }
    }
    public void writeCharacteristic_noresp(byte[] data) {
        if(!ble_connected) {
            Log.i(TAG, "GATT disconnected, pause to write 1");
            return;
        }

        // Spins until the pacing timer reopens the gate, so consecutive packets are at least about
        // time_ble_write_delay ticks apart.
        while(!timer_ble_send) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mCharacteristic.setValue(data);
        while(!mBluetoothGatt.writeCharacteristic(mCharacteristic) && error_flag == 0);

        // Closing the gate after each packet makes the next one wait a full pacing interval; no
        // callback is awaited for these writes.
        timer_ble_send = false;
    }
    public void writeCharacteristic_noresp2(byte[] data) {
        if(!ble_connected) {
            Log.i(TAG, "GATT disconnected, pause to write 2");
            return;
        }

        // Every fourth packet waits for the pacing gate; the others only sleep 10 ms.
        if(gatt_more_data_cnt == 3) {
            gatt_more_data_cnt =0;
            while(!timer_ble_send) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mCharacteristic.setValue(data);
        while(!mBluetoothGatt.writeCharacteristic(mCharacteristic) && error_flag == 0);

        // Restarting the tick count measures the next interval from this packet.
        time_ble_write_cnt = 0;
        gatt_more_data_cnt ++;
        timer_ble_send = false;
    }

    public byte[] readCharacteristic() {
        // The default four zero bytes are returned on disconnect, a failed issue or an error.
        // Because every command code is nonzero, those bytes never pass a caller's check at index
        // 2.
        byte[] tmp_array = new byte[4];
        if(!ble_connected) {
            Log.i(TAG, "GATT disconnected, pause to read");
            return tmp_array;
        }

        int i=0;
        sync_notified = false;
        // Issuing is retried the same way as writes: up to 100 attempts one millisecond apart.
        while(!mBluetoothGatt.readCharacteristic(mCharacteristic))
        {
            Log.i(TAG, "read char fail");
            if(error_flag != 0)
                return tmp_array;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            if(i==100)
            {
                return tmp_array;
            }
        }
        Log.i(TAG, "wait for device reading");
        WaitForSync();
        if(error_flag != 0) {
            return tmp_array;
        }
        // The value is taken only after the read callback has fired and no error was flagged
        // during the wait.
        tmp_array = mCharacteristic.getValue();

        // A normal reply has four bytes: 14, 2, the echoed command and a status of 0. Mismatches
        // are only logged here, and callers make their own checks.
        if(tmp_array.length==4) {
            if(tmp_array[0]!=14) Log.i(TAG, "Error at byte 0" + tmp_array[0]);
            if(tmp_array[1]!=2) Log.i(TAG, "Error at byte 1" + tmp_array[1]);
            if(tmp_array[2]!=Current_Command) Log.i(TAG, "Error at byte 2" + tmp_array[2]);
            if(tmp_array[3]!=0) Log.i(TAG, "Error at byte 3" + tmp_array[3]);
        }

        return tmp_array;
    }

    void WaitForSync()
    {
        // Restarting the timeout count gives each request the full limit, measured from the moment
        // it is issued.
        time_ble_tmo_cnt = 0;
        synchronized (SyncObj)
        {
            try {
                while(!sync_notified) SyncObj.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    void NotifyForSync()
    {
        synchronized (SyncObj)
        {
            // Setting the flag under the lock means a notify that comes before wait is not lost;
            // one notify is enough because only the worker thread waits.
            sync_notified = true;
            SyncObj.notify();
        }

    }


    //========================= Tool Function  =================================================
    void ShowStatus(String txt)
    {
        // Status lines go to onOTAManagerInform; ShowStatus_2 sends shorter counters and retry
        // notes to onOTAManagerMessage.
        mCallbacks.onOTAManagerInform(txt);
    }
    void ShowStatus_2(String txt)
    {
        mCallbacks.onOTAManagerMessage(txt);
    }


    void WriteFlash_All(byte[] data_array, int offset)
    {
        // Sends the image from offset in 18-byte chunks with OTA_Write_Flash, and a shorter final
        // chunk. For 40 bytes from 0, chunks start at 0, 18 and 36, the last with length 4; on
        // error, break_address becomes the start of the chunk just sent.
        byte[] ota_array = new byte[18];
        int i=0, array_index=0, cnt1, cnt=data_array.length/18;
        int st_addr=offset;
        cnt1=offset/18;
        for(i =offset; i < data_array.length; i++)
        {
            ota_array[array_index++]=data_array[i];

            if(array_index==18)
            {
                st_addr=i-(array_index-1);
                cnt1++;
                OTA_Write_Flash(ota_array,array_index);
                ShowStatus("Update to ..." + cnt1 + "/" + cnt);
                array_index=0;
            }
            else if(i==(data_array.length-1))
            {
                st_addr=i-(array_index-1);
                Log.i(TAG, "Last count==> " + array_index + " ==> Address==>" + st_addr+""+cnt1);
                cnt1++;
                OTA_Write_Flash(ota_array,array_index);
                ShowStatus("Update to ..." + cnt + "/" + cnt);
                array_index=0;
            }
            if(error_flag!=0)
            {
                break_address = st_addr;
                break;
            }
        }
    }
    boolean Fast_WriteFlash(byte[] firmware_array, int offset)
    {
        // tmp_len is the number of full 20-byte packets in the image, the base for progress;
        // tmp_len2 counts packets sent, starting from offset / 20 so that a resumed run reports
        // its true position.
        int tmp_len=0;
        int flash_tmp_len = 0;
        int tmp_len2=0;
        int i=0;
        byte[] firmware_tmp_array = new byte[MAX_TRANS_COUNT2];
        tmp_len = firmware_array.length / MAX_TRANS_COUNT2;
        int st_addr = offset;
        tmp_len2 = offset / MAX_TRANS_COUNT2;

        // Bytes left from the resume offset, announced to the device before streaming.
        flash_tmp_len = firmware_array.length-st_addr;

        OTA_Fast_Write_Flash_Set(flash_tmp_len);

        // Streaming uses no-response writes paced by the write timer; the timeout timer stays off
        // until the final packet has gone out.
        mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        timer_ble_wr_start();
        timer_ble_tmo_stop();

        int array_i=0;
        int sec4k = 0;
        int retry_cnt=0;
        boolean ret = true;
        for(i=st_addr; i<firmware_array.length; i++)
        {
            firmware_tmp_array[array_i]=firmware_array[i];
            array_i++;


            // A full packet is sent through the pacing helper for the running API level.
            if(array_i==MAX_TRANS_COUNT2)
            {
                tmp_len2++;
                if(Build.VERSION.SDK_INT>=21)
                    writeCharacteristic_noresp(firmware_tmp_array);
                else
                    writeCharacteristic_noresp2(firmware_tmp_array);
                // Percent done; for example, a 10000-byte image has 500 packets, so after 250 this
                // reports 50.
                mCallbacks.onOTAManagerProgress(tmp_len2 * 100 / tmp_len);
                array_i=0;
            }
            else if(i==(firmware_array.length-1))
            {
              Log.i(TAG, "Last count==> " + array_i + " ==> Address==>" + (i-(array_i-1))+""+tmp_len2);

                // The final, possibly partial, packet is followed by a one-second pause before
                // pacing stops and the timeout timer is restarted for the acknowledgement read.
                tmp_len2++;
                if(Build.VERSION.SDK_INT>=21)
                    writeCharacteristic_noresp(firmware_tmp_array);
                else
                    writeCharacteristic_noresp2(firmware_tmp_array);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timer_ble_wr_stop();
                timer_ble_tmo_start();

                mCallbacks.onOTAManagerProgress(100);
                array_i=0;
            }
            // array_i is 0 only at packet boundaries, so errors are checked after whole packets.
            // break_address takes st_addr, the last acknowledged 4K offset, initially the resume
            // offset.
            if(array_i==0)
            {
                if(error_flag !=0)
                {
                    break_address = st_addr;
                    timer_ble_wr_stop();
                    break;
                }
                // wait for the device to acknowledge the written data
                if(sec4k >= 4096 || i==(firmware_array.length-1))
                {
                    sec4k-=4096;
                    // Reads until a 4-byte reply echoes the write command. After six bad replies,
                    // error 7 is set, the last packet is sent again and false is returned; the
                    // next pass sees the error, records break_address and leaves.
                    while(true) {
                        byte[] tmp_array = readCharacteristic();
                        if (error_flag != 0) {
                            break_address = st_addr;
                        }
                        else if (tmp_array.length != 4 || tmp_array[2] != CMD_FW_WRITE) {
                            retry_cnt++;
                            if (retry_cnt > 5) {
                                error_flag = 7;
                                if (Build.VERSION.SDK_INT >= 21)
                                    writeCharacteristic_noresp(firmware_tmp_array);
                                else
                                    writeCharacteristic_noresp2(firmware_tmp_array);
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ret = false;
                            }
                            continue;
                        }
                        if (error_flag == 0) {
                            // Each acknowledgement moves the resume point forward by one 4K
                            // sector.
                            st_addr += 4096;
                        }
                        break;
                    }
                }
            }
        }
        if(error_flag==0) {
            // The default write type is restored only on success; ProcessOTA sets it again at the
            // start of every attempt.
            mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        return  ret;
    }
    /*
     ############################# Call Back Functions    ##################################
     */

	// Device scan callback.

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                    String name="";
                    String address="";

                    // Name and address are fetched only when their targets are non-null; otherwise
                    // they stay empty strings and cannot match a null target.
                    if(ota_device_name !=null) {
                        name = device.getName();
                        Log.i(TAG, "Discover device : " + name);
                    }

                    if(ota_mac_address !=null) {
                        address = device.getAddress();
                        Log.i(TAG, "address : " +  address);
                    }

                    // Results are ignored after a finished update, while a command is in flight,
                    // or while an error is pending, so a retry connects only once the previous
                    // state has been cleared.
                    if( ota_finished )
                    {
                        Log.i(TAG, "return 1");
                        return;
                    }
                    if(Current_Command != 0)
                    {
                        Log.i(TAG, "return 2 " + Current_Command);
                        return;
                    }
                    if(error_flag != 0)
                    {
                        Log.i(TAG, "return 3 " + error_flag);
                        return;
                    }

                    boolean is_find=false;
                    // Address is tested before name, so a device that matches by address wins even
                    // when a name target is also set.
                    if(address != null && address.equals(ota_mac_address)) {
                        Log.i(TAG, "Start to connecting " + address);
                        ShowStatus(address +" found, connecting...");
                        is_find=true;
                    }
                    else if(name != null && name.equals(ota_device_name)) {
                        Log.i(TAG, "Start to connecting " + name);
                        ShowStatus(name +" found, connecting...");
                        is_find=true;
                    }
                    else {
                        return;
                    }

                    if(is_find) {
                        // The scan is stopped before connecting; autoConnect false asks for a
                        // direct connection attempt rather than a background one.
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                    }
                }
            };

	
	// BLE	Connection Callback.
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Log.i(TAG, "Connected to GATT server.");
                        // Once failures reach the limit, the new connection gets no discovery and
                        // no timeout timer.
                        if(TOTAL_TRY_CNT<=failure_cnt) {
                            Log.i(TAG, "too much failure : " + failure_cnt);
                            return;
                        }
                        ble_connected=true;
                        String tmp_name = gatt.getDevice().getName();
                        ShowStatus(tmp_name + " Connected");

                        // Discovery has 10 seconds to find the characteristic;
                        // ble_tmo_disconnected makes a timeout retry discovery instead of failing.
                        mBluetoothGatt.discoverServices();

                        timer_ble_tmo_set(10);
                        timer_ble_tmo_start();
                        ble_tmo_disconnected =true;
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Clearing Current_Command here is what lets onLeScan accept devices again
                        // after the link drops.
                        ble_connected =false;
                        Current_Command = 0;
                        // The cache is refreshed and the GATT closed and nulled; run_ProcessOTA
                        // treats a null mBluetoothGatt as a lost link.
                        boolean bret = refreshDeviceCache(mBluetoothGatt);
                        if(mBluetoothGatt != null) {
                            mBluetoothGatt.close();
                            mBluetoothGatt =null;
                        }
                        Log.i(TAG, "Disconnected from GATT server.");

                        // A pending error is reported directly. During an update the loss becomes
                        // error 1 and the worker is woken. After a transfer, earlier failures
                        // trigger a rescan, otherwise the update is finished. Before any transfer,
                        // the loss counts as a failure only after init.
                        if(error_flag != 0)
                        {
                            mCallbacks.onOTAManagerError("[" + test_cnt + "] Update Fail, Error code : " + error_flag, error_flag);
                        }
                        else if(process_ota)
                        {
                            // link lost during the update
                            error_flag = 1;
                            NotifyForSync();
                        }
                        else if(file_length>0) {
                            Log.i(TAG, "OTA finished, device disconnected");
                            if(0<failure_cnt && !ota_finished)
                            {
                                // A run that needed retries and has not finished rescans with
                                // file_length cleared, so the next attempt rewrites the whole
                                // image.
                                mCallbacks.onOTAManagerEvent(OTA_EVENT_BLE_RETRY);
                                file_length=0;
                                mBluetoothAdapter.startLeScan(mLeScanCallback);
                                Log.i(TAG, "startLeScan 6");
                            }
                            else {

                                ota_finished =true;
                                mCallbacks.onOTAManagerFinished();
                            }
                        }
                        else {
                            if(fw_init)
                                failure_cnt++;

                            // Below the limit a delayed rescan is scheduled; at the limit the
                            // manager reports DISCONNECT and sets error 1, which makes onLeScan
                            // ignore later results.
                            if(failure_cnt<TOTAL_TRY_CNT) {
                                mCallbacks.onOTAManagerEvent(OTA_EVENT_BLE_RETRY);
                                ShowStatus("BLE scan restart...");
                                startScan();
                            }
                            else {
                                mCallbacks.onOTAManagerEvent(OTA_EVENT_BLE_DISCONNECT);
                                error_flag = 1;
                                timer_1s_stop();
                                ShowStatus("BLE connection error");
                            }
                        }

                    }
                    else if(status != BluetoothGatt.GATT_SUCCESS) {
                        // Other state changes with a failed status are only reported.
                        ShowStatus("BLE connecting failure");
                    }
                }

                @Override
                // New services discovered
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {

                    // Rediscovery is ignored during an update and after it finished, so a
                    // discovery started by the timeout task cannot restart the transfer.
                    if(process_ota) {
                        return;
                    }
                    if(ota_finished) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        Log.i(TAG, "mBluetoothGatt = " + mBluetoothGatt);

                        List<BluetoothGattService> gattServices = gatt.getServices();
                        for (BluetoothGattService service : gattServices) {
                            if (UPDATE_SERVICE_UUID.equals(service.getUuid())) {
                                Log.i(TAG, "Find Service : " + service.getUuid());
                                List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
                                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                                    Log.i(TAG, "Character UUID : " + characteristic.getUuid());
                                    if (UPDATE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                                        mCharacteristic = characteristic;

                                        Log.i(TAG, "Find Characteristics");
                                        ShowStatus("Find Characteristics, API " + Build.VERSION.SDK_INT);
                                        // The characteristic was found, so the connect-phase
                                        // timeout state is cleared before anything else runs.
                                        ble_tmo_disconnected =false;
                                        timer_ble_tmo_stop();
                                        // After a failure the stored image is restarted at once.
                                        // Otherwise API 21 and above report READY directly, while
                                        // older versions run the pre-init first.
                                        if(failure_cnt <TOTAL_TRY_CNT &&failure_cnt >0)
                                        {
                                            run_ProcessOTA(ota_bin_array);
                                        }
                                        else {
                                            if(Build.VERSION.SDK_INT >=21)
                                            {
                                                if(error_flag == 0) mCallbacks.onOTAManagerEvent(OTA_EVENT_BLE_READY);
                                            }
                                            else {
                                                run_OTA_FW_Init();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Failed discovery drops the link, and the disconnect handler then decides
                        // whether to retry.
                        mBluetoothGatt.disconnect();
                        Log.i(TAG, "onServicesDiscovered received: " + status);
                    }
                }

                @Override
                // Result of a characteristic read operation
                public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

                    // Wakes the worker blocked in readCharacteristic; during an update a failed
                    // status becomes error 5.
                    NotifyForSync();

                    if (status != BluetoothGatt.GATT_SUCCESS)
                    {
                        if(process_ota)
                        {
                            error_flag = 5;
                        }
                        Log.i(TAG, "onCharacteristicRead fail " + status );
                    }
                }
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

                    // Wakes the worker blocked in writeCharacteristic; during an update a failed
                    // status becomes error 6.
                    NotifyForSync();
                    if (status != BluetoothGatt.GATT_SUCCESS)
                    {
                        if(process_ota)
                        {
                            error_flag = 6;
                        }
                        Log.i(TAG, "onCharacteristicWrite fail " + status );
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    // Notifications are only logged; replies are fetched with explicit reads.
                    Log.i(TAG, "onCharacteristicChanged");
                }
            };


    private void startScan() {
        // Removing before posting keeps at most one scan pending, which starts one second later.
        mHandler.removeCallbacks(scanRunnaler);
        mHandler.postDelayed(scanRunnaler, 1000);
    }

}
