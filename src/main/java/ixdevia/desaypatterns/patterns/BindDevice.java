/*
 * Keeps a bound device's name, address and version string, with the version available either raw
 * or parsed into a DeviceVersion.
 */
package ixdevia.desaypatterns.patterns;

public class  BindDevice {


	/**
	 * The empty-string defaults never survive construction, since the constructor assigns all
	 * three fields; a null argument stays null.
	 */
	private String device_name = "";
	private String device_address = "";
	private String device_version = "";
	
	
	public BindDevice(String name, String address, String version) {
		
		this.setDeviceAddress(address);
		this.setDeviceName(name);
		this.setDeviceVersion(version);
		
	}
	
	public void setDeviceAddress(String address) {
		
		this.device_address = address;
	}
	
	public void setDeviceName(String name) {
		
		this.device_name = name;
	}
	
	public void setDeviceVersion(String version) {
		this.device_version = version;
	}
	
	public String getDeviceAddress() {
		return this.device_address;
	}
	
	public String getDeviceName() {
		return this.device_name;
	}
	
	/**
	 * Parses the stored string afresh on each call, so a later setDeviceVersion is seen by the
	 * next call; no result is cached.
	 */
	public DeviceVersion getDeviceVersion() {
		return DeviceVersion.getDeviceVersionFromString(this.device_version);
	}
	
	public String getDeviceVersionString() {
		
		return this.device_version;
	}
	
	
}
