package dolphin.tools.ble;

/**
 * The device BleServer scans for and connects to.
 */
public class BtDevice {
    public String mac;
    public String name;
}
