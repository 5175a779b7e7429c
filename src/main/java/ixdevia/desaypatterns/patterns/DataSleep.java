/*
 * Holds one sleep record: account, DataTime, a SleepContent detail, a server-sync flag and four
 * durations for light sleep, deep sleep, wake-up and total sleep. The durations are stored as
 * passed and are not derived from the SleepContent or from one another. Only the sync flag has a
 * public setter, so it is the one value that can change after construction.
 */
package ixdevia.desaypatterns.patterns;

public class DataSleep {


	private String user_account;
	private DataTime mDataTime;	
	private SleepContent mSleepContent;
	
	private boolean is_sleep_sync_server = false;
	
	private int light_sleep_long = 0;
	private int wake_up_long = 0;
	private int deep_sleep_long = 0;
	private int sleep_long = 0;
	
	/**
	 * Duration arguments come in the order light, deep, wake-up, total; all are ints, so a swap is
	 * not caught.
	 */
	public DataSleep(String user_account, SleepContent sleep_content, DataTime time, boolean isSyncServer, int light_sleep_long, int deep_sleep_long, int wake_up_long, int sleep_long) {
	    
		this.setUserAccount(user_account);
		this.setDataTime(time);
		this.setSleepDetail(sleep_content);
		this.setIsSleepSyncServer(isSyncServer);
		this.setLightSleepLong(light_sleep_long);
		this.setDeepSleepLong(deep_sleep_long);
		this.setWakeUpLong(wake_up_long);
		this.setSleepLong(sleep_long);
	}
	
	private void setLightSleepLong(int value) {
		
		this.light_sleep_long = value;
	}
	
	public int getLightSleepLong() {
		return this.light_sleep_long;
	}
	
	
	private void setWakeUpLong(int value) {
		
		this.wake_up_long = value;
	}
	
	public int getWakeUpLong() {
		
		return this.wake_up_long;
	}
	
	private void setDeepSleepLong(int value) {
		this.deep_sleep_long = value;
	}
	
	public int getDeepSleepLong() {
		
		return this.deep_sleep_long;
	}
	
	private void setSleepLong(int value) {
		
		this.sleep_long = value;
	}
	
	public int getSleepLong() {
		return this.sleep_long;
	}
	
	public void setIsSleepSyncServer(boolean isSyncServer) {
		this.is_sleep_sync_server = isSyncServer;
	}
	
	public boolean getIsSleepSyncServer() {
		
		return this.is_sleep_sync_server;
	}
	
	private void setUserAccount(String account) {
		this.user_account = account;
	}
	
	public String getUserAccount() {
		return this.user_account;
	}
	
	private void setDataTime(DataTime time) {
		
		this.mDataTime = time;
	}
	
	public DataTime getTime() {
		return this.mDataTime;
	}
	
	private void setSleepDetail(SleepContent sleepContent) {
		
		this.mSleepContent = sleepContent;
	}
	
	/**
	 * Returns the same SleepContent object the constructor received; no copy is made.
	 */
	public SleepContent getSleepContent() {
		return this.mSleepContent;
	}
	
	
	
}
