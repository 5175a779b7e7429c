package dolphin.tools.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.List;

/**
 * ble gatt callback.
 *
 * @see android.bluetooth.BluetoothGattCallback.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleCallback extends BluetoothGattCallback {

    private Context context;
    /**
     * Maps each characteristic to its queue of pending chunks, and the head is the chunk last
     * handed to the GATT. BleServer.sendCharacteristic fills this map.
     */
    public HashMap bleSendBuff = new HashMap();

    public BleCallback(Context context) {
        super();
        this.context = context;
    }

    /**
     * Ble connection state handle.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        BleServer server = BleServer.getInstance(this.context);
        // Only CONNECTED and DISCONNECTED update the server, and intermediate states leave
        // mConnectionState as it was. If release() cleared the singleton, getInstance builds a new
        // one here.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            server.mConnectionState = BleConnectState.CONNECTED;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            server.mConnectionState = BleConnectState.DISCONNECTED;
        }
    }

    /**
     * Ble characteristic write callback.
     * <p>
     * Write data should less than 20 bytes depends on ble module.
     * <p/>
     * {@link android.bluetooth.BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * <p/>
     * Some data may be greater than 20 bytes.
     * <p/>
     * We send data when last data is sent sucess.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] curSendData = characteristic.getValue();
        String tempStr = new String(curSendData);
        List characteristicBuff = (List) bleSendBuff.get(characteristic);

        // The head was just written, so it is dropped once the write succeeded; a failed head stays
        // queued and is written again below.
        if (status == BluetoothGatt.GATT_SUCCESS && characteristicBuff != null && characteristicBuff.size() > 0) {
            characteristicBuff.remove(0);
        }

        // The next chunk is written from inside this callback, so each further chunk goes out only
        // after the previous write has reported back.
        if (characteristicBuff != null && characteristicBuff.size() > 0) {
            characteristic.setValue((byte[]) characteristicBuff.get(0));
            gatt.writeCharacteristic(characteristic);
        } else {
            // Once the queue is empty the key is removed, so the next sendCharacteristic starts a
            // fresh list.
            synchronized (bleSendBuff) {
                bleSendBuff.remove(characteristic);
            }
        }

    }
}
