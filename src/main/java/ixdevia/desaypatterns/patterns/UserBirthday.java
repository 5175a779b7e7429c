package ixdevia.desaypatterns.patterns;

/**
 * A birthday as year, month and day; written as "year-month-day", eg: 1988-8-23.
 */
public class UserBirthday
{
	private int year = 1991;

	private int month = 3;

	private int day = 5;

	public UserBirthday()
	{
	}

	public UserBirthday(int year, int month, int day)
	{
		setYear(year);
		setMonth(month);
		setDay(day);
	}

	/**
	 * Parses "year-month-day"; a value without three numeric parts gives the defaults.
	 */
	public static UserBirthday getBirthday(String birthday)
	{
		UserBirthday userBirthday = new UserBirthday();
		String[] parts = (birthday == null) ? new String[0] : birthday.trim().split("-");
		if (parts.length == 3)
		{
			try
			{
				userBirthday = new UserBirthday(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
			}
			catch (NumberFormatException e)
			{
				userBirthday = new UserBirthday();
			}
		}
		return userBirthday;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getYear()
	{
		return year;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getMonth()
	{
		return month;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public int getDay()
	{
		return day;
	}
}
