/*
 * Keeps a bound scale's MAC string, name and int type, all set by the constructor and changeable
 * through public setters.
 */
package ixdevia.desaypatterns.patterns;

public class BindScale {

	private String scale_mac = "";
	/**
	 * The 0xf0 default is replaced by the constructor's ScaleType argument, so it never outlasts
	 * construction.
	 */
	private int scale_type = 0xf0;
	private String scale_name = "";
	
	public BindScale(String ScaleMac, String Name, int ScaleType) {
		
		this.setScaleType(ScaleType);
		this.setScaleMac(ScaleMac);
		this.setScaleName(Name);
	}
	
	public void setScaleName(String name) {
		this.scale_name = name;
	}
	
	public String getScaleName() {
		return this.scale_name;
	}
	
	public void setScaleMac(String mac) {
		
		this.scale_mac = mac;
	}
	
	public void setScaleType(int type) {
		
		this.scale_type = type;
	}
	
	public int getScaleType() {
		
		return this.scale_type;
	}
	
	public String getScaleMac() {
		
		return this.scale_mac;
	}
	
}
