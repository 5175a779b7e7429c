/*
 * Holds one day's activity summary for an account: step counts and a long value for aerobic, walk,
 * run and total activity, plus a sync flag. The constructor reduces the given Date to a day number
 * through DataTime.getDayFromDate, the same key BodyDataTime.getDayFromDate returns, and keeps
 * only that number. Every setter is private, so a record cannot change after construction.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class DataHistorySports {

	private String user_account;
	
	private int aerobic_sports_steps = 0;
	private int aerobic_sports_long = 0;
	
	private int run_sports_steps = 0;
	private int run_sports_long = 0;
	
	private int walk_sports_steps = 0;
	private int walk_sports_long = 0;
	
	private int total_sports_steps = 0;
	private int total_sports_long = 0;
	
	private long sports_day = 0;
	
	private boolean isSync = false;
	
	/**
	 * Parameters come in the order aerobic, walk, run, total, each as steps then long; all are
	 * ints, so a swapped pair compiles and is stored silently. The total is taken as passed, not
	 * summed from the parts, so it need not equal them.
	 */
	public DataHistorySports(String user_account,Date sportsDay ,boolean isSync,  int aerobicSportsSteps,  int aerobicSportsLong,  int walkSportsSteps,
			  int walkSportsLong,  int runSportsSteps,  int runSportsLong,  int totalSportsSteps,  int totalSportsLong) {
		
		this.setAerobicSportsLong(aerobicSportsLong);
		this.setAerobicSportsSteps(aerobicSportsSteps);
		this.setRunSportsLong(runSportsLong);
		this.setRunSportsSteps(runSportsSteps);
		this.setWalkSportsLong(walkSportsLong);
		this.setWalkSportsSteps(walkSportsSteps);
		this.setTotalSportsLong(totalSportsLong);
		this.setTotalSportsSteps(totalSportsSteps);
		this.setUserAccount(user_account);
		// Time of day is dropped here: two Dates on the same day give the same sports_day.
		this.setSportsDay(DataTime.getDayFromDate(sportsDay));
		this.setSync(isSync);
	}

	private void setSync(boolean isSync) {
		
		this.isSync = isSync;
	}
	
	public boolean getSync() {
		return this.isSync;
	}
	
	public int getAerobicSportsLong() {
		return aerobic_sports_long;
	}

	private void setAerobicSportsLong(int aerobic_sports_long) {
		this.aerobic_sports_long = aerobic_sports_long;
	}

	public int getAerobicSportsSteps()
	{
		return aerobic_sports_steps;
	}

	private void setAerobicSportsSteps(int aerobic_sports_steps) {
		this.aerobic_sports_steps = aerobic_sports_steps;
	}

	public int getRunSportsLong() {
		return run_sports_long;
	}

	private void setRunSportsLong(int run_sports_long) {
		this.run_sports_long = run_sports_long;
	}

	public int getRunSportsSteps() {
		return run_sports_steps;
	}

	private void setRunSportsSteps(int run_sports_steps) {
		this.run_sports_steps = run_sports_steps;
	}

	/**
	 * Returns the day number, not a Date; DataTime.getDateFromDay turns it back into one.
	 */
	public long getSportsDay() {
		return sports_day;
	}

	private void setSportsDay(long sports_day) {
		this.sports_day = sports_day;
	}

	public int getTotalSportsLong() {
		return total_sports_long;
	}

	private void setTotalSportsLong(int total_sports_long) {
		this.total_sports_long = total_sports_long;
	}

	public int getTotalSportsSteps() {
		return total_sports_steps;
	}

	private void setTotalSportsSteps(int total_sports_steps) {
		this.total_sports_steps = total_sports_steps;
	}

	public String getUserAccount() {
		return user_account;
	}

	private void setUserAccount(String user_account) {
		this.user_account = user_account;
	}

	public int getWalkSportsLong() {
		return walk_sports_long;
	}

	private void setWalkSportsLong(int walk_sports_long) {
		this.walk_sports_long = walk_sports_long;
	}

	public int getWalkSportsSteps() {
		return walk_sports_steps;
	}

	private void setWalkSportsSteps(int walk_sports_steps) {
		this.walk_sports_steps = walk_sports_steps;
	}
	
	
	
	
}
