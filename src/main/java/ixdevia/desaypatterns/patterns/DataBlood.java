/*
 * Holds one blood pressure reading: account, DataTime, type code, dbp and sbp values, and a
 * server-sync flag. Every value is stored as passed and every field has a public setter.
 */
package ixdevia.desaypatterns.patterns;

public class DataBlood {


	/**
	 * The type codes 201 to 203 overlap the heart-rate type codes in DataHeartRate, so a type
	 * value alone does not show which kind of record it came from.
	 */
	public static final int BLOOD_TYPE_AUTO = 201;
	public static final int BLOOD_TYPE_USER = 202;
	public static final int BLOOD_TYPE_INPUT = 203;
	
	
	private String user_account;
	private DataTime blood_time;
	private int blood_type = BLOOD_TYPE_USER;
	private int blood_dbp_value = 0;
	private int blood_sbp_value = 0;
	
	private boolean is_blood_sync_server = false;
	
	/**
	 * dbpValue precedes sbpValue here and in setBlood_value; both are plain ints and nothing
	 * compares them, so swapped arguments are stored silently.
	 */
	public DataBlood(String userAccount, DataTime bloodTime, int bloodType, int dbpValue, int sbpValue, boolean isSyncServer) {
		
		this.setUserAccount(userAccount);
		this.setBloodTime(bloodTime);
		this.setBloodType(bloodType);
		this.setBlood_value(dbpValue, sbpValue);
		this.setIsSyncServer(isSyncServer);
	}
	
	public void setIsSyncServer(boolean isSyncServer) {
		this.is_blood_sync_server =  isSyncServer;
	}
	
	public boolean getIsSyncServer() {
		
		return this.is_blood_sync_server;
	}
	
	public void setUserAccount(String account) {
		
		this.user_account = account;
	}
	
	public String getUserAccount() {
		
		return this.user_account;
	}
	
	public void setBloodTime(DataTime time) {
		this.blood_time = time;
	}
	
	public DataTime getTime() {
		return this.blood_time; 
	}
	
	public void setBloodType(int type) {
		this.blood_type = type;
	}
	
	public void setBlood_value(int dbp_value, int sbp_value) {
		this.blood_dbp_value = dbp_value;
		this.blood_sbp_value = sbp_value;
	}
	
	public int getBlood_type() {
		
		return this.blood_type;
	}
	
	public int getBlood_dbp_value() {
		
		return this.blood_dbp_value;
	}
	
	public int getBlood_sbp_value() {
		
		return this.blood_sbp_value;
	}
	
	
	
}
