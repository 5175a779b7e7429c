/*
 * Holds one heart-rate reading: account, DataTime, type code, heart-rate value, blood-oxygen value
 * and a server-sync flag. The two constructors differ only in the blood-oxygen value; the
 * five-argument one leaves it at 0. Every field has a public setter.
 */
package ixdevia.desaypatterns.patterns;

public class DataHeartRate {
	
	/**
	 * AUTO and USER share the numbers 201 and 202 with DataBlood's type codes, while 203 is RUN
	 * here but INPUT there.
	 */
	public static final int HEART_RATE_TYPE_AUTO = 201;
	public static final int HEART_RATE_TYPE_USER = 202;
	public static final int HEART_RATE_TYPE_RUN = 203;
	
	
	private String user_account;
	private DataTime heart_rate_time;
	/**
	 * Both constructors overwrite this AUTO default with their type argument.
	 */
	private int heart_rate_type = HEART_RATE_TYPE_AUTO;
	private int heart_rate_value = 0;
	/**
	 * Stays 0 unless the six-argument constructor or setBlood_oxygen sets it.
	 */
	private int blood_oxygen = 0;//血氧值
	
	private boolean is_heart_rate_sync_server = false;

	public DataHeartRate(String useraccount, DataTime time, int type, int heart_rate_value, boolean isSyncServer) {
		
		this.setUserAccount(useraccount);
		this.setHeartRateTime(time);
		this.setHeartRateType(type);
		this.setHeartRateValue(heart_rate_value);
		this.setIsSyncServer(isSyncServer);
	}
	/**
	 * Same steps as the five-argument constructor, then blood oxygen is set last.
	 */
	public DataHeartRate(String useraccount, DataTime time, int type, int heart_rate_value, boolean isSyncServer,int oxygen) {
		
		this.setUserAccount(useraccount);
		this.setHeartRateTime(time);
		this.setHeartRateType(type);
		this.setHeartRateValue(heart_rate_value);
		this.setIsSyncServer(isSyncServer);
		this.setBlood_oxygen(oxygen);
	}
	
	
	public void setIsSyncServer(boolean isSyncServer) {
		this.is_heart_rate_sync_server = isSyncServer;
	}
	
	public boolean getIsSyncServer() {
		return this.is_heart_rate_sync_server;
	}
	
	public void setUserAccount(String useraccount) {
		this.user_account = useraccount;
	}
	
	public String getUserAccount() {
		return this.user_account;
	}
	
	public void setHeartRateTime(DataTime time) {
		this.heart_rate_time = time;
	}
	
	public DataTime getTime() {
		return this.heart_rate_time;
	}
	 public void setHeartRateType(int type) {
		 this.heart_rate_type = type;
	 }
	 
	 public int getHeartRateType() {
		 return this.heart_rate_type;
	 }
	 
	 public void setHeartRateValue(int value) {
		 this.heart_rate_value = value;
	 }
	 
	 public int getHeartRateValue() {
		 return this.heart_rate_value;
	 }
	public int getBlood_oxygen() {
		return blood_oxygen;
	}
	public void setBlood_oxygen(int blood_oxygen) {
		this.blood_oxygen = blood_oxygen;
	}
	
	
}
