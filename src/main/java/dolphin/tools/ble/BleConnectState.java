package dolphin.tools.ble;

/**
 * Connection state of BleServer.
 */
public enum BleConnectState {
    DISCONNECTED, CONNECTING, CONNECTED
}
