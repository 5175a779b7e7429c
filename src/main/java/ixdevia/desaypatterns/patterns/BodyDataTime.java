package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class BodyDataTime {

	private Date time;
	private long data_day;
	
	/**
	 * Both values come from the same argument. Calling setTime later changes the date but not
	 * data_day.
	 */
	public BodyDataTime(Date time) {
		
		setTime(time);
		setDay(time);
	}
	
	public void setTime(Date time) {
		
		this.time = time;
	}
	
	public Date getDate() {
		return this.time;
	}
	
	private void setDay(Date time) {
		
		data_day = BodyDataTime.getDayFromDate(time);
	}

	public long getDay() {
		return this.data_day;
	}
	
	/**
	 * The same key as DataTime's: year times 365 plus day of year, in the default time zone. For
	 * example, 10 January 2024 gives 2024*365+10 = 738770.
	 */
	public static long getDayFromDate(Date time) {
		return DataTime.getDayFromDate(time);
	}
	
	
	/**
	 * Splits the number back apart: 738770 gives year 2024, day 10, and day 365 stays in its
	 * year. The time of day is taken from the current clock.
	 */
	public static Date getDateFromDay(long day) {
		return DataTime.getDateFromDay(day);
	}
}
