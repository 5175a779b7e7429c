package ixdevia.desaypatterns.patterns;

/**
 * @desc user基本信息类
 * @fileName UserInfo.java
 *
 */
public class UserInfo
{
	/**
	 * 性别女
	 */
	public static final int SEX_FEMALE = 0;
	
	/**
	 * 性别男
	 */
	public static final int SEX_MAN = 1;

	/**
	 * A UserInfo built from an account alone keeps these defaults: male, height 170, weight 50,
	 * bust 69, waist 40 and hip 60.
	 */
	private int user_sex = UserInfo.SEX_MAN;
	
	private int user_height = 170;
	
	private int user_weight = 50;
	
	private String user_birthday;
	
	private String user_family_name;
	
	private String user_first_name;
	
	private String user_account;
	
	private int user_bust = 69;
	
	private int user_waist = 40;
	
	private int user_hip = 60;
	
	private BindDevice mBindDevice;
	
	private BindScale mBindScale;
	
	private String user_portrait_url = "";
	
	private boolean login_state = false;
	
	private boolean syn_state = false;
	
	/**
	 * Only the account is set here; birthday, both name parts and both bindings stay null until
	 * set.
	 */
	public UserInfo(String account)
	{
		setUserAccount(account);
	}
	
	/**
	 * 
	 * @param account
	 * @param user_first_name
	 * @param user_family_name
	 * @param user_sex
	 * @param user_birthday
	 * @param user_height
	 * @param user_weight
	 * @param user_bust
	 * @param user_waist
	 * @param user_hip
	 * @param user_portrait_url
	 * @param login_state
	 * @param syn_state
	 * @param mBindDevice
	 * @param mBindScale
	 */
	public UserInfo(String account ,String user_first_name , String user_family_name , int user_sex , String user_birthday ,
			int user_height , int user_weight , int user_bust,int user_waist,
			int user_hip,String user_portrait_url, boolean login_state , boolean syn_state , BindDevice mBindDevice , BindScale mBindScale)
	{
		// Every field is assigned from the arguments, so none of the field defaults survive this
		// constructor; null strings and bindings are stored as passed.
		setBindDevice(mBindDevice);
		setUserAccount(account);
		setUserBirthday(user_birthday);
		setUserFamilyName(user_family_name);
		setUserFirstName(user_first_name);
		setUserHeight(user_height);
		setUserWeight(user_weight);
		setUserBust(user_bust);
		setUserWaist(user_waist);
		setUserHip(user_hip);
		setUserSex(user_sex);
		setUserPortraitUrl(user_portrait_url);
		setLoginState(login_state);
		setSynState(syn_state);
		setBindScale(mBindScale);
	}
	
	/**
	 * set user 想着同步状态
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
	 * set user状态
	 */
	public void setLoginState(boolean login_state)
	{
		this.login_state = login_state;
	}
	
	/**
	 * get user状态
	 */
	public boolean getLoginState()
	{
		return login_state;
	}
	
	/**
	 * set user 生日
	 */
	public void setUserBirthday(String user_birthday)
	{
		this.user_birthday = user_birthday;
	}
	
	/**
	 * set user 家庭名字
	 * @param user_family_name
	 */
	public void setUserFamilyName(String user_family_name)
	{
		this.user_family_name = user_family_name;
	}
	
	/**
	 * set user 第一个名字
	 */
	public void setUserFirstName(String user_first_name)
	{
		this.user_first_name = user_first_name;
	}
	
	/**
	 * set user 身高（Cm）
	 */
	public void setUserHeight(int user_height)
	{
		this.user_height = user_height;
	}
	
	/**
	 * set user 账号
	 */
	public void setUserAccount(String user_account)
	{
		this.user_account = user_account;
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
		// Any int is stored; only SEX_FEMALE (0) and SEX_MAN (1) are defined.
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
	public String getUserBirthday()
	{
		return user_birthday;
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
	 * getUserAccount
	 */
	public String getUserAccount()
	{
		return user_account;
	}
	
	/**
	 * getUserFamilyName
	 */
	public String getUserFamilyName()
	{
		return user_family_name;
	}
	
	/**
	 * getUserFirstName
	 */
	public String getUserFirstName()
	{
		return user_first_name;
	}
	
	/**
	 * getUserPortraitUrl
	 */
	public String getUserPortraitUrl()
	{
		return user_portrait_url;
	}
	
	
	/**
	 * get 玩者胸围
	 * @return
	 */
	public int getUserBust()
	{
		return user_bust;
	}
	
	/**
	 * set  玩者胸围
	 * @param user_bust
	 */
	public void setUserBust(int user_bust)
	{
		this.user_bust = user_bust;
	}
	
	/**
	 * get  玩者腰围
	 * @return
	 */
	public int getUserWaist()
	{
		return user_waist;
	}
	
	/**
	 * set  玩者腰围
	 * @param user_waist
	 */
	public void setUserWaist(int user_waist)
	{
		this.user_waist = user_waist;
	}
	
	/**
	 * get 玩者臀围
	 * @return
	 */
	public int getUserHip()
	{
		return user_hip;
	}
	
	/**
	 * set 玩者臀围
	 * @param user_hip
	 */
	public void setUserHip(int user_hip)
	{
		this.user_hip = user_hip;
	}
	
	
	public void setBindDevice(BindDevice mBindDevice)
	{
		this.mBindDevice = mBindDevice;
	}
	
	public BindDevice getBindDevice()
	{
		return mBindDevice;
		
	}
	
	/**
	 * 设置绑定秤
	 * @param mBindScale
	 */
	public void setBindScale(BindScale mBindScale)
	{
		this.mBindScale = mBindScale;
		
	}
	
	/**
	 * 获取已经绑定的秤
	 * @return
	 */
	public BindScale getBindScale()
	{
		return mBindScale;
	}
	
	/**
	 * get按照系统规定的格式生成nikeName（姓和名之间用“-”分隔）
	 * @param family_name
	 * @param first_name
	 * @return
	 */
	public static String getNikeName(String family_name , String first_name)
	{
		// Joins with one '-': "A" and "B" give "A-B". A null part is concatenated as the text
		// "null".
		return family_name + "-" + first_name;
	}
	
	/**
	 * get 从NikeName中获取姓名,返回的数组第一个元素为family name,第二个元素为first_name
	 * @param nikeName
	 * @return
	 */
	public static String[] getFullName(String nikeName)
	{
		// Splits on every '-', so this undoes getNikeName only when neither part contains '-'.
		// "A-B-C" gives three elements, and "A-" gives just ["A"] because split drops trailing
		// empty strings. A null argument throws NullPointerException.
		return nikeName.split("-");
	}
	
}
