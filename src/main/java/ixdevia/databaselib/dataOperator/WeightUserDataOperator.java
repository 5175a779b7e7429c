/*
 * Stores and reads weight-scale user profiles in the SQLite table ixdevia_weight_user, where a row
 * is identified by the pair of account and nickname. Writes enter through insertWeightUser, which
 * checks whether the pair exists and then either rewrites the row or inserts a new one. Deletion
 * is soft: the show column is set to 0, and every read method filters on show = 1. Booleans are
 * stored as 1 or 0, and the birthday as a "year-month-day" string that the readers split back
 * apart. Server sync is a two-step cycle: getUnSynWeightUser lists rows with sync = 0, and
 * onWeightUsersCommitSuccess later marks those rows as synced.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   体脂秤与普通用户数据库
 */
//ContentValues 不支持double 和 Boolean ，SQLite可以替代Boolean的是1为true和0为false

public class WeightUserDataOperator {
	//权值账户ID
	public static final String KEY_USER_ACCOUNT = "user_account";
	//名字昵称
	public static final String KEY_USER_NIKE_NAME = "user_nike_name";
	//性别
	public static final String KEY_USER_SEX = "user_sex";
	//生日
	public static final String KEY_USER_BIRTHDAY = "user_birthday";
	//身高
	public static final String KEY_USER_HEIGHT = "user_height";
	//体重
	public static final String KEY_USER_WEIGHT = "user_weight";
	//目标体重
	public static final String KEY_USER_WEIGHT_AIM = "user_weight_aim";
	//年龄
	public static final String KEY_USER_AGE = "user_age";
	//头像
	public static final String KEY_USER_PORTRAIT = "user_portrait";

	//服务器同步状态(0表示未同步，1表示已经同步)
	public static final String KEY_USER_SYN_STATE = "user_syn";
	//显示状态(1表示显示，0表示删除，删除实际表中不会删除数据)
	public static final String KEY_USER_SHOW_STATE = "user_delete";

	private Cursor cursor;
 	/**
 	 * Single writable handle opened by the constructor and shared by every method, so the table is
 	 * ready as soon as the object exists.
 	 */
 	private SQLiteDatabase db;
	private Context mContext;
	private SQLiteHelper dbHelper;

	/**
	 * The helper comes from a shared instance, and getWritableDatabase is called here once rather
	 * than on each query.
	 */
	public WeightUserDataOperator(Context context) {
		mContext = context;
		dbHelper = SQLiteHelper.getInstance(mContext);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 添加用户信息
	 * @param userInfo 用户信息
	 * @return
	 */
	public boolean insertWeightUser(WeightUserInfo userInfo) {
		// A null profile is logged and rejected before the database is touched, so the caller just
		// sees false.
		if (userInfo == null){
			IxdeviaLog.e("insertWeightUser mUserInfo = " + userInfo);
			return false;
		}

		// The existence check ignores the show state, so adding a soft-deleted name again updates
		// the old row. Its show flag is then restored only if userInfo carries showState true.
		if (isWeightUserExist(userInfo.getAccount(),userInfo.getNikeName())){
			IxdeviaLog.e("WeightUserInfo存在，updateUserInfo");
			return updateUserInfo(userInfo);
		}
		return insertUserData(userInfo);
	}

	/**
	 * 添加之前先检查是否存在
	 * @param account 账户ID
	 * @param name 名字
	 * @return
	 */
	public boolean isWeightUserExist(String account, String name){
		// Matches on account and nickname only. Rows with show = 0 still count as existing.
		boolean result = false;
		Cursor cursor = db.rawQuery(
				"select * from ixdevia_weight_user where " +
						KEY_USER_ACCOUNT + " =? and " +
						KEY_USER_NIKE_NAME + " =? ", new String[]{account,name});
		if (cursor.getCount() > 0) {
			result = true;
		} else {
			result = false;
		}
		cursor.close();
		return result;
	}

	/**
	 * Soft delete that changes the caller's object and then rewrites every column from it, not
	 * just the show flag. It returns false when no row matches the account and nickname.
	 */
	public boolean deleteUser(WeightUserInfo userInfo){
		userInfo.setShowState(false);
		return updateUserInfo(userInfo);
	}

	/**
	 * 更新用户信息
	 * @param userInfo 用户信息
	 * @return
	 */
	public boolean updateUserInfo(WeightUserInfo userInfo) {
		// The account column is never written here because it is part of the WHERE clause. The
		// nickname is written back with the same value it is matched on, so it cannot change
		// through this overload.
		IxdeviaLog.e("updateUserInfo = " + userInfo);
		ContentValues cv = new ContentValues();
		cv.put(WeightUserDataOperator.KEY_USER_NIKE_NAME, userInfo.getNikeName());
		cv.put(WeightUserDataOperator.KEY_USER_SEX, userInfo.getUserSex());
		cv.put(WeightUserDataOperator.KEY_USER_AGE, userInfo.getUserAge());
		cv.put(WeightUserDataOperator.KEY_USER_WEIGHT_AIM, userInfo.getWeightAim());
		// No zero padding is added, so a birthday of 1991, 3, 20 is stored as "1991-3-20". The
		// read methods depend on exactly three '-'-separated numeric parts. getUserBirthday must
		// not return null.
		cv.put(WeightUserDataOperator.KEY_USER_BIRTHDAY, userInfo.getUserBirthday().getYear()+"-"+userInfo.getUserBirthday().getMonth()+"-"+userInfo.getUserBirthday().getDay());
		cv.put(WeightUserDataOperator.KEY_USER_HEIGHT, userInfo.getUserHeight());
		cv.put(WeightUserDataOperator.KEY_USER_WEIGHT, userInfo.getUserWeight());
		cv.put(WeightUserDataOperator.KEY_USER_PORTRAIT, userInfo.getUserPortraitUrl());
		cv.put(WeightUserDataOperator.KEY_USER_SYN_STATE, userInfo.getSynState()? 1 :0);
		cv.put(WeightUserDataOperator.KEY_USER_SHOW_STATE, userInfo.getShowState()? 1: 0);
		// update returns the number of rows changed, so true means at least one row matched
		// account and nickname.
		return db.update("ixdevia_weight_user", cv, KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME + " =? ", new String[]{userInfo.getAccount(),userInfo.getNikeName()}) > 0;
	}

	/**
	 * 更新用户信息
	 * @param user 用户ID
	 * @param name 用户名称
	 * @param weight 体重
	 * @return
	 */
	public boolean updateUserInfo(String user, String name, int weight) {
		// Changes only the weight column and leaves the sync flag as it was.
		IxdeviaLog.e("updateUserInfo nikeName = " +name + ",weight = " +weight);
		ContentValues cv = new ContentValues();
		cv.put(KEY_USER_WEIGHT, weight);
		return db.update("ixdevia_weight_user", cv, KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME + " =? ", new String[]{user,name}) > 0;
	}

	/**
	 * 更新用户信息
	 * @param userInfo 用户信息
	 * @param oldNickName 修改之前的名字
	 * @param inputWeightBits 未使用
	 * @return
	 */
	public boolean updateUserInfo(WeightUserInfo userInfo, String oldNickName, float inputWeightBits) {
		// Renames a user. The row is found by oldNickName, and the new nickname from userInfo is
		// written into it along with every other column.
		IxdeviaLog.e("updateUserInfo = " + userInfo);
		ContentValues cv = new ContentValues();
		cv.put(WeightUserDataOperator.KEY_USER_NIKE_NAME, userInfo.getNikeName());
		cv.put(WeightUserDataOperator.KEY_USER_SEX, userInfo.getUserSex());
		cv.put(WeightUserDataOperator.KEY_USER_AGE, userInfo.getUserAge());
		cv.put(WeightUserDataOperator.KEY_USER_WEIGHT_AIM, userInfo.getWeightAim());
		cv.put(WeightUserDataOperator.KEY_USER_BIRTHDAY, userInfo.getUserBirthday().getYear()+"-"+userInfo.getUserBirthday().getMonth()+"-"+userInfo.getUserBirthday().getDay());
		cv.put(WeightUserDataOperator.KEY_USER_HEIGHT, userInfo.getUserHeight());
		cv.put(WeightUserDataOperator.KEY_USER_WEIGHT, userInfo.getUserWeight());
		cv.put(WeightUserDataOperator.KEY_USER_PORTRAIT, userInfo.getUserPortraitUrl());
		cv.put(WeightUserDataOperator.KEY_USER_SYN_STATE, userInfo.getSynState()? 1 :0);
		cv.put(WeightUserDataOperator.KEY_USER_SHOW_STATE, userInfo.getShowState()? 1: 0);
		// If oldNickName matches no row, nothing is written and the method returns false.
		return db.update("ixdevia_weight_user", cv, KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME + " =? ", new String[]{userInfo.getAccount(),oldNickName}) > 0;
	}

	/**
	 * 添加用户信息
	 * @param userInfo 用户信息
	 * @return
	 */
	private boolean insertUserData(WeightUserInfo userInfo) {
		// This is the only write that sets the account column. It is reached from insertWeightUser
		// only after the existence check has failed.
		IxdeviaLog.e("insertUserData = " + userInfo);
		ContentValues cv = new ContentValues();
		cv.put(KEY_USER_ACCOUNT, userInfo.getAccount());
		cv.put(WeightUserDataOperator.KEY_USER_NIKE_NAME, userInfo.getNikeName());
		cv.put(WeightUserDataOperator.KEY_USER_SEX, userInfo.getUserSex());
		cv.put(WeightUserDataOperator.KEY_USER_AGE, userInfo.getUserAge());
		cv.put(WeightUserDataOperator.KEY_USER_WEIGHT_AIM, userInfo.getWeightAim());
		cv.put(WeightUserDataOperator.KEY_USER_BIRTHDAY, userInfo.getUserBirthday().getYear()+"-"+userInfo.getUserBirthday().getMonth()+"-"+userInfo.getUserBirthday().getDay());
		cv.put(WeightUserDataOperator.KEY_USER_HEIGHT, userInfo.getUserHeight());
		cv.put(WeightUserDataOperator.KEY_USER_WEIGHT, userInfo.getUserWeight());
		cv.put(WeightUserDataOperator.KEY_USER_PORTRAIT, userInfo.getUserPortraitUrl());
		cv.put(WeightUserDataOperator.KEY_USER_SYN_STATE, userInfo.getSynState()? 1 :0);
		cv.put(WeightUserDataOperator.KEY_USER_SHOW_STATE, userInfo.getShowState()? 1: 0);
		// insert returns the new row id, or -1 on failure, so the > 0 test turns that into a
		// success flag.
		return db.insert("ixdevia_weight_user", null, cv) > 0;

	}
	/**
	 * 删除账户下指定名字的用户
	 * @param account 权值账户ID
	 * @param name 用户名称
	 * @return
	 */
	private boolean deleteWeightAccount(String account, String name){
		// A hard delete that physically removes the row, unlike deleteUser, which only hides it.
		return db.delete("ixdevia_weight_user", KEY_USER_ACCOUNT +" =? and " + KEY_USER_NIKE_NAME + " =? ", new String[]{account, name}) > 0;
	}

	/**
	 * 获取偶手机所有权值账户
	 * @param account 权值账户ID
	 * @return
	 */
	public List<WeightUserInfo> getWeightUsers(String account) {
		// Lists only visible rows (show = 1) for the account. The list is empty, not null, when
		// none match.
		List<WeightUserInfo> WeightUserInfos = new ArrayList<>();
		Cursor cursor = db.rawQuery("select * from ixdevia_weight_user where " +
				KEY_USER_ACCOUNT + " =? "+
					" and " + KEY_USER_SHOW_STATE + " =? " ,
				new String[]{account, "1"});
		//检索光标到第一行开始
		if (cursor.moveToFirst()) {
			// Reads getCount() rows and advances the cursor at the end of each pass. The
			// moveToFirst check above keeps an empty result out of this loop.
			for (int i = 0; i < cursor.getCount(); i++) {
				String nikeName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
				int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
				String birthdayStr = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
				int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
				int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
				int aimWeight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
				int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
				String portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
				boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1;
				boolean showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE)) == 1;
				// Fallback birthday, used when the stored string has no '-' or does not split into
				// exactly three parts. For example, "1991-3-20" parses to 1991, 3, 20, while
				// "19910320" keeps these defaults. A part that is not a number makes parseInt
				// throw NumberFormatException.
				int year = 1991;
				int month = 3;
				int day = 20;
				if (birthdayStr.contains("-")){
					String[] temp = birthdayStr.split("-");
					if (temp.length == 3){
						year = Integer.parseInt(temp[0]);
						month = Integer.parseInt(temp[1]);
						day = Integer.parseInt(temp[2]);
					}
				}
				UserBirthday birthday = new UserBirthday(year,month,day);

				// The account comes from the method argument, not the column. In the constructor
				// arguments showState comes before synState, the reverse of the order the columns
				// are read.
				WeightUserInfos.add(new WeightUserInfo(account, nikeName, sex, birthday, height, weight, aimWeight,age,portraitUrl,showState,synState));
				cursor.moveToNext();//游标移动到下一行
			}
		}
		cursor.close();
		return WeightUserInfos;
	}

	/**
	 * 获取指定昵称的权值账户
	 * @param account 权值账户ID
	 * @param nickName 昵称
	 * @return
	 */
	public WeightUserInfo getWeightUser(String account, String nickName) {
		// Stays null and is returned as null when no visible row matches account and nickname.
		WeightUserInfo WeightUserInfo = null;
		Cursor cursor = db.rawQuery("select * from ixdevia_weight_user where " +
						KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME + " =? " +
						" and " + KEY_USER_SHOW_STATE + " =? " ,
				new String[]{account, nickName, "1"});
		// Only the first row is read; any further matches are ignored.
		if (cursor.moveToFirst()) {
			String nikeName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
			int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
			String birthdayStr = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
			int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
			int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
			int aimWeight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
			int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
			String portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
			boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1;
			boolean showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE)) == 1;
			int year = 1991;
			int month = 3;
			int day = 20;
			if (birthdayStr.contains("-")){
				String[] temp = birthdayStr.split("-");
				if (temp.length == 3){
					year = Integer.parseInt(temp[0]);
					month = Integer.parseInt(temp[1]);
					day = Integer.parseInt(temp[2]);
				}
			}
			UserBirthday birthday = new UserBirthday(year,month,day);

			// The birthday parsing and fallback are the same as in getWeightUsers.
			WeightUserInfo = new WeightUserInfo(account, nikeName, sex, birthday, height, weight, aimWeight,age,portraitUrl,showState,synState);
		}
		cursor.close();
		return WeightUserInfo;
	}

	/**
	 * 获取未经过服务器点同步数据
	 * @param account 权值账户ID
	 * @return
	 */
	public List<WeightUserInfo> getUnSynWeightUser(String account) {
		List<WeightUserInfo> WeightUserInfos = new ArrayList<>();
		// Selects rows still marked unsynced (sync = 0) that are also visible. Soft-deleted rows
		// are left out even if they have never been synced.
		Cursor cursor = db.rawQuery("select * from ixdevia_weight_user where " +
				KEY_USER_ACCOUNT + " =? and " + KEY_USER_SYN_STATE + " =? " +
				" and " + KEY_USER_SHOW_STATE + " =? " ,
						new String[]{account, "0","1"});

		//检索光标到第一行开始
		if (cursor.moveToFirst()) {
			// Rows are built the same way as in getWeightUsers, with the same birthday fallback.
			for (int i = 0; i < cursor.getCount(); i++) {
				String nikeName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
				int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
				String birthdayStr = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
				int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
				int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
				int aimWeight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
				int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
				String portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
				boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1;
				boolean showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE)) == 1;
				int year = 1991;
				int month = 3;
				int day = 20;
				if (birthdayStr.contains("-")){
					String[] temp = birthdayStr.split("-");
					if (temp.length == 3){
						year = Integer.parseInt(temp[0]);
						month = Integer.parseInt(temp[1]);
						day = Integer.parseInt(temp[2]);
					}
				}
				UserBirthday birthday = new UserBirthday(year,month,day);

				WeightUserInfos.add(new WeightUserInfo(account, nikeName, sex, birthday, height, weight, aimWeight,age,portraitUrl,showState,synState));
				cursor.moveToNext();//游标移动到下一行
			}
		}
		cursor.close();
		return WeightUserInfos;
	}

	/**
	 * 权值账户上传成功
	 * @param account 权值账户ID
	 */
	public void onWeightUsersCommitSuccess(String account){
		// Re-queries unsynced rows at the moment of the call. A row added between the upload and
		// this call also still has sync = 0, so it gets marked as synced too.
		List<WeightUserInfo> WeightUserInfos = getUnSynWeightUser(account);
		boolean result;
		for (WeightUserInfo userInfo : WeightUserInfos){
			userInfo.setSynState(true);
			// Each row is rewritten in full from the values just read, with only the sync flag
			// changed. A failed update is only logged and is not retried.
			result = updateUserInfo(userInfo);
			IxdeviaLog.e("onWeightUsersCommitSuccess result = " +result + ",info.isSync = " + userInfo.getSynState());
		}
	}
}
