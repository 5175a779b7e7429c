/*
 * Keeps user profile rows in an SQLite table, keyed by account, and maps them to and from UserInfo
 * objects, adding a default settings row when an account is first created. The constructor opens
 * one writable database handle from the SQLiteHelper singleton, and every method below runs its
 * statements on that handle. insertUser decides between a full-column update and a fresh insert.
 * The two-argument updateUserInfo rewrites only the column group picked by an integer code. The
 * three reader methods each turn the first matching row into a UserInfo, treating blank bind
 * columns as "nothing bound".
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the ixdevia_users table and creates the matching ixdevia_settings row for new
 * accounts. Rows are keyed by the user_account column throughout.
 */
public class UserDataOperator {
    private Context mContext;
    /**
     * Shared helper from SQLiteHelper.getInstance. It is only used by the constructor to obtain
     * the database handle below.
     */
    private SQLiteHelper dbHelper;
    /**
     * Writable handle opened once in the constructor. Every insert, update, delete and query in
     * this class runs on it, so a UserDataOperator can only be used while this handle stays open.
     */
    private SQLiteDatabase db;
    private Cursor cursor;
    /**
     * Column names in ixdevia_users. The bind device and bind scale columns hold empty strings, and
     * 240 for the scale type, when nothing is bound.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_FIRST_NAME = "user_first_name";
    public static final String KEY_USER_FAMILY_NAME = "user_family_name";
    public static final String KEY_USER_SEX = "user_sex";
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_HEIGHT = "user_height";
    public static final String KEY_USER_WEIGHT = "user_weight";
    public static final String KEY_USER_BUST = "user_bust";
    public static final String KEY_USER_WAIST = "user_waist";
    public static final String KEY_USER_HIP = "user_hip";
    public static final String KEY_USER_PORTRAIT = "user_portrait";
    public static final String KEY_USER_LOGIN_STATE = "user_login";
    public static final String KEY_USER_SYN_STATE = "user_syn";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_NAME = "user_Bind_Device_device_name";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_ADDRESS = "user_Bind_Device_device_address";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_VERSION = "user_Bind_Device_device_version";
    public static final String KEY_USER_BIND_SCALE_NAME = "user_bind_scale_name";
    public static final String KEY_USER_BIND_SCALE_ADDRESS = "user_bind_scale_address";
    public static final String KEY_USER_BIND_SCALE_TYPE = "user_bind_scale_type";
    /**
     * Codes accepted by updateUserInfo(UserInfo, int), numbered 601 to 614, each choosing which
     * column group that call writes. USER_INFO_BIND_DEVICE and USER_INFO_BIND_SCALE each write
     * three columns; every other code writes one.
     */
    public static final int USER_INFO_FIRST_NAME = 601;
    public static final int USER_INFO_FAMILY_NAME = 602;
    public static final int USER_INFO_SEX = 603;
    public static final int USER_INFO_BIRTHDAY = 604;
    public static final int USER_INFO_HEIGHT = 605;
    public static final int USER_INFO_WEIGHT = 606;
    public static final int USER_INFO_PORTRAIT = 607;
    public static final int USER_INFO_BIND_DEVICE = 608;
    public static final int USER_INFO_LOGIN_STATE = 609;
    public static final int USER_INFO_SYN_STATE = 610;
    public static final int USER_INFO_BIND_SCALE = 611;
    public static final int USER_INFO_BUST = 612;
    public static final int USER_INFO_WAIST = 613;
    public static final int USER_INFO_HIP = 614;

    /**
     * Opens the database immediately, so constructing this object already performs database I/O on
     * the calling thread.
     */
    public UserDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Upsert by account. A null argument is logged and returns false. An existing account is
     * overwritten column by column. A new account is inserted together with its settings row.
     */
    public boolean insertUser(UserInfo userInfo) {
        if (userInfo == null) {
            IxdeviaLog.e("insertUser mUserInfo = " + userInfo);
            return false;
        }
        // If account "a1" already has a row, the update path is taken, so no second settings row
        // is created and the login and sync flags come from userInfo. Only a new account gets the
        // insert path, which forces login to 1 and sync to 0.
        if (isUserExist(userInfo.getUserAccount())) {
            return updateUserInfo(userInfo);
        }
        return insertUserData(userInfo);
    }

    /**
     * Counts rows whose account equals the argument and closes its cursor before returning.
     * String.valueOf turns a null account into the text "null", so the query looks for that
     * literal value.
     */
    public boolean isUserExist(String userAccount) {
        String sql = "select * from ixdevia_users"
                + " where " + KEY_USER_ACCOUNT + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userAccount)});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Removes only the ixdevia_users row and returns true if at least one row went. The settings row
     * in ixdevia_settings is not touched here.
     */
    public boolean deleteUser(String userAccount) {
        return db.delete("ixdevia_users", KEY_USER_ACCOUNT + "=?", new String[]{userAccount}) > 0;
    }

    /**
     * Writes every user column from userInfo, including login and sync state, to the row matching
     * its account, and returns true only when a row matched. The account column is set to the same
     * value used in the WHERE clause, so it stays unchanged. No settings row is created here; a
     * missing account just yields false.
     */
    public boolean updateUserInfo(UserInfo userInfo) {
        IxdeviaLog.e("updateUserInfo = " + userInfo);
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, userInfo.getUserAccount());
        cv.put(KEY_USER_FIRST_NAME, userInfo.getUserFirstName());
        cv.put(KEY_USER_FAMILY_NAME, userInfo.getUserFamilyName());
        cv.put(KEY_USER_SEX, userInfo.getUserSex());
        cv.put(KEY_USER_BIRTHDAY, userInfo.getUserBirthday());
        cv.put(KEY_USER_HEIGHT, userInfo.getUserHeight());
        cv.put(KEY_USER_WEIGHT, userInfo.getUserWeight());

        cv.put(KEY_USER_BUST, userInfo.getUserBust());
        cv.put(KEY_USER_WAIST, userInfo.getUserWaist());
        cv.put(KEY_USER_HIP, userInfo.getUserHip());

        cv.put(KEY_USER_PORTRAIT, userInfo.getUserPortraitUrl());
        BindDevice bindDevice = userInfo.getBindDevice();
        // A missing device is stored as three empty strings, which the reader methods turn back
        // into a null BindDevice.
        if (bindDevice != null) {
            String address = bindDevice.getDeviceAddress();
            String name = bindDevice.getDeviceName();
            // The device version is stored in its string form through DeviceVersion. A null result
            // is saved as an empty string, so the column never gets SQL NULL from this path.
            String versionStr = DeviceVersion.getVersionStringFromDeviceVersion(bindDevice.getDeviceVersion());
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, address == null ? "" : address);
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, name == null ? "" : name);
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, versionStr == null ? "" : versionStr);
        } else {
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");
        }
        // A missing scale is stored as empty address and name plus type 240. The readers decide
        // whether a scale is bound from address and name only; the stored type is not consulted
        // for that.
        BindScale bindScale = userInfo.getBindScale();
        if (bindScale != null) {
            String address = bindScale.getScaleMac();
            String name = bindScale.getScaleName();
            int type = bindScale.getScaleType();
            cv.put(KEY_USER_BIND_SCALE_ADDRESS, address == null ? "" : address);
            cv.put(KEY_USER_BIND_SCALE_NAME, name == null ? "" : name);
            cv.put(KEY_USER_BIND_SCALE_TYPE, type);
        } else {
            cv.put(KEY_USER_BIND_SCALE_ADDRESS, "");
            cv.put(KEY_USER_BIND_SCALE_NAME, "");
            cv.put(KEY_USER_BIND_SCALE_TYPE, 240);
        }
        IxdeviaLog.e("updateUserInfo = mUserInfo.getLoginState() = " + userInfo.getLoginState());
        // Booleans are stored as 1 or 0, and the readers treat only 1 as true.
        cv.put(KEY_USER_LOGIN_STATE, userInfo.getLoginState() ? 1 : 0);
        cv.put(KEY_USER_SYN_STATE, userInfo.getSynState() ? 1 : 0);
        return db.update("ixdevia_users", cv
                , KEY_USER_ACCOUNT + "=?"
                , new String[]{userInfo.getUserAccount()}) > 0;
    }

    /**
     * Partial update that touches only the column group for the given code and leaves every other
     * column of the row as it was. For the first-name, family-name, birthday and portrait codes, a
     * null value logs and returns false before the database is touched. The int and boolean codes
     * always write their value. Returns true when a row with userInfo's account matched.
     */
    public boolean updateUserInfo(UserInfo userInfo, int columnIndexOfUserInfo) {
        boolean result = false;
        ContentValues cv = new ContentValues();
        switch (columnIndexOfUserInfo) {
            case USER_INFO_FIRST_NAME:
                if (userInfo.getUserFirstName() != null) {
                    cv.put(KEY_USER_FIRST_NAME, userInfo.getUserFirstName());
                } else {
                    IxdeviaLog.e( "updateUserInfo getUserFirstName==null");
                    return false;
                }
                break;
            case USER_INFO_FAMILY_NAME:
                if (userInfo.getUserFamilyName() != null) {
                    cv.put(KEY_USER_FAMILY_NAME, userInfo.getUserFamilyName());
                } else {
                    IxdeviaLog.e("updateUserInfo getUserFamilyName==null");
                    return false;
                }
                break;
            case USER_INFO_SEX:
                // Sex, height, weight, bust, waist and hip come from primitive getters, so there
                // is no null case to guard.
                cv.put(KEY_USER_SEX, userInfo.getUserSex());
                break;
            case USER_INFO_BIRTHDAY:
                if (userInfo.getUserBirthday() != null) {
                    cv.put(KEY_USER_BIRTHDAY, userInfo.getUserBirthday());
                } else {
                    IxdeviaLog.e("updateUserInfo getUserBirthday==null");
                    return false;
                }
                break;
            case USER_INFO_HEIGHT:
                cv.put(KEY_USER_HEIGHT, userInfo.getUserHeight());
                break;
            case USER_INFO_WEIGHT:
                cv.put(KEY_USER_WEIGHT, userInfo.getUserWeight());
                break;
            case USER_INFO_PORTRAIT:
                if (userInfo.getUserPortraitUrl() != null) {
                    cv.put(KEY_USER_PORTRAIT, userInfo.getUserPortraitUrl());
                } else {
                    IxdeviaLog.e( "updateUserInfo getUserPortraitUrl==null");
                    return false;
                }
                break;
            case USER_INFO_LOGIN_STATE:
                // Example: code 609 with getLoginState() true writes user_login = 1 and nothing
                // else.
                cv.put(KEY_USER_LOGIN_STATE, userInfo.getLoginState() ? 1 : 0);
                break;
            case USER_INFO_SYN_STATE:
                cv.put(KEY_USER_SYN_STATE, userInfo.getSynState() ? 1 : 0);
                break;
            case USER_INFO_BUST:
                cv.put(KEY_USER_BUST, userInfo.getUserBust());
                break;
            case USER_INFO_WAIST:
                cv.put(KEY_USER_WAIST, userInfo.getUserWaist());
                break;
            case USER_INFO_HIP:
                cv.put(KEY_USER_HIP, userInfo.getUserHip());
                break;
            // Uses the same blank-string encoding as the full update. Passing a UserInfo with no
            // device therefore unbinds it, rather than being rejected like a null name.
            case USER_INFO_BIND_DEVICE:
                BindDevice BindDevice = userInfo.getBindDevice();
                if (BindDevice != null) {
                    String address = BindDevice.getDeviceAddress();
                    String name = BindDevice.getDeviceName();
                    String versionStr = DeviceVersion.getVersionStringFromDeviceVersion(BindDevice.getDeviceVersion());
                    cv.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, address == null ? "" : address);
                    cv.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, name == null ? "" : name);
                    cv.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, versionStr == null ? "" : versionStr);
                } else {
                    cv.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");
                    cv.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");
                    cv.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");
                }
                break;
            // A null scale clears address and name and sets type 240, the same unbound encoding
            // the full update and insert use.
            case USER_INFO_BIND_SCALE:
                BindScale bindScale = userInfo.getBindScale();
                if (bindScale != null) {
                    IxdeviaLog.e("绑定保存秤  mac：" + (bindScale.getScaleMac() == null ? "" : bindScale.getScaleMac()));
                    IxdeviaLog.e("绑定保存秤  name：" + (bindScale.getScaleName() == null ? "" : bindScale.getScaleName()));
                    cv.put(KEY_USER_BIND_SCALE_ADDRESS, bindScale.getScaleMac() == null ? "" : bindScale.getScaleMac());
                    cv.put(KEY_USER_BIND_SCALE_NAME, bindScale.getScaleName() == null ? "" : bindScale.getScaleName());
                    cv.put(KEY_USER_BIND_SCALE_TYPE, bindScale.getScaleType());
                } else {
                    IxdeviaLog.e("解绑保存秤");
                    cv.put(KEY_USER_BIND_SCALE_ADDRESS, "");
                    cv.put(KEY_USER_BIND_SCALE_NAME, "");
                    cv.put(KEY_USER_BIND_SCALE_TYPE, 240);
                }
                break;
        }
        // Example: code 605 with height 170 for account "a1" produces an update that sets
        // user_height to 170 where user_account is "a1". It returns true when one row changed and
        // false when the account has no row.
        result = db.update("ixdevia_users", cv, KEY_USER_ACCOUNT + "=?", new String[]{userInfo.getUserAccount()}) > 0 ? true : false;
        return result;

    }

    /**
     * Builds the full row the same way as updateUserInfo, with the same blank and 240 defaults for
     * unbound device and scale. It then inserts the row and creates a settings row for the same
     * account.
     */
    private boolean insertUserData(UserInfo userInfo) {
        IxdeviaLog.e("insertUserData = " + userInfo);
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, userInfo.getUserAccount());
        cv.put(KEY_USER_FIRST_NAME, userInfo.getUserFirstName());
        cv.put(KEY_USER_FAMILY_NAME, userInfo.getUserFamilyName());
        cv.put(KEY_USER_SEX, userInfo.getUserSex());
        cv.put(KEY_USER_BIRTHDAY, userInfo.getUserBirthday());
        cv.put(KEY_USER_HEIGHT, userInfo.getUserHeight());
        cv.put(KEY_USER_WEIGHT, userInfo.getUserWeight());
        cv.put(KEY_USER_BUST, userInfo.getUserBust());
        cv.put(KEY_USER_WAIST, userInfo.getUserWaist());
        cv.put(KEY_USER_HIP, userInfo.getUserHip());
        cv.put(KEY_USER_PORTRAIT, userInfo.getUserPortraitUrl());
        BindDevice bindDevice = userInfo.getBindDevice();
        if (bindDevice != null) {
            String address = bindDevice.getDeviceAddress();
            String name = bindDevice.getDeviceName();
            String versionStr = DeviceVersion.getVersionStringFromDeviceVersion(bindDevice.getDeviceVersion());
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, address == null ? "" : address);
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, name == null ? "" : name);
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, versionStr == null ? "" : versionStr);
        } else {
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");
            cv.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");
        }
        BindScale bindScale = userInfo.getBindScale();
        if (bindScale != null) {
            String address = bindScale.getScaleMac();
            String name = bindScale.getScaleName();
            int type = bindScale.getScaleType();
            cv.put(KEY_USER_BIND_SCALE_ADDRESS, address == null ? "" : address);
            cv.put(KEY_USER_BIND_SCALE_NAME, name == null ? "" : name);
            cv.put(KEY_USER_BIND_SCALE_TYPE, type);
        } else {
            cv.put(KEY_USER_BIND_SCALE_ADDRESS, "");
            cv.put(KEY_USER_BIND_SCALE_NAME, "");
            cv.put(KEY_USER_BIND_SCALE_TYPE, 240);
        }
        // A newly inserted account always starts as logged in and not synced, whatever userInfo's
        // own flags say. That makes it a candidate for both getLoginUser and getUnSynUser.
        cv.put(KEY_USER_LOGIN_STATE, 1);
        cv.put(KEY_USER_SYN_STATE, 0);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive value
        // counts as success.
        boolean resultInsertAccount = db.insert("ixdevia_users", null, cv) > 0 ? true : false;
        // The settings object is built from the account alone. insertSetting then supplies
        // defaults for the alarms, app reminder and sedentary objects when they come back null.
        UserSettings userSettings = new UserSettings(userInfo.getUserAccount());
        // Because of short-circuit evaluation, the settings row is inserted only after the user
        // row went in. If the user insert fails, no settings row is written. If the settings
        // insert fails, the user row stays in place and the method still returns false.
        return resultInsertAccount && insertSetting(userSettings);
    }

    /**
     * Builds the ixdevia_settings row for a fresh account, filling in defaults for any list or
     * reminder object that is null. A null account returns false before anything is inserted.
     */
    private boolean insertSetting(UserSettings mUserSettings) {
        ContentValues cv = new ContentValues();
        boolean result = false;
        String account = mUserSettings.getUserAccount();
        if (account == null) {
            IxdeviaLog.d("account = null 插入数据失败");
            return false;
        }
        // The settings row is linked to the user by this account column, not by the user row id.
        cv.put("settings_user_account", account);
        List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
        // When the settings object has no alarm list, two disabled alarms with identical values
        // are stored instead, so the column always holds a serialized list of entries.
        if (alarms == null) {
            alarms = new ArrayList<IxdeviaAlarm>();
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
        }
        // The alarm list is flattened into one text column by
        // SettingDataOperator.alarmsToStringData; reading it back depends on that class's format.
        cv.put("settings_alarms", SettingDataOperator.alarmsToStringData(alarms));
        cv.put("settings_distance_unit", mUserSettings.getDistanceUnit());
        cv.put("settings_weight_unit", mUserSettings.getWeightUnit());
        // Boolean settings are stored as 1 or 0, in the same convention as the user table's login
        // and sync flags.
        cv.put("settings_goal_remind", mUserSettings.getGoalRemind() ? 1 : 0);
        cv.put("settings_goal_number", mUserSettings.getGoalNumber());
        cv.put("settings_weight_aim", mUserSettings.getWeightAim());
        cv.put("settings_heartRate_reminder", mUserSettings.getReminder_heartrate());
        cv.put("settings_phone_call", mUserSettings.getPhoneCallRemind() ? 1 : 0);
        cv.put("settings_mms_remind", mUserSettings.getMmsRemind() ? 1 : 0);
        cv.put("settings_music_control", mUserSettings.getMusicControl() ? 1 : 0);
        cv.put("settings_find_phone", mUserSettings.getFindPhone() ? 1 : 0);
        cv.put("settings_high_bright", mUserSettings.isHighBright());
        cv.put("settings_anti_lost", mUserSettings.getAntiLost() ? 1 : 0);
        cv.put("settings_auto_heartRate_test", mUserSettings.getAutoHeartRateTest() ? 1 : 0);
        IxdeviaReminder ixdeviaReminder = mUserSettings.getIxdeviaReminder();
        // When no reminder object is set, all ten per-app notification reminder flags are stored
        // as 0.
        if (ixdeviaReminder == null) {
            ixdeviaReminder = new IxdeviaReminder(false, false, false
                            , false, false, false
                            , false, false, false, false
            );
        }
        cv.put("settings_reminder_qq", ixdeviaReminder.getReminderQq() ? 1 : 0);
        cv.put("settings_reminder_wechat", ixdeviaReminder.getReminderWechat() ? 1 : 0);
        cv.put("settings_reminder_email", ixdeviaReminder.getReminderEmail() ? 1 : 0);
        cv.put("settings_reminder_facebook", ixdeviaReminder.getReminderFacebook() ? 1 : 0);
        cv.put("settings_reminder_twitter", ixdeviaReminder.getReminderTwitter() ? 1 : 0);
        cv.put("settings_reminder_whatsapp", ixdeviaReminder.getReminderWhatsapp() ? 1 : 0);
        cv.put("settings_reminder_instagram", ixdeviaReminder.getReminder_instagram() ? 1 : 0);
        cv.put("settings_reminder_line", ixdeviaReminder.getReminderLine() ? 1 : 0);
        cv.put("settings_reminder_skype", ixdeviaReminder.getReminderSkype() ? 1 : 0);
        cv.put("settings_reminder_weibo", ixdeviaReminder.getReminder_weibo() ? 1 : 0);
        SedentaryReminder sedentaryReminder = mUserSettings.getSedentaryReminder();
        // The fallback sedentary reminder is disabled, with a length value of 30 and start and end
        // times kept as the strings "0900" and "1800".
        if (sedentaryReminder == null) {
            sedentaryReminder = new SedentaryReminder(false
                    , 30, "0900", "1800");
        }
        cv.put("settings_sedentary_enable", sedentaryReminder.getSedentaryEnable() ? 1 : 0);
        cv.put("settings_sedentary_long", sedentaryReminder.getSedentaryLong());
        cv.put("settings_sedentary_start_time", sedentaryReminder.getSedentaryStartTime());
        cv.put("settings_sedentary_end_time", sedentaryReminder.getSedentaryEndTime());
        cv.put("settings_raising_light", mUserSettings.getRaisingLight());
        // The result stays false unless the insert returns a positive row id.
        result = db.insert("ixdevia_settings", null, cv) > 0 ? true : result;
        return result;
    }

    /**
     * Removes every row whose login flag is 1, not just one, and returns true if at least one row
     * was deleted. The settings rows are left in place.
     */
    private boolean deleteLoginAccount() {
        return db.delete("ixdevia_users", KEY_USER_LOGIN_STATE + "=?", new String[]{"1"}) > 0;
    }

    /**
     * 获取指定用户
     */
    public UserInfo getUserInfo(String userAccount) {
        UserInfo userInfo = null;
        // Returns null when the account has no row. Otherwise only the first row the query returns
        // is turned into a UserInfo.
        if (isUserExist(userAccount)) {
            String sql = "select * from ixdevia_users where " + KEY_USER_ACCOUNT + " = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userAccount)});
            IxdeviaLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst());
            if (cursor.moveToFirst()) {
                // Columns are looked up by name through getColumnIndex, so the physical column
                // order in the table does not matter.
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String firstName = cursor.getString(cursor.getColumnIndex(KEY_USER_FIRST_NAME));
                String familyName = cursor.getString(cursor.getColumnIndex(KEY_USER_FAMILY_NAME));
                int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
                String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
                int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
                int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));

                int bust = cursor.getInt(cursor.getColumnIndex(KEY_USER_BUST));
                int waist = cursor.getInt(cursor.getColumnIndex(KEY_USER_WAIST));
                int hip = cursor.getInt(cursor.getColumnIndex(KEY_USER_HIP));

                String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
                // Any stored value other than 1 reads back as false, so 0 and other integers all
                // mean "not logged in".
                boolean loginState = (cursor.getInt(cursor.getColumnIndex(KEY_USER_LOGIN_STATE))) == 1 ? true : false;
                boolean synState = (cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE))) == 1 ? true : false;
                String deviceAddress = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
                String deviceName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
                String deviceVersion = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
                // The device is treated as unbound when either name or address is empty. Example:
                // name "band" with address "" gives a null BindDevice. An empty version string
                // does not drop it and is passed through as is.
                BindDevice bindDevice = (deviceName.isEmpty() || deviceAddress.isEmpty()) ? null : new BindDevice(deviceName, deviceAddress, deviceVersion);

                String scaleMac = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
                String scaleName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
                int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
                // The scale is dropped when a column is SQL NULL or holds the empty string
                // written on unbind, as in getLoginUser.
                BindScale bindScale = (scaleMac == null || scaleName == null || scaleMac.isEmpty() || scaleName.isEmpty()) ? null : new BindScale(scaleMac, scaleName, scaleType);

                // The UserInfo arguments are passed in the table's field order, and the bust,
                // waist and hip values sit between weight and portrait.
                userInfo = new UserInfo(account, firstName, familyName, sex, birthday, height, weight, bust, waist, hip, portrait, loginState, synState, bindDevice, bindScale);
            }
            cursor.close();
        }
        return userInfo;
    }

    /**
     * 获取登陆账号
     */
    public UserInfo getLoginUser() {
        UserInfo userInfo = null;
        // Selects rows whose login flag is 1. With no ORDER BY, if several accounts are flagged as
        // logged in, whichever row the query yields first is the one returned.
        String sql = "select * from ixdevia_users where " + KEY_USER_LOGIN_STATE + " = '" + 1 + "'";
        Cursor cursor = db.rawQuery(sql, null);
        IxdeviaLog.e("getLoginUser cursor.moveToFirst() = " + cursor.moveToFirst());
        // Returns null when no account is flagged as logged in. The cursor is closed on both
        // paths.
        if (cursor.moveToFirst()) {
            String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String firstName = cursor.getString(cursor.getColumnIndex(KEY_USER_FIRST_NAME));
            String familyName = cursor.getString(cursor.getColumnIndex(KEY_USER_FAMILY_NAME));
            int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
            String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
            int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
            int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
            int bust = cursor.getInt(cursor.getColumnIndex(KEY_USER_BUST));
            int waist = cursor.getInt(cursor.getColumnIndex(KEY_USER_WAIST));
            int hip = cursor.getInt(cursor.getColumnIndex(KEY_USER_HIP));
            String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
            int loginState = cursor.getInt(cursor.getColumnIndex(KEY_USER_LOGIN_STATE));
            int synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE));
            String deviceAddress = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
            String deviceName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
            String deviceVersion = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
            // The same empty-name or empty-address rule as getUserInfo decides whether a device is
            // attached.
            BindDevice bindDevice = (deviceName.isEmpty() || deviceAddress.isEmpty()) ? null : new BindDevice(deviceName, deviceAddress, deviceVersion);
            String scaleMac = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
            String scaleName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
            int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
            // The scale is attached only when both its address and name are non-empty; the stored
            // type is copied through unchanged.
            BindScale bindScale = (scaleMac.isEmpty() || scaleName.isEmpty()) ? null : new BindScale(scaleMac, scaleName, scaleType);
            // The integer flags are turned into booleans here, with only 1 giving true.
            userInfo = new UserInfo(account, firstName, familyName, sex, birthday, height, weight, bust, waist, hip, portrait, loginState == 1 ? true : false, synState == 1 ? true : false, bindDevice, bindScale);
        }
        cursor.close();
        return userInfo;
    }

    /**
     * 获取 登陆并且未同步 的账号
     */
    public UserInfo getUnSynUser() {
        UserInfo userInfo = null;
        // Selects an account that is logged in and not yet synced, that is, login 1 and sync 0. A
        // row just created by insertUserData matches until its sync flag is set to 1.
        String sql = "select * from ixdevia_users" +
                " where " +
                KEY_USER_LOGIN_STATE + " =? and "
                + KEY_USER_SYN_STATE + " =? ";
        // The two placeholders are bound in order: "1" for the login flag and "0" for the sync
        // flag.
        String[] selectionArgs = new String[]{
                "1", "0"
        };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        IxdeviaLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst());
        // Returns null when no row matches. Otherwise the first matching row is mapped, with the
        // same field mapping as getUserInfo.
        if (cursor.moveToFirst()) {
            String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String firstName = cursor.getString(cursor.getColumnIndex(KEY_USER_FIRST_NAME));
            String familyName = cursor.getString(cursor.getColumnIndex(KEY_USER_FAMILY_NAME));
            int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
            String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
            int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
            int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));

            int bust = cursor.getInt(cursor.getColumnIndex(KEY_USER_BUST));
            int waist = cursor.getInt(cursor.getColumnIndex(KEY_USER_WAIST));
            int hip = cursor.getInt(cursor.getColumnIndex(KEY_USER_HIP));

            String portrait = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
            boolean loginState = (cursor.getInt(cursor.getColumnIndex(KEY_USER_LOGIN_STATE))) == 1 ? true : false;
            boolean synState = (cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE))) == 1 ? true : false;
            String deviceAddress = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
            String deviceName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
            String deviceVersion = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
            // Device presence follows the same empty-string rule as the other readers.
            BindDevice bindDevice = (deviceName.isEmpty() || deviceAddress.isEmpty()) ? null : new BindDevice(deviceName, deviceAddress, deviceVersion);

            String scaleMac = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
            String scaleName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
            int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
            // The scale is dropped when its address or name is SQL NULL or empty, matching
            // getUserInfo.
            BindScale bindScale = (scaleMac == null || scaleName == null || scaleMac.isEmpty() || scaleName.isEmpty()) ? null : new BindScale(scaleMac, scaleName, scaleType);
            userInfo = new UserInfo(account, firstName, familyName, sex, birthday, height, weight, bust, waist, hip, portrait, loginState, synState, bindDevice, bindScale);
        }
        cursor.close();
        return userInfo;
    }
}
