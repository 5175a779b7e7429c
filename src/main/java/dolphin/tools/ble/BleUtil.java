/*
 * Static entry points over the shared BleServer instance, fetched per Context. The connection
 * helpers check its connection state and call initialize before passing on a connect,
 * scan-and-connect or scan-until-connect request. Other helpers check BLE support, switch the
 * adapter on, or ask the user to do so. executeInstruction ties these together: it reconnects to
 * the stored device MAC when the link is down, then routes the instruction by type to the matching
 * BleServer call. The connection and instruction methods are static synchronized, so they
 * serialise on the class object.
 */
package dolphin.tools.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

public class BleUtil {
    public static final int REQUEST_ENABLE_BT = 1;// onActivityResult 的变量

    /**
     * Returns true without touching the link when already connected. Otherwise initialize must
     * succeed before the MAC is used, and a failed initialize gives false with no connection
     * attempt.
     */
    public synchronized static boolean connect(Context context, String macAddress) {
        boolean isConnect = true;
        BleServer bleServer = BleServer.getInstance(context);
        if (BleConnectState.CONNECTED == bleServer.mConnectionState) {
            LogUtil.d("already initialize Bluetooth");
        } else if (bleServer.initialize()) {
            isConnect = bleServer.connect(macAddress);//连接
         } else {
            LogUtil.e("Unable to initialize Bluetooth");
            isConnect = false;
        }
        return isConnect;
    }

    /**
     * 查找设备并连接
     */
    public synchronized static void scanAndConnect(final Context context,
            final String macAddress, final String servicesUuid) {
        // Unlike connect, the scan helpers report nothing back, and a failed initialize is skipped
        // without a log entry.
        BleServer bleServer = BleServer.getInstance(context);
        if (BleConnectState.CONNECTED == bleServer.mConnectionState) {
            LogUtil.d("already initialize Bluetooth");
        } else if (bleServer.initialize()) {
            bleServer.scanAndConnect(macAddress, servicesUuid);//连接
         }
    }

    public synchronized static void scanUntilConnect(final Context context,
            final String macAddress, final String servicesUuid) {
        BleServer bleServer = BleServer.getInstance(context);
        if (BleConnectState.CONNECTED == bleServer.mConnectionState) {
            LogUtil.d("already initialize Bluetooth");
        } else if (bleServer.initialize()) {
            bleServer.scanUntilConnect(macAddress, servicesUuid);//连接
         }
    }

    public synchronized static void disconnect(Context context) {
        BleServer bleServer = BleServer.getInstance(context);
        bleServer.disconnect();
    }

    public synchronized static void close(Context context) {
        BleServer bleServer = BleServer.getInstance(context);
        bleServer.close();
    }

    /**
     * 检查是否支持蓝牙
     * 
     * @param context
     *            上下文context
     * @return 是否支持蓝牙功能
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static boolean checkBleEnable(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 打开蓝牙
     * 
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void openBle(Context context) {
        // initialize runs first so the adapter is available before isEnabled is queried; enable
        // then switches Bluetooth on without prompting the user.
        if (BleServer.getInstance(context).initialize()
                && true !=BleServer.getInstance(context).getmBluetoothAdapter().isEnabled() ) {
            BleServer.getInstance(context).getmBluetoothAdapter().enable();
        }
    }

    

    /**
     * Turn on Bt directly (No user interaction) if not on yet
     *
     * @param context
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void turnOnBtDirect(Context context) {
        // Performs the same check as openBle, with the singleton held in a local variable.
        BleServer h = BleServer.getInstance(context);
        if (h.initialize() && !h.getmBluetoothAdapter().isEnabled()) {
            h.getmBluetoothAdapter().enable();
        }
    }

    /**
     * 请求用户打开蓝牙
     * 
     * @param activity
     */
    public static void requestTurnOnBt(Activity activity){
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back to the activity's onActivityResult with REQUEST_ENABLE_BT
        // as the request code.
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 执行指令
     * 
     * @param context
     * @param instruction
     */
	@TargetApi(18)
	public synchronized static void executeInstruction(Context context,
			Instruction instruction) {
		BleServer bleServer = BleServer.getInstance(context);
		boolean valiable = true;// 状态有效性
		// A reconnect is tried only when a MAC has been stored. With no MAC, valiable stays true,
		// so the instruction is still dispatched even though the link is down.
		if (BleConnectState.CONNECTED != bleServer.mConnectionState
				&& !StringUtil.isBlank(bleServer.btDevice.mac)) {
			// If this reconnect fails, the instruction is dropped without any callback.
			valiable = connect(context, bleServer.btDevice.mac);// 再次连接
		}
		if (valiable) {
			switch (instruction.type) {
			case characteristicRead:
			case characteristicWrite: {
				LogUtil.i("characteristic");
				bleServer.sendCharacteristic(instruction);// 发送指令
				break;
			}
			case characteristicNotify: {
				LogUtil.i("characteristicNotify");
				bleServer.setCharacteristicNotification(instruction);// 设置接收通知
				break;
			}
			case descriptorRead:// 读描述符
			case descriptorWrite: {// 写描述符
				LogUtil.i("descriptor");
				bleServer.sendDescriptor(instruction);// 发送指令、读取广播
				break;
			}

			case readRemoteRssi: {
				// Calls the GATT object directly rather than a BleServer helper; the signal
				// strength arrives later through the GATT callback.
				bleServer.mBluetoothGatt.readRemoteRssi();// 获取设备信号强度
				break;
			}
			}
		}

	}
}
