/*
 * Holds one step record: account, DataTime, step count, a type of run, walk or cycling, and a
 * server-sync flag. Only the account is fixed after construction; the other fields have public
 * setters.
 */
package ixdevia.desaypatterns.patterns;

public class DataSports {

	
	/**
	 * These numbers differ from DataSportsChips, where walk is 2 and run is 3 instead of 1 and 0,
	 * so the constants of the two classes cannot be mixed.
	 */
	public static final int SPORTS_TYPE_RUN = 0;
	public static final int SPORTS_TYPE_WALK = 1;
	public static final int SPORTS_TYPE_CYCLING = 2;
	
	// Sports基本属性定义
	private String user_account;	
	private DataTime mDataTime;	
	private int steps = 0;
	
	/**
	 * The RUN default is always replaced by the constructor's sport_attri, and no value is checked
	 * against the three constants.
	 */
	private int sport_attri = SPORTS_TYPE_RUN;
	private boolean isSportsSyncServer = false;
	
	public DataSports(String user_account, DataTime sportsTime, int steps, int sport_attri, boolean isSportsSyncServer) {
		 
		this.setSportAttri(sport_attri);
		this.setSteps(steps);
		this.setTime(sportsTime);
		this.setUserAccount(user_account);
		this.setIsSportsSyncServer(isSportsSyncServer);
	}
	
	public void setIsSportsSyncServer(boolean isSportsSyncServer) {
		this.isSportsSyncServer = isSportsSyncServer;
	}
	
	public boolean getIsSportsSyncServer() {
		
		return this.isSportsSyncServer;
	}
	
	private void setUserAccount(String account) {
		this.user_account = account;
	}
	
	public String getUserAccount() {
		return this.user_account;
	}
	
	 
    // Sports类型设置，0:RUN, 1:WALK, 2:CYCLING
	public void setSportAttri(int attri) {
		this.sport_attri = attri;
	}		
	
	public int getSportAttri() {
		return this.sport_attri;
	}
	
	// Sports时间设置
	public void setTime(DataTime time) {
		this.mDataTime = time;
	}
	
	public DataTime getTime() {
		return this.mDataTime;
	}		
		
	// Sports总数(Integer)
	public void setSteps(int step) {
		this.steps = step;
	}

	public int getSteps() {
		return this.steps;
	}
}
