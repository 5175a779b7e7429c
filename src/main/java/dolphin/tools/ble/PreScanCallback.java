package dolphin.tools.ble;

/**
 * Called once a scan has started.
 */
public interface PreScanCallback {
    void callback();
}
