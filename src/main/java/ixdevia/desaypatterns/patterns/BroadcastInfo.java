/*
 * Captures one advertisement seen while scanning: the BluetoothDevice, an address, a name, a mode
 * and an RSSI. All setters are private, so an instance is fixed once built.
 */
package ixdevia.desaypatterns.patterns;

import android.bluetooth.BluetoothDevice;

public class BroadcastInfo {

	private String device_address = "";
	private String device_name = "";
	/**
	 * The NORMAL default is always replaced by the constructor's mode, and that value is not
	 * checked against NORMAL or OTA.
	 */
	private int device_mode = DEVICE_MODE_NORMAL;
	private int rssi = 0;
	private BluetoothDevice device = null;
	
	public static final int DEVICE_MODE_NORMAL = 0;
	public static final int DEVICE_MODE_OTA = 1;
	
	/**
	 * Address and name arrive as separate arguments rather than being read from device, so they
	 * hold whatever the caller passed.
	 */
	public BroadcastInfo(BluetoothDevice device, String address, String name, int mode, int rssi) {
		super();
		
		this.setDeviceAddress(address);
		this.setDeviceMode(mode);
		this.setDeviceName(name);
		this.setDeviceRSSI(rssi);
		this.setDevice(device);
	}
	
	private void setDevice(BluetoothDevice device) {
		
		this.device = device;
	}
	
	public BluetoothDevice getDevice() {
		return this.device;
	}
	
	private void setDeviceRSSI(int rssi) {
		this.rssi = rssi;
	}
	
	public int getDeviceRSSI() {
		
		return this.rssi;
	}
	
	private void setDeviceAddress(String address) {
		this.device_address = address;
	}
	
	public String getDeviceAddress() {
		
		return this.device_address;
	}
	
	private void setDeviceName(String name) {
		this.device_name = name;
	}
	
	public String getDeviceName() {
		
		return this.device_name;
	}
	
	private void setDeviceMode(int mode) {
		
		this.device_mode = mode;
	}
	
	public int getDeviceMode() {
		
		return this.device_mode;
	}
}
