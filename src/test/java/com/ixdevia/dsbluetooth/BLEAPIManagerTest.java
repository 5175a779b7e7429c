package com.ixdevia.dsbluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;
import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType;
import com.ixdevia.dsbluetooth.data.DSBLETrackerFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEGender;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet;
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate;
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData;
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo;
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData;
import com.ixdevia.dsbluetooth.data.model.DSBLEUserInfo;
import com.ixdevia.dsbluetooth.device.DSBLEDFUCallback;
import com.ixdevia.dsbluetooth.device.band.Band;
import com.ixdevia.dsbluetooth.device.band.BandDeviceB103;
import com.ixdevia.dsbluetooth.device.band.BandProtocolHandler;
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback;
import com.ixdevia.dsbluetooth.manager.BLECallback;
import com.ixdevia.dsbluetooth.manager.BLEDevice;
import com.ixdevia.dsbluetooth.manager.BLEManager;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * The SDK as the app drives it: scan, connect, bind, send functions and sync, with Robolectric's
 * Bluetooth shadows as the radio and the test answering as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BLEAPIManagerTest {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Events events = new Events();
    private final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCallback sdk;
    private BluetoothGattCharacteristic notify;
    /** The descriptors the SDK writes while it connects, held until the test answers them as the gatt would. */
    private final List<BluetoothGattDescriptor> descriptorWrites = new ArrayList<>();
    private boolean connecting = true;

    /** What the SDK reports to the app, as it reports it: on its own threads. */
    static class Events implements DSBLECallback, DSBLEBindCallback, DSBLESyncCallback, DSBLEDFUCallback {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        Object next() throws InterruptedException {
            Object event = queue.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event", event);
            return event;
        }

        @Override public void onBLEStateChange(boolean on) {}
        @Override public void onDiscoverDevice(DSBLEDevice device) { queue.add(device); }
        @Override public void onConnectDevice(DSBLEDevice device) { queue.add("connected " + device.getAddress()); }
        @Override public void onConnectDFUDevice(DSBLEDevice device) {}
        @Override public void onDisconnectDevice(DSBLEDevice device) {}
        @Override public void onStart() { queue.add("bind start"); }
        @Override public void onSuccess() { queue.add("bind success"); }
        @Override public void onFailed() { queue.add("failed"); }
        @Override public void onWillStart() { queue.add("sync start"); }
        @Override public void onSyncProgress(double progress) { queue.add(progress); }
        @Override public void onSuccess(DSBLESyncData syncData) { queue.add(syncData); }
        @Override public void onWillEnd() { queue.add("sync end"); }
        @Override public void onOTAStart() { queue.add("update start"); }
        @Override public void onOTAError(String error) { queue.add(error); }
        @Override public void onOTAProgress(double progress) { queue.add(progress); }
        @Override public void onOTASuccess() { queue.add("update success"); }

        Unit answer(Object data, Boolean success) {
            queue.add(success ? data : "failed");
            return Unit.INSTANCE;
        }
    }

    /** Stands between the gatt and the SDK to keep every chunk the SDK writes. */
    class Recorder extends BluetoothGattCallback {
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            sdk.onConnectionStateChange(g, status, state);
        }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { sdk.onServicesDiscovered(g, status); }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (connecting) descriptorWrites.add(d); else sdk.onDescriptorWrite(g, d, status);
        }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written.add(c.getValue().clone());
            sdk.onCharacteristicWrite(g, c, status);
        }
    }

    @Before
    public void setUp() {
        BLEAPIManager.setContext(RuntimeEnvironment.getApplication());
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // the manager outlives each test: a scan left running would not be started on this adapter
        BLEAPIManager.getInstance().stopScan();
        BLEAPIManager.getInstance().setCallback(events);
    }

    /** Scans, finds the named device, connects and lets it offer its write and notify characteristics. */
    private void connect(String mac, String name, String write, String notifyUuid, String... more) throws Exception {
        BLEAPIManager api = BLEAPIManager.getInstance();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        assertTrue(api.scan(null, null));
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(1, new ScanResult(device, ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -50, 0));
        DSBLEDevice found = (DSBLEDevice) events.next();
        assertEquals(mac, found.getAddress());

        api.connect(found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        for (String uuid : more) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        sdk = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Recorder());
        shadowOf(gatt).notifyConnection(mac);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // a gatt takes one request at a time: each notification is switched on after the one before
        // it answers, and the last completes the connection
        for (int answered = 0; answered < descriptorWrites.size(); answered++) {
            assertEquals(answered + 1, descriptorWrites.size());
            sdk.onDescriptorWrite(gatt, descriptorWrites.get(answered), BluetoothGatt.GATT_SUCCESS);
        }
        connecting = false;
        assertEquals("connected " + mac, events.next());
    }

    /** The next text command the SDK writes, without its CR LF. */
    private String command() throws InterruptedException {
        StringBuilder text = new StringBuilder();
        while (!text.toString().endsWith("\r\n")) {
            byte[] chunk = written.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing written after " + text, chunk);
            text.append(new String(chunk, StandardCharsets.UTF_8));
        }
        return text.substring(0, text.length() - 2);
    }

    /** The next binary frame the SDK writes: 0xAB 0xA1, CRC, length, then command, content length, content. */
    private List<Byte> frame() throws InterruptedException {
        List<Byte> frame = new ArrayList<>();
        while (frame.size() < 6 || frame.size() < 6 + (frame.get(5) & 0xFF)) {
            byte[] chunk = written.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing written after " + frame, chunk);
            for (byte b : chunk) frame.add(b);
        }
        return frame;
    }

    private void answer(byte[] data) {
        notify.setValue(data);
        sdk.onCharacteristicChanged(gatt, notify);
    }

    private void answer(String text) {
        answer((text + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private void answer(List<Byte> data) {
        byte[] array = new byte[data.size()];
        for (int i = 0; i < array.length; i++) array[i] = data.get(i);
        answer(array);
    }

    @Test
    public void findsAndBindsABand() throws Exception {
        // the B521 sends on its data and its service notify characteristic
        connect("AA:BB:CC:DD:EE:10", "B521", "00000001-0000-1000-8000-00805f9b34fb", "00000002-0000-1000-8000-00805f9b34fb",
                "00000004-0000-1000-8000-00805f9b34fb");
        assertEquals(2, descriptorWrites.size());
        Band band = BLEAPIManager.getInstance().getBand();
        band.setBindCallback(events);

        band.makeFunc(DSBLEBandFuncType.bind, null, null);
        assertEquals("bind start", events.next());
        assertEquals("AT+BOND", command());
        answer("AT+BOND:1");
        // a bound band is then activated
        assertEquals("AT+ACT", command());
        answer("AT+ACT:1");
        assertEquals("bind success", events.next());

        // a band that refuses ends the bind, and a new one can start
        band.makeFunc(DSBLEBandFuncType.bind, null, null);
        assertEquals("bind start", events.next());
        assertEquals("AT+BOND", command());
        answer("AT+BOND:ERR");
        assertEquals("failed", events.next());
    }

    @Test
    public void aScanAfterBluetoothWasOffOrAFailedScanStartsAnewAndAFailedDiscoveryEndsTheLink() throws Exception {
        // a manager of its own, so that its state receiver is on this test's application
        final BlockingQueue<String> found = new LinkedBlockingQueue<>();
        BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication());
        manager.setCallback(new BLECallback() {
            @Override public void onBLEStateChange(boolean on) {}
            @Override public void onDiscoverDevice(BLEDevice device) { found.add(device.getAddress()); }
            @Override public void onDeviceStateChange(BLEDevice device, boolean isReady) { found.add(device.getAddress() + " " + isReady); }
            @Override public void onDescriptorWrite(BLEDevice device) {}
            @Override public void onDataChanged(BLEDevice device, BluetoothGattCharacteristic c) {}
            @Override public void onDataWrite(BLEDevice device, BluetoothGattCharacteristic c) {}
        });
        String mac = "AA:BB:CC:DD:EE:12";
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -50, 0);
        assertTrue(manager.startScan(null));
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(1, result);
        assertEquals(mac, found.poll());

        // turning Bluetooth off ends the scan, so the next one reports the band again
        shadowOf(adapter).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopScan();
        shadowOf(adapter).setEnabled(true);
        assertTrue(manager.startScan(null));
        scan.onScanResult(1, result);
        assertEquals(mac, found.poll());

        // a scan that the system failed to start is started again
        scan.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertTrue(manager.startScan(null));
        scan.onScanResult(1, result);
        assertEquals(mac, found.poll());

        // a connection whose service discovery fails is dropped, reported and closed
        BluetoothDevice band = adapter.getRemoteDevice(mac);
        manager.connect(new BLEDevice(band, null, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BluetoothGatt link = shadowOf(band).getBluetoothGatts().get(0);
        shadowOf(link).notifyConnection(mac);
        shadowOf(Looper.getMainLooper()).idle();
        manager.onServicesDiscovered(link, BluetoothGatt.GATT_FAILURE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mac + " false", found.poll());
        assertTrue(shadowOf(link).isClosed());
    }

    @Test
    public void sendsBandFunctionsOneAtATime() throws Exception {
        // the B103 takes its functions from the B521 entry it names as parent
        connect("AA:BB:CC:DD:EE:11", "B103", "00000001-0000-1000-8000-00805f9b34fb", "00000002-0000-1000-8000-00805f9b34fb");
        Band band = BLEAPIManager.getInstance().getBand();
        assertTrue(band instanceof BandDeviceB103);

        Date now = new Date();
        band.makeFunc(DSBLEBandFuncType.time, now, events::answer);
        band.makeFunc(DSBLEBandFuncType.userInfo, new DSBLEUserInfo(170, 65, DSBLEGender.male, 30), events::answer);
        band.makeFunc(DSBLEBandFuncType.battery, null, events::answer);
        assertEquals("AT+DT=" + new SimpleDateFormat("yyyyMMddHHmmss").format(now), command());
        // the next command waits for the band's answer
        assertTrue(written.isEmpty());
        answer("AT+DT:OK");
        assertEquals("OK", events.next());
        assertEquals("AT+USER=i,170,065", command());
        answer("AT+USER:i,170,065");
        assertEquals(new DSBLEUserInfo(170, 65, DSBLEGender.male, 0), events.next());
        assertEquals("AT+BATT", command());
        answer("AT+BATT:80");
        assertEquals(80, events.next());

        // a function the band does not list fails at once, unsent
        band.makeFunc(DSBLEBandFuncType.drink, 8, events::answer);
        assertEquals("failed", events.next());
        assertTrue(written.isEmpty());
    }

    /** A band2 frame from the band: 0xAB, 0xA2, CRC, body length, body. */
    private static List<Byte> reply(int... body) {
        return SdkDataTest.frame(0xA2, body);
    }

    @Test
    public void syncsABandsStepsAndHeartRate() throws Exception {
        connect("AA:BB:CC:DD:EE:20", "DS-D6", "00000003-0000-1000-8000-00805f9b34fb", "00000004-0000-1000-8000-00805f9b34fb");
        Band band = BLEAPIManager.getInstance().getBand();
        assertTrue(band instanceof BandProtocolHandler);
        band.setSyncCallback(events);

        band.makeFunc(DSBLEBandFuncType.sync, null, null);
        // the timezone is read first
        assertEquals(0x16, (int) frame().get(6));
        answer(reply(0x16, 0, 0x0E, 0x10));
        assertEquals("sync start", events.next());
        List<Byte> request = frame();
        assertEquals(SdkDataTest.bytes(0x18, 2, 0, 0), request.subList(6, 10));
        // page 0 of 1: a header, then the steps in 8-byte blocks
        answer(reply(0x18, 0, 0, 0, 0, 1));
        answer(reply(0xFA, 0, 0, 8, 0x00, 0xF1, 0x53, 0x65, 0xD2, 0x04, 0x00, 0x30));
        assertTrue(events.next() instanceof Double);
        assertEquals(SdkDataTest.bytes(0x18, 2, 0, 1), frame().subList(6, 10));
        answer(reply(0x18, 0, 0, 1, 0, 1));
        answer(reply(0xFA, 0, 2, 8, 0x00, 0xF1, 0x53, 0x65, 72, 0, 0, 0x10));
        assertTrue(events.next() instanceof Double);
        assertEquals("sync end", events.next());

        DSBLESyncData data = (DSBLESyncData) events.next();
        Date time = new Date(1700000000000L);
        assertEquals(Arrays.asList(new DSBLEStepInfo(new Date(time.getTime() - 5 * 60000), time, DSBLESportType.Walk, 1234)),
                data.getSteps());
        assertEquals(Arrays.asList(new DSBLEHeartrate(time, DSBLEHeartRateType.monitor, 72, 0)),
                data.getHeartratesAndBloodOxygens());
    }

    @Test
    public void readsAScalesWeighing() throws Exception {
        connect("AA:BB:CC:DD:EE:30", "HS10", "0000fff1-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
        BLEAPIManager.getInstance().getScales().makeFunc(DSBLEScalesFuncType.sync, null, events::answer);
        byte[] request = written.poll(10, TimeUnit.SECONDS);
        assertEquals(0xF2, request[0] & 0xFF);
        // one 10-byte weighing, then the two-byte trailer that ends the answer
        answer(new byte[] {0x33, 15, 8, 30, 0, (byte) 0xE1, 0x2C, 0x34, 0x12, 0x00});
        answer(new byte[] {(byte) 0xF2, 0x00});
        List<?> weighings = (List<?>) events.next();
        DSBLEScalesData weighing = (DSBLEScalesData) weighings.get(0);
        assertEquals(DSBLEScalesType.body, weighing.getType());
        assertEquals(30000.0, weighing.getWeight(), 0);
        assertEquals(4660, weighing.getImpedance());
    }

    @Test
    public void bindsATracker() throws Exception {
        connect("AA:BB:CC:DD:EE:40", "T06", "00000001-0000-1000-8000-00805f9b34fb", "00000002-0000-1000-8000-00805f9b34fb");
        BLEAPIManager.getInstance().getTracker().setBindCallback(events);
        BLEAPIManager.getInstance().getTracker().makeFunc(DSBLETrackerFuncType.bind, null, null);
        assertEquals("bind start", events.next());
        assertEquals("AT+BOND", command());
        answer("AT+BOND:1");
        assertEquals("bind success", events.next());
    }

    /** An update frame: "DS", length, a direction byte, a 4-byte command, data, 0x03 and the XOR of all before it. */
    private static byte[] update(int direction, int[] command, int... data) {
        int length = command.length + data.length + 1;
        List<Byte> frame = SdkDataTest.bytes(0x44, 0x53, length >> 8, length, direction);
        frame.addAll(SdkDataTest.bytes(command));
        frame.addAll(SdkDataTest.bytes(data));
        frame.add((byte) 0x03);
        byte xor = 0;
        for (byte b : frame) xor ^= b;
        frame.add(xor);
        byte[] array = new byte[frame.size()];
        for (int i = 0; i < array.length; i++) array[i] = frame.get(i);
        return array;
    }

    /** The next update frame the SDK writes. */
    private byte[] updateFrame() throws InterruptedException {
        List<Byte> frame = new ArrayList<>();
        while (frame.size() < 4 || frame.size() < 6 + ((frame.get(2) & 0xFF) << 8) + (frame.get(3) & 0xFF)) {
            byte[] chunk = written.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing written after " + frame, chunk);
            for (byte b : chunk) frame.add(b);
        }
        byte[] array = new byte[frame.size()];
        for (int i = 0; i < array.length; i++) array[i] = frame.get(i);
        return array;
    }

    @Test
    public void updatesABandsFirmware() throws Exception {
        String mac = "AA:BB:CC:DD:EE:21";
        String otaWrite = "00000005-0000-1000-8000-00805f9b34fb";
        String otaNotify = "00000006-0000-1000-8000-00805f9b34fb";
        connect(mac, "DS-D6", "00000003-0000-1000-8000-00805f9b34fb", "00000004-0000-1000-8000-00805f9b34fb", otaWrite, otaNotify);
        notify = gatt.getServices().get(0).getCharacteristic(UUID.fromString(otaNotify));
        File image = File.createTempFile("image", ".bin");
        byte[] content = "0123456789".getBytes(StandardCharsets.UTF_8);
        Files.write(image.toPath(), content);
        BLEAPIManager api = BLEAPIManager.getInstance();
        api.setDfuCallback(events);

        api.handleDFU(new DSBLEDFUSet("DS-D6", mac, image.getPath(), DSBLEOTAFileType.Firmware), null);
        // start: the image's CRC-16 and length
        assertArrayEquals(update(0x2F, new int[] {0xFD, 0x01, 0x00, 0x00},
                0xDF, 0x41, 0x02, 0x9C, 0x58, 0xDF, 0x40, 0x04, 0, 0, 0, 10), updateFrame());
        // a second request while the update runs is refused, and the update goes on
        api.handleDFU(new DSBLEDFUSet("DS-D6", mac, image.getPath(), DSBLEOTAFileType.Firmware), null);
        assertEquals("DFUing...", events.next());
        // the band asks for the image from offset 0 in blocks of 10, the image's size
        answer(update(0x4F, new int[] {0xFD, 0x01, 0x90, 0x00}, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10));
        byte[] block = updateFrame();
        assertArrayEquals(content, Arrays.copyOfRange(block, 22, 32));
        answer(update(0x4F, new int[] {0xFD, 0x02, 0x90, 0x00}));
        // the whole image is in, so the band is told to restart into it
        assertArrayEquals(update(0x2F, new int[] {0xFD, 0x03, 0x00, 0x00}), updateFrame());
        answer(update(0x4F, new int[] {0xFD, 0x03, 0x90, 0x00}));
        assertEquals(1.0, events.next());
        assertEquals("update success", events.next());
    }
}
