/*
 * Holds one body-composition reading: user account and name, a BodyDataTime, weight, impedance,
 * BMI, body fat, muscle, water percent, htBone, htVFAL, htBMR and a sync flag. Every value is
 * stored exactly as given; nothing, BMI included, is computed from the others, and no range is
 * checked. It can be built in full through the long constructor, or empty and then filled through
 * the public setters.
 */
package ixdevia.desaypatterns.patterns;

public class BodyData {
	
	/**
	 * The STANDARD levels rise in order from LOW at -1 through NORMAL at 0 to HIGH_PLUS at 3.
	 */
	public static final int STANDARD_LOW = -1;
	public static final int STANDARD_NORMAL = 0;
	public static final int STANDARD_OVER = 1;
	public static final int STANDARD_HIGH = 2;
	public static final int STANDARD_HIGH_PLUS = 3;
	
	private String userAccount = null;
	private String userName = null;
	private BodyDataTime time = null;
	private float weight = 0.0f;
	private int impedance = 0;
	private float bmi = 0.0f;
	private float bodyFat = 0.0f;
	private float muscle = 0.0f;
	private float waterPercent = 0.0f;
	private float htBone = 0.0f;
	private int htVFAL = 0;
	private int htBMR = 0;
	
	private boolean sync = false;
	
	/**
	 * Each setter only assigns its field, so the call order here, with impedance set last, has no
	 * effect on the result.
	 */
	public BodyData(String userAccount, String userName, BodyDataTime time, float weight, int impedance, float bmi, float bodyFat, float muscle, float waterPercent, float htBone, int htVFAL, int htBMR, boolean sync) {
		
		this.setUserAccount(userAccount);
		this.setUserName(userName);
		this.setTime(time);
		this.setWeight(weight);
		this.setBmi(bmi);
		this.setBodyFat(bodyFat);
		this.setMuscle(muscle);
		this.setWaterPercent(waterPercent);
		this.setHtBone(htBone);
		this.setHtVFAL(htVFAL);
		this.setHtBMR(htBMR);
		this.setSync(sync);
		this.setImpedance(impedance);
	}
	
	/**
	 * Leaves both strings and time null, every number zero and sync false; callers must set what
	 * they later read, since getTime then returns null.
	 */
	public BodyData(){
		
		
	}
	
	public void setUserName(String name) {
		this.userName = name;
	}
	
	public String getUserName() {
		
		return this.userName;
	}
	
	public void setImpedance(int impedance) {
		
		this.impedance = impedance;
	}
	
	public int getImpedance() {
		return this.impedance;
	}
	
	public void setSync(boolean sync) {
		this.sync = sync;
	}
	
	public boolean getSync() {
		
		return this.sync;
	}
	
	public void setTime (BodyDataTime time) {
		
		this.time = time;
	}
	
	public void setWeight(float weight) {
		
		this.weight = weight;
	}
	
	public void setBmi(float bmi) {
		this.bmi = bmi;
	}
	
	public void setBodyFat(float fat) {
		this.bodyFat = fat;
	}
	
	public void setHtBMR(int value) {
		
		this.htBMR = value;
	}
	
	public void setHtBone(float value) {
		
		this.htBone = value;
	}
	
	public void setHtVFAL(int value) {
		
		this.htVFAL = value;
	}
	
	public void setMuscle(float muscle) {
		
		this.muscle = muscle;
	}
	
	public void setUserAccount(String account) {
		this.userAccount = account;
	}
	
	public void setWaterPercent(float water) {
		this.waterPercent = water;
	}
	
	public BodyDataTime getTime() {
		return this.time;
	}
	
	public float getWeight() {
		return this.weight;
	}
	
	public float getBmi() {
		return this.bmi;
	}
	
	public float getBodyFat() {
		return this.bodyFat;
	}
	
	public int getHtBMR() {
		
		return this.htBMR;
	}
	
	public float getHtBone() {
		return this.htBone;
	}
	
	public int getHtVFAL() {
		return this.htVFAL;
	}
	
	public float getMuscle() {
		return this.muscle;
	}
	
	public float getWaterPercent() {
		return this.waterPercent;
	}
	
	
	public String getUserAccount() {
		
		return this.userAccount;
	}
	
}
