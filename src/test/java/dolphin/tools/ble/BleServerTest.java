package dolphin.tools.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** BleServer and BleUtil for a caller, with Robolectric's Bluetooth shadows standing in for the band. */
@RunWith(RobolectricTestRunner.class)
public class BleServerTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private final Context context = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private BluetoothDevice band;
    private BluetoothGattCharacteristic notify;
    private Caller caller;

    /** A caller as the app writes one: it discovers services once connected and keeps what the band sends. */
    static class Caller extends BleCallback {
        final List<Integer> chunkSizes = new ArrayList<>();
        byte[] answer;

        Caller(Context context) {
            super(context);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            chunkSizes.add(characteristic.getValue().length);
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            answer = characteristic.getValue();
        }
    }

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        band = adapter.getRemoteDevice(MAC);
        shadowOf(band).setName("Band");
        caller = new Caller(context);
        BleServer.getInstance(context).setBleCallback(caller);
    }

    @After
    public void release() {
        BleServer.getInstance(context).release();
    }

    /** Scans by name, connects to the match and lets the band offer its service. */
    private BleServer scanAndConnect() {
        BleServer server = BleServer.getInstance(context);
        BleUtil.scanAndConnect(context, null, "Band");
        assertTrue(server.isScanning());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(band, -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(BleConnectState.CONNECTING, server.mConnectionState);

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt gatt = shadowOf(server.mBluetoothGatt);
        gatt.addDiscoverableService(service);
        gatt.allowCharacteristicNotification(notify);
        gatt.notifyConnection(MAC);
        assertEquals(BleConnectState.CONNECTED, server.mConnectionState);
        return server;
    }

    private static Instruction write(byte[] data) {
        Instruction instruction = new Instruction();
        instruction.type = Instruction.Type.characteristicWrite;
        instruction.gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        instruction.characteristic = new BluetoothGattCharacteristic(WRITE, 0, 0);
        instruction.characteristic.setValue(data);
        return instruction;
    }

    @Test
    public void scansConnectsSendsAnInstructionAndHearsTheAnswer() {
        BleServer server = scanAndConnect();
        Instruction listen = new Instruction();
        listen.type = Instruction.Type.characteristicNotify;
        listen.characteristic = server.mBluetoothGatt.getService(SERVICE).getCharacteristic(NOTIFY);
        listen.notificationToggle = true;
        BleUtil.executeInstruction(context, listen);

        byte[] command = new byte[45];
        command[44] = 0x7f;
        BleUtil.executeInstruction(context, write(command));
        // 45 bytes go out as 20, 20 and 5, each after the previous write has reported back
        assertEquals("[20, 20, 5]", caller.chunkSizes.toString());
        assertEquals(0x7f, shadowOf(server.mBluetoothGatt).getLatestWrittenBytes()[4]);
        assertTrue(caller.bleSendBuff.isEmpty());

        // the band answers on the notify characteristic
        notify.setValue(new byte[] {1, 2, 3});
        shadowOf(server.mBluetoothGatt).getGattCallback().onCharacteristicChanged(server.mBluetoothGatt, notify);
        assertArrayEquals(new byte[] {1, 2, 3}, caller.answer);
    }

    @Test
    public void anInstructionAfterADisconnectReconnectsTheSameGattFirst() {
        BleServer server = scanAndConnect();
        BluetoothGatt gatt = server.mBluetoothGatt;
        shadowOf(gatt).notifyDisconnection(MAC);
        assertEquals(BleConnectState.DISCONNECTED, server.mConnectionState);

        BleUtil.executeInstruction(context, write(new byte[] {9}));
        assertSame(gatt, server.mBluetoothGatt);
        assertTrue(shadowOf(gatt).isConnected());
        assertEquals(BleConnectState.CONNECTING, server.mConnectionState);
        assertEquals("[1]", caller.chunkSizes.toString());
    }
}
