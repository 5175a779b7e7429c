package dolphin.tools.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * One GATT operation for BleUtil.executeInstruction. For reads and writes of a characteristic,
 * gattService and characteristic give the UUIDs to look up on the connected GATT and
 * characteristic's value is the data to send.
 */
public class Instruction {
    public enum Type {
        characteristicRead, characteristicWrite, characteristicNotify,
        descriptorRead, descriptorWrite, readRemoteRssi
    }

    public Type type;
    public BluetoothGattService gattService;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattDescriptor descriptor;
    /**
     * Notification on or off, for characteristicNotify.
     */
    public boolean notificationToggle;
}
