/*
 * Holds one activity segment: account, DataTime, step count and a type of sit, walk or run. The
 * constructor takes no type, so each segment starts as SPORTS_TYPE_WALK until setSportsChipsType
 * changes it; the type is the only field with a public setter.
 */
package ixdevia.desaypatterns.patterns;

//一段运动还有步数

public class DataSportsChips {

	public static final int SPORTS_TYPE_SIT = 1;///<静坐
	public static final int SPORTS_TYPE_WALK = 2;///<行走
	public static final int SPORTS_TYPE_RUN = 3;			///<跑步
	
	
	
	private String user_account;
	private DataTime chips_time;
	
	private int sports_chips_steps = 0;
	private int sports_chips_type = SPORTS_TYPE_WALK;
	
	
	public DataSportsChips(String account, DataTime sportsTime, int sports_chips_steps) {

		this.setUserAccount(account);
		this.setChipsTime(sportsTime);
		this.setSportsChipSteps(sports_chips_steps);
	}

	private void setUserAccount(String user_account) {
		this.user_account= user_account;
	}
	
	public String getUserAccount() {
		
		return this.user_account;
	}

	private void setChipsTime(DataTime time) {
		this.chips_time = time;
	}
	
	public DataTime getTime() {
		return this.chips_time;
	}
	
	private void setSportsChipSteps(int sports_chips_steps) {
		this.sports_chips_steps = sports_chips_steps;
	}
	
	public int getSportsChipSteps() {
		
		return sports_chips_steps;
	}
	
	/**
	 * Any int is accepted; nothing checks it against the three constants.
	 */
	public void setSportsChipsType(int type) {
		sports_chips_type = type;
	}
	
	public int getSportsChipsType() {
		
		return this.sports_chips_type;
	}
}
