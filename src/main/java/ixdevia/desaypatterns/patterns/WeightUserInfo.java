package ixdevia.desaypatterns.patterns;

import java.util.Calendar;

/**
 * @desc user基本信息类
 * @fileName WeightUserInfo.java
 *
 */
public class WeightUserInfo
{
	/**
	 * 性别女
	 */
	public static final int SEX_FEMALE = 0;

	/**
	 * 性别男
	 */
	public static final int SEX_MAN = 1;

	public static final String MAIN_USER = "main_user";

	private int user_sex = WeightUserInfo.SEX_MAN;

	private int user_height = 170;

	private int user_weight = 50;
	/**
	 * 用户目标体重。
	 */
	private int weight_aim = 50;

	private UserBirthday user_birthday;

	private String account;

	private String nike_name;

	private String user_portrait_url = "";

	private boolean syn_state = false;

	private boolean show_state = true;
	/**
	 * 用户年龄
	 */
	private int user_age = 25;

	/**
	 * The birthday stays null here, so getUserBirthdayString returns null and the age keeps its
	 * default of 25.
	 */
	public WeightUserInfo(String account, String nike_name)
	{
		setNikeName(nike_name);
		setAccount(account);
	}
	/**
	 * 
	 * @param account
	 * @param nike_name
	 * @param user_sex
	 * @param user_birthday
	 * @param user_height
	 * @param user_weight
	 * @param weight_aim
	 * @param age
	 * @param user_portrait_url
	 * @param show_state
	 * @param syn_state
	 */
	public WeightUserInfo(String account, String nike_name, int user_sex, UserBirthday user_birthday, int user_height, int user_weight,
			int weight_aim, int age, String user_portrait_url, boolean show_state, boolean syn_state)
	{
		// The age is taken as passed, not derived from the birthday, so the two can disagree.
		setAccount(account);
		setUserBirthday(user_birthday);
		setUserHeight(user_height);
		setUserWeight(user_weight);
		setUserSex(user_sex);
		setUserPortraitUrl(user_portrait_url);
		setSynState(syn_state);
		setShowState(show_state);
		setNikeName(nike_name);
		setWeightAim(weight_aim);
		this.user_age = age;
	}

	/**
	 * 
	 * @param account
	 * @param nike_name
	 * @param user_sex
	 * @param user_birthday
	 * @param user_height
	 * @param user_weight
	 * @param weight_aim
	 * @param user_portrait_url
	 * @param show_state
	 * @param syn_state
	 */
	public WeightUserInfo(String account, String nike_name, int user_sex, UserBirthday user_birthday, int user_height, int user_weight,
			int weight_aim, String user_portrait_url, boolean show_state, boolean syn_state)
	{
		setAccount(account);
		setUserBirthday(user_birthday);
		setUserHeight(user_height);
		setUserWeight(user_weight);
		setUserSex(user_sex);
		setUserPortraitUrl(user_portrait_url);
		setSynState(syn_state);
		setShowState(show_state);
		setNikeName(nike_name);
		setWeightAim(weight_aim);
		// This must run after setUserBirthday because it reads the birthday's year. A null
		// birthday throws NullPointerException here.
		setUserAge(user_birthday);
	}

	/**
	 * 设置是否在界面中展示。
	 */
	public void setShowState(boolean show_state)
	{
		this.show_state = show_state;
	}

	/**
	 * 获取用户的展示状态
	 */
	public boolean getShowState()
	{
		return show_state;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getAccount()
	{
		return account;
	}
	/**
	 * 根据生日年份设置用户年龄
	 * @param user_birthday
	 */
	private void setUserAge(UserBirthday user_birthday)
	{
		// Counts calendar years only, ignoring month and day, using the year from the default time
		// zone. A birth year equal to the current year gives 0.
		user_age = Calendar.getInstance().get(Calendar.YEAR) - user_birthday.getYear();
		IxdeviaLog.e("user_age = " + user_age);
	}

	public int getUserAge()
	{
		return user_age;
	}

	/**
	 * @param nike_name
	 */
	public void setNikeName(String nike_name)
	{
		this.nike_name = nike_name;
	}

	public String getNikeName()
	{
		return nike_name;
	}

	/**
	 * set 用户目标体重
	 * @param weight_aim
	 */
	public void setWeightAim(int weight_aim)
	{
		this.weight_aim = weight_aim;
	}

	/**
	 * get 用户目标体重
	 * @return
	 */
	public int getWeightAim()
	{
		return weight_aim;
	}

	/**
	 * set user 向着同步状态
	 * @param syn_state
	 */
	public void setSynState(boolean syn_state)
	{
		this.syn_state = syn_state;
	}

	/**
	 * get user 向着同步状态
	 */
	public boolean getSynState()
	{
		return syn_state;
	}

	/**
	 * set user 生日
	 */
	public void setUserBirthday(UserBirthday user_birthday)
	{
		this.user_birthday = user_birthday;
	}

	/**
	 * set user 身高（Cm）
	 */
	public void setUserHeight(int user_height)
	{
		this.user_height = user_height;
	}

	/**
	 * set user 头像路径
	 */
	public void setUserPortraitUrl(String user_portrait_url)
	{
		this.user_portrait_url = user_portrait_url;
	}

	/**
	 * set user 性别
	 */
	public void setUserSex(int user_sex)
	{
		this.user_sex = user_sex;
	}

	/**
	 * set user 体重（Kg）
	 */
	public void setUserWeight(int user_weight)
	{
		this.user_weight = user_weight;
	}

	/**
	 * getUserBirthday
	 */
	public UserBirthday getUserBirthday()
	{
		return user_birthday;
	}

	/**
	 *  getUserBirthday Format : year-month-day, eg:1988-8-23
	 */
	public String getUserBirthdayString()
	{
		// The numbers are joined as returned, without zero padding. A month of 8 and a day of 3
		// give "…-8-3". The result is null when no birthday is set.
		return (user_birthday != null) ? user_birthday.getYear() + "-" + user_birthday.getMonth() + "-" + user_birthday.getDay() : null;
	}

	/**
	 * getUserHeight
	 */
	public int getUserHeight()
	{
		return user_height;
	}

	/**
	 * getUserSex
	 */
	public int getUserSex()
	{
		return user_sex;
	}

	/**
	 * getUserWeight
	 */
	public int getUserWeight()
	{
		return user_weight;
	}

	/**
	 * getUserPortraitUrl
	 */
	public String getUserPortraitUrl()
	{
		return user_portrait_url;
	}
	
	
	

}
