/*
 * Holds one sleep segment: account, Date, int type and int value, with a static check for whether
 * a string is one of the accepted segment codes. The type constants form groups whose numbers
 * overlap: SLEEP_TYPE_SLEEP_BREAK and SLEEP_TYPE_WAKE_UP_SIT are both 1.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class DataSleepChip {
	//0 睡眠节点   1 状态间打断续   -1 无效值
    public static final  int	SLEEP_TYPE_SLEEP_DEFAULT = -1;
    public static final  int  	SLEEP_TYPE_SLEEP_NODE = 0;     
    public static final  int  	SLEEP_TYPE_SLEEP_BREAK = 1;   
    
	public static final  int	SLEEP_TYPE_WAKE_UP_SIT = 1; 
	public static final  int	SLEEP_TYPE_WAKE_UP_WALK = 2;    
	public static final  int 	SLEEP_TYPE_WAKE_UP_RUN = 3;   
	
	public static final  int  	SLEEP_TYPE_LIGHT_SLEEP = 11;    
	public static final  int   	SLEEP_TYPE_DEEP_SLEEP = 12;    
	public static final  int   	SLEEP_TYPE_NOT_WORN = 13; 
	
	/**
	 *判断是否是睡眠片段值 
	 */
	public static boolean isSleepChip(String value){
		// Matches whole strings exactly: "12" gives true, while "4", "-1", "01" and " 1" give
		// false. A null value throws NullPointerException, since equals is called on it.
		boolean isSleep = false;
		if(value.equals("0")|| value.equals("1") ||value.equals("2") ||value.equals("3") ||value.equals("11") ||value.equals("12") ||value.equals("13")){
			isSleep =true;
		}
		return isSleep;
	}
	
	private String userAccount ;
	private Date sleepChipsTime;
	/**
	 * The -1 default matches SLEEP_TYPE_SLEEP_DEFAULT but is always replaced by the constructor's
	 * argument, which is not checked against the constants.
	 */
	private int sleepChipsType = -1;
	private int sleepChipsValue;

	public DataSleepChip(String userAccount, Date sleepChipsTime, int sleepChipsType, int sleepChipsValue) {
		super();
		this.userAccount = userAccount;
		this.sleepChipsTime = sleepChipsTime;
		this.sleepChipsType = sleepChipsType;
		this.sleepChipsValue = sleepChipsValue;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public Date getSleepChipsTime() {
		return sleepChipsTime;
	}

	public void setSleepChipsTime(Date sleepChipsTime) {
		this.sleepChipsTime = sleepChipsTime;
	}

	public int getSleepChipsType() {
		return sleepChipsType;
	}

	public void setSleepChipsType(int sleepChipsType) {
		this.sleepChipsType = sleepChipsType;
	}

	public int getSleepChipsValue() {
		return sleepChipsValue;
	}

	public void setSleepChipsValue(int sleepChipsValue) {
		this.sleepChipsValue = sleepChipsValue;
	}
	

	
}
