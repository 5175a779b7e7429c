/*
 * Holds one account's preference values, each with a default, behind getter and setter pairs.
 * Every setter stores its argument unchanged except setVibrate, which clamps to 1..3. The account
 * is fixed at construction because its setter is private. The reminder objects and the alarm list
 * are kept as the references passed in, so a caller holding the same object sees later changes to
 * it. The settings_syn flag is never changed by this class itself; other code must set and clear
 * it.
 */
package ixdevia.desaypatterns.patterns;

import java.util.List;

/**
 * @desc user设置类
 * @fileName UserSettings.java
 *
 */
public class UserSettings
{
	/**
	 * 极简模式
	 */
	public static final int DISPLAY_MODE_VERTICAL = 1;
	/**
	 * 标准模式 || 垂直左
	 */
	public static final int DISPLAY_MODE_HORIZONTAL_LEFT = 2;
	/**
	 * 标准模式|| 垂直右
	 */
	public static final int DISPLAY_MODE_HORIZONTAL_RIGHT = 3;
	
	/**
	 * These levels cover the whole range setVibrate allows, since it clamps any other value to 1
	 * or 3.
	 */
	public static final int BAND_VIBRATE_LOW = 1;
	
	public static final int BAND_VIBRATE_MID = 2;
	
	public static final int BAND_VIBRATE_HIGH = 3;
	/**
	 *单位--英制
	 */
	public static final int BAND_UNITS_INCH = 0;
	/**
	 *单位--公制
	 */
	public static final int BAND_UNITS_METRIC = 1;
	
	/**
	 * There is no constant for 1. The Raising_light default of 2 equals RAISE_LIGHT_LEFT.
	 */
	public static final int RAISE_LIGHT_CLOSE = 0;
	
	public static final int RAISE_LIGHT_LEFT = 2;
	
	public static final int RAISE_LIGHT_RIGHT = 3;
	
	
	private String user_account;
	
	/**
	 * Stays null until setAlarms is called, so getAlarms can return null on a fresh instance.
	 */
	private List<IxdeviaAlarm> alarms;
	
	private boolean anti_lost = false;
	
	private boolean autoHeartRateTest = true;
	/** 0：英制； 1：公制 **/
	private int distance_unit = 1;
	
	private boolean find_phone = false;
	
	private int goal_number = 10000;
	
	private boolean goal_remind = true;
	/**
	 * 运动中高亮显示设置
	 */
	private int highBright = 1;
	
	/**
	 * All ten flags start false; setIxdeviaReminder replaces the whole object rather than single
	 * flags.
	 */
	private IxdeviaReminder mIxdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false, false);
	
	/**
	 * Built at field initialisation like mIxdeviaReminder, so getSedentaryReminder is non-null
	 * unless a caller sets null.
	 */
	private SedentaryReminder mSedentaryReminder = new SedentaryReminder(false , 60 , "0900" , "1800");
	
	private boolean mms_remind = false;
	
	private boolean music_control = false;
	
	private boolean phone_call_remind = false;
	
	private int Raising_light = 2;
	
	private boolean settings_syn = false;
	/** 0:英斤  1:公斤**/
	private int weight_unit  = 1;
	/** 提醒心率  **/
	private int reminder_heartrate = 75;
	/** 最大心率  **/
	private int sport_max_heartrate = 130;
	/** 心率监测开关 **/
	private boolean sport_heartrate_state = true;
	/** 设置震动的等级 **/
	private int vibrate = UserSettings.BAND_VIBRATE_LOW;
	/** 0:标准模式  1：极简模式 **/
	private int display = 0;
	/** 如果大于0证明已经怀孕,单位是：周 **/
	private int pregnant = 0;
	/** 目标体重 **/
	private int weight_aim = 50;
	/** 防丢器 **/
	private String anti_tool = "0,1";
	/** 防打扰  **/
	private String rest_mode = "1,2300,0700";
	
	/**
	 * A plain int with no constants or range defined here; the default is 0.
	 */
	private int pushDisplay = 0;
	/**
	 * 
	 * @param account
	 */
	public UserSettings(String account)
	{
		// This is the only place the account is assigned, because setUserAccount is private.
		setUserAccount(account);
	}
	
	public String getRest_mode()
	{
		// Returned exactly as stored, with no parsing; the default holds three comma-separated
		// parts.
		return rest_mode;
	}

	public void setRest_mode(String rest_mode)
	{
		this.rest_mode = rest_mode;
	}

	public String getAnti_tool()
	{
		// Like rest_mode, kept as a raw comma-separated string. No field is split or checked here.
		return anti_tool;
	}

	public void setAnti_tool(String anti_tool)
	{
		this.anti_tool = anti_tool;
	}

	/**
	 * Stored without checking against the current weight or any range.
	 */
	public void setWeightAim(int weight_aim)
	{
		this.weight_aim = weight_aim;
	}

	public int getWeightAim()
	{
		return weight_aim;
	}
	
	
	/**
	 * 设置用户的设置状态
	 * @param settings_syn
	 */
	public void setSettingsSyn(boolean settings_syn)
	{
		// Only records the flag; nothing in this class reads it to decide behaviour.
		this.settings_syn = settings_syn;
	}
	
	/**
	 * 获取用户设置的同步状态
	 */
	public boolean getSettingsSyn()
	{
		return settings_syn;
	}
	
	/**
	 * 设置UserSettings归属的账号
	 */
	private void setUserAccount(String account)
	{
		user_account = account;
	}
	
	/**
	 * 获取UserSettings归属的账号
	 */
	public String getUserAccount()
	{
		return user_account;
	}
	
	/**
	 * 保存手环中闹钟
	 * @param alarms
	 */
	public void setAlarms(List<IxdeviaAlarm> alarms)
	{
		// Stores the caller's list reference, so later changes to that list show through
		// getAlarms.
		this.alarms = alarms;
	}
	
	/**
	 * 获取手环中的闹钟列表
	 * @return
	 */
	public List<IxdeviaAlarm> getAlarms()
	{
		return alarms;
	}
	
	/**
	 * 设置防丢器状态
	 * @param anti_lost
	 */
	public void setAntiLost(boolean anti_lost)
	{
		this.anti_lost = anti_lost;
	}
	public boolean getAntiLost()
	{
		return anti_lost;
	}
	
	/**
	 * 自动检测心率
	 */
	public void setAutoHeartRateTest(boolean autoHeartRateTest)
	{
		this.autoHeartRateTest = autoHeartRateTest;
	}
	public boolean getAutoHeartRateTest()
	{
		return autoHeartRateTest;
	}
	
	
	/**
	 * 设置距离单位 0：英制；1：公制
	 * @param distance_unit
	 */
	public void setDistanceUnit(int distance_unit)
	{
		// Only 0 and 1 are described, but any int is accepted and stored as given.
		this.distance_unit = distance_unit;
	}
	/**
	 * 获取距离单位
	 * @return
	 */
	public int getDistanceUnit()
	{
		return distance_unit;
	}
	
	
	/**
	 * 设置查找手机
	 * @param find_phone
	 */
	public void setFindPhone(boolean find_phone)
	{
		this.find_phone = find_phone;
	}
	/**
	 * 获取查找手机开关的状态
	 * @return
	 */
	public boolean getFindPhone()
	{
		return find_phone;
	}
	
	
	/**
	 * 设置目标步数
	 * @param goal_number
	 */
	public void setGoalNumber(int goal_number)
	{
		// Zero or negative goals are accepted unchanged.
		this.goal_number = goal_number;
	}
	/**
	 * 获取目标步数
	 * @return
	 */
	public int getGoalNumber()
	{
		return goal_number;
	}
	
	
	/**
	 * 设置达成目标提醒开关
	 * @param goal_remind
	 */
	public void setGoalRemind(boolean goal_remind)
	{
		this.goal_remind = goal_remind;
	}
	/**
	 * 获取达成目标提醒开关状态
	 * @return
	 */
	public boolean getGoalRemind()
	{
		return goal_remind;
	}
	

	/**
	 * 设置消息提醒开关
	 * @param mIxdeviaReminder
	 */
	public void setIxdeviaReminder(IxdeviaReminder mIxdeviaReminder)
	{
		// Null is accepted and replaces the all-false default.
		this.mIxdeviaReminder = mIxdeviaReminder;
	}
	/**
	 * 获取消息提醒开关状态
	 * @return
	 */
	public IxdeviaReminder getIxdeviaReminder()
	{
		return mIxdeviaReminder;
	}
	
	/**
	 * 设置短信提醒开关
	 * @param mms_remind
	 */
	public void setMmsRemind(boolean mms_remind)
	{
		this.mms_remind = mms_remind;
	}
	/**
	 * 获取短信提醒开关状态
	 * @return
	 */
	public boolean getMmsRemind()
	{
		return mms_remind;
	}
	
	
	/**
	 * 设置久坐提醒
	 * @param mSedentaryReminder
	 */
	public void setSedentaryReminder(SedentaryReminder mSedentaryReminder)
	{
		this.mSedentaryReminder = mSedentaryReminder;
	}
	/**
	 * 获取久坐提醒
	 * @return
	 */
	public SedentaryReminder getSedentaryReminder()
	{
		return mSedentaryReminder;
	}
	
	/**
	 * 设置音乐控制开关
	 * @param music_control
	 */
	public void setMusicControl(boolean music_control)
	{
		this.music_control = music_control;
	}
	/**
	 * 获取音乐控制开关状态
	 * @return
	 */
	public boolean getMusicControl()
	{
		return music_control;
	}
	
	
	/**
	 * 设置电话提醒开关
	 * @param phone_call_remind
	 */
	public void setPhoneCallRemind(boolean phone_call_remind)
	{
		this.phone_call_remind = phone_call_remind;
	}
	/**
	 * 获取电话提醒开关状态
	 * @return
	 */
	public boolean getPhoneCallRemind()
	{
		return phone_call_remind;
	}
	
	
	
	/**
	 * 设置抬手亮屏 RAISE_LIGHT_CLOSE：关闭。RAISE_LIGHT_LEFT：左手模式。RAISE_LIGHT_RIGHT：右手模式
	 * @param raising_light
	 */
	public void setRaisingLight(int raising_light)
	{
		// Any int is stored, including values not among the RAISE_LIGHT constants.
		this.Raising_light = raising_light;
	}
	/**
	 * 获取抬手亮屏状态
	 * @return
	 */
	public int getRaisingLight()
	{
		return Raising_light;
	}

	/**
	 * 设置体重单位。
	 * @param weight_unit  0:斤，1:公斤
	 */
	public void setWeightUnit(int weight_unit)
	{
		// Values other than 0 and 1 are not rejected.
		this.weight_unit = weight_unit;
	}
	/**
	 * 获取体重单位：0:斤，1:公斤
	 * @return
	 */
	public int getWeightUnit()
	{
		return weight_unit;
	}
	
	public int getReminder_heartrate()
	{
		return reminder_heartrate;
	}

	public void setReminder_heartrate(int reminder_heartrate)
	{
		this.reminder_heartrate = reminder_heartrate;
	}

	public int getSport_max_heartrate()
	{
		return sport_max_heartrate;
	}

	public void setSport_max_heartrate(int sport_max_heartrate)
	{
		// No check keeps this above or below reminder_heartrate; each heart-rate value is set
		// independently.
		this.sport_max_heartrate = sport_max_heartrate;
	}

	public boolean isSport_heartrate_state()
	{
		return sport_heartrate_state;
	}

	public void setSport_heartrate_state(boolean sport_heartrate_state)
	{
		this.sport_heartrate_state = sport_heartrate_state;
	}
	
	public int getVibrate()
	{
		return vibrate;
	}
	/**
	 * 设置震动强度（限制在1~3之间）。
	 */
	public void setVibrate(int vibrate)
	{
		// The lower bound is applied first. For example, 0 or -4 becomes 1, while values of 1 or
		// more pass on unchanged.
		if(vibrate < 1)
		{
			vibrate = 1;
		}
		
		
		this.vibrate = vibrate;
		
		// The upper bound is applied next, so 5 becomes 3 and the stored result is always between
		// 1 and 3.
		if(vibrate > 3)
		{
			vibrate = 3;
		}
		
		this.vibrate = vibrate;
	}
	public int getDisplay()
	{
		return display;
	}
	public void setDisplay(int display)
	{
		// Stored without comparing against the DISPLAY_MODE constants.
		this.display = display;
	}
	public int getPregnant()
	{
		return pregnant;
	}
	public void setPregnant(int pregnant)
	{
		// Negative values are stored too; callers test for a value greater than 0.
		this.pregnant = pregnant;
	}
	
	/**
	 * Despite the is prefix, this returns the int level rather than a boolean.
	 */
	public int isHighBright()
	{
		return highBright;
	}
	
	/**
	 * Any int is accepted; the default is 1.
	 */
	public void setHighBright(int highBright)
	{
		this.highBright = highBright;
	}

	public int getPushDisplay() {
		return pushDisplay;
	}

	public void setPushDisplay(int pushDisplay) {
		// Stored unchanged; no other member of this class reads pushDisplay.
		this.pushDisplay = pushDisplay;
	}

	
}
