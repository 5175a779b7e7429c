package ixdevia.dsnetwork.NetworkUtils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * System switches the app checks before scanning or tracking.
 */
public class SystemUtil {

    /**
     * True when the GPS or the network location provider is on; BLE scans need one of them.
     */
    public static boolean isGpsEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks the user to turn Bluetooth on with the system's dialog.
     */
    public static void enableBluetooth(Context context) {
        context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
